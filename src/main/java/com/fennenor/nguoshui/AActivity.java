/*
 * Shows a tax-news screen with an image carousel on top and a news list below, both filled from
 * the server on a background thread. DataFromServer shows a progress dialog, and its thread runs
 * refreshCaptionImage, posts message 2 (ImagesDisplay), runs refreshNewsList, posts 3
 * (NewsListDisplay) and posts 1 last to dismiss the dialog. The loaders and the display methods
 * share data through GlobalData.listImgNewsDisplay and GlobalData.listNewsDisplay, and each loader
 * stores its first item's date in ConstDate for the next request. The refresh broadcast repeats
 * the whole load, and between onStart and onStop a scheduled task advances the carousel index
 * every two seconds.
 */
package com.fennenor.nguoshui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.renvora.activity.NewsDetailActivity;
import com.renvora.data.ConstDate;
import com.renvora.data.GlobalData;
import com.renvora.data.NewsData;
import com.renvora.net.imagenet;
import com.renvora.service.notifyService;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AActivity extends Activity {
	private ListView listNews = null;
	private static ArrayList<Map<String, Object>> list = null;

	private SimpleAdapter listAdapter;
	private Handler myHandler;
	/**
	 * Replaced by each DataFromServer call; message 1 dismisses whichever dialog this field holds
	 * at that moment.
	 */
	public ProgressDialog progressDialog;

	private Button loadMoreButton;

	private View loadMoreView; // 加载更多页脚

	private ViewPager viewPager;
    private List<ImageView> imageViews;
    private String[] titles;
    private int[] imageResId;
    private List<View> dots;
    private TextView tv_title;
    /**
     * Index of the carousel page. onPageSelected sets it on the main thread, and ScrollTask
     * advances it on the scheduler thread.
     */
    private int currentItem  = 0;

	/**
	 * Reused as the loop variable by both refresh methods on the loader thread, so after a load it
	 * holds the last item handled.
	 */
	private NewsData newsdata;
	private ScheduledExecutorService scheduledExecutorService;
	private BroadcastReceiver refreshRev;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.firstactivity1);

		listNews = (ListView) findViewById(R.id.listViewnews);
		TextView apptitle = (TextView) findViewById(R.id.apptitle);
		apptitle.setText("税务资讯");

		// Created on the main thread, so every message the loader thread sends is handled on the
		// UI thread, in the order it was sent: 2, then 3, then 1.
		myHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					progressDialog.dismiss();
					break;
				case 2:
					ImagesDisplay();
					break;
				case 3:
					NewsListDisplay();
					break;

				}
			}

		};

		// started once the handler that its thread posts to exists
		DataFromServer();

		// 资讯刷新广播：重新加载图片新闻和新闻列表
		refreshRev = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				// Each broadcast shows a new progress dialog and starts another loader thread.
				DataFromServer();
			}
		};
		registerReceiver(refreshRev, new IntentFilter("cwdt_imageativity_refresh_data"));

		// 启动推送服务
		Intent myServiceIntent = new Intent(AActivity.this, notifyService.class);
		this.startService(myServiceIntent);

		listNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				Intent subIntent = new Intent(AActivity.this,
						NewsDetailActivity.class);
				subIntent.putExtra("type", "newslistdetail");
				subIntent.putExtra("title", "新闻介绍");
				// pos indexes GlobalData.listNewsDisplay directly; this works because
				// NewsListDisplay builds one row per entry of that list, in the same order.
				subIntent.putExtra("id",
						GlobalData.listNewsDisplay.get(pos).strNewsId);
				startActivity(subIntent);
			}

		});

	}

	/**
	 * Rebuilds the whole list adapter from GlobalData.listNewsDisplay. The "image" key holds
	 * either a drawable resource id or a Bitmap. SimpleAdapter binds resource ids itself, and the
	 * ViewBinder below handles Bitmaps.
	 */
	public void NewsListDisplay() {

		ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		int nItemCount = GlobalData.listNewsDisplay.size();
		for (int i = 0; i < nItemCount; i++) {
			NewsData newsData = GlobalData.listNewsDisplay.get(i);
			Map<String, Object> mapitem = new HashMap<String, Object>();
			if (newsData.bitmap == null) {
				mapitem.put("image", R.drawable.news);
			} else {
				mapitem.put("image", newsData.bitmap);
			}// end if
			mapitem.put("title", newsData.strTitle);
			// The info field is always an empty string, so that row view shows no text.
			mapitem.put("info", "");
			mapitem.put("dateinfo", newsData.strDate);
			list.add(mapitem);
		}// end for

		listAdapter = new SimpleAdapter(AActivity.this, list,
				R.layout.firstacitvitysubitem, new String[] { "image", "title",
						"info", "dateinfo" }, new int[] { R.id.newsimage,
						R.id.title, R.id.info, R.id.dateinfo });

		/************************** 处理数据底部 **************************/
		loadMoreView = getLayoutInflater().inflate(R.layout.loaddata, null);

		loadMoreButton = (Button) loadMoreView.findViewById(R.id.loadMoreButton);

		listNews.setAdapter(listAdapter);

		// Returns true only for a Bitmap going into an ImageView. Returning false leaves every
		// other value, including the resource id, to SimpleAdapter's default binding.
		listAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			public boolean setViewValue(View view, Object data,
					String textRepresentation) {
				if ((view instanceof ImageView) && (data instanceof Bitmap)) {
					ImageView iv = (ImageView) view;
					Bitmap bm = (Bitmap) data;
					iv.setImageBitmap(bm);
					return true;
				}
				return false;

			}
		});

		listNews.setCacheColorHint(Color.TRANSPARENT);
		listNews.setAlwaysDrawnWithCacheEnabled(true);
	}

	/**
	 * titles and imageViews get one entry each only for items whose bitmap is not null, so page i
	 * shows title i. Dot views are collected only for counts 1 to 5.
	 */
	public void ImagesDisplay() {

		 // New lists on every call, so a refresh replaces all pages and dots instead of adding to
		 // them.
		 imageViews = new ArrayList<ImageView>();
	        // 添加点
	        dots = new ArrayList<View>();
	        
	        tv_title = (TextView) findViewById(R.id.tv_title);
	        int nNewsCount = GlobalData.listImgNewsDisplay.size();
	        // Sized by the total item count but filled only up to the number of pages. For
	        // example, with 3 items where only the second has a bitmap, titles[0] is that item's
	        // title and titles[1] and titles[2] stay null.
	        titles = new String[nNewsCount];
	        
	        if(nNewsCount != 0)
	        {
	        	for(int i = 0 ; i < nNewsCount ; i++)
	        	{
	        		NewsData newdata = GlobalData.listImgNewsDisplay.get(i);
	        		
	        		Bitmap bitmap = newdata.bitmap;
	        		if(bitmap != null)
	        		{
	        			titles[imageViews.size()] = newdata.strTitle;
	        			ImageView imageView = new ImageView(this);
	        			imageView.setImageBitmap(bitmap);
	        			imageViews.add(imageView);
	        		}
	        	}
	        	//添加点
	        	if(nNewsCount == 1)
	        	{
	        		dots.add(findViewById(R.id.v_dot0));
	        	}
	        	else if(nNewsCount == 2)
	        	{
	        		dots.add(findViewById(R.id.v_dot0));
		        	dots.add(findViewById(R.id.v_dot1));
	        	}
	        	else if(nNewsCount == 3)
	        	{
	        		dots.add(findViewById(R.id.v_dot0));
		        	dots.add(findViewById(R.id.v_dot1));
		        	dots.add(findViewById(R.id.v_dot2));
	        	}
	        	else if(nNewsCount == 4)
	        	{
	        		dots.add(findViewById(R.id.v_dot0));
		        	dots.add(findViewById(R.id.v_dot1));
		        	dots.add(findViewById(R.id.v_dot2));
		        	dots.add(findViewById(R.id.v_dot3));
	        	}
	        	else if(nNewsCount == 5)
	        	{
	        		dots.add(findViewById(R.id.v_dot0));
		        	dots.add(findViewById(R.id.v_dot1));
		        	dots.add(findViewById(R.id.v_dot2));
		        	dots.add(findViewById(R.id.v_dot3));
		        	dots.add(findViewById(R.id.v_dot4));
	        	}
	        	// This is the title of the first item that has a bitmap, which is also the first
	        	// page.
	        	tv_title.setText(titles[0]);
	        }
	        else
	        {
	        	// With no image items the load-failure text shows, and the adapter set below
	        	// reports zero pages.
	        	tv_title.setText("数据加载失败");
	        }
	        
	        viewPager = (ViewPager) findViewById(R.id.vp);
	        
	        // A fresh adapter each call picks up the new imageViews list.
	        viewPager.setAdapter(new MyAdapter());//设置填充ViewPager页面的适配器
	        // 设置一个监听器，当ViewPager中的页面改变时调用
	        viewPager.setOnPageChangeListener(new MyPageChangeListener());
	    }

	    /**
	     * Each page is one of the ImageViews built in ImagesDisplay. instantiateItem adds that
	     * view to the pager and returns the view itself as the page key. isViewFromObject
	     * therefore compares by identity, and destroyItem removes the same view.
	     */
	    private class MyAdapter extends PagerAdapter {
		     
		    @Override
		    public int getCount() {
		        return imageViews.size();
		    }
		        
		    @Override
		    public boolean isViewFromObject(View view, Object object) {
		        return view == object;
		    }
		    
		    @Override
		    public Object instantiateItem(View container, int position) {
		        ((ViewPager)container).addView(imageViews.get(position));
		        return imageViews.get(position);
		    }
		      
		    @Override
		    public void destroyItem(View container, int position, Object object) {
		        //Remove the page at <var>position</var> from the supplied <param>container</param>.
		        ((ViewPager)container).removeView((View)object); 
		    }
		      
		    @Override
		    public void finishUpdate(View container) {
		    }
		    @Override
		    public Parcelable saveState() {
		        return null;
		    }
		      
		    @Override
		    public void restoreState(Parcelable arg0, ClassLoader arg1) {
		    }
		      
		    @Override
		    public void startUpdate(View container) {
		    }
		}
		  
		//ViewPager的监听器
		//当ViewPager中页面的状态发生改变时调用
		private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		    /**
		     * Starts at 0 to match the first page shown. Each selection resets the old dot and
		     * highlights the new one.
		     */
		    private int oldPosition = 0;
		      
		    //This method will be invoked when a new page becomes selected. 
		    @Override
		    public void onPageSelected(int position) {
		        // Keeps ScrollTask counting from the page the user actually swiped to.
		        currentItem  = position;
		        tv_title.setText(titles[position]);
		        dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
		        dots.get(position).setBackgroundResource(R.drawable.dot_focused);
		        oldPosition = position;
		    }
		      
		    //This method will be invoked when the current page is scrolled
		    @Override
		    public void onPageScrolled(int arg0, float arg1, int arg2) {
		    }
		      
		    //Called when the scroll state changes
		    @Override
		    public void onPageScrollStateChanged(int arg0) {
		    }
		      
		}

	// 把后台数据加载到前台。是后台去调用，所以在新的线程中运行
	public void DataFromServer() {
		// 加载或刷新数据
		progressDialog = ProgressDialog.show(this, "请稍等片刻", "正在获取信息......",
				true);
		// The steps run one after another on this single thread, so the image downloads finish
		// before any list requests start.
		new Thread() {
			public void run() {

				refreshCaptionImage();

				myHandler.sendEmptyMessage(2);

				refreshNewsList();

				myHandler.sendEmptyMessage(3);

				myHandler.sendEmptyMessage(1);

			}
		}.start();
	}

	// 加载猜你喜欢图片列表
	public int refreshCaptionImage() {
		Bitmap bitmap = null;
		NewsData news = new NewsData();
		news.strNewsType = "2";
		news.strDate = ConstDate.strImageDate;
		news.getNewsList(1);
		if (news.listnews.size() != 0) {

			int nItemCount = news.listnews.size();
			
			if(nItemCount >3 ){
				nItemCount = 3;
			} //只显示三张图片
			
			// The list is cleared only after a non-empty response, so an empty one keeps the
			// previous carousel data.
			GlobalData.listImgNewsDisplay.clear();

		
			for (int i = 0; i < nItemCount; i++) {

				
				newsdata = news.listnews.get(i);

				if (i == 0) {
					// The first item's date becomes the date sent with the next image request.
					ConstDate.strImageDate = newsdata.strDate;

					
				}

				try {

					URL myFileUrl = new URL(newsdata.strImageUrl);

					HttpURLConnection conn = (HttpURLConnection) myFileUrl

					.openConnection();
					conn.setDoInput(true);

					conn.connect();

					InputStream is = conn.getInputStream();

					// decodeStream returns null for data it cannot decode. Such items are still
					// added, and ImagesDisplay skips them.
					bitmap = BitmapFactory.decodeStream(is);

					is.close();

				} catch (IOException e) {

					e.printStackTrace();
					// bitmap is declared outside the loop; resetting it stops a failed download
					// from reusing the previous item's image.
					bitmap = null;

				}//end try
				
				newsdata.bitmap = bitmap;
				GlobalData.listImgNewsDisplay.add(newsdata);

			}//end for

			

			return 1;
		}

		return 0;
	}// end refresh

	// 加载左侧滚动列表
	public int refreshNewsList() {
		
		NewsData news = new NewsData();
		news.strNewsType = "1";
		news.strGetDate = ConstDate.strNewsDate;
		
		if(news.strGetDate.equals(""))
		{
			news.strGetType = "2";
		}
		news.getNewsList(2);
		if (news.listnews == null) {
			return 0;
		}

		int nItemCount = news.listnews.size();
		if (nItemCount == 0) {
			return 0;
		}

		

		for (int i = 0; i < nItemCount; i++) {

			newsdata = news.listnews.get(i);

			if (i == 0) {
				ConstDate.strNewsDate = newsdata.strDate;
			}

			imagenet mynet = new imagenet();
			// An empty url skips the download, and NewsListDisplay then shows the default drawable
			// if bitmap is null.
			if (!"".equals(newsdata.strImageUrl)) {
				Bitmap bitmap = mynet.getImageFormServer(newsdata.strImageUrl);
				newsdata.bitmap = bitmap;
			}

			// This method adds without clearing, so each refresh appends to entries already in the
			// list.
			GlobalData.listNewsDisplay.add(newsdata);

		}// end for


		return 1;
	}
	
	// 接收ScrollTask发出的消息，不做处理
	    private Handler handler = new Handler() {
	        public void handleMessage(android.os.Message msg) {
	        }
	    };
	    	    

	    @Override
		protected void onStart() {
	    	//每隔2秒执行一次ScrollTask
	    	scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
	    	// First run after one second, then every two seconds. A new executor is created on
	    	// each onStart because onStop shuts the previous one down, and a shut-down executor
	    	// accepts no tasks.
	    	scheduledExecutorService.scheduleAtFixedRate(
                    new ScrollTask(), 1, 2, TimeUnit.SECONDS);
	        super.onStart();
	    }
	    @Override
		protected void onDestroy() {
	    	// Pairs with the registration in onCreate.
	    	unregisterReceiver(refreshRev);
	        super.onDestroy();
	    }
	    @Override
		protected void onStop() {
	        // 当Activity不可见的时候停止定时任务
	    	scheduledExecutorService.shutdown();
	        super.onStop();
	    }
	    
	    //轮播计数任务
	    private class ScrollTask implements Runnable {
	     
	        @Override
	        public void run() {
	        	// no pages yet (images not shown, or none): nothing to count
	        	if (viewPager == null || imageViews.size() == 0) return;
	        	synchronized (viewPager) {
	                System.out.println("currentItem: " + currentItem);
	                // Wraps around: with 3 pages, currentItem 2 becomes (2 + 1) % 3 = 0.
	                currentItem = (currentItem + 1) % imageViews.size();
	                handler.obtainMessage().sendToTarget();//handler发消息，提交到消息队列
	            }
	        }
	        
	    }
	
}
