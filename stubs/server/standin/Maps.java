package standin;

/**
 * Stand-in calls of office map and company location (issue 8).
 */
final class Maps {

	private Maps() {
	}

	static void install(StandIn s) {
	}
}
