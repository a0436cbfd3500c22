/*
 * Single-day version of the time pop-up: one TimeLayout under a date label, with no tab switching.
 * Each constructor fills the grid with the default string, offset 0 and an empty label. setView
 * changes the day's string, the offset and the label text, and setTimetabLayoutOnClickTimeListener
 * routes the grid's taps to a caller. A click that no child takes hides the panel with an
 * animation.
 */
package com.vellanex.columbus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellanex.columbus.R;

public class TimetabLayout2  extends RelativeLayout implements View.OnClickListener{
	/**
	 * Stored here and also passed to the grid, which is what actually reports taps.
	 */
	private TimetabLayout.TimetabLayoutOnClickTimeListener listener ;
	public String strInitTime = "1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1"; //今天
	public TimetabLayout2(Context context,String time1,String time2,String time3,String time4) {
		super(context);
		View view = LayoutInflater.from(context).inflate(
				R.layout.activity_time_select_2, null);
		addView(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		this.setOnClickListener(this);
		// Offset 0 means taps on the grid are dated from today until setView changes it.
		setView(strInitTime,0,"");
	}

	public TimetabLayout2(Context context, AttributeSet attrs) {
		super(context, attrs);
		View view = LayoutInflater.from(context).inflate(
				R.layout.activity_time_select_2, null);
		addView(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		this.setOnClickListener(this);
		setView(strInitTime,0,"");
		
	}

	public TimetabLayout2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		View view = LayoutInflater.from(context).inflate(
				R.layout.activity_time_select_2, null);
		addView(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		this.setOnClickListener(this);
		setView(strInitTime,0,"");
	}
	
	/**
	 * Call after construction; the grid looked up here is inflated by the constructors.
	 */
	public void setTimetabLayoutOnClickTimeListener(TimetabLayout.TimetabLayoutOnClickTimeListener ls){
		listener = ls;
		TimeLayout timelayout_today  = (TimeLayout)findViewById(R.id.timelayout_today);
		timelayout_today.setTimetabLayoutOnClickTimeListener(ls);
	}
	/**
	 * page is the day offset handed to the grid, so page 3 makes taps report dates three days from
	 * now; text replaces the label.
	 */
	public void setView(String strToday,int page,String text){
		TextView new_date  = (TextView)findViewById(R.id.new_date);
		new_date.setText(text);
		Tabbar viewtabbar = (Tabbar) findViewById(R.id.viewtabbar);
		TimeLayout timelayout_today  = (TimeLayout)findViewById(R.id.timelayout_today);
		
		timelayout_today.setData(page,strToday,null);
	}
	
	
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Any value other than GONE plays the top-to-bottom animation.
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

	@Override
	public void onClick(View v) {
		// Reached only by clicks no child consumes, since the constructors register this panel as
		// its own listener.
		this.setVisibility(View.GONE);
	}
}
