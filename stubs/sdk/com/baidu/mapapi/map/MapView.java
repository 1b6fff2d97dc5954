package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

/** Stand-in for the Baidu map SDK, which can't be had here: a plain view that places its map's markers around the centre at the zoom and hands a marker tap to the listener; it draws no map. */
public class MapView extends FrameLayout {

	/** Side of the tap area of a marker without a bitmap, in dp. */
	private static final int DEFAULT_MARKER_DP = 24;

	private final BaiduMap map;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		map = new BaiduMap(this);
		setWillNotDraw(false);
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * Nothing runs while the map is shown (no tiles are loaded), so there is nothing to pause.
	 */
	public void onPause() {
	}

	/**
	 * Nothing is paused, so there is nothing to resume.
	 */
	public void onResume() {
	}

	/**
	 * Drops the map's markers.
	 */
	public void onDestroy() {
		map.clear();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Marker marker : map.getMarkers()) {
			Bitmap bitmap = marker.icon == null ? null : marker.icon.getBitmap();
			if (bitmap != null && !bitmap.isRecycled()) {
				RectF bounds = markerBounds(marker);
				canvas.drawBitmap(bitmap, bounds.left, bounds.top, null);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// The topmost marker under the finger gets the tap; a tap elsewhere is a click of the view.
			for (int i = map.getMarkers().size() - 1; i >= 0; i--) {
				Marker marker = map.getMarkers().get(i);
				if (markerBounds(marker).contains(event.getX(), event.getY())) {
					if (map.tapMarker(marker)) {
						return true;
					}
					break;
				}
			}
			performClick();
		}
		return true;
	}

	/**
	 * Where the marker's icon lies in the view: its bottom centre on the marker's point.
	 */
	private RectF markerBounds(Marker marker) {
		PointF point = toScreen(marker.position);
		Bitmap bitmap = marker.icon == null ? null : marker.icon.getBitmap();
		float width;
		float height;
		if (bitmap != null && !bitmap.isRecycled()) {
			width = bitmap.getWidth();
			height = bitmap.getHeight();
		} else {
			width = height = DEFAULT_MARKER_DP * getResources().getDisplayMetrics().density;
		}
		return new RectF(point.x - width / 2, point.y - height, point.x + width / 2, point.y);
	}

	/**
	 * Places latLng in the view by the Web Mercator projection: the map's centre is the middle of
	 * the view, and the world is 256 * 2^zoom dp wide.
	 */
	private PointF toScreen(LatLng latLng) {
		double worldSize = 256 * Math.pow(2, map.getZoom()) * getResources().getDisplayMetrics().density;
		LatLng centre = map.getCentre();
		double x = (latLng.longitude - centre.longitude) / 360 * worldSize;
		double y = (mercatorY(centre.latitude) - mercatorY(latLng.latitude)) * worldSize;
		return new PointF((float) (getWidth() / 2 + x), (float) (getHeight() / 2 + y));
	}

	/**
	 * The Mercator y of a latitude, as a share of the world's height.
	 */
	private static double mercatorY(double latitude) {
		double rad = Math.toRadians(latitude);
		return Math.log(Math.tan(Math.PI / 4 + rad / 2)) / (2 * Math.PI);
	}
}
