package com.view.barge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fennenor.nguoshui.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A ListView with a pull-to-refresh header row (position 0) and a load-more footer. It keeps its
 * own page counter and asks its OnGetNextPage listener for the next page when the footer is
 * reached or tapped; the owner reports every finished load through dataComplate.
 */
public class PullToRefreshListView extends ListView {

	/**
	 * Called when the pulled header is released.
	 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	/** Rows in a full page; a shorter page is the last one. */
	private static final int PAGE_SIZE = 10;
	/** The header follows the finger at 1/RATIO of its movement. */
	private static final int RATIO = 2;

	private static final int HEAD_DONE = 0;
	private static final int HEAD_PULL_TO_REFRESH = 1;
	private static final int HEAD_RELEASE_TO_REFRESH = 2;
	private static final int HEAD_REFRESHING = 3;

	private static final int FOOT_MORE = 0;
	private static final int FOOT_LOADING = 1;
	private static final int FOOT_FULL = 2;
	private static final int FOOT_EMPTY = 3;

	private View headView;
	private ImageView arrowImageView;
	private ProgressBar headProgressBar;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;
	private int headContentHeight;
	private RotateAnimation upAnimation;
	private RotateAnimation downAnimation;

	private View footView;
	private ProgressBar footProgressBar;
	private TextView footMoreTextView;

	private int headState = HEAD_DONE;
	private int footState = FOOT_LOADING;
	private boolean recording = false;
	private int startY;

	/** The last page loaded; 0 before the first load. */
	private int currentPage = 0;
	/** The page asked of the OnGetNextPage listener and not yet reported; 0 when none. */
	private int requestedPage = 0;
	private int totalCount = 0;

