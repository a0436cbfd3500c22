/*
 * PullToRefreshBase over a plain ListView. The list counts as ready to pull down when it is empty
 * or scrolled fully to the top, and as ready to load more when its last row is visible. Load-more
 * starts from either an upward drag or the list's own scroll-state callback.
 */
package com.vellanex.columbus.view.pullrefresh.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

/**
 * 下拉刷新、滑到底部加载更多的ListView
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements
		AbsListView.OnScrollListener {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		// The container is the list's only scroll listener, so setting another OnScrollListener on
		// getRefreshableView replaces it and stops the automatic load-more.
		listView.setOnScrollListener(this);
		return listView;
	}

	/**
	 * 没有内容时显示的View
	 */
	public void setEmptyView(View emptyView) {
		getRefreshableView().setEmptyView(emptyView);
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView listView = getRefreshableView();
		Adapter adapter = listView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		// Ready only when row 0 is shown and its top edge is not above the list's top; a partly
		// scrolled first row has a negative top, so no pull is allowed.
		if (listView.getFirstVisiblePosition() == 0 && listView.getChildCount() > 0) {
			return listView.getChildAt(0).getTop() >= 0;
		}
		return false;
	}

	@Override
	protected boolean isReadyForPullUp() {
		ListView listView = getRefreshableView();
		Adapter adapter = listView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return false;
		}
		return listView.getLastVisiblePosition() >= listView.getCount() - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滑到最后一条时加载更多
		if ((scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING)
				&& isReadyForPullUp()) {
			startLoading();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
}
