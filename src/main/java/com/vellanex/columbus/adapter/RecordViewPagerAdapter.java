/*
 * Supplies one Recordfragment per category entry to a FragmentPagerAdapter and titles each page
 * with the entry's title. Fragments are cached in an array sized from the list at construction.
 * Each getItem call passes the entry's type to setpage before returning the fragment.
 */
package com.vellanex.columbus.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.vellanex.columbus.bean.response.CreateRecordResponse;
import com.vellanex.columbus.fragment.Recordfragment;

import java.util.List;

public class RecordViewPagerAdapter extends FragmentPagerAdapter {

	private List<CreateRecordResponse.CreateRecordResponse1> mlist;
	private Recordfragment[] basefragment;
	public RecordViewPagerAdapter(FragmentManager fm, List<CreateRecordResponse.CreateRecordResponse1> data) {
		super(fm);
		if (mlist != null) {
			mlist.clear();
		}
		mlist = data;
		// The array is sized once from data, so positions must stay below the list's size at
		// construction.
		basefragment = new Recordfragment[data.size()];
	}

	@Override
	public Fragment getItem(int position) {
		Recordfragment basefragment2 = basefragment[position];
		// Reuses the cached fragment when one exists, otherwise creates it; in both cases setpage
		// gets the entry's type and the fragment is stored at this position.
		if (basefragment2 == null) {
			basefragment2 = new Recordfragment();
		}
		CreateRecordResponse.CreateRecordResponse1 createRecordResponse1 = mlist.get(position);
		basefragment2.setpage(createRecordResponse1.type);
		basefragment[position] = basefragment2;
		return basefragment2;
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mlist != null ? mlist.get(position).title : "";
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}
}
