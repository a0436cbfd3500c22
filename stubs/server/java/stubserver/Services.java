// The replacement server's routes for the home and service tabs' services, consultants and organisations.
package stubserver;

class Services {
	static void register() {
	}
}
