/*
 * Dialog-style screen without a title bar that collects a coupon code and returns it to the caller
 * as the "code" extra with result 200. The background area and the cancel button close it without
 * a result, and the clean button empties the field.
 */
package com.vellanex.columbus.mycenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.vellanex.columbus.R;

public class CouponAddActivity extends Activity {
	private EditText et_remarks;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_coupon_add_coupon);
		init();
	}

	private void init() {
		et_remarks = (EditText) findViewById(R.id.et_remarks);
		ImageButton im_clean = (ImageButton) findViewById(R.id.im_clean);

		Button bt_off = (Button) findViewById(R.id.bt_off);
		Button bt_yes = (Button) findViewById(R.id.bt_yes);
		LinearLayout ly_remove = (LinearLayout) findViewById(R.id.ly_remove);
		ly_remove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		im_clean.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				et_remarks.setText("");
			}
		});

		bt_off.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		bt_yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 检查优惠码是否为空
				String code = et_remarks.getText().toString().trim();
				// The code is trimmed, so input made only of spaces counts as empty and the screen
				// stays open.
				if(code.equals("")){
					Toast.makeText(CouponAddActivity.this, "优惠码为空", Toast.LENGTH_SHORT).show();
				}else{
					//传回上一个Activity
					Intent intent=new Intent();
					intent.putExtra("code", code);
					// Result 200 and the "code" extra are what CouponActivity.onActivityResult
					// reads for request 200.
					setResult(200, intent);
					finish();
				}
			}
		});
	}

}
