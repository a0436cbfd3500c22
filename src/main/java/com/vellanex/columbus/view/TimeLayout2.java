/*
 * Works like TimeLayout and inflates the same layout, but reports taps through its own nested
 * listener interface instead of the one declared in TimetabLayout. setData binds a TimeAdapter for
 * the given day offset and string. Each tap sends now plus the offset in days, combined with the
 * tapped cell through DateUtils, to whichever listener is set at that moment.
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

public class TimeLayout2 extends LinearLayout {
	private TimetabLayoutOnClickTimeListener2 listener;
	/**
	 * Day offset from today, read again on every tap.
	 */
	private int id;
	private Activity mActivity;
	public TimeLayout2(Context context) {
		super(context);
		View view = LayoutInflater.from(context).inflate(
				R.layout.time_layout, null);
		addView(view);
	}

	public TimeLayout2(Context context, AttributeSet attrs) {
		super(context, attrs);
		View view = LayoutInflater.from(context).inflate(
				R.layout.time_layout, null);
		addView(view);
	}

	public TimeLayout2(Context context, AttributeSet attrs, int defStyle) {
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
			// The handler's id parameter hides the field, so the offset is read through
			// TimeLayout2.this.id.
			public void onItemClick(AdapterView<?> arg0,View v,int position,long id){
				Date date = new Date();
				// An offset of 1 adds 86,400,000 ms to the current time before DateUtils combines
				// it with the cell.
				long time = 24 * 60 * 60  *1000l;
				time = time * TimeLayout2.this.id;

				// Taps before a listener is set produce no callback.
				if(listener !=null){
					listener.OnClickTime(DateUtils.getTime(new Date(date.getTime() + time), DateUtils.getTimeName(position)));
				}
			} 
		});
	}
	public void setTimetabLayoutOnClickTimeListener(TimetabLayoutOnClickTimeListener2 ls){
		listener = ls;
	}
	/**
	 * Receives the millisecond value from DateUtils.getTime; TimetabLayout3 uses this type.
	 */
	public  interface TimetabLayoutOnClickTimeListener2{
		public void OnClickTime(long time);
	}
}
