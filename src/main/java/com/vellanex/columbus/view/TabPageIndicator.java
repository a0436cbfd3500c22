/*
 * Draws a three-tab header and keeps it in step with a ViewPager in both directions. Tapping one
 * of the three tab containers moves the pager to page 0, 1 or 2. Each page change the pager
 * reports re-runs setIndicator, so only the matching label takes the highlight color and only its
 * underline shows. setViewPager must be called before any tab is tapped, because onClick uses the
 * pager field directly.
 */
package com.vellanex.columbus.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellanex.columbus.R;

/**
 * 自定义tab指示器
 */
public class TabPageIndicator extends LinearLayout implements
		View.OnClickListener {
	/**
	 * Set by setViewPager; onClick relies on it being set before the first tap.
	 */
	private ViewPager mViewPager = null;

	public TabPageIndicator(Context context) {
		super(context);
		setupView();
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupView();
	}

	public TabPageIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupView();
	}

	/**
	 * 创建视图
	 */
	private void setupView() {
		// The layout is inflated without a parent and then added as the single child, so its ids
		// can be found from this view afterwards.
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.tab_page_indicator, null);
		view.findViewById(R.id.ll1).setOnClickListener(this);
		view.findViewById(R.id.ll2).setOnClickListener(this);
		view.findViewById(R.id.ll3).setOnClickListener(this);

		// Runs on the inflated view before it is attached, so the first tab starts out selected.
		setIndicator(0, view);

		addView(view);
	}

	/**
	 * 绑定ViewPager
	 * 
	 * @param vp
	 */
	public void setViewPager(ViewPager vp) {
		mViewPager = vp;
		// This replaces any page-change listener already on the pager; only onPageSelected does
		// any work.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Searches from this indicator, which by now holds the inflated layout as its
				// child.
				setIndicator(position, TabPageIndicator.this);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * 设置底部指示器状态
	 * 
	 * @param index
	 * @param parentView
	 */
	private void setIndicator(int index, View parentView) {
		TextView tv1 = (TextView) parentView.findViewById(R.id.tv1);
		TextView tv2 = (TextView) parentView.findViewById(R.id.tv2);
		TextView tv3 = (TextView) parentView.findViewById(R.id.tv3);
		View line1 = parentView.findViewById(R.id.line1);
		View line2 = parentView.findViewById(R.id.line2);
		View line3 = parentView.findViewById(R.id.line3);

		// 先把全部改会默认状态
		tv1.setTextColor(getContext().getResources().getColor(
				R.color.text_color));
		tv2.setTextColor(getContext().getResources().getColor(
				R.color.text_color));
		tv3.setTextColor(getContext().getResources().getColor(
				R.color.text_color));
		line1.setVisibility(View.INVISIBLE);
		line2.setVisibility(View.INVISIBLE);
		line3.setVisibility(View.INVISIBLE);

		// Any index other than 0, 1 or 2 leaves all three tabs in the default state.
		if (index == 0) {
			// 设置指示器选中状态
			tv1.setTextColor(getContext().getResources().getColor(
					R.color.bottom_color));
			line1.setVisibility(View.VISIBLE);
		} else if (index == 1) {
			// 设置指示器选中状态
			tv2.setTextColor(getContext().getResources().getColor(
					R.color.bottom_color));
			line2.setVisibility(View.VISIBLE);
		} else if (index == 2) {
			// 设置指示器选中状态
			tv3.setTextColor(getContext().getResources().getColor(
					R.color.bottom_color));
			line3.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// A view carrying none of the three ids falls through to page 0.
		int index = 0;
		if (v.getId() == R.id.ll1) {
			index = 0;
		} else if (v.getId() == R.id.ll2) {
			index = 1;
		} else if (v.getId() == R.id.ll3) {
			index = 2;
		}

		mViewPager.setCurrentItem(index);
	}
}
