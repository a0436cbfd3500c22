// The replacement server's routes for the me tab (profile, avatar, real-name check, settings, sharing).
package stubserver;

class Me {
	static void register() {
	}
}
