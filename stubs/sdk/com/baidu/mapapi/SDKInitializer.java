package com.baidu.mapapi;

import android.content.Context;

/** Stand-in for the Baidu map SDK, which can't be had here: initialising it keeps the application context for the map classes. */
public class SDKInitializer {

	private static Context appContext;

	/**
	 * Must run before any map class is used (the app does it in its Application.onCreate).
	 */
	public static void initialize(Context context) {
		appContext = context.getApplicationContext();
	}

	/**
	 * The context given to initialize; the map classes load their resources through it.
	 */
	public static Context getContext() {
		return appContext;
	}
}
