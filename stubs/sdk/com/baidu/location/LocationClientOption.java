package com.baidu.location;

/** Stand-in for the Baidu location SDK, which can't be had here: the settings of a LocationClient. */
public class LocationClientOption {

	boolean openGps = false;
	/** Milliseconds between results; below 1000 a single result is given. */
	int scanSpan = 0;
	/** 1 tries GPS first, 2 the network first. */
	int priority = 2;

	public LocationClientOption() {
	}

	/**
	 * Whether the GPS fix may be used.
	 */
	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/**
	 * The coordinates are given as Android's providers give them; no conversion is made here.
	 */
	public void setCoorType(String coorType) {
	}

	/**
	 * There is no location service process here to name.
	 */
	public void setServiceName(String serviceName) {
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	/**
	 * The fixes here are always the providers' last known ones; there is no cache of its own.
	 */
	public void disableCache(boolean disable) {
	}
}
