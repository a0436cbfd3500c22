/*
 * A title-less prompt whose two buttons both clear the shared MainActivity.dialogisshow flag and
 * then finish. The second button first starts SearchOrderActivity3.
 */
package com.vellanex.columbus.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.vellanex.columbus.MainActivity;
import com.vellanex.columbus.R;

/**
 * 发单已被预健师接单的提示框。查看进入SearchOrderActivity3，两个按钮都会把
 * MainActivity.dialogisshow置为false，本次不再提示
 */
public class DialogActivity extends Activity {

	private Context context = DialogActivity.this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since window features can only be requested before
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dialog);
		init();
	}

	private void init() {
		findViewById(R.id.btn_off).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MainActivity.dialogisshow = false;
				finish();
			}
		});
		findViewById(R.id.btn_in).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MainActivity.dialogisshow = false;
				Intent intent = new Intent(context, SearchOrderActivity3.class);
				context.startActivity(intent);
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key is reported as unhandled without calling the superclass, so the default key
		// handling, Back included, is skipped.
		return false;
	}
}
