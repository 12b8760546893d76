// Stand-in for the pull-to-refresh library com.lee.pullrefresh (android-pulltorefresh by Li Hong),
// which no package registry serves. Only the members this app calls are here.
package com.lee.pullrefresh.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A vertical layout of header, refreshable view and footer. Dragging down while the view is at
 * its top shows the header and, when released past the header height, asks onPullDownToRefresh.
 * The footer shows while a pull-up load runs.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private T mRefreshableView;
	private TextView mHeaderView;
	private TextView mFooterView;
	private OnRefreshListener<T> mRefreshListener;
	private boolean mPullLoadEnabled = false;
	private boolean mScrollLoadEnabled = false;
	private boolean mHasMoreData = true;
	private boolean mPullRefreshing = false;
	private boolean mPullUpLoading = false;
	private boolean mIsBeingDragged = false;
	private float mDownY;
	private int mTouchSlop;
	private int mHeaderHeight;
	private String mLastUpdatedText = "";

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderHeight = (int) (60 * context.getResources().getDisplayMetrics().density);

		// Header and footer are plain text views here, without the arrow image and progress
		// indicator that the library's loading layouts show.
		mHeaderView = createBarView(context);
		mHeaderView.setVisibility(View.GONE);
		addView(mHeaderView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

		mFooterView = createBarView(context);
		mFooterView.setVisibility(View.GONE);
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));
	}

	private TextView createBarView(Context context) {
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(14);
		textView.setTextColor(Color.parseColor("#737373"));
		return textView;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullDown();

	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	/**
	 * Whether dragging up at the bottom asks onPullUpToRefresh.
	 */
	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		mPullLoadEnabled = pullLoadEnabled;
	}

	/**
	 * Whether reaching the last row asks onPullUpToRefresh.
	 */
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		mScrollLoadEnabled = scrollLoadEnabled;
	}

	protected boolean isScrollLoadEnabled() {
		return mScrollLoadEnabled;
	}

	public void setHasMoreData(boolean hasMoreData) {
		mHasMoreData = hasMoreData;
		if (!hasMoreData) {
			mFooterView.setText("没有更多数据了");
			mFooterView.setVisibility(View.VISIBLE);
		} else if (!mPullUpLoading) {
			mFooterView.setVisibility(View.GONE);
		}
	}

	protected boolean hasMoreData() {
		return mHasMoreData;
	}

	public void setLastUpdatedTime(long time) {
		mLastUpdatedText = "最后更新：" + new SimpleDateFormat("MM-dd HH:mm").format(new Date(time));
	}

	protected boolean isPullUpLoading() {
		return mPullUpLoading;
	}

	public void onPullDownRefreshComplete() {
		mPullRefreshing = false;
		setHeaderHeight(0);
	}

	public void onPullUpRefreshComplete() {
		mPullUpLoading = false;
		if (mHasMoreData) {
			mFooterView.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the footer and asks the listener for more, once until onPullUpRefreshComplete.
	 */
	protected void startLoading() {
		if (mPullUpLoading || mPullRefreshing || !mHasMoreData) {
			return;
		}
		mPullUpLoading = true;
		mFooterView.setText("正在加载...");
		mFooterView.setVisibility(View.VISIBLE);
		if (mRefreshListener != null) {
			mRefreshListener.onPullUpToRefresh(this);
		}
	}

	private void startRefreshing() {
		mPullRefreshing = true;
		mHeaderView.setText("正在刷新..." + lastUpdatedLine());
		setHeaderHeight(mHeaderHeight);
		if (mRefreshListener != null) {
			mRefreshListener.onPullDownToRefresh(this);
		}
	}

	private String lastUpdatedLine() {
		return mLastUpdatedText.length() == 0 ? "" : "\n" + mLastUpdatedText;
	}

	/**
	 * The height changes at once, with no smooth scrolling, unlike the library, which animates the
	 * header into and out of place.
	 */
	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams params = mHeaderView.getLayoutParams();
		params.height = height;
		mHeaderView.setLayoutParams(params);
		mHeaderView.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
	}

	private boolean canStartDrag(float dy) {
		if (mPullRefreshing || mPullUpLoading) {
			return false;
		}
		if (dy > mTouchSlop) {
			return isReadyForPullDown();
		}
		return dy < -mTouchSlop && mPullLoadEnabled && mHasMoreData && isReadyForPullUp();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = ev.getY();
				mIsBeingDragged = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mIsBeingDragged) {
					mIsBeingDragged = canStartDrag(ev.getY() - mDownY);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mIsBeingDragged = false;
				break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dy = ev.getY() - mDownY;
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Reached only when no child took the touch, e.g. an empty list.
				mDownY = ev.getY();
				mIsBeingDragged = false;
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!mIsBeingDragged) {
					mIsBeingDragged = canStartDrag(dy);
				}
				if (mIsBeingDragged && dy > 0) {
					// The header follows half the finger's travel.
					int height = (int) (dy / 2);
					mHeaderView.setText((height >= mHeaderHeight ? "松开刷新" : "下拉刷新") + lastUpdatedLine());
					setHeaderHeight(height);
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mIsBeingDragged) {
					mIsBeingDragged = false;
					boolean released = ev.getActionMasked() == MotionEvent.ACTION_UP;
					if (dy > 0) {
						if (released && dy / 2 >= mHeaderHeight) {
							startRefreshing();
						} else {
							setHeaderHeight(0);
						}
					} else if (released && -dy / 2 >= mHeaderHeight) {
						startLoading();
					}
					return true;
				}
				break;
		}
		return super.onTouchEvent(ev);
	}
}
