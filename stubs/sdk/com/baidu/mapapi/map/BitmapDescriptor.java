package com.baidu.mapapi.map;

import android.graphics.Bitmap;

/** Stand-in for the Baidu map SDK, which can't be had here: the bitmap a marker shows. */
public class BitmapDescriptor {

	private final Bitmap bitmap;

	BitmapDescriptor(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * Frees the bitmap; the descriptor must not be used afterwards.
	 */
	public void recycle() {
		if (bitmap != null) {
			bitmap.recycle();
		}
	}
}
