package com.renvora.net;

import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.renvora.xml.sendCompanyJingWeiData;

public class Weizhiservice extends Service {
	public static final String TAG = "Weizhiservice";

    public static final String ACTION_GET_LOCATION = "ACTION_GET_LOCATION";
    public static final String ACTION_TESTING = "ACTION_TESTING";
    public static final String ACTION_STOP_LOCALTION = "ACTION_STOP_LOCALTION";
    public static final int GET_CURRENTLOCATION = 1;
    public static final int LOCATIONVALID = 2;
    public final static String BROADCAST_POST_COM_LOC_NSR = "BROADCAST_POST_COM_LOC_NSR";

    public static boolean bgetlocaling = false;
    public boolean isGetting = false;
    public LocationClient mLocationClient = null;
    public BDLocation currentLocation;

    private LocationManager locationManager;
    private ProgressDialog progressDialog = null;
    public MyLocationListenner myListener = new MyLocationListenner();

    private String comid = "";

    public void postComlocInfo(final double lng, final double lat) {
        new Thread(new Runnable() {

            public void run() {
                sendCompanyJingWeiData lngLatData = new sendCompanyJingWeiData();
                lngLatData.strCompnayId = comid;
                lngLatData.strlng = String.valueOf(lng);
                lngLatData.strlat = String.valueOf(lat);
                Boolean bRet = lngLatData.RunData();

                Message msg = handler.obtainMessage();
                msg.what = 0;
                msg.arg1 = bRet ? 1 : 0;
                msg.sendToTarget();
            }
        }).start();
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Bundle ExtraData = new Bundle();
                    String strStatus = Integer.toString(msg.arg1);
                    ExtraData.putString("status", strStatus);

                    Tools.SendBroadCast(Weizhiservice.this,
                            BROADCAST_POST_COM_LOC_NSR, ExtraData);
                    break;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Log.d("WeizhiService", "位置服务创建");
    }

    @Override
    public void onDestroy() {
        try {
            //关闭监听器
            mLocationClient.stop();
            mLocationClient = null;
            Log.d(TAG, "位置服务退出");
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    private boolean openGPSSettings() {
        boolean b = false;
        try {
            // 获取位置管理服务
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                Log.d(TAG, "GPS模块正常");
                b = true;
            } else {
                try {
                    Log.d(TAG, "尝试打开GPS模块");

                    Log.d(TAG, "打开GPS模块完成");
                    b = true;
                } catch (Exception e) {
                    b = false;
                    Log.e(TAG, e.toString());
                }
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        return b;
    }

    private void getLocation() {
        try {
            Log.d(TAG, "开始获取位置信息 getLocation");
            isGetting = true;
            mLocationClient.start();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    private String ParsLocation() {
        String msg = "";
        if (currentLocation == null) {
            msg = "目标手机当前位置无法获取，请重试！！！";
            Log.d(TAG, msg);
        } else {
            try {
                final double lat = currentLocation.getLatitude();
                final double lng = currentLocation.getLongitude();
                msg = "手机当前位置:\r\n 纬度 :" + lat + "\r\n 经度 :" + lng;

                msg += "\r\n在线查询地址：\r\nhttp://api.map.baidu.com/staticimage?width=400&height=400&center="
                        + lng + "," + lat + "&markers=" + lng + "," + lat + "&zoom=15";

            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }

            Log.d(TAG, msg);
        }
        return msg;
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "位置服务功能 onStart");
        try {
            initGPS();

            if ((intent.getAction() != null) && (intent.getAction().equals(ACTION_GET_LOCATION))) {
                if (openGPSSettings()) {
                    comid = intent.getStringExtra("comid");
                    getLocation();
                }
            } else if ((intent.getAction() != null) && (intent.getAction().equals(ACTION_TESTING))) {
                if (openGPSSettings()) {
                    getLocation();
                }
            } else if ((intent.getAction() != null)
                    && (intent.getAction().equals(ACTION_STOP_LOCALTION))) {
                if (mLocationClient != null) {
                    mLocationClient.stop();
                    mLocationClient = null;
                    bgetlocaling = false;
                }
            }
        } catch (Exception ex) {
            Log.d(TAG, ex.getMessage());
        }
        return START_STICKY;
    }

    private void setLocationOption() {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setServiceName("com.baidu.location.service_v2.9"); // 设置服务名
        option.setScanSpan(3000);
        option.setPriority(1);
        option.disableCache(true);
        mLocationClient.setLocOption(option);
    }

    private void initGPS() {
        try {
            if (mLocationClient == null) {
                mLocationClient = new LocationClient(this); // 声明LocationClient类
            }
            setLocationOption();

            mLocationClient.registerLocationListener(myListener); // 注册监听函数

        } catch (Exception e) {
            Log.d(TAG, "initGPS:" + e.toString());
        }
    }

    private void ShowProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage("系统正在获取位置信息，这可能需要较长的时间...");
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceivePoi(BDLocation poiLocation) {

        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                Log.d(TAG, "位置信息监听数据为空");
            } else {
                Log.d(TAG, "位置信息监听触发：" + location.toString() + " " + location.getLocType());

                switch (location.getLocType()) {
                    case 61:     //GPS定位，表示此次定位结果来源于GPS定位，定位准确度为高。
                    case 65:     //定位缓存的结果。
                    case 66:     //离线定位结果。通过requestOfflineLocaiton调用时对应的返回结果。
                    case 67:     //离线定位失败。通过requestOffflineLocation调用时对应的返回结果
                    case 68:     //网络连接失败时，查找本地离线定位时对应的返回结果。
                    case 161:   //网络定位结果，表示此次定位结果来源于网络定位，定位准确度为中。

                        currentLocation = location;

                        if (isGetting) {
                            try {

                                bgetlocaling = false;
                                final double lat = location.getLatitude();
                                final double lng = location.getLongitude();
                                isGetting = false;
                                mLocationClient.stop();
                                mLocationClient = null;
                                postComlocInfo(lng, lat);

                                Log.d(TAG, "ceshi");
                                Log.d(TAG, "" + lat);
                                Log.d(TAG,"" + lng);
                            } catch (Exception e) {
                                Log.d(TAG, e.toString());
                            }
                        }
                        break;
                    case 63:
                        final double lat = location.getLatitude();
                        final double lng = location.getLongitude();
                        if (lat == Double.MIN_VALUE) {
                            String msg = "返回信息代码为63，但不包含位置信息:" + lat;
                            Log.d(TAG, msg);
                        } else {
                            String msg = "返回信息代码为63-1，但不包含位置信息:" + lat;
                            Log.d(TAG, msg);

                            currentLocation = location;

                            if (isGetting == true) {
                                try {
                                    isGetting = false;
                                    mLocationClient.stop();
                                    postComlocInfo(lng, lat);

                                } catch (Exception e) {
                                    Log.d(TAG, e.toString());
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
