/*
 * Scrollable day picker above a single time grid. setTitle builds thirty label pages, fixed words
 * for the first three days and formatted dates for days 3 to 29. It puts them in a ViewPager with
 * arrow buttons, and each page change is reported through the pageSelect callback. The grid is a
 * TimeLayout2: setView refills it with a string and day offset, and its taps go to the TimeLayout2
 * listener. Showing the panel resets the pager to the first day, and a click no child takes hides
 * it.
 */
package com.vellanex.columbus.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.DateUtils;
import com.vellanex.columbus.adapter.MyPagerAdapter3;

import java.util.ArrayList;
import java.util.Date;

public class TimetabLayout3 extends RelativeLayout implements View.OnClickListener,ViewPager.OnPageChangeListener{
	/**
	 * Stored here and also handed to the grid, which reports the taps.
	 */
	private TimeLayout2.TimetabLayoutOnClickTimeListener2 listener ;
	public String strInitTime = "1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1"; //今天
	private ViewPager view_pager;
	/**
	 * Receives each selected page index; set together with the time listener.
	 */
	private pageSelect pslistener;
	public TimetabLayout3(Context context,String time1,String time2,String time3,String time4) {
		super(context);
		View view = LayoutInflater.from(context).inflate(
				R.layout.activity_time_select_3, null);
		addView(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		this.setOnClickListener(this);
		setTitle();
		// Default string and offset 0 until the caller refills the grid through setView.
		setView(strInitTime,0);
	}

	public TimetabLayout3(Context context, AttributeSet attrs) {
		super(context, attrs);
		View view = LayoutInflater.from(context).inflate(
				R.layout.activity_time_select_3, null);
		addView(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		this.setOnClickListener(this);
		setTitle();
		setView(strInitTime,0);
		
	}

	public TimetabLayout3(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		View view = LayoutInflater.from(context).inflate(
				R.layout.activity_time_select_3, null);
		addView(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		this.setOnClickListener(this);
		setTitle();
		setView(strInitTime,0);
	}
	
	/**
	 * onPageSelected calls ps directly, so this needs to run before the pager changes page,
	 * including the reset to page 0 when the panel is shown.
	 */
	public void setTimetabLayoutOnClickTimeListener( TimeLayout2.TimetabLayoutOnClickTimeListener2 ls,pageSelect ps){
		listener = ls;
		pslistener = ps;
		TimeLayout2  timelayout_today  = (TimeLayout2)findViewById(R.id.timelayout_today);
		timelayout_today.setTimetabLayoutOnClickTimeListener(ls);
	}
	/**
	 * One TextView per label; its size also bounds the right arrow.
	 */
	private ArrayList<TextView> arrayList2;
	private void setTitle() {
		ArrayList<String> arrayList = new ArrayList<String>();
		arrayList2 = new ArrayList<TextView>();
		// Thirty labels: indices 0 to 2 are today, tomorrow and the day after, and from 3 on each
		// label is the formatted date i days from now.
		for(int i = 0;i < 30;i++){
			if(i == 0){//今天
				arrayList.add("今天");
				
			}else if(i ==1 ){ //明天
				arrayList.add("明天");
				
			}else if( i == 2){//后天
				
				arrayList.add("后天");
			}else{//大后天和以后
				long time = 24 * 60 * 60  *1000l;
				// For i = 5 this adds 432,000,000 ms to the current time.
				time = time * i;
				long l = new Date().getTime() + time;
				Date date = new Date(l);
				String dateWithDate = DateUtils.getDateWithDate(date);
				arrayList.add(dateWithDate);
			}
		}

		for (int i = 0; i < arrayList.size(); i++) {
			final Context context = this.getContext();

			final TextView textView = new TextView(context);
			textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			textView.setGravity(Gravity.CENTER);
			textView.setBackgroundResource(R.color.color_white);
			textView.setText(arrayList.get(i));
			textView.setTextColor(getContext().getResources().getColor(R.color.text_color2));

			arrayList2.add(textView);
		}

		ImageView tv_arrow_time_left = (ImageView) findViewById(R.id.tv_arrow_time_left);
		tv_arrow_time_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int currentItem = view_pager.getCurrentItem();
				// At page 0 the left arrow does nothing.
				if (currentItem > 0) {
					view_pager.setCurrentItem(currentItem - 1);
				}

			}
		});
		ImageView tv_arrow_time_right = (ImageView) findViewById(R.id.tv_arrow_time_right);
		tv_arrow_time_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int currentItem = view_pager.getCurrentItem();
				// Stops at index 29, the last of the thirty pages.
				if (currentItem < arrayList2.size() - 1) {
					view_pager.setCurrentItem(currentItem + 1);

				}

			}
		});
		// The arrow handlers read view_pager only when clicked, so assigning it after they are
		// registered still works.
		view_pager = (ViewPager) findViewById(R.id.view_pager);
		view_pager.setOnPageChangeListener(this);
		// The adapter receives the TextViews in label order, so page i shows the label for i days
		// from today.
		view_pager.setAdapter(new MyPagerAdapter3(arrayList2));
	}

	/**
	 * page becomes the grid's day offset, so taps are dated page days from now.
	 */
	public void setView(String strToday,int page){
		TimeLayout2  timelayout_today  = (TimeLayout2)findViewById(R.id.timelayout_today);
		timelayout_today.setData(page,strToday,null);
	}

	
	
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if (visibility == View.GONE) {
			Animation animation = AnimationUtils.loadAnimation(getContext(),
					R.anim.an_down_to_up);
			startAnimation(animation);
		} else {
			Animation animation = AnimationUtils.loadAnimation(getContext(),
					R.anim.an_up_to_down);
			startAnimation(animation);
			// Each showing starts on today's page; if the pager was on another page, this fires
			// onPageSelected with 0.
			view_pager.setCurrentItem(0);
		}
	}

	@Override
	public void onClick(View v) {
		this.setVisibility(View.GONE);
	}

	
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// Forwards the selected page index, which matches the number of days from today in that
		// page's label.
		pslistener.OnClickTime(position);
	}
	public  interface pageSelect{
		public void OnClickTime(int position);
	}
}
