/*
 * Measures each row the adapter builds at the list's inner width with no height limit, then sets
 * the list's layout height to the sum of the rows plus padding plus dividers.
 */
package com.renvora.data2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Sizes a ListView to the sum of its rows, so that a list inside a ScrollView shows every row.
 */
public class Utility
{

	public Utility()
	{

	}

	public void setListViewHeightBasedOnChildren(ListView listView)
	{
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null)
		{
			return;
		}

		int nWidth = listView.getWidth() - listView.getPaddingLeft() - listView.getPaddingRight();
		int widthSpec;
		// A width of 0 or less, as before the list is laid out, makes the rows measure with no
		// width limit.
		if (nWidth > 0)
		{
			widthSpec = View.MeasureSpec.makeMeasureSpec(nWidth, View.MeasureSpec.EXACTLY);
		} else
		{
			widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		}
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

		int nCount = listAdapter.getCount();
		int totalHeight = 0;
		for (int i = 0; i < nCount; i++)
		{
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(widthSpec, heightSpec);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		int nHeight = totalHeight + listView.getPaddingTop() + listView.getPaddingBottom();
		// Dividers sit only between rows: 3 rows add 2 divider heights, and 0 or 1 row adds none.
		if (nCount > 1)
		{
			nHeight += listView.getDividerHeight() * (nCount - 1);
		}
		params.height = nHeight;
		listView.setLayoutParams(params);
	}
}
