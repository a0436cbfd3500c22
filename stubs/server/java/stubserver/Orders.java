// The replacement server's routes for orders, paying, coupons and the wallet.
package stubserver;

class Orders {
	static void register() {
	}
}
