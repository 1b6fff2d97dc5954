package standin;

/**
 * Stand-in calls of suggestions, complaints, survey, online questions (issue 7).
 */
final class Contact {

	private Contact() {
	}

	static void install(StandIn s) {
	}
}
