/*
 * Vertical container that stacks a header tip, a content view made by the subclass and a footer
 * tip, and adds pull-down refresh and load-more to that content. The header starts at zero height.
 * onInterceptTouchEvent claims a downward drag only when the subclass says the content is at its
 * top, and onTouchEvent then sets the header height to half of the finger's travel. Releasing at
 * or past mHeaderHeight, or calling doPullRefreshing, starts a refresh and calls
 * onPullDownToRefresh. Reaching the bottom shows the footer and calls onPullUpToRefresh. The
 * caller ends either state with onPullDownRefreshComplete or onRefreshComplete.
 */
package com.vellanex.columbus.view.pullrefresh.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的基类：顶部提示、可刷新的View、底部提示竖直排列
 *
 * @param <T> 可刷新的View，例如ListView
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * 刷新监听
	 */
	public interface OnRefreshListener<V extends View> {
		/** 下拉松手后刷新 */
		void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

		/** 滑到底部后加载更多 */
		void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
	}

	/** 手指移动距离与头部高度的比例 */
	private static final float OFFSET_RADIO = 2.0f;

	private T mRefreshableView;
	private TextView mHeaderView;
	private TextView mFooterView;
	private OnRefreshListener<T> mRefreshListener;
	/**
	 * Pull-down is on and load-more is off by default. mPullRefreshEnabled is checked only when a
	 * drag is claimed, and mPullLoadEnabled only in startLoading.
	 */
	private boolean mPullRefreshEnabled = true;
	private boolean mPullLoadEnabled = false;
	/** 正在下拉刷新 */
	private boolean mPullDownRefreshing = false;
	/** 正在上拉加载 */
	private boolean mPullUpRefreshing = false;
	/**
	 * Set once a downward drag is claimed; from then until UP or CANCEL, intercept returns true
	 * and onTouchEvent sizes the header.
	 */
	private boolean mIsBeingDragged = false;
	/**
	 * The drag is measured from here: first the DOWN position, then the point where the drag was
	 * claimed, so the header grows from zero instead of jumping by the slop.
	 */
	private float mLastMotionY;
	private int mTouchSlop;
	/** 刷新时头部的高度，也是松手刷新需要拉出的高度 */
	private int mHeaderHeight;
	/**
	 * Bound to the main looper, so the delayed start in doPullRefreshing changes views on the UI
	 * thread whichever thread calls it.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 50 dp in pixels; it is also the footer's fixed height.
		mHeaderHeight = (int) (50 * context.getResources().getDisplayMetrics().density);

		mHeaderView = createTipView(context, "下拉刷新");
		mFooterView = createTipView(context, "正在加载...");
		// This is called from the base constructor, before any field initializer of the subclass
		// has run, so implementations cannot rely on their own fields.
		mRefreshableView = createRefreshableView(context, attrs);

		// A zero-height header is hidden until a drag or refresh sizes it; the content's weight of
		// 1 gives it all the remaining height.
		addView(mHeaderView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addView(mRefreshableView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
		addView(mFooterView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, mHeaderHeight));
		mFooterView.setVisibility(View.GONE);
	}

	private TextView createTipView(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(14);
		tv.setTextColor(Color.parseColor("#999999"));
		tv.setText(text);
		return tv;
	}

	/**
	 * 创建可刷新的View
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * 是否已在顶部，可以下拉
	 */
	protected abstract boolean isReadyForPullDown();

	/**
	 * 是否已到底部，可以加载更多
	 */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
		mPullRefreshEnabled = pullRefreshEnabled;
	}

	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		mPullLoadEnabled = pullLoadEnabled;
	}

	/**
	 * 延时后开始刷新，调用onPullDownToRefresh
	 *
	 * @param smoothScroll 头部是否平滑出现（这里直接显示）
	 * @param delayMillis 延时
	 */
	public void doPullRefreshing(final boolean smoothScroll, final long delayMillis) {
		// smoothScroll is not read. After the delay the refresh starts exactly as after a release,
		// and it does nothing if a refresh is already running.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startRefreshing();
			}
		}, delayMillis);
	}

	/**
	 * 下拉刷新结束。上拉加载后调用方也用它结束，所以加载状态一起结束
	 */
	public void onPullDownRefreshComplete() {
		// Clearing both flags lets a new pull or load start; the header collapses to zero and the
		// footer is hidden.
		mPullDownRefreshing = false;
		mPullUpRefreshing = false;
		mHeaderView.setText("下拉刷新");
		setHeaderHeight(0);
		mFooterView.setVisibility(View.GONE);
	}

	/**
	 * 刷新或加载结束
	 */
	public void onRefreshComplete() {
		onPullDownRefreshComplete();
	}

	private void startRefreshing() {
		if (mPullDownRefreshing) {
			return;
		}
		mPullDownRefreshing = true;
		mHeaderView.setText("正在刷新...");
		setHeaderHeight(mHeaderHeight);
		if (mRefreshListener != null) {
			mRefreshListener.onPullDownToRefresh(this);
		}
	}

	/**
	 * 开始加载更多（已滑到底部时由子类或手势调用）
	 */
	protected void startLoading() {
		// A load never starts during a refresh or during another load. A refresh, however, does
		// not check mPullUpRefreshing.
		if (!mPullLoadEnabled || mPullUpRefreshing || mPullDownRefreshing) {
			return;
		}
		mPullUpRefreshing = true;
		mFooterView.setVisibility(View.VISIBLE);
		if (mRefreshListener != null) {
			mRefreshListener.onPullUpToRefresh(this);
		}
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		lp.height = height;
		mHeaderView.setLayoutParams(lp);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Masking removes the pointer index bits, so multi-touch actions compare by their base
		// type.
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_DOWN) {
			mLastMotionY = ev.getY();
			mIsBeingDragged = false;
		} else if (action == MotionEvent.ACTION_MOVE && !mIsBeingDragged) {
			// A positive deltaY means the finger moved down. An upward drag at the bottom does not
			// claim the gesture: it only triggers loading, and the content keeps scrolling.
			float deltaY = ev.getY() - mLastMotionY;
			if (deltaY > mTouchSlop && mPullRefreshEnabled && !mPullDownRefreshing
					&& isReadyForPullDown()) {
				// 在顶部往下拉，由这里接管
				mIsBeingDragged = true;
				mLastMotionY = ev.getY();
			} else if (deltaY < -mTouchSlop && isReadyForPullUp()) {
				// 在底部往上拉
				startLoading();
			}
		}
		// Returning true takes the rest of the gesture away from the content view.
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		// Touches that arrive without a claimed drag get the default LinearLayout handling.
		if (!mIsBeingDragged) {
			return super.onTouchEvent(ev);
		}
		if (action == MotionEvent.ACTION_MOVE) {
			// OFFSET_RADIO halves the travel. With mHeaderHeight at 100 px, a 250 px drag gives a
			// 125 px header, which is past the threshold, so the text switches to the release
			// prompt.
			int height = (int) ((ev.getY() - mLastMotionY) / OFFSET_RADIO);
			if (height < 0) {
				height = 0;
			}
			setHeaderHeight(height);
			mHeaderView.setText(height >= mHeaderHeight ? "松开刷新" : "下拉刷新");
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mIsBeingDragged = false;
			// CANCEL always collapses the header, even past the threshold. Only an UP at or beyond
			// mHeaderHeight refreshes, and startRefreshing then sets the header to exactly
			// mHeaderHeight.
			if (action == MotionEvent.ACTION_UP
					&& mHeaderView.getLayoutParams().height >= mHeaderHeight) {
				startRefreshing();
			} else {
				setHeaderHeight(0);
			}
		}
		return true;
	}
}
