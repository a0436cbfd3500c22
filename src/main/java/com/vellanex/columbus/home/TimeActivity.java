/*
 * Fills TimeLayout with the day index and the availability string, then waits for a tap on a time;
 * the tap sets the result and closes the page.
 */
package com.vellanex.columbus.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.vellanex.columbus.R;
import com.vellanex.columbus.view.TimeLayout;
import com.vellanex.columbus.view.TimetabLayout;

/**
 * TimeSelectActivity里一天的时间页：extras "id"（第几天，0为今天）和"times"（24个逗号分隔的0/1）。
 * 选中的时间以long型"date"返回给TimeSelectActivity的调用者，并关闭选择页
 */
public class TimeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_time);
		// A missing "id" falls back to 0, today.
		int id = getIntent().getIntExtra("id", 0);
		String times = getIntent().getStringExtra("times");
		TimeLayout time_layout = (TimeLayout) findViewById(R.id.time_layout);
		time_layout.setData(id, times, this);
		time_layout.setTimetabLayoutOnClickTimeListener(new TimetabLayout.TimetabLayoutOnClickTimeListener() {
			@Override
			public void OnClickTime(long time) {
				Intent data = new Intent();
				data.putExtra("date", time);
				// 作为TabHost里的子页面时结果交给外层的TimeSelectActivity
				Activity host = getParent() != null ? getParent() : TimeActivity.this;
				// Without a parent the page returns the result itself, so it also works when
				// started on its own.
				host.setResult(RESULT_OK, data);
				host.finish();
			}
		});
	}
}
