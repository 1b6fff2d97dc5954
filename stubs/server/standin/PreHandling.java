package standin;

/**
 * Stand-in calls of pre-handling (issue 10).
 */
final class PreHandling {

	private PreHandling() {
	}

	static void install(StandIn s) {
	}
}
