/*
 * Narrows MyPagerAdapter2 to a list of TextViews, one per page, and inherits all of its paging
 * behavior.
 */
package com.vellanex.columbus.adapter;

import android.widget.TextView;

import java.util.ArrayList;

/**
 * 日期标题的PagerAdapter，每页一个TextView
 */
public class MyPagerAdapter3 extends MyPagerAdapter2 {

	public MyPagerAdapter3(ArrayList<TextView> mListViews) {
		super(mListViews);
	}
}
