/*
 * Initializes the Baidu map SDK with the application context when the application is created.
 */
package com.renvora.activity;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;

public class DemoApplication extends  Application{
	@Override
	public void  onCreate(){
		  super.onCreate();
		  SDKInitializer.initialize(this);
	}

}
