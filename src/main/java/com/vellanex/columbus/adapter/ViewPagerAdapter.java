/*
 * Pages Morefragment instances whose count is fixed at construction and which a FragmentListener
 * builds on demand. Titles are always empty, and getPageTitle and destroyItem log the position
 * before returning or delegating.
 */
package com.vellanex.columbus.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.ViewGroup;

import com.vellanex.columbus.fragment.Morefragment;

/**
 * FragmentPagerAdapter扩展类
 * 
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

	private int basefragmentCount;

	private ViewPagerAdapter.FragmentListener mNewFragmentListener;

	public interface FragmentListener {
		public Morefragment getFragment(int position);
	}

	public ViewPagerAdapter(final FragmentManager fm, final int count) {
		super(fm);
		basefragmentCount = count;
	}

	/**
	 * 初始化指定的Fragment
	 */
	@Override
	public Fragment getItem(final int position) {
		Fragment fragment = null;
		// The listener must be set through setFragmentListener before the pager first asks for a
		// page; until then getItem returns null.
		if (mNewFragmentListener != null) {
			fragment = mNewFragmentListener.getFragment(position);
		}
		return fragment;
	}

	/**
	 * 页面总数
	 */
	@Override
	public int getCount() {
		// Fixed by the constructor and independent of the listener, so a different page count
		// needs a new adapter.
		return basefragmentCount;
	}

	/**
	 * 获取页面标题
	 */
	@Override
	public CharSequence getPageTitle(final int position) {
		Log.e("mylog", "getPageTitle  position " + position);
		return "";
	}

	@Override
	public void destroyItem(final ViewGroup container, final int position, final Object object) {
		Log.e("mylog", "getPageTitle  position " + position);
		super.destroyItem(container, position, object);
	}

	/**
	 * 设置构建Fragment的监听器
	 */
	public void setFragmentListener(final ViewPagerAdapter.FragmentListener listener) {
		mNewFragmentListener = listener;
	}
}
