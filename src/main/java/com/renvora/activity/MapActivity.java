/*
 * Shows one office location on a Baidu map with a marker and a details popup anchored to the
 * bottom of the screen. onCreate reads the "data" extra and takes coordinates and title from it,
 * depending on whether it is a single_fenjuinfo_data or a single_area_data; with no extra it uses
 * a fixed default point. It then zooms to level 12, adds the marker, centres the map on the point,
 * and schedules mRunnable to open the popup one second later. Tapping the marker rebuilds and
 * shows the same popup. makePopupWindow fills the popup from the curFenjuData field. onDestroy
 * removes the pending runnable, dismisses the popup and recycles the marker bitmap.
 */
package com.renvora.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.renvora.xml.BaseSerializableData;
import com.renvora.xml.single_area_data;
import com.renvora.xml.single_fenjuinfo_data;
import com.fennenor.nguoshui.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MapActivity extends Activity {
	private MapView mMapView = null;
	private Button button = null;
	/**
	 * These initial coordinates stay in use when the "data" extra is present but is neither of the
	 * two recognised classes; maptitle then stays empty.
	 */
	double mLon = 116.991003;
	double mLat = 36.656633;
	String maptitle = "";

	/**
	 * One shared marker bitmap, used by initOverlay and the marker click handler and recycled only
	 * in onDestroy.
	 */
	BitmapDescriptor bd = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_gcoding);

	private BaiduMap mBaiduMap;
	private Marker mMarker;
	BaseSerializableData curFenjuData;
	private LayoutInflater inflater;
	private WindowManager wmManager;
	private PopupWindow popupWindow;
	private int mAnimStyle;
	private PopupWindow mPopup;
	private View popuplayout;
	private int displaywidth;
	private ArrayList<single_fenjuinfo_data> datalist;
	public int screenWidth;

	@Override
	public void onCreate(Bundle myBundle) {
		super.onCreate(myBundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mapactivity);
		mMapView = (MapView) findViewById(R.id.bmapView);

		curFenjuData = (BaseSerializableData) this.getIntent()
				.getSerializableExtra("data");
		// Types are compared by exact class name, so a subclass of either data class matches
		// neither branch and keeps the field defaults.
		if (curFenjuData != null) {
			if (curFenjuData.getClass().getName()
					.equals(single_fenjuinfo_data.class.getName())) {
				mLon = Double.valueOf(((single_fenjuinfo_data) curFenjuData).lng);
				mLat = Double.valueOf(((single_fenjuinfo_data) curFenjuData).lat);
				maptitle = ((single_fenjuinfo_data) curFenjuData).areaname;
			} else if (curFenjuData.getClass().getName()
					.equals(single_area_data.class.getName())) {
				mLon = Double.valueOf(((single_area_data) curFenjuData).lng);
				mLat = Double.valueOf(((single_area_data) curFenjuData).lat);
				maptitle = ((single_area_data) curFenjuData).areaname;
			}
		} else {
			mLon = 116.995438;
			mLat = 36.665217;
			maptitle = "济南市国税局";
		}

		inflater = getLayoutInflater();

		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap(); // 地图小部件放大
		// Zoom is applied first and the centre is set further down, after the marker exists; both
		// are separate status updates on the same map.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(12.0f);
		mBaiduMap.setMapStatus(msu);
		datalist = new ArrayList<single_fenjuinfo_data>();
		wmManager = this.getWindowManager();
		displaywidth = wmManager.getDefaultDisplay().getWidth();

		inflater = getLayoutInflater();
		initOverlay();
		// Returning true from the listener consumes the click, so the map's default marker
		// handling does not run.
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(final Marker marker) {

				// Refreshes screenWidth so the popup width follows the current display, for
				// example after a rotation.
				getScreenHW(getApplicationContext());
				mMapView.refreshDrawableState();

				popuplayout = inflater.inflate(R.layout.mapoverlay, null);
				mPopup = makePopupWindow(curFenjuData);
				// screenWidth is the full screen width from getScreenHW and replaces the displaywidth
				// given at construction.
				mPopup.setWidth(screenWidth);
				mPopup.setFocusable(true);
				mPopup.setOutsideTouchable(true); // 设置是否允许在外点击使其消失
				mPopup.setTouchable(true); // 设置PopupWindow可触摸
				mPopup.setBackgroundDrawable(new BitmapDrawable());
				if (mAnimStyle != 0) {
					mPopup.setAnimationStyle(mAnimStyle);
				}
				mPopup.showAtLocation(mMapView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

				// Resets the tapped marker to the shared icon before hiding any info window the
				// map may be showing.
				marker.setIcon(bd);
				mBaiduMap.hideInfoWindow();
				return true;
			}
		});

		LatLng llD = new LatLng(mLat, mLon);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(llD);
		mBaiduMap.setMapStatus(u);

		// showAtLocation needs mMapView attached to a window, which it is not while onCreate runs,
		// so the first popup is posted one second later on the main thread.
		timerHandler.postDelayed(mRunnable, 1000);

		mMapView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		// Starts a java.util.Timer whose task sends message 0 to timerHandler after 1000 ms from
		// the timer's own background thread.
		makeTimerTask();
	}

	/**
	 * Stores the current display width in pixels in screenWidth.
	 */
	public void getScreenHW(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay();
		// widthPixels is the display width in physical pixels for the current orientation.
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;

	}

	private void makeTimerTask() {
		Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				timerHandler.sendEmptyMessage(0);
			}
		};
		timer.schedule(task, 1000);
	}

	/**
	 * Built during field initialisation on the main thread, so runnables posted to it run on the
	 * UI thread.
	 */
	private Handler timerHandler = new Handler() {
	};
	/**
	 * Runs the same popup steps as the marker click handler, minus the marker icon reset.
	 */
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			getScreenHW(getApplicationContext());
			mMapView.refreshDrawableState();
			popuplayout = inflater.inflate(R.layout.mapoverlay, null);
			mPopup = makePopupWindow(curFenjuData);
			mPopup.setWidth(screenWidth );
			mPopup.setFocusable(true);
			mPopup.setOutsideTouchable(true); // 设置是否允许在外点击使其消失
			mPopup.setTouchable(true); // 设置PopupWindow可触摸
			mPopup.setBackgroundDrawable(new BitmapDrawable());

			// 设置好参数之后再show
			if (mAnimStyle != 0) {
				mPopup.setAnimationStyle(mAnimStyle);
			}

			mPopup.showAtLocation(mMapView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	};

	/**
	 * 清除所有Overlay
	 * 
	 * @param view
	 */
	public void clearOverlay(View view) {
		mBaiduMap.clear();
	}

	/**
	 * 重新添加Overlay
	 * 
	 * @param view
	 */
	public void resetOverlay(View view) {
		// clearOverlay does not read its argument, so null is passed; afterwards the marker is
		// redrawn at the current mLat and mLon.
		clearOverlay(null);
		initOverlay();
	}

	// 添加标记
	public void initOverlay() {
		// LatLng takes latitude first, then longitude, the reverse of the mLon, mLat field order.
		LatLng llA = new LatLng(mLat, mLon);
		OverlayOptions ooA = new MarkerOptions().position(llA).icon(bd)
				.zIndex(90).draggable(false);
		// addOverlay returns the generic overlay type; the cast holds because the options built
		// are MarkerOptions.
		mMarker = (Marker) (mBaiduMap.addOverlay(ooA));
	}

	/**
	 * 创建一个PopupWindow
	 */
	private PopupWindow makePopupWindow(BaseSerializableData areaData) {

		popuplayout = inflater.inflate(R.layout.mapoverlay, null);

		TextView txt_area_name = (TextView) popuplayout
				.findViewById(R.id.txt_area_name);
		TextView txt_area_detail = (TextView) popuplayout
				.findViewById(R.id.txt_area_detail);
		TextView txt_area_contactus = (TextView) popuplayout
				.findViewById(R.id.txt_area_contactus);
		TextView txt_area_address = (TextView) popuplayout
				.findViewById(R.id.txt_area_address);
		// With no data the four text views keep whatever text the mapoverlay layout defines.
		if (curFenjuData == null) {
			// 无数据时不填充内容
		} else if (curFenjuData.getClass().getName()
				.equals(single_fenjuinfo_data.class.getName())) {
			single_fenjuinfo_data sfd = (single_fenjuinfo_data) curFenjuData;
			txt_area_name.setText(sfd.areaname);
			txt_area_detail.setText(sfd.addrinfo);
			txt_area_contactus.setText(sfd.contactus);
			txt_area_address.setText(sfd.address);
		} else if (curFenjuData.getClass().getName()
				.equals(single_area_data.class.getName())) {
			single_area_data sfd = (single_area_data) curFenjuData;
			txt_area_name.setText(sfd.areaname);
			txt_area_detail.setText(sfd.addrinfo);
			txt_area_contactus.setText(sfd.contactus);
			txt_area_address.setText(sfd.address);
		}

		// Width starts as displaywidth and height wraps the content; the last argument makes the
		// window focusable.
		PopupWindow window = new PopupWindow(popuplayout, displaywidth,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		// 设置背景颜色，不设置无法方便关闭
		window.setBackgroundDrawable(new BitmapDrawable());
		// 设置点击外部窗口消失
		window.setOutsideTouchable(true);
		// 设置获得焦点
		window.setFocusable(true);

		return window;
	}

	@Override
	protected void onPause() {
		// Forwards the activity lifecycle to the map view so it pauses and resumes together with
		// the activity.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Removing mRunnable first means a popup due within the first second is never shown on a
		// destroyed activity.
		timerHandler.removeCallbacks(mRunnable);
		// Dismissing before the map is destroyed keeps the popup window from outliving its anchor
		// view.
		if (mPopup != null) {
			mPopup.dismiss();
		}
		mMapView.onDestroy();
		super.onDestroy();
		// 回收 bitmap 资源
		bd.recycle();
	}

}
