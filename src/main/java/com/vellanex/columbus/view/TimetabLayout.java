/*
 * Pop-up panel offering times for today and the next three days under a four-tab bar. Each
 * constructor inflates the panel and fills four TimeLayouts with offsets 0 to 3 and their time
 * strings. It then registers them with the Tabbar under titles and selects tab 0.
 * setTimetabLayoutOnClickTimeListener passes one listener to all four grids, so a tap on any day
 * reaches the caller. A click that no child takes hides the panel, and every visibility change
 * plays a slide animation.
 */
package com.vellanex.columbus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.DateUtils;

import java.util.Date;

public class TimetabLayout extends RelativeLayout implements View.OnClickListener{
	private TimetabLayoutOnClickTimeListener listener ;
	/**
	 * Kept so getpage can ask the bar which tab was last tapped.
	 */
	private Tabbar viewtabbar;
	private int page;
	/**
	 * Defaults of 24 comma-separated values used by the attribute constructors. Field initializers
	 * run before the constructor body, so these are set by the time setView is called.
	 */
	public String strInitTime = "1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1"; //今天
	public String strInitTime2 = "1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1"; //明天
	public String strInitTime3 = "1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1"; //后天
	public String strInitTime4 = "1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1"; //大后天
	public TimetabLayout(Context context,String time1,String time2,String time3,String time4) {
		super(context);
		View view = LayoutInflater.from(context).inflate(
				R.layout.activity_time_select_1, null);
		addView(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// A click that no child consumes reaches onClick and hides the panel.
		this.setOnClickListener(this);
		// The grids start from the strings passed in. The layout must contain the tab bar and
		// four TimeLayouts with these ids.
		setView(time1,time2,time3,time4);
	}

	public TimetabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		View view = LayoutInflater.from(context).inflate(
				R.layout.activity_time_select_1, null);
		addView(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		this.setOnClickListener(this);
		setView(strInitTime,strInitTime2,strInitTime3,strInitTime4);
		
	}

	public TimetabLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		View view = LayoutInflater.from(context).inflate(
				R.layout.activity_time_select_1, null);
		addView(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		this.setOnClickListener(this);
		setView(strInitTime,strInitTime2,strInitTime3,strInitTime4);
	}
	
	/**
	 * Must run after construction, because the four grids it looks up are inflated there.
	 */
	public void setTimetabLayoutOnClickTimeListener(TimetabLayoutOnClickTimeListener ls){
		listener = ls;
		TimeLayout timelayout_today  = (TimeLayout)findViewById(R.id.timelayout_today);
		TimeLayout timelayout_tomorrow  = (TimeLayout)findViewById(R.id.timelayout_tomorrow);
		TimeLayout timelayout_lastday  = (TimeLayout)findViewById(R.id.timelayout_lastday);
		TimeLayout timelayout_lastlastday  = (TimeLayout)findViewById(R.id.timelayout_lastlastday);
		timelayout_today.setTimetabLayoutOnClickTimeListener(ls);
		timelayout_tomorrow.setTimetabLayoutOnClickTimeListener(ls);
		timelayout_lastday.setTimetabLayoutOnClickTimeListener(ls);
		timelayout_lastlastday.setTimetabLayoutOnClickTimeListener(ls);
	}
	public void setView(String strToday,String strTomorrow ,String strLastday,String strLastlastday){
		viewtabbar = (Tabbar) findViewById(R.id.viewtabbar);
		TimeLayout timelayout_today  = (TimeLayout)findViewById(R.id.timelayout_today);
		TimeLayout timelayout_tomorrow  = (TimeLayout)findViewById(R.id.timelayout_tomorrow);
		TimeLayout timelayout_lastday  = (TimeLayout)findViewById(R.id.timelayout_lastday);
		TimeLayout timelayout_lastlastday  = (TimeLayout)findViewById(R.id.timelayout_lastlastday);
		// The first argument becomes each grid's day offset: 0 for today through 3 for three days
		// ahead.
		timelayout_today.setData(0,strToday,null);
		timelayout_tomorrow.setData(1,strTomorrow,null);
		timelayout_lastday.setData(2,strLastday,null);
		timelayout_lastlastday.setData(3,strLastlastday,null);
		// The first three tabs get fixed words for today, tomorrow and the day after.
		viewtabbar.setTab(0, "今天", timelayout_today);
		viewtabbar.setTab(1, "明天", timelayout_tomorrow);
		viewtabbar.setTab(2, "后天", timelayout_lastday);
		Date date = new Date();
		// The fourth title is the formatted date 259,200,000 ms, three days, ahead of now.
		viewtabbar.setTab(3, DateUtils.getDateWithDate(new Date(date.getTime()+3*24*60*60*1000l)), timelayout_lastlastday);
		// Only this selection shows the first day's grid, since setTab alone changes no
		// visibility.
		viewtabbar.setCurrentTabId(0);
	}
	
	
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Any value other than GONE, including INVISIBLE, plays the top-to-bottom animation.
		if (visibility == View.GONE) {
			Animation animation = AnimationUtils.loadAnimation(getContext(),
					R.anim.an_down_to_up);
			startAnimation(animation);
		} else {
			Animation animation = AnimationUtils.loadAnimation(getContext(),
					R.anim.an_up_to_down);
			startAnimation(animation);
		}
	}
	public  interface TimetabLayoutOnClickTimeListener{
		public void OnClickTime(long time);
	}
	/**
	 * Returns the tab last tapped in the bar, or 0 until one is tapped.
	 */
	public int getpage(){
		return viewtabbar.getpage();
	}

	@Override
	public void onClick(View v) {
		this.setVisibility(View.GONE);
	}
}
