/*
 * Shows one ServiceListfragment page per service group in a ViewPager, titled with the group's
 * name. Fragments are cached in an array indexed by page position: getItem fills a slot and hands
 * the group's service list to the fragment, and destroyItem empties that slot again.
 */
package com.vellanex.columbus.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.vellanex.columbus.bean.response.ServiceResult.ServiceGroupBean;
import com.vellanex.columbus.fragment.ServiceListfragment;

import java.util.List;

/**
 * FragmentPagerAdapter扩展类
 * 
 */
public class ServiceViewPagerAdapter extends FragmentPagerAdapter {

	private List<ServiceGroupBean> mlist;
	/**
	 * Sized once from the list in the constructor, so the list must not grow afterwards or getItem
	 * would index past the end of the array.
	 */
	private ServiceListfragment[] basefragment;


	public ServiceViewPagerAdapter(final FragmentManager fm,
			final List<ServiceGroupBean> list) {
		super(fm);
		if (mlist != null) {
			mlist.clear();
		}
		mlist = list;
		basefragment = new ServiceListfragment[list.size()];
	}

	/**
	 * 初始化指定的Fragment
	 */
	@Override
	public Fragment getItem(final int position) {
		ServiceListfragment basefragment2 = basefragment[position];
		if (basefragment2 == null) {
			basefragment2 = new ServiceListfragment();
		}
		// Runs for cached and new fragments alike, so a reused page is refreshed with the current
		// group's services.
		basefragment2.setDate(mlist.get(position).servicelist);
		basefragment[position] = basefragment2;
		return basefragment2;
	}

	/**
	 * 页面总数
	 */
	@Override
	public int getCount() {
		return mlist.size();
	}

	/**
	 * 获取页面标题
	 */
	@Override
	public CharSequence getPageTitle(final int position) {
		String name = "";
		if (mlist != null) {
			ServiceGroupBean serviceGroupBean = mlist.get(position);
			name = serviceGroupBean.name;
		}
		return name;
	}

	@Override
 	public void destroyItem(final ViewGroup container, final int position, final Object object) {
		basefragment[position] = null;
		super.destroyItem(container, position, object);
	}
}
