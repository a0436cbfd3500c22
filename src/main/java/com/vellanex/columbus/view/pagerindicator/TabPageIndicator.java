/*
 * Horizontally scrollable tab strip bound to a ViewPager: notifyDataSetChanged builds one TextView
 * per adapter page, tagged with its index, and tapping a tab moves the pager to that index.
 * setViewPager has to come before notifyDataSetChanged, setCurrentItem or a tab tap, since these
 * read mViewPager. It registers this view as the pager's page listener, and each page callback is
 * passed on to the listener given through setOnPageChangeListener. selectTab recolours the tabs
 * and scrolls the chosen one to the centre; it runs from setCurrentItem, from the pager's
 * onPageSelected and after each rebuild.
 */
package com.vellanex.columbus.view.pagerindicator;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可横向滚动的tab指示器：每页一个tab，标题取自adapter的getPageTitle，点击切换页面
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {

	private LinearLayout mTabLayout;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mSelectedTabIndex;
	/** 创建tab用的Context */
	private Context mContext;

	/**
	 * The tag set in notifyDataSetChanged gives the page index. The tap only moves the pager; the
	 * highlight follows through onPageSelected when the page actually changes.
	 */
	private final View.OnClickListener mTabClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			int index = (Integer) view.getTag();
			mViewPager.setCurrentItem(index);
		}
	};

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setHorizontalScrollBarEnabled(false);
		mTabLayout = new LinearLayout(context);
		addView(mTabLayout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setViewPager(ViewPager view) {
		// An adapter is required because notifyDataSetChanged reads its page count and titles
		// right away.
		if (view.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		mViewPager = view;
		// 接管ViewPager的页面监听，再转给setOnPageChangeListener设置的监听
		view.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	/**
	 * The tab TextViews are then built with this Context instead of the view's own. It is stored
	 * before setViewPager so that the tabs built there already use it.
	 */
	public void setViewPager(ViewPager view, Context context) {
		mContext = context;
		setViewPager(view);
	}

	@Override
	public void notifyDataSetChanged() {
		mTabLayout.removeAllViews();
		PagerAdapter adapter = mViewPager.getAdapter();
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			TextView tab = new TextView(mContext);
			tab.setTag(i);
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(15);
			int padding = (int) (15 * getResources().getDisplayMetrics().density);
			tab.setPadding(padding, 0, padding, 0);
			tab.setText(title == null ? "" : title);
			tab.setOnClickListener(mTabClickListener);
			mTabLayout.addView(tab, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// Keeps the selection inside the new page count. With zero pages it becomes -1, which
		// selectTab accepts without highlighting or scrolling anything.
		if (mSelectedTabIndex > count - 1) {
			mSelectedTabIndex = count - 1;
		}
		selectTab(mSelectedTabIndex);
		requestLayout();
	}

	@Override
	public void setCurrentItem(int item) {
		mViewPager.setCurrentItem(item);
		selectTab(item);
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	private void selectTab(int index) {
		mSelectedTabIndex = index;
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			TextView tab = (TextView) mTabLayout.getChildAt(i);
			if (i == index) {
				tab.setTextColor(Color.parseColor("#2AA876"));
				tab.setBackgroundColor(Color.parseColor("#E3F4EC"));
			} else {
				tab.setTextColor(Color.parseColor("#666666"));
				tab.setBackgroundColor(Color.TRANSPARENT);
			}
		}
		// The scroll is posted because tab positions and widths are known only after layout.
		// Example: a 100-wide tab at left 300 in a 400-wide strip scrolls to 300 - 150 = 150,
		// which centres it.
		if (index >= 0 && index < mTabLayout.getChildCount()) {
			final View tab = mTabLayout.getChildAt(index);
			post(new Runnable() {
				public void run() {
					// 选中的tab滚到中间
					smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
				}
			});
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	/**
	 * Only page selection changes the highlight; the other two callbacks are just passed on.
	 */
	@Override
	public void onPageSelected(int position) {
		selectTab(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
