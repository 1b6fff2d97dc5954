package standin;

/**
 * Stand-in calls of news, notices, web pages (issue 5).
 */
final class News {

	private News() {
	}

	static void install(StandIn s) {
	}
}
