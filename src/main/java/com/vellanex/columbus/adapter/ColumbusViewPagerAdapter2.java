/*
 * Serves one Columbusfragment page for each TextView in the list it is given, and labels each page
 * with that TextView's text. Fragments are cached in an array sized from the list at construction.
 * getItem reuses the cached instance for a position and calls setpage with that position on every
 * request.
 */
package com.vellanex.columbus.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellanex.columbus.fragment.Columbusfragment;

import java.util.ArrayList;

public class ColumbusViewPagerAdapter2 extends FragmentPagerAdapter {

	/**
	 * TextViews whose current text is used as page titles; getCount reports their number.
	 */
	private ArrayList<TextView> mlist;
	private Activity activity;

	/**
	 * Length is fixed from the list size at construction, so positions passed to getItem must stay
	 * below that size.
	 */
	private Columbusfragment[] basefragment;
	

	public ColumbusViewPagerAdapter2(FragmentManager fm,
			ArrayList<TextView> list, Activity activity) {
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
		TextView textview = mlist.get(position);
		// The text is read each time a title is requested, so a change to a TextView shows up the
		// next time titles are read.
		String pageTitle = textview.getText().toString();
		if (mlist == null) {
			pageTitle = "";
		}
		return pageTitle;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		super.destroyItem(container, position, object);
	}

}
