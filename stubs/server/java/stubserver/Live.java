// The replacement server's routes for talent live shows.
package stubserver;

class Live {
	static void register() {
	}
}
