/*
 * Splash screen that waits about a second and then routes the user: to GuideAct on the first
 * launch, otherwise to MainActivity after an optional silent login. The silent login replays
 * either saved account credentials or saved third-party login data, chosen by the stored
 * loginstate, and on success copies the returned profile into the GlobalUtils singleton for other
 * screens to read. Both login paths end in MainActivity whichever callback runs, and every route
 * finishes this activity so Back does not return to it. It also keeps a per-install UUID and
 * reports resume and pause to Umeng analytics.
 */
package com.vellanex.columbus;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.lidroid.xutils.exception.HttpException;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.Utils.GsonUtils;
import com.vellanex.columbus.Utils.Image2Base64;
import com.vellanex.columbus.Utils.SharedPreferencesUtils;
import com.vellanex.columbus.Utils.Utility;
import com.vellanex.columbus.bean.request.ThreeLoginParam;
import com.vellanex.columbus.bean.response.LoginResult;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;

import java.util.Date;
import java.util.UUID;

public class WelcomeAct extends Activity {
	private Context context = this;
	private SharedPreferences sp ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushAgent mPushAgent = PushAgent.getInstance(context);
    mPushAgent.onAppStart();
		// requestWindowFeature has to run before setContentView, or Android throws an exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);
		PushAgent mPushAgentw = PushAgent.getInstance(context);
		mPushAgentw.enable();
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		nm.cancel(1);
		// The UUID is generated only when none is stored, so the same value is reused on every
		// later launch; it is then loaded into GlobalUtils.
		if (SharedPreferencesUtils.getString(context, "uuid", null) == null) {
			SharedPreferencesUtils.setString(context, "uuid", UUID.randomUUID()
					+ "");
		}
		GlobalUtils.getInstance().setUuid(
				SharedPreferencesUtils.getString(context, "uuid", null));
		// The Handler is created on the main thread in onCreate, so handleMessage runs there after
		// the 1000 ms delay; the message itself carries nothing. The push device token is read at
		// that point and stored before any login request uses it.
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String device_token = UmengRegistrar
						.getRegistrationId(WelcomeAct.this.context);
				GlobalUtils.getInstance().setDevicetoken(device_token);
				// is_first defaults to false and is set true during the first launch, so true here
				// means the guide has already been shown.
				if (SharedPreferencesUtils.getboolean(WelcomeAct.this,
						"is_first", false)) {
					int loginstate = SharedPreferencesUtils.getInt(
							WelcomeAct.this, "loginstate", 0);
					// A loginstate of 0 selects account and password login; any other value
					// selects the third-party login data read back from the SD card.
					if (loginstate == 0) {
						String username = SharedPreferencesUtils.getString(WelcomeAct.this, "musername", null);
						String password = SharedPreferencesUtils.getString(WelcomeAct.this, "mpassword", null);
						if (username != null && password != null) {
							login(username, password);
						} else {
							startActivity(new Intent(WelcomeAct.this,
									MainActivity.class));
							WelcomeAct.this.finish();
						}
					} else {
						String json = Utility.readSDcard(WelcomeAct.this);
						if (json != null) {
							ThreeLoginParam param = (ThreeLoginParam) GsonUtils.parseJsonString(
									json, ThreeLoginParam.class);
							// A fresh token and timestamp replace the saved ones on each launch;
							// for openid abc at time 5000 the token is the Base64 of abc@5000. The
							// two clock reads are separate, so timestamp can be slightly later
							// than the time inside the token.
							param.token = Image2Base64
									.getbase64String(param.openid + "@"
											+ System.currentTimeMillis());
							param.timestamp = System.currentTimeMillis();
							threeLogin(param);
						} else {
							startActivity(new Intent(WelcomeAct.this,
									MainActivity.class));
							WelcomeAct.this.finish();
						}

					}
				} else {
					SharedPreferencesUtils.saveboolean(WelcomeAct.this,
							"is_first", true);
					startActivity(new Intent(WelcomeAct.this,
							GuideAct.class));
					WelcomeAct.this.finish();
				}

			}
		}.sendEmptyMessageDelayed(0, 1000);

	}

	protected void login(String musername, String password2) {
		// Username, password and the device token are appended as path segments, in that order,
		// with no encoding.
		String url = ServiceMap.LONGIN + "/" + musername + "/" + password2 + "/"
				+ GlobalUtils.getInstance().getDevicetoken();
		TaskManager.getInstance().startRequest(url, null,
				new BaseRequestCallBack<LoginResult>(context) {
					@Override
					public void onRequestSuccess(LoginResult responseInfo) {
						// GlobalUtils is filled only when data is present and result equals
						// success; otherwise the user reaches MainActivity logged out.
						if (responseInfo != null && responseInfo.data != null) {
							if (responseInfo.result.equals("success")) {
								GlobalUtils.getInstance().setTime(
										new Date().getTime());
								GlobalUtils.getInstance().setCustomerid(
										responseInfo.data.id);
								GlobalUtils.getInstance().setName(
										responseInfo.data.name);
								GlobalUtils.getInstance().setHeadUrl(
										responseInfo.data.photo);
								GlobalUtils.getInstance().setToken(
										responseInfo.data.token);
								GlobalUtils.getInstance().setUsername(
										responseInfo.data.account);
								GlobalUtils.getInstance().setLevel(
										responseInfo.data.level);
								GlobalUtils.getInstance().setIntegral(
										responseInfo.data.integral);
								GlobalUtils.getInstance().setRenZheng(
										responseInfo.data.authenticationstate);
								GlobalUtils.getInstance().setInvitecode(
										responseInfo.data.invitecode);
								GlobalUtils.getInstance().setBangding(
										responseInfo.data.bindstate);
								GlobalUtils.getInstance().setDarenxiu(
										responseInfo.data.talentState);
							}
						}
						startActivity(new Intent(WelcomeAct.this,
								MainActivity.class));
						WelcomeAct.this.finish();
					}

					@Override
					public void onRequestFailure(HttpException error,
							String msg) {
						startActivity(new Intent(WelcomeAct.this,
								MainActivity.class));
						WelcomeAct.this.finish();
					}

				});
	}

	private void threeLogin(ThreeLoginParam param) {
		// Unlike login, the parameters go in the request object rather than in the URL.
		String url = ServiceMap.SANFANGDENGLU;
		TaskManager.getInstance().startRequest(url, param,
				new BaseRequestCallBack<LoginResult>(context) {

					@Override
					public void onRequestSuccess(LoginResult responseInfo) {
						if (responseInfo != null && responseInfo.data != null) {
							if (responseInfo.result.equals("success")) {
								GlobalUtils.getInstance().setTime(
										new Date().getTime());
								GlobalUtils.getInstance().setCustomerid(
										responseInfo.data.id);
								GlobalUtils.getInstance().setName(
										responseInfo.data.name);
								System.out
										.println("头像----" + responseInfo.data.photo);
								GlobalUtils.getInstance().setHeadUrl(
										responseInfo.data.photo);
								GlobalUtils.getInstance().setToken(
										responseInfo.data.token);
								GlobalUtils.getInstance().setUsername(
										responseInfo.data.account);
								GlobalUtils.getInstance().setLevel(
										responseInfo.data.level);
								GlobalUtils.getInstance().setIntegral(
										responseInfo.data.integral);
								GlobalUtils.getInstance().setRenZheng(
										responseInfo.data.authenticationstate);
								GlobalUtils.getInstance().setInvitecode(
										responseInfo.data.invitecode);
								GlobalUtils.getInstance().setBangding(
										responseInfo.data.bindstate);
								GlobalUtils.getInstance().setDarenxiu(
										responseInfo.data.talentState);
							}
						}
						startActivity(new Intent(WelcomeAct.this,
								MainActivity.class));
						WelcomeAct.this.finish();
					}

					@Override
					public void onRequestFailure(HttpException error,
							String msg) {
						startActivity(new Intent(WelcomeAct.this,
								MainActivity.class));
						WelcomeAct.this.finish();
					}
				},4);
	}

	/**
	 * onResume and onPause are paired so Umeng analytics records the sessions of this screen.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
