/*
 * Gives a ViewPager an effectively endless run of pages that cycle through a fixed list of views,
 * so swiping wraps around. Views are moved between containers in instantiateItem rather than
 * removed in destroyItem.
 */
package com.vellanex.columbus.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.List;

/**
 * 循环轮播用的PagerAdapter：页数很大，第position页显示position % size的View
 */
public class MyPagerAdapter extends PagerAdapter {

	private List<View> mListViews;

	public MyPagerAdapter(List<View> mListViews) {
		this.mListViews = mListViews;
	}

	@Override
	public int getCount() {
		// An empty list gives 0 pages, which also keeps position % size from dividing by zero in
		// instantiateItem.
		return mListViews.size() == 0 ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// With 3 views, position 7 maps to 7 % 3 = 1, the second view.
		View view = mListViews.get(position % mListViews.size());
		// 同一个View会用在多个位置，先从原来的位置移除
		ViewParent vp = view.getParent();
		if (vp != null) {
			((ViewGroup) vp).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// View在instantiateItem中移除，这里不移除，以免移除正在其他位置显示的View
	}
}
