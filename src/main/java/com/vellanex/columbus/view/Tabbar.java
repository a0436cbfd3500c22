/*
 * Runs a four-tab bar in which each tab owns a content view, and only the selected tab's view is
 * shown. initView tags the four tab views with indices 0 to 3 and stores each in a map. setTab
 * then attaches a title and a content view to a slot. setCurrentTabId shows the chosen slot's view
 * and hides the previous one. setTab must run for a slot before that slot is selected, because
 * selection reads its content view.
 */
package com.vellanex.columbus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.vellanex.columbus.R;

import java.util.ArrayList;
import java.util.HashMap;

public class Tabbar extends RelativeLayout implements View.OnClickListener {
	/**
	 * These are the keys into each slot's map: the tab view found in initView, and the content
	 * view attached by setTab.
	 */
	static final String key_tab_view = "key_tab_view";
	static final String key_view = "key_view";
	/**
	 * Index of the tab last tapped; selecting through setCurrentTabId directly leaves it
	 * unchanged.
	 */
	private int page;
	public Tabbar(Context context) {
		super(context);
		initView();
	}

	public Tabbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public Tabbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * One map per tab, in the same order as the ids in initView.
	 */
	private ArrayList<HashMap<String, Object>> tabIndArray = new ArrayList<HashMap<String, Object>>();
	private int mCurrentid = 0;

	private void initView() {
		View view = LayoutInflater.from(this.getContext()).inflate(R.layout.tabbar, null);
		this.addView(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		
		int[] aId = { R.id.id_1, R.id.id_2,R.id.id_3,R.id.id_4};
		View tabView;
		for (int n = 0; n < aId.length; n++) {
			HashMap<String, Object> hM = new HashMap<String, Object>();
			tabView = this.findViewById(aId[n]);
			// The tag carries the slot index that onClick reads back.
			tabView.setTag(n);
			tabView.setOnClickListener(this);
			hM.put(key_tab_view, tabView);
			tabIndArray.add(hM);
		}
	}

	public void setTab(int tabid, String strTitle, LinearLayout view) {
		HashMap<String, Object> hM = tabIndArray.get(tabid);
		hM.put(key_view, view);
		// The views found in initView must be TabIndicator instances for this cast to succeed.
		TabIndicator tabView = (TabIndicator) hM.get(key_tab_view);
		tabView.setTitle(strTitle);
		// setTab changes no visibility; content views are shown or hidden only by setCurrentTabId.
		tabView.setHighlight(false);
	}

	public void setCurrentTabId(int id) {
		HashMap<String, Object> hM = tabIndArray.get(id);
		TabIndicator tabView = (TabIndicator) hM.get(key_tab_view);
		View view = (View) hM.get(key_view);
		view.setVisibility(View.VISIBLE);
		tabView.setHighlight(true);

		// mCurrentid starts at 0, so a first selection of tab 0 only shows it. For example, with
		// tab 0 current, selecting 2 shows slot 2, sets slot 0's view to GONE, unhighlights tab 0
		// and records 2.
		if (mCurrentid != id) {
			HashMap<String, Object> hCurrent = tabIndArray.get(mCurrentid);
			TabIndicator tabView1 = (TabIndicator) hCurrent.get(key_tab_view);
			View view1 = (View) hCurrent.get(key_view);
			view1.setVisibility(View.GONE);
			tabView1.setHighlight(false);
		}
		mCurrentid = id;
	}
	public int getpage(){
		return page;
	}

	@Override
	public void onClick(View view) {
		page = (Integer) view.getTag();
		setCurrentTabId((Integer) view.getTag());
	}
}
