// The replacement server's routes for messages with consultants.
package stubserver;

class Messages {
	static void register() {
	}
}
