package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** Stand-in for the Baidu map SDK, which can't be had here: a change of the map's zoom or centre, applied by BaiduMap.setMapStatus. */
public final class MapStatusUpdate {

	/** The new zoom level, or null to keep the zoom. */
	final Float zoom;
	/** The new centre, or null to keep the centre. */
	final LatLng target;

	MapStatusUpdate(Float zoom, LatLng target) {
		this.zoom = zoom;
		this.target = target;
	}
}
