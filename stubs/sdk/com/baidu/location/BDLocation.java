package com.baidu.location;

/** Stand-in for the Baidu location SDK, which can't be had here: one location result, with its type code (61 GPS, 161 network, 62 no fix) and coordinates. */
public class BDLocation {

	private final int locType;
	private final double latitude;
	private final double longitude;

	BDLocation(int locType, double latitude, double longitude) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public int getLocType() {
		return locType;
	}
}
