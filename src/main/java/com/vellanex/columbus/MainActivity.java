package com.vellanex.columbus;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lidroid.xutils.exception.HttpException;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.vellanex.analyze.datacollection.VellanexAnalyze;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.Utils.SharedPreferencesUtils;
import com.vellanex.columbus.bean.response.OpenCityList;
import com.vellanex.columbus.bean.response.Push;
import com.vellanex.columbus.bean.response.Response2;
import com.vellanex.columbus.bean.response.SelectPage;
import com.vellanex.columbus.bean.response.ServiceResult;
import com.vellanex.columbus.fragment.ServiceFragment;
import com.vellanex.columbus.home.DialogActivity;
import com.vellanex.columbus.home.DialogActivity2;
import com.vellanex.columbus.home.HomeActivity;
import com.vellanex.columbus.mycenter.MyCenterActivity;
import com.vellanex.columbus.record.FindActivity;
import com.vellanex.columbus.service.ServiceHomeActivity;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;
import com.vellanex.columbus.task.VersionMaintainer;

import java.util.ArrayList;

public class MainActivity extends ActivityGroup {

	private TabHost mTabHost = null;

	private View mCurrentView = null;
	// 点击前的位置
	private int mCurrentTabid = 0;
	private int home = 0;
	private int coupon;
	private int customermsg;

	private Context context = this;

	public static boolean dialogisshow = true;

	private static ArrayList<View> tabViews = new ArrayList<View>();

	private RedDotReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		WindowManager wm = this.getWindowManager();
		Display display = wm.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		VellanexAnalyze.initEnity(getApplicationContext(), "YOUR_APP_ID",dm.widthPixels,dm.heightPixels);
		mTabHost = (TabHost) findViewById(R.id.tabhost);
		mTabHost.setup(getLocalActivityManager());
		tabViews.clear();

		receiver = new RedDotReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.vellanex.columbus.Main");
		registerReceiver(receiver, filter);

		LayoutInflater inflater = LayoutInflater.from(this);
		addTabForHost(inflater, R.string.home, R.drawable.bottom_home_s,
				new Intent(this, HomeActivity.class));
		addTabForHost(inflater, R.string.fuwu, R.drawable.bottom_service,
				new Intent(this, ServiceHomeActivity.class));
		addTabForHost(inflater, R.string.record, R.drawable.bottom_discover,
				new Intent(this, FindActivity.class));
		addTabForHost(inflater, R.string.my, R.drawable.bottom_centor,
				new Intent(this, MyCenterActivity.class));
		mTabHost.setCurrentTab(0);
		mTabHost.setOnTabChangedListener(mTabChangedListener);

