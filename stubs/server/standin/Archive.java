package standin;

/**
 * Stand-in calls of e-archive (issue 11).
 */
final class Archive {

	private Archive() {
	}

	static void install(StandIn s) {
	}
}