	private OnRefreshListener refreshListener;
	private OnGetNextPage nextPageListener;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);

		headView = inflater.inflate(R.layout.pull_to_refresh_head, this, false);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		headProgressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headContentHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headContentHeight, 0, 0);
		addHeaderView(headView, null, false);

		upAnimation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		upAnimation.setInterpolator(new LinearInterpolator());
		upAnimation.setDuration(250);
		upAnimation.setFillAfter(true);
		downAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		downAnimation.setInterpolator(new LinearInterpolator());
		downAnimation.setDuration(200);
		downAnimation.setFillAfter(true);

		footView = inflater.inflate(R.layout.listview_footer, this, false);
		footProgressBar = (ProgressBar) footView.findViewById(R.id.listview_foot_progress);
		footMoreTextView = (TextView) footView.findViewById(R.id.listview_foot_more);
		footView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getNextPage();
			}
		});
		addFooterView(footView, null, false);
		setFootState(FOOT_LOADING);

		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Scrolling down to the footer loads the next page.
				if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
					getNextPage();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
		});
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnGetNextPage(OnGetNextPage listener) {
		nextPageListener = listener;
	}

	/**
	 * Reports the end of a load, whether it succeeded or not.
	 *
	 * @param count      rows the load brought (0 or less when none)
	 * @param totalCount total rows on the server, 0 when not known
	 */
	public void dataComplate(int count, int totalCount) {
		this.totalCount = totalCount;
		if (headState == HEAD_REFRESHING || requestedPage == 0) {
			// A refresh, or a load the list did not ask for (the first one, a search), is page 1.
			currentPage = 1;
		} else if (count > 0) {
			currentPage = requestedPage;
		}
		requestedPage = 0;

		setHeadState(HEAD_DONE);
		lastUpdatedTextView.setText("最近更新：" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));

		int rows = getDataCount();
		if (rows == 0) {
			setFootState(FOOT_EMPTY);
		} else if (count < PAGE_SIZE || (totalCount > 0 && rows >= totalCount)) {
			setFootState(FOOT_FULL);
		} else {
			setFootState(FOOT_MORE);
		}
	}

	/**
	 * Tells the pull-to-refresh header and the load-more footer from the data rows.
	 */
	public boolean isHeaderOrFooter(View view) {
		return view == headView || view == footView;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (refreshListener != null) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (isAtTop()) {
					recording = true;
					startY = (int) event.getY();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				int y = (int) event.getY();
				if (!recording && isAtTop()) {
					recording = true;
					startY = y;
				}
				if (recording && headState != HEAD_REFRESHING) {
					int pulled = (y - startY) / RATIO;
					if (pulled <= 0) {
						setHeadState(HEAD_DONE);
					} else {
						setHeadState(pulled >= headContentHeight ? HEAD_RELEASE_TO_REFRESH
								: HEAD_PULL_TO_REFRESH);
						headView.setPadding(0, pulled - headContentHeight, 0, 0);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				if (headState == HEAD_RELEASE_TO_REFRESH) {
					setHeadState(HEAD_REFRESHING);
					refreshListener.onRefresh();
				} else if (headState == HEAD_PULL_TO_REFRESH) {
					setHeadState(HEAD_DONE);
				}
				recording = false;
				break;
			case MotionEvent.ACTION_CANCEL:
				if (headState != HEAD_REFRESHING) {
					setHeadState(HEAD_DONE);
				}
				recording = false;
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * True when the list is scrolled to its very top, so that a downward move pulls the header.
	 */
	private boolean isAtTop() {
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
	}

	/**
	 * Asks the OnGetNextPage listener for the page after the current one, when the footer offers
	 * more and no refresh is running.
	 */
	private void getNextPage() {
		if (nextPageListener == null || footState != FOOT_MORE || headState == HEAD_REFRESHING) {
			return;
		}
		requestedPage = currentPage + 1;
		setFootState(FOOT_LOADING);
		if (nextPageListener.OnGetNextPage(currentPage, requestedPage, PAGE_SIZE, totalCount)) {
			requestedPage = 0;
			setFootState(FOOT_FULL);
		}
	}

	/**
	 * Rows of the owner's adapter, without the header and the footer.
	 */
	private int getDataCount() {
		ListAdapter adapter = getAdapter();
		if (adapter == null) {
			return 0;
		}
		return adapter.getCount() - getHeaderViewsCount() - getFooterViewsCount();
	}

	private void setHeadState(int state) {
		if (state == headState) {
			return;
		}
		int oldState = headState;
		headState = state;
		switch (state) {
		case HEAD_DONE:
			headView.setPadding(0, -headContentHeight, 0, 0);
			headProgressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.VISIBLE);
			tipsTextView.setText("下拉刷新");
			break;
		case HEAD_PULL_TO_REFRESH:
			headProgressBar.setVisibility(View.GONE);
			arrowImageView.setVisibility(View.VISIBLE);
			tipsTextView.setText("下拉刷新");
			if (oldState == HEAD_RELEASE_TO_REFRESH) {
				arrowImageView.clearAnimation();
				arrowImageView.startAnimation(downAnimation);
			}
			break;
		case HEAD_RELEASE_TO_REFRESH:
			headProgressBar.setVisibility(View.GONE);
			arrowImageView.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.startAnimation(upAnimation);
			tipsTextView.setText("松开刷新");
			break;
		case HEAD_REFRESHING:
			headView.setPadding(0, 0, 0, 0);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.GONE);
			headProgressBar.setVisibility(View.VISIBLE);
			tipsTextView.setText("正在刷新...");
			break;
		}
	}

	private void setFootState(int state) {
		footState = state;
		footProgressBar.setVisibility(state == FOOT_LOADING ? View.VISIBLE : View.GONE);
		switch (state) {
		case FOOT_MORE:
			footMoreTextView.setText("更多");
			break;
		case FOOT_LOADING:
			footMoreTextView.setText("加载中···");
			break;
		case FOOT_FULL:
			footMoreTextView.setText("已加载全部");
			break;
		case FOOT_EMPTY:
			footMoreTextView.setText("暂无数据");
			break;
		}
	}
}
