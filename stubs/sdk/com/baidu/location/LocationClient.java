package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/** Stand-in for the Baidu location SDK, which can't be had here: takes the last known fix of Android's LocationManager (GPS, network) and gives it to the registered listeners. */
public class LocationClient {

	private static final int TYPE_GPS = 61;
	private static final int TYPE_NO_FIX = 62;
	private static final int TYPE_NETWORK = 161;
	private static final int PRIORITY_GPS_FIRST = 1;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ArrayList<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started = false;

	private final Runnable locate = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = currentLocation();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
			if (started) {
				if (option.scanSpan >= 1000) {
					handler.postDelayed(this, option.scanSpan);
				} else {
					started = false;
				}
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/**
	 * Adds listener; a listener already registered is not added twice.
	 */
	public void registerLocationListener(BDLocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * Starts locating: the first result comes on the main thread right after, then one every
	 * scanSpan milliseconds when scanSpan is 1000 or more, until stop.
	 */
	public void start() {
		if (started) {
			return;
		}
		started = true;
		handler.post(locate);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(locate);
	}

	/**
	 * The last known fix of the providers in the order of the option's priority (GPS only when
	 * the option opens it), or a result of type 62 with no coordinates when none has a fix.
	 */
	private BDLocation currentLocation() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		String[] providers = option.priority == PRIORITY_GPS_FIRST
				? new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }
				: new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER };
		for (String provider : providers) {
			if (provider.equals(LocationManager.GPS_PROVIDER) && !option.openGps) {
				continue;
			}
			Location fix;
			try {
				fix = manager.getLastKnownLocation(provider);
			} catch (SecurityException e) {
				// Without the location permission the provider gives nothing.
				fix = null;
			}
			if (fix != null) {
				int type = provider.equals(LocationManager.GPS_PROVIDER) ? TYPE_GPS : TYPE_NETWORK;
				return new BDLocation(type, fix.getLatitude(), fix.getLongitude());
			}
		}
		return new BDLocation(TYPE_NO_FIX, Double.MIN_VALUE, Double.MIN_VALUE);
	}
}