		mCurrentView = mTabHost.getCurrentTabView();
		mCurrentTabid = mTabHost.getCurrentTab();
		setCurrentTab();
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (GlobalUtils.getInstance().getCustomerid() != null) {
					updateRedRot();
					updateRedRot2();
					selectPage2();
				}

			}
		}, 500);

		loadCity();
		VersionMaintainer.getInstance().update(MainActivity.this);
		if (SharedPreferencesUtils.getInt(context, "darenxiu", 0) == 1) {
			Intent intent2 = new Intent(context, DialogActivity2.class);
			startActivity(intent2);
		}

	}

	/**
	 * 启动时定位一次，像服务页一样定出当前城市（已开通的定位城市，否则默认城市）并取得它的服务列表，
	 * 首页的搜索和广告要用
	 */
	private void loadCity() {
		final LocationClient client = new LocationClient(getApplicationContext());
		client.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				client.stop();
				client.unRegisterLocationListener(this);
				if (location != null && location.getCity() != null && location.getLocType() == BDLocation.TypeNetWorkLocation) {
					GlobalUtils.getInstance().setCurrentLocation(location);
					GlobalUtils.getInstance().setStrCurrentCity(location.getCity());
				}
				TaskManager.getInstance().startRequest(ServiceMap.OPEN_CITY_NEWLIST, null,
						new BaseRequestCallBack<OpenCityList>(context) {
							@Override
							public void onRequestSuccess(OpenCityList responseInfo) {
								if (responseInfo != null && responseInfo.data != null
										&& ServiceFragment.setCurrentCity(context, responseInfo.data)) {
									loadService();
								}
							}

							@Override
							public void onRequestFailure(HttpException error, String msg) {
							}
						});
			}

			@Override
			public void onReceivePoi(BDLocation location) {
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll");
		option.setAddrType("all");
		client.setLocOption(option);
		client.start();
		client.requestLocation();
	}

	private void loadService() {
		TaskManager.getInstance().startRequest(ServiceMap.GET_SERVICE_LIST + "/"
				+ GlobalUtils.getInstance().getnCurrentCityId(), null,
				new BaseRequestCallBack<ServiceResult>(context) {
					@Override
					public void onRequestSuccess(ServiceResult responseInfo) {
						if (responseInfo != null && responseInfo.data != null) {
							GlobalUtils.getInstance().setService(responseInfo);
						}
					}

					@Override
					public void onRequestFailure(HttpException error, String msg) {
					}
				});
	}

	private TabHost.OnTabChangeListener mTabChangedListener = new TabHost.OnTabChangeListener() {
		public void onTabChanged(String tabId) {
			setCurrentTab();
		}
	};

	private void setCurrentTab() {
		ImageView img = (ImageView) mCurrentView
				.findViewById(R.id.tab_imageview);
		int[] imagesres = { R.drawable.bottom_home,
				R.drawable.bottom_service,
				R.drawable.bottom_discover,
				R.drawable.bottom_centor};
		img.setImageResource(imagesres[mCurrentTabid]);
		TextView textview = (TextView) mCurrentView
				.findViewById(R.id.tab_indicator_title);
		textview.setTextColor(getResources().getColor(R.color.text_color));

		View framelayout = mTabHost.getCurrentTabView();
		img = (ImageView) framelayout.findViewById(R.id.tab_imageview);
		int ids = mTabHost.getCurrentTab();
		int[] imageres = {
				R.drawable.bottom_home_s,
				R.drawable.bottom_service_s,
				R.drawable.bottom_discover_s,R.drawable.bottom_centor_s };
		img.setImageResource(imageres[ids]);
		textview = (TextView) framelayout.findViewById(R.id.tab_indicator_title);
		textview.setTextColor(getResources().getColor(R.color.bottom_color));
		mCurrentView = mTabHost.getCurrentTabView();
		mCurrentTabid = mTabHost.getCurrentTab();
	}

	private void addTabForHost(LayoutInflater inflater, int strId, int imageid,
			Intent i) {
		View v = inflater.inflate(R.layout.tabhost_indicator, null);
		TextView tv = (TextView) v.findViewById(R.id.tab_indicator_title);
		tv.setText(strId);
		ImageView imageview = (ImageView) v.findViewById(R.id.tab_imageview);
		imageview.setImageResource(imageid);
		mTabHost.addTab(mTabHost.newTabSpec(this.getResources().getString(strId))
				.setIndicator(v).setContent(i));
		tabViews.add(v);
	}

	public class RedDotReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (GlobalUtils.getInstance().getCustomerid() != null) {
				updateRedRot();
				updateRedRot2();
				selectPage2();
			} else {
				setTabRed(0, false);
				setTabRed(2, false);
				setTabRed(3, false);
			}

		}
	}

	public void doSetTabRed() {
		if (customermsg == 1) {
			Intent intent2 = new Intent();
			intent2.putExtra("customermsg", customermsg);
			intent2.setAction("com.vellanex.columbus.MessageActivity");
			sendBroadcast(intent2);

		} else if (customermsg == 0) {
			Intent intent = new Intent();
			intent.putExtra("customermsg", customermsg);
			intent.setAction("com.vellanex.columbus.MessageActivity");
			sendBroadcast(intent);

		}
		if (home == 1) {
			setTabRed(0, true);
			Intent intent = new Intent();
			intent.putExtra("home", 1);
			intent.setAction("com.vellanex.columbus.HomeActivity");
			sendBroadcast(intent);
		} else if (home == 0) {
			setTabRed(0, false);
			Intent intent = new Intent();
			intent.putExtra("home", 0);
			intent.setAction("com.vellanex.columbus.HomeActivity");
			sendBroadcast(intent);

		}
		if (coupon == 1) {
			setTabRed(3, true);
		} else if (coupon == 0) {
			setTabRed(3, false);
		}
		Intent intent = new Intent();
		intent.setAction("com.vellanex.columbus.MyCenter");
		intent.putExtra("coupon", coupon);
		sendBroadcast(intent);

	}



	private static void setTabRed(int index, boolean isDisplay) {
		ImageView redView = (ImageView) tabViews.get(index).findViewById(
				R.id.red_dot);
		redView.setVisibility(isDisplay ? View.VISIBLE : View.GONE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	public void updateRedRot() {
		// 获取红点状态
		String url = ServiceMap.RED_DIAN + "/"
				+ GlobalUtils.getInstance().getCustomerid();
		TaskManager.getInstance().startRequest(url, null,
				new BaseRequestCallBack<Push>(context) {
					@Override
					public void onRequestSuccess(Push responseInfo) {
						if (responseInfo != null && responseInfo.data != null
								&& responseInfo.result.equals("success")) {
							coupon = responseInfo.data.coupon;
							customermsg = responseInfo.data.customermsg;
						}
						doSetTabRed();
					}

					@Override
					public void onRequestFailure(HttpException error,
							String msg) {

					}
				});
	}

	public void updateRedRot2() {
		// 获取红点状态2 1为有消息
		String url = ServiceMap.NEW_MSG2 + "/"
				+ GlobalUtils.getInstance().getCustomerid();
		TaskManager.getInstance().startRequest(url, null,
				new BaseRequestCallBack<Response2>(context) {
					@Override
					public void onRequestSuccess(Response2 responseInfo) {
						if (responseInfo.result.equals("success")) {
							if (responseInfo.data == 1) {
								home = responseInfo.data;
								doSetTabRed();
							} else {
								home = 0;
								doSetTabRed();
							}

						}

					}

					@Override
					public void onRequestFailure(HttpException error,
							String msg) {

					}
				});

	}

	

	private void selectPage2() {
		if (dialogisshow) {
			String url = ServiceMap.SELECT_PAGE + "/"
					+ GlobalUtils.getInstance().getCustomerid();
			TaskManager.getInstance().startRequest(url, null,
					new BaseRequestCallBack<SelectPage>(context) {
						@Override
						public void onRequestSuccess(SelectPage responseInfo) {
							if (responseInfo != null
									&& responseInfo.result.equals("success")) {
								if (responseInfo.data.orderstate != null
										&& responseInfo.data.orderstate == 1
										&& GlobalUtils.getInstance()
												.getCustomerid() != null) {
									Intent intent = new Intent(context,
											DialogActivity.class);
									context.startActivity(intent);
								}
							}
						}

						@Override
						public void onRequestFailure(HttpException error,
								String msg) {

						}
					},4);
		}

	}

	public static String getDeviceInfo(Context context) {
		try {
			org.json.JSONObject json = new org.json.JSONObject();
			android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String device_id = tm.getDeviceId();
			android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);

			String mac = wifi.getConnectionInfo().getMacAddress();
			json.put("mac", mac);

			if (TextUtils.isEmpty(device_id)) {
				device_id = mac;
			}

			if (TextUtils.isEmpty(device_id)) {
				device_id = android.provider.Settings.Secure.getString(context
						.getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);
			}

			json.put("device_id", device_id);

			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onEvent(this, "columbus_start");
		VellanexAnalyze.postAction("columbus_start");
		VellanexAnalyze.startApp();
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onEvent(this, "columbus_end");
		VellanexAnalyze.postAction("columbus_end");
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		VellanexAnalyze.endApp();
		unregisterReceiver(receiver);
	}
}
