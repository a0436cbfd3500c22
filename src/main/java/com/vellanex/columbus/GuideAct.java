/*
 * Shows a short intro as a ViewPager of full-screen coloured TextViews, one per title, plus a
 * start button that opens MainActivity and closes this screen. init builds every page view up
 * front from the titles and colors arrays, wires the button, and installs an adapter that only
 * adds and removes those prebuilt views. A page listener then shows the button on the last page
 * and hides it elsewhere.
 */
package com.vellanex.columbus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次启动的引导页：几页介绍，最后一页进入首页
 */
public class GuideAct extends Activity {

	private ViewPager vp_guide;
	private Button bt_start;
	private List<View> views = new ArrayList<View>();
	/**
	 * colors is read with the same index as titles in init, so it needs at least as many entries
	 * as titles; each value is an opaque ARGB colour.
	 */
	private String[] titles = { "预约上门服务\n专业预健师为您服务", "健康档案\n随时记录您的健康数据", "健康微课\n名师直播随时学习" };
	private int[] colors = { 0xff2aa876, 0xff3b8fd9, 0xffe08a2c };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_guide);
		init();
	}

	private void init() {
		for (int i = 0; i < titles.length; i++) {
			TextView tv = new TextView(this);
			tv.setText(titles[i]);
			tv.setTextColor(Color.WHITE);
			tv.setTextSize(22);
			tv.setGravity(Gravity.CENTER);
			tv.setBackgroundColor(colors[i]);
			views.add(tv);
		}
		bt_start = (Button) findViewById(R.id.bt_start);
		bt_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(GuideAct.this, MainActivity.class));
				// finish drops the guide from the back stack, so Back from MainActivity does not
				// come back here.
				finish();
			}
		});
		vp_guide = (ViewPager) findViewById(R.id.vp_guide);
		vp_guide.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Each position owns one prebuilt view, and returning that same view as the key is
				// what lets the identity check in isViewFromObject match.
				container.addView(views.get(position));
				return views.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// 只有最后一页显示“立即体验”
		vp_guide.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// With three titles only position 2 shows the button; nothing here hides it before
				// the first page change, so its starting visibility comes from the layout.
				bt_start.setVisibility(position == views.size() - 1 ? View.VISIBLE : View.GONE);
			}
		});
	}
}
