package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** Stand-in for the Baidu map SDK, which can't be had here: a marker on a map, with its position, icon and stacking order. */
public class Marker {

	private final BaiduMap map;
	final LatLng position;
	final int zIndex;
	BitmapDescriptor icon;

	Marker(BaiduMap map, MarkerOptions options) {
		this.map = map;
		this.position = options.position;
		this.zIndex = options.zIndex;
		this.icon = options.icon;
	}

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
		map.changed();
	}
}
