/*
 * Shows three full-screen images in a ViewPager with a row of three dots marking the current page,
 * and tapping the last image opens MainTabActivity and finishes this screen. MyAdapter serves the
 * prebuilt ImageViews by position, and MyPageChangeListener moves the focused dot and records the
 * page in currentItem. ScrollTask advances currentItem cyclically under a lock on the pager and
 * posts a message to handler.
 */
package com.fennenor.nguoshui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class IndicatorActivity extends Activity {
	
	/**
	 * Index of the page last selected or advanced to. It is written by MyPageChangeListener and by
	 * ScrollTask.
	 */
	private int currentItem = 0;
	private List<ImageView> imageViews;
	private List<View> dots;	//滑动的圆点
	private ViewPager viewPager;
	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
		}
	};
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.indicatoractivity);
        imageViews = new ArrayList<ImageView>();
        dots = new ArrayList<View>();
        
        ImageView imageview = new ImageView(this);		
		imageview.setBackgroundResource(R.drawable.chatting_bg_default1);
		imageViews.add(imageview);
		imageview = new ImageView(this);		
		imageview.setBackgroundResource(R.drawable.chatting_bg_default2);
		imageViews .add(imageview);
		imageview = new ImageView(this);		
		imageview.setBackgroundResource(R.drawable.chatting_bg_default3);
		imageViews.add(imageview);
		
		// imageview now refers to the third image only, so tapping the first two pages does
		// nothing.
		imageview.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(IndicatorActivity.this,
						MainTabActivity.class);
				startActivity(myIntent);
				finish();
			}
			
		});
		
		// The dots must match imageViews in count and order, because onPageSelected looks up dots
		// by page position.
		dots.add(findViewById(R.id.v_dot0s));	
		dots.add(findViewById(R.id.v_dot1s));
		dots.add(findViewById(R.id.v_dot2s));
		
		
		viewPager = (ViewPager) findViewById(R.id.vps);
		viewPager.setAdapter(new MyAdapter());
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
    }
    
    
	private class MyAdapter extends PagerAdapter{
		
		
		@Override
		public int getCount() {
			
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			
			// The key object returned by instantiateItem is the view itself, so an identity
			// comparison is enough.
			return view == object;
		}
		
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager)container).addView(imageViews.get(position));
			return imageViews.get(position);
		}
		
		@Override
		public void destroyItem(View container, int position, Object object) {
			
			((ViewPager)container).removeView((View)object);
		}

		@Override
		public void finishUpdate(View arg0) {
			
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
			
		}

		@Override
		public Parcelable saveState() {
			// Returns null, so the adapter saves no state of its own.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
			
		}
	}
	
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener{

		/**
		 * Starts at 0 to match the page shown when the pager opens.
		 */
		private int oldPosition = 0;
		public void onPageSelected(int position) {
			currentItem = position;
			// The old dot is reset before the new one is focused. When both positions are the
			// same, the dot ends up focused.
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			oldPosition = position;
		}

		public void onPageScrollStateChanged(int arg0) { }

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

	}
	
	private class ScrollTask implements Runnable{

		public void run() {
			synchronized (viewPager) {
				System.out.println("currentItem: " + currentItem);
				// Wraps around the page count, for example from 2 to (2+1)%3 = 0.
				currentItem = (currentItem + 1) % imageViews.size();
				handler.obtainMessage().sendToTarget();
			}
		}
		
	}
}
