/*
 * Pages through a fixed list of views one by one. A view is added when the pager creates its page
 * and removed when that page is destroyed.
 */
package com.vellanex.columbus.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 普通的View列表PagerAdapter，页数等于View个数
 */
public class MyPagerAdapter2 extends PagerAdapter {

	private List<? extends View> mListViews;

	public MyPagerAdapter2(List<? extends View> mListViews) {
		this.mListViews = mListViews;
	}

	@Override
	public int getCount() {
		return mListViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The view is both added and returned as the page key, and isViewFromObject matches the
		// two by identity.
		View view = mListViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
