package standin;

/**
 * Stand-in calls of rules, guides, notes, questions, calendar, chase-up (issue 6).
 */
final class Rules {

	private Rules() {
	}

	static void install(StandIn s) {
	}
}
