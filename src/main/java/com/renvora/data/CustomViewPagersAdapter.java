package com.renvora.data;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pager adapter whose pages are a list of prebuilt views (the home screen's pages of tiles). The
 * list is handed over with setListViews; until then the pager has no pages.
 */
public class CustomViewPagersAdapter extends PagerAdapter {
	private ArrayList<View> listViews;

	public CustomViewPagersAdapter() {
	}

	/**
	 * Replaces the pages and refreshes the pager.
	 */
	public void setListViews(ArrayList<View> listViews) {
		this.listViews = listViews;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (listViews == null) {
			return 0;
		}
		return listViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = listViews.get(position);
		((ViewPager) container).addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	// The pages are rebuilt as new views on every setListViews, so no old page is kept.
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
