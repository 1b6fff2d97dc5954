package com.view.barge;

/**
 * Listener that a PullToRefreshListView asks for the next page when its load-more footer is
 * reached or tapped.
 */
public interface OnGetNextPage {

	/**
	 * Starts loading page nextPage; the end of the load is reported through
	 * PullToRefreshListView.dataComplate.
	 *
	 * @param currentPage  the page shown last
	 * @param nextPage     the page to load (currentPage + 1)
	 * @param itemsPerPage rows in a full page
	 * @param totalCount   total rows as given to the last dataComplate, 0 when not known
	 * @return true when there is nothing to load (the list then shows all as loaded), false when
	 *         a load was started
	 */
	boolean OnGetNextPage(int currentPage, int nextPage, int itemsPerPage, int totalCount);
}
