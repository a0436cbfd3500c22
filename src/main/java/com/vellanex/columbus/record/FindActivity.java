/*
 * Shows a discovery screen whose title-bar buttons and tiles each open another screen, most of
 * them through startActivityWithCheckLogin from the base class. Listeners are attached in init,
 * which runs from onResume, so the views are looked up again and their handlers replaced each time
 * the screen returns to the front. A RedDotReceiver is registered in onCreate and unregistered in
 * onDestroy. Between those two calls it shows or hides a red dot view according to the message
 * count carried by broadcasts.
 */
package com.vellanex.columbus.record;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.darenlive.LiveProtocolActivity;
import com.vellanex.columbus.home.SearchActivity;
import com.vellanex.columbus.lession.MoreActivity;
import com.vellanex.columbus.msg.MessageActivity;
import com.vellanex.columbus.mycenter.LoginActivity;

public class FindActivity extends BaseActivity {
	private Context context = this;
	private LinearLayout ly_record;
	private LinearLayout ly_jiankangzice;
	private LinearLayout ly_qingtijian;
	private Button bt_sign_in;
	/**
	 * Created and registered in onCreate; onDestroy unregisters this same instance, so it must not
	 * be replaced in between.
	 */
	private RedDotReceiver receiver;
	private LinearLayout sign_in;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find);
		receiver = new RedDotReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.vellanex.columbus.MessageActivity");
		// Registered in onCreate rather than onResume, so dot updates still arrive while another
		// screen covers this one.
		registerReceiver(receiver, filter);
		setTitle("发现");
	}

	private void init() {
		findViewById(R.id.ibtn_left).setVisibility(View.GONE);
		ImageButton ibtn_left = (ImageButton) findViewById(R.id.ibtn_left);
		ibtn_left.setImageResource(R.drawable.icon_search_b);
		ibtn_left.setVisibility(View.VISIBLE);
		ibtn_left.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, SearchActivity.class));
				
			}
		});
		ImageButton btn_right = (ImageButton) findViewById(R.id.btn_right);
		btn_right.setImageResource(R.drawable.icon_msg_b);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Message, record, test, check-up and workshop screens all go through the base
				// class login check; only the search screen opens without it.
				startActivityWithCheckLogin(new Intent(FindActivity.this,MessageActivity.class));
			}
		});

		ly_record = (LinearLayout) findViewById(R.id.ly_record);
		ly_jiankangzice = (LinearLayout) findViewById(R.id.ly_jiankangzice);
		ly_qingtijian = (LinearLayout) findViewById(R.id.ly_qingtijian);

		ly_record.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, RecordActivity2.class);
				startActivityWithCheckLogin(intent);
			}
		});

		ly_jiankangzice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, EvaluationListActivity.class);
				// The type value 5 and the title travel with the intent as extras for the
				// evaluation list screen.
				intent.putExtra("type", 5);
				intent.putExtra("title", "健康自测");
				startActivityWithCheckLogin(intent);
			}
		});

		ly_qingtijian.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, QingTiJianActivity.class);
				startActivityWithCheckLogin(intent);
			}
		});

		LinearLayout ly_live_zhibo = (LinearLayout) findViewById(R.id.ly_live_zhibo);
		ly_live_zhibo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The live tile does its own login check: with no customer id it opens
				// LoginActivity directly, without the base class helper.
				if (GlobalUtils.getInstance().getCustomerid() == null) {
					Intent intent = new Intent(FindActivity.this, LoginActivity.class);
					startActivity(intent);
				} else {
					// Only a getRenZheng value of 1 passes. getDarenxiu then picks the outcome: 1
					// opens ApplyDarenLiveActivity, 2 only shows a toast that the application is
					// under review, and any other value opens LiveProtocolActivity.
					if (GlobalUtils.getInstance().getRenZheng() == 1) {
						if (GlobalUtils.getInstance().getDarenxiu() == 1) {
							Intent intent=new Intent(context,ApplyDarenLiveActivity.class);
							startActivityWithCheckLogin(intent);
						} else if (GlobalUtils.getInstance().getDarenxiu() == 2) {
							Toast.makeText(context, "达人秀申请审核中，请耐心等候", Toast.LENGTH_LONG).show();
						} else {
							startActivityWithCheckLogin(new Intent(context,LiveProtocolActivity.class));
						}
					}else{
						Toast.makeText(context, "未实名认证，请先实名认证", Toast.LENGTH_LONG).show();
					}

				}
			}
		});
		
	    LinearLayout	ly_gongzuofang=(LinearLayout)findViewById(R.id.ly_gongzuofang);
		ly_gongzuofang.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,MoreActivity.class);
				intent.putExtra("type",2);
				startActivityWithCheckLogin(intent);
				
			}
		});
		
		
	}

	/**
	 * Declared as an inner class so that it can reach the activity's findViewById for the red_dot
	 * view.
	 */
	public class RedDotReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The dot is shown only when a customer id is set and the "customermsg" extra is
			// non-zero. A missing extra defaults to 0 and hides it, and so does a logged-out
			// state.
			if (GlobalUtils.getInstance().getCustomerid() != null) {
				int customermsg = intent.getIntExtra("customermsg", 0);
				if (customermsg == 0) {
					findViewById(R.id.red_dot).setVisibility(View.GONE);
				} else {
					findViewById(R.id.red_dot).setVisibility(View.VISIBLE);
				}
			} else {
				findViewById(R.id.red_dot).setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; without it the receiver would stay registered
		// after the activity is gone.
		unregisterReceiver(receiver);
	}

	/**
	 * Left empty; ibtn_left and btn_right get their own click listeners in init.
	 */
	@Override
	protected void leftBtnClicked() {
	}

	@Override
	protected void rightBtnClicked() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// init runs on every resume rather than once, so each return to this screen replaces all
		// click listeners set in it.
		init();
	}
}
