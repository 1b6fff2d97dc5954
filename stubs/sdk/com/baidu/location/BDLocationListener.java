package com.baidu.location;

/** Stand-in for the Baidu location SDK, which can't be had here: receives the results of a LocationClient. */
public interface BDLocationListener {

	/**
	 * A location result, on the main thread.
	 */
	void onReceiveLocation(BDLocation location);

	/**
	 * A result of a place (POI) search; there is no such search here, so it is never called.
	 */
	void onReceivePoi(BDLocation poiLocation);
}
