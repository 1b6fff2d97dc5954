package com.baidu.mapapi.map;

import android.graphics.BitmapFactory;

import com.baidu.mapapi.SDKInitializer;

/** Stand-in for the Baidu map SDK, which can't be had here: makes marker bitmaps from the app's drawables. */
public class BitmapDescriptorFactory {

	/**
	 * Decodes the drawable resId through the context given to SDKInitializer.initialize.
	 */
	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor(BitmapFactory.decodeResource(
				SDKInitializer.getContext().getResources(), resId));
	}
}
