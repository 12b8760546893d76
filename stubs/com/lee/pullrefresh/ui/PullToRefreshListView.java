// Stand-in for the pull-to-refresh library com.lee.pullrefresh (android-pulltorefresh by Li Hong),
// which no package registry serves. Only the members this app calls are here.
package com.lee.pullrefresh.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

/**
 * A ListView that refreshes on pull-down and, with scroll loading on, asks for more when the
 * user scrolls to its last row.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

	private int mScrollState = SCROLL_STATE_IDLE;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		listView.setOnScrollListener(this);
		return listView;
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView listView = getRefreshableView();
		Adapter adapter = listView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		if (listView.getFirstVisiblePosition() != 0) {
			return false;
		}
		View first = listView.getChildAt(0);
		return first == null || first.getTop() >= listView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		ListView listView = getRefreshableView();
		Adapter adapter = listView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return false;
		}
		return listView.getLastVisiblePosition() >= adapter.getCount() - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
		checkScrollLoad();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Layout passes also report scrolls; only a scroll the user makes loads more.
		if (mScrollState != SCROLL_STATE_IDLE) {
			checkScrollLoad();
		}
	}

	private void checkScrollLoad() {
		if (isScrollLoadEnabled() && hasMoreData() && !isPullUpLoading() && isReadyForPullUp()) {
			startLoading();
		}
	}
}
