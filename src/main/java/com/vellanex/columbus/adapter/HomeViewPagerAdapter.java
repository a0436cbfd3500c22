/*
 * Supplies one Homefragment page per service group to a ViewPager, giving each page that group's
 * service list and taking the group's name as its tab title. Fragments are cached in an array
 * sized to the group count when the adapter is built. getItem reuses or creates the cached
 * instance, and destroyItem clears the slot so a later getItem for that position creates a new
 * one.
 */
package com.vellanex.columbus.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.vellanex.columbus.bean.response.ServiceResult;
import com.vellanex.columbus.fragment.Homefragment;

import java.util.List;

public class HomeViewPagerAdapter extends FragmentPagerAdapter {

	private List<ServiceResult.ServiceGroupBean> mlist;
	private Homefragment[] basefragment;
	
	public HomeViewPagerAdapter(FragmentManager fm,List<ServiceResult.ServiceGroupBean> list) {
		super(fm);
		if (mlist!=null) {
			mlist.clear();
		}
		mlist=list;
		basefragment=new Homefragment[list.size()];
	}

	@Override
	public Fragment getItem(int arg0) {
		Homefragment baseFragment=basefragment[arg0];

		if (baseFragment==null) {
			baseFragment=new Homefragment();
		}
		// The list is set on every getItem, reused or not, and must be there before the fragment
		// builds its view, because onCreateView hands it to the list adapter.
		baseFragment.setDate(mlist.get(arg0).servicelist);
		basefragment[arg0]=baseFragment;
		return baseFragment;
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		String tabTitle = "";
		if (mlist != null) {
			ServiceResult.ServiceGroupBean data = mlist.get(position);
			tabTitle = data.name;
		}
		return tabTitle;
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (basefragment.length>0) {
			basefragment[position]=null;
		}
		super.destroyItem(container, position, object);
	}
}
