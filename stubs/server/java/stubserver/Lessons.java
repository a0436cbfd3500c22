// The replacement server's routes for lessons and classrooms.
package stubserver;

class Lessons {
	static void register() {
	}
}
