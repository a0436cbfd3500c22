// The replacement server's routes for the health record, questionnaires and measurements.
package stubserver;

class Health {
	static void register() {
	}
}
