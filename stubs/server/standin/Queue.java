package standin;

/**
 * Stand-in calls of halls, queue and bookings (issue 9).
 */
final class Queue {

	private Queue() {
	}

	static void install(StandIn s) {
	}
}
