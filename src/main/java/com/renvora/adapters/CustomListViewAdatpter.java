package com.renvora.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

/**
 * Base of the app's list adapters: it holds the context and a LayoutInflater for building rows,
 * and the row cache that getView asks first.
 */
public abstract class CustomListViewAdatpter extends BaseAdapter {

	protected Context context;
	protected LayoutInflater inflater;

	public CustomListViewAdatpter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Returns the row kept for position, or null when getView must build it. No rows are kept,
	 * so every row is built afresh from the current data and null is always returned.
	 */
	public View getCacheView(int position) {
		return null;
	}

	/**
	 * Drops the kept rows so that they are built again from new data; since no rows are kept,
	 * there is nothing to drop.
	 */
	public void clearCacheViews() {
	}
}
