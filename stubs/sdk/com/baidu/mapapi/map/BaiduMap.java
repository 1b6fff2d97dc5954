package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/** Stand-in for the Baidu map SDK, which can't be had here: the map of a MapView, keeping its markers, centre and zoom. */
public class BaiduMap {

	/**
	 * Told of a tap on a marker.
	 */
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView view;
	/** The markers, lowest zIndex first. */
	private final ArrayList<Marker> markers = new ArrayList<Marker>();
	/** The SDK's starting view: Beijing at zoom 12. */
	private LatLng centre = new LatLng(39.915, 116.404);
	private float zoom = 12.0f;
	private OnMarkerClickListener markerClickListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.zoom != null) {
			zoom = update.zoom.floatValue();
		}
		if (update.target != null) {
			centre = update.target;
		}
		changed();
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	/**
	 * No info window is ever shown here, so there is none to hide.
	 */
	public void hideInfoWindow() {
	}

	/**
	 * Removes every marker.
	 */
	public void clear() {
		markers.clear();
		changed();
	}

	/**
	 * Adds the marker that options describe and returns it.
	 */
	public Marker addOverlay(OverlayOptions options) {
		Marker marker = new Marker(this, (MarkerOptions) options);
		markers.add(marker);
		Collections.sort(markers, new Comparator<Marker>() {
			@Override
			public int compare(Marker a, Marker b) {
				return a.zIndex < b.zIndex ? -1 : (a.zIndex == b.zIndex ? 0 : 1);
			}
		});
		changed();
		return marker;
	}

	ArrayList<Marker> getMarkers() {
		return markers;
	}

	LatLng getCentre() {
		return centre;
	}

	float getZoom() {
		return zoom;
	}

	/**
	 * Hands a tap on marker to the listener; returns whether the listener took it.
	 */
	boolean tapMarker(Marker marker) {
		return markerClickListener != null && markerClickListener.onMarkerClick(marker);
	}

	/**
	 * Redraws the view after the markers, centre or zoom changed.
	 */
	void changed() {
		view.invalidate();
	}
}
