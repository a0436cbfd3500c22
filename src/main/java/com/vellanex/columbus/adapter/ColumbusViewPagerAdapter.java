/*
 * Serves one Columbusfragment page for each title string in the list it is given, and the same
 * strings label the pages. Fragments are cached in an array sized from that list at construction.
 * getItem reuses the cached instance for a position and calls setpage with that position each
 * time.
 */
package com.vellanex.columbus.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.vellanex.columbus.fragment.Columbusfragment;

import java.util.List;

public class ColumbusViewPagerAdapter extends FragmentPagerAdapter {

	/**
	 * Page titles; getCount reports their number.
	 */
	private List<String> mlist;
	private Activity activity;

	/**
	 * Length is fixed from the list size at construction, so positions passed to getItem must stay
	 * below that size.
	 */
	private Columbusfragment[] basefragment;

	public ColumbusViewPagerAdapter(FragmentManager fm, List<String> list,
			Activity activity) {
		super(fm);
		if (mlist != null) {
			mlist.clear();
		}
		mlist = list;
		this.activity = activity;
		basefragment = new Columbusfragment[list.size()];
	}

	@Override
	public Fragment getItem(int position) {
		Columbusfragment nFragement = basefragment[position];
		if (nFragement == null) {
			nFragement = new Columbusfragment();
		}
		
		nFragement.setpage(position);
		basefragment[position] = nFragement;

		return basefragment[position];
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		String pageTitle = mlist.get(position);
		if (mlist == null) {
			pageTitle = "";
		}
		return pageTitle;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		// Delegates to the base class.
		super.destroyItem(container, position, object);
	}

}
