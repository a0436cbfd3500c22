/*
 * Supplies up to four fixed fragment pages, titled from the given string list, and caches each
 * fragment it creates. The page count and the titles both come from the list, and the cache array
 * is sized to the list once in the constructor, so the list must not grow afterwards.
 */
package com.vellanex.columbus.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.vellanex.columbus.fragment.ArticleFragment;
import com.vellanex.columbus.fragment.ClassesFragment;
import com.vellanex.columbus.fragment.Morefragment;
import com.vellanex.columbus.fragment.MyClassesFragment;
import com.vellanex.columbus.fragment.SmallClassesFragment;

import java.util.List;

public class MoreViewPagerAdapter extends FragmentPagerAdapter {
	private List<String> mlist;
	private Morefragment[] basefragment;
	
	public MoreViewPagerAdapter(FragmentManager fm, List<String> list) {
		super(fm);
		if (mlist != null) {
			this.mlist.clear();
		}
		this.mlist = list;
		basefragment = new Morefragment[list.size()];
	}

	@Override
	public Fragment getItem(int position) {
		

		// Creates a page on its first request and returns the cached one afterwards: position 0
		// gives ArticleFragment, 1 SmallClassesFragment, 2 ClassesFragment and 3
		// MyClassesFragment.
		Morefragment basefragment2 = basefragment[position];

		if (basefragment2 == null) {
			if (position == 0) {//文章
				basefragment2 = new ArticleFragment();
			} else if (position == 1) {
				 basefragment2 = new SmallClassesFragment();
			} else if (position == 2) {
				 basefragment2 = new ClassesFragment();
			} else if (position == 3) {//我的课程
				 basefragment2 = new MyClassesFragment();
			
			}
			
		
			

		}

		basefragment[position] = basefragment2;

		return basefragment2;
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {//设置下面标签显示的内容

		// Returns the title at the same index, so the list order decides both the tab labels and
		// which fragment each tab shows.
		return mlist != null ? mlist.get(position) : "";

	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

}
