/*
 * Shows one day's grid of time cells and reports each tap as a timestamp. setData binds a
 * TimeAdapter built from the day offset and the comma string, and stores the offset. A tap
 * combines now plus that many days with the cell position through DateUtils and hands the
 * resulting long to the listener. The listener is read at tap time, so it may be set before or
 * after setData.
 */
package com.vellanex.columbus.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.DateUtils;
import com.vellanex.columbus.adapter.TimeAdapter;

import java.util.Date;

public class TimeLayout extends LinearLayout {
	private TimetabLayout.TimetabLayoutOnClickTimeListener listener;
	/**
	 * Day offset from today, also passed to TimeAdapter.
	 */
	private int id;
	private Activity mActivity;
	public TimeLayout(Context context) {
		super(context);
		View view = LayoutInflater.from(context).inflate(
				R.layout.time_layout, null);
		addView(view);
	}

	public TimeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		View view = LayoutInflater.from(context).inflate(
				R.layout.time_layout, null);
		addView(view);
	}

	public TimeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		View view = LayoutInflater.from(context).inflate(
				R.layout.time_layout, null);
		addView(view);
	}
	public void setData(int id,String time,Activity act){
		this.id = id;
		mActivity = act;
		GridView gridview = (GridView) findViewById(R.id.gv_time);
		TimeAdapter saImageItems = new TimeAdapter(getContext(),id,time);
		gridview.setAdapter(saImageItems);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
			// The handler's own id parameter hides the field, which is why the code below uses
			// TimeLayout.this.id.
			public void onItemClick(AdapterView<?> arg0,View v,int position,long id){
				Date date = new Date();
				// One day is 86,400,000 ms; an offset of 2 moves the date 172,800,000 ms ahead.
				// The long literal makes the product long, so it does not wrap for large offsets.
				long time = 24 * 60 * 60  *1000l;
				time = time * TimeLayout.this.id;

				// With no listener set, taps are ignored.
				if(listener !=null){
					listener.OnClickTime(DateUtils.getTime(new Date(date.getTime() + time), DateUtils.getTimeName(position)));
				}
			} 
		});
	}
	public void setTimetabLayoutOnClickTimeListener(TimetabLayout.TimetabLayoutOnClickTimeListener ls){
		listener = ls;
	}
}
