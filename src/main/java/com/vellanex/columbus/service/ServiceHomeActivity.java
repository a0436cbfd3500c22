/*
 * Hosts the service tab: a one-page ViewPager showing a ServiceFragment, under a header whose
 * buttons open search, messages (through the login check of startActivityWithCheckLogin) and city
 * selection. A RedDotReceiver, registered in onCreate and unregistered in onDestroy, shows or
 * hides the unread-message dot. Results coming back to this activity are routed to the fragment.
 * Request 600 is forwarded as is. A city pick updates the global current city, tells the fragment,
 * and resets five stored preferences. Each time the screen resumes it records analytics events and
 * switches the Bluetooth adapter off.
 */
package com.vellanex.columbus.service;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;
import com.vellanex.analyze.datacollection.VellanexAnalyze;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.Utils.SharedPreferencesUtils;
import com.vellanex.columbus.adapter.ViewPagerAdapter;
import com.vellanex.columbus.fragment.Morefragment;
import com.vellanex.columbus.fragment.ServiceFragment;
import com.vellanex.columbus.home.SearchActivity;
import com.vellanex.columbus.home.SelectCityActivity;
import com.vellanex.columbus.msg.MessageActivity;

/**
 * 选项卡 服务
 * 
 */
public class ServiceHomeActivity extends BaseActivity {
	/** 服务页面 */
	private ServiceFragment mServiceFragment;

	/**
	 * 选择城市请求码
	 */
	static final int RQ_SELECITY = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_home_demo);

		// 注册小红点广播接收器
		receiver = new RedDotReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.vellanex.columbus.MessageActivity");
		registerReceiver(receiver, filter);

		initLayout();
	}

	/**
	 * 初始化界面
	 */
	private void initLayout() {
		// ibtn_left is hidden here and made visible again below with a search icon; the centre
		// title stays hidden.
		findViewById(R.id.ibtn_left).setVisibility(View.GONE);
		findViewById(R.id.center_text).setVisibility(View.GONE);

		ImageButton ibtn_left = (ImageButton) findViewById(R.id.ibtn_left);
		ibtn_left.setImageResource(R.drawable.icon_search_b);
		ibtn_left.setVisibility(View.VISIBLE);
		ibtn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(ServiceHomeActivity.this,
						SearchActivity.class);
				startActivity(it);

			}
		});

		ImageButton btn_right = (ImageButton) findViewById(R.id.btn_right);
		btn_right.setImageResource(R.drawable.icon_msg_b);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityWithCheckLogin(new Intent(
						ServiceHomeActivity.this, MessageActivity.class));
			}
		});

		LinearLayout btn_left = (LinearLayout) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picked city comes back to onActivityResult under RQ_SELECITY.
				Intent i = new Intent(getParent(), SelectCityActivity.class);
				startActivityForResult(i, RQ_SELECITY);

			}
		});
		btn_left.setVisibility(View.VISIBLE);

		ViewPagerAdapter moreViewPagerAdapter = new ViewPagerAdapter(
				getSupportFragmentManager(), 1);
		moreViewPagerAdapter
				.setFragmentListener(new ViewPagerAdapter.FragmentListener() {

					@Override
					public Morefragment getFragment(int postion) {
						// Each call builds a new ServiceFragment and keeps it in mServiceFragment.
						// Result forwarding and city changes therefore reach the instance the
						// pager asked for last, and nothing is forwarded before the pager has
						// created one.
						mServiceFragment = new ServiceFragment();

						return mServiceFragment;
					}
				});
		ViewPager mPager = (ViewPager) findViewById(R.id.idpager);
		mPager.setAdapter(moreViewPagerAdapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The service grid editor is started for the fragment with its code (600): hand it on.
		if (requestCode == 600 && mServiceFragment != null) {
			mServiceFragment.onActivityResult(requestCode, resultCode, data);
		}
		// A city result with no data intent is ignored entirely.
		if ((requestCode == RQ_SELECITY) && (data != null)) {
			String s_city = data.getStringExtra("s_city");
			// A missing id_city extra reads as 0.
			int id_city = data.getIntExtra("id_city", 0);
			// The global city and the fragment are updated only when the name differs from the
			// current city; picking the same city leaves them alone.
			if (!s_city.equals(GlobalUtils.getInstance().getStrCurrentCity())) {
				GlobalUtils.getInstance().setStrCurrentCity(s_city);
				GlobalUtils.getInstance().setnCurrentCityId(id_city);
				if (mServiceFragment != null) {
					mServiceFragment.setChangeCity(s_city);
				}
			}
			// The five stored ints are reset to -1 after every city result that carries data,
			// whether or not the city changed.
			SharedPreferencesUtils.setInt(this, "one", -1);
			SharedPreferencesUtils.setInt(this, "two", -1);
			SharedPreferencesUtils.setInt(this, "three", -1);
			SharedPreferencesUtils.setInt(this, "four", -1);
			SharedPreferencesUtils.setInt(this, "five", -1);
		}
	}

	/**
	 * Activity可见
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onEvent(ServiceHomeActivity.this,
				"columbus_firstpage_click");
		VellanexAnalyze.postAction("columbus_firstpage_click");
		
		// getDefaultAdapter returns null on a device without Bluetooth, hence the check. Otherwise
		// Bluetooth is switched off every time this tab comes to the front.
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if(mBluetoothAdapter !=null){
			mBluetoothAdapter.disable();
		}
	}

	/**
	 * Activity不可见
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 接收小红点广播
	 */
	public class RedDotReceiver extends BroadcastReceiver {
		public RedDotReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// The dot is shown only when a customer id is set and the broadcast carries a non-zero
			// customermsg; a missing extra counts as 0 and hides it.
			if (GlobalUtils.getInstance().getCustomerid() != null) {
				int intExtra = intent.getIntExtra("customermsg", 0);
				if (intExtra == 0) {
					findViewById(R.id.red_dot).setVisibility(View.GONE);
				} else {
					findViewById(R.id.red_dot).setVisibility(View.VISIBLE);
				}
			} else {
				findViewById(R.id.red_dot).setVisibility(View.GONE);
			}
		}
	}

	/** 接收小红点广播 */
	private RedDotReceiver receiver;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	protected void leftBtnClicked() {

	}

	@Override
	protected void rightBtnClicked() {

	}

}
