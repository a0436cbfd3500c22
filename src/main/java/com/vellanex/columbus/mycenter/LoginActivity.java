/*
 * Signs the user in by phone and password, QQ or WeChat. The password route hashes the password as
 * getMd(phone + getMd(phone + password)) and puts the phone, the hash and the device token in the
 * request path. The QQ route fetches the QQ profile and passes it to threeLogin as a
 * ThreeLoginParam, and so does the WeChat route through a WECHAT-info broadcast. A successful
 * login copies the returned user data into the GlobalUtils singleton, sends the
 * com.vellanex.columbus.Main broadcast and closes the screen.
 */
package com.vellanex.columbus.mycenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.UmengRegistrar;
import com.vellanex.analyze.datacollection.VellanexAnalyze;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.Utils.GsonUtils;
import com.vellanex.columbus.Utils.Image2Base64;
import com.vellanex.columbus.Utils.MdSecurityUtil;
import com.vellanex.columbus.Utils.SharedPreferencesUtils;
import com.vellanex.columbus.Utils.Utility;
import com.vellanex.columbus.bean.request.ThreeLoginParam;
import com.vellanex.columbus.bean.response.LoginResult;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;
import com.vellanex.columbus.view.MyProgressDialog;

import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆
 *
 */
public class LoginActivity extends BaseActivity {

	private EditText username;
	private EditText password;
	private Button bt_register;
	private String url;
	private Button bt_wangjimima;
	private Activity context = this;
	private Button bt_login;
	private MyProgressDialog myProgressDialog;
	private TextView tv_qq_login;
	private LoginBaseUiListener loginBaseUiListener;
	private Tencent tencet;
	private TextView tv_weixin_login;
	/**
	 * Set in sendData and kept in a field so the success callback can store the hash under
	 * mpassword.
	 */
	private String password2;
	private IWXAPI api;
	private final String  APP_ID = "YOUR_WECHAT_APP_ID";
	private TextView center_text;
	/**
	 * Registered in onCreate and unregistered in onDestroy; it turns the WECHAT-info broadcast
	 * into a threeLogin call.
	 */
	private RedDotReceiver receiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		//QQ登陆
		tencet = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		//微信登陆
		api = WXAPIFactory.createWXAPI(this, APP_ID, true);
		api.registerApp(APP_ID);	
		receiver=new RedDotReceiver();
		IntentFilter filter=new IntentFilter();
		filter.addAction("WECHAT-info");
		// From API 33 on, the overload that takes a flag is used, and RECEIVER_NOT_EXPORTED limits
		// delivery to broadcasts from this app; older versions use the plain overload.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
		init();
	}

	/**
	 * Takes no arguments and wraps Context.sendBroadcast; both login success callbacks call it
	 * just before closing the screen.
	 */
	public void sendBroadcast()
	{
		Intent intent =new Intent();
		intent.setAction("com.vellanex.columbus.Main");
		sendBroadcast(intent);
	}
	private void init() {
		loginBaseUiListener = new LoginBaseUiListener();
		center_text = (TextView) findViewById(R.id.center_text);
		center_text.setText(R.string.mycenter_login);
		username = (EditText) findViewById(R.id.username);
		password = (EditText) findViewById(R.id.password);
		bt_wangjimima = (Button) findViewById(R.id.bt_wangjimima);
		//自定义progressdialog
		View add_coupon = View.inflate(context, R.layout.customprogressdialog, null);
		myProgressDialog = MyProgressDialog.createDialog(context,add_coupon);
		//忘记密码
		bt_wangjimima.setOnClickListener(new View.OnClickListener() {

			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,ForgetPwdActivity.class);
				// With false, ForgetPwdActivity shows its forgot-password title.
				intent.putExtra("isModifyPasswd", false);//不是修改密码
				startActivity(intent);
				
			}
		});
		//QQ登陆
		tv_qq_login = (TextView) findViewById(R.id.tv_qq_login);
		tv_qq_login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The QQ result comes back through onActivityResult, which hands it to the Tencent
				// instance, and that instance calls loginBaseUiListener.
				tencet.login(context, "all", loginBaseUiListener);
				myProgressDialog.show();
			}
		});
		//微信登陆
		tv_weixin_login = (TextView) findViewById(R.id.tv_weixin_login);
		tv_weixin_login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final SendAuth.Req req = new SendAuth.Req();  
			    req.scope = "snsapi_userinfo";  
			    req.state = "wechat_sdk_demo_test";  
			    // The reply is not handled here; RedDotReceiver's WECHAT-info broadcast is what
			    // carries a ThreeLoginParam into threeLogin.
			    api.sendReq(req);
			  myProgressDialog.show();
			  
			}
		});
		//注册
		bt_register = (Button) findViewById(R.id.bt_register);
		bt_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(context, "columbus_user_regist");
				VellanexAnalyze.postAction("columbus_user_regist");
				Intent intent = new Intent(context, RegisterActivity.class);
				startActivity(intent);
				// Closing the login screen means leaving registration does not come back here.
				finish();
			}
		});
		//登陆
		bt_login = (Button) findViewById(R.id.bt_login);
		bt_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendData();
			}
		});
	}


	/**
	 * 提交登录信息
	 */
	protected void sendData() {
		//获取友盟deviceToken（设备唯一标识）
		String device_token = UmengRegistrar.getRegistrationId(context);
		// Stored globally first because the URL below reads the device token back from
		// GlobalUtils.
		GlobalUtils.getInstance().setDevicetoken(device_token);
		final String musername = username.getText().toString().trim();
		final String mpassword = password.getText().toString();
		if (!isphone(musername)) {
			Toast.makeText(context, "请输入有效手机号码", Toast.LENGTH_SHORT).show();
		} else if (mpassword.equals("")) {
			Toast.makeText(context, "密码不能为空", Toast.LENGTH_SHORT).show();
		} else if (mpassword.length()<6) {
			Toast.makeText(context, "用户名或密码错误！", Toast.LENGTH_SHORT).show();
		} else {
			myProgressDialog.show();
			try {
				// For phone P and password W this gives getMd(P + getMd(P + W)), the same hash
				// ForgetPwdActivity sends when setting a password.
				password2 = MdSecurityUtil.getMd(musername+MdSecurityUtil.getMd(musername+mpassword));
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			// The phone, the hash and the device token become path segments, as in
			// LONGIN/13812345678/<hash>/<token>.
			url = ServiceMap.LONGIN+"/"+musername+"/"+password2+"/"+GlobalUtils.getInstance().getDevicetoken();
			TaskManager.getInstance().startRequest(url, null,
					new BaseRequestCallBack<LoginResult>(context) {

						@Override
						public void onRequestSuccess(LoginResult responseInfo) {
							if (responseInfo.data!=null&&responseInfo != null&&responseInfo.result.equals("success")) {
									
									SharedPreferencesUtils.setString(context, "musername", musername);
									// Stores the hash, not the typed password; loginstate 0 marks
									// a password login, while threeLogin stores 1.
									SharedPreferencesUtils.setString(context, "mpassword", password2);
									SharedPreferencesUtils.setInt(context, "loginstate", 0);
									
									// Records the login time in epoch milliseconds, then copies
									// each field of the returned user into the singleton.
									GlobalUtils.getInstance().setTime(new Date().getTime());
									GlobalUtils.getInstance().setCustomerid(responseInfo.data.id);
									GlobalUtils.getInstance().setName(responseInfo.data.name);
									GlobalUtils.getInstance().setHeadUrl(responseInfo.data.photo);
									GlobalUtils.getInstance().setToken(responseInfo.data.token);
									GlobalUtils.getInstance().setUsername(responseInfo.data.account);
									GlobalUtils.getInstance().setLevel(responseInfo.data.level);
									GlobalUtils.getInstance().setIntegral(responseInfo.data.integral);
									GlobalUtils.getInstance().setRenZheng(responseInfo.data.authenticationstate);
									GlobalUtils.getInstance().setInvitecode(responseInfo.data.invitecode);
									GlobalUtils.getInstance().setBangding(responseInfo.data.bindstate);
									GlobalUtils.getInstance().setDarenxiu(responseInfo.data.talentState);
									// Broadcasts and dismisses the dialog before finish, so the
									// dialog is not left on a closing activity.
									sendBroadcast();
									myProgressDialog.dismiss();
									finish();
							} else {
								Toast.makeText(context, responseInfo.msg, Toast.LENGTH_SHORT)
										.show();
								myProgressDialog.dismiss();

							}
						}

						@Override
						public void onRequestFailure(HttpException error,
								String msg) {
							Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show();
							myProgressDialog.dismiss();
						}
					});
		}
	}

	/*
	 * QQ
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The QQ login screen returns its result here, and the Tencent instance passes it on to
		// loginBaseUiListener.
		if (tencet != null) {
			tencet.onActivityResult(requestCode, resultCode, data);
		}
	}
	/**
	 * QQ登陆
	 *
	 */
	private class LoginBaseUiListener implements IUiListener {

		@Override
		public void onCancel() {
			Toast.makeText(context, "取消操作", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onComplete(Object response) {
			try {
				// The response must be a JSONObject with an openid; a missing key falls into the
				// catch below, which shows the exception text.
				final String openid = ((JSONObject)response).getString("openid");
				QQToken qqToken = tencet.getQQToken();
				UserInfo info = new UserInfo(getApplicationContext(),qqToken);
				// A second request for the QQ profile; its listener builds the ThreeLoginParam,
				// while its onError and onCancel are empty.
				info.getUserInfo(new IUiListener() {
					
					@Override
					public void onError(UiError arg0) {
						
					}
					
					@Override
					public void onComplete(Object response) {
						JSONObject obj = (JSONObject) response;
						final ThreeLoginParam threeLoginParam = new ThreeLoginParam();
						threeLoginParam.openid = openid;
						try {
							//名字
							threeLoginParam.name = obj.getString("nickname");
							//性别
							if (obj.getString("gender").equals("男")) {
								// Only the exact male value gives 1; any other gender text gives
								// 0.
								threeLoginParam.gender = 1;
							}else {
								threeLoginParam.gender = 0;
							}
							//头像地址
							threeLoginParam.photo = obj.getString("figureurl_qq_2");
							//令牌
							threeLoginParam.token = Image2Base64.getbase64String(openid+"@"+System.currentTimeMillis());
							//时间戳
							threeLoginParam.timestamp = System.currentTimeMillis();
							//deviceToken
							threeLoginParam.devicetoken = GlobalUtils.getInstance().getDevicetoken();
							//来源
							threeLoginParam.loginsource = "QQ";
							//三方登陆
							threeLogin(threeLoginParam);
						} catch (JSONException e) {
							// A missing nickname, gender or photo key skips threeLogin entirely.
							e.printStackTrace();
						}
					}
					
					@Override
					public void onCancel() {
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(context, ""+e, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onError(UiError arg0) {
			Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 手机号码正则
	 * 
	 * @param name
	 * @return 是否为有效手机号码
	 */
	private boolean isphone(String name) {
		// The same 11-digit rule as ForgetPwdActivity, so the username must be a phone number.
		String str = "^1\\d{10}$";
		Pattern p = null;
		Matcher m = null;
		p = Pattern.compile(str);
		m = p.matcher(name);
		return m.matches();
	}
	/**
	 * 三方登陆
	 * @param threeLoginParam
	 */
	private void threeLogin(final ThreeLoginParam threeLoginParam) {
		// Posts the parameter to SANFANGDENGLU; the trailing 4 is passed through to startRequest
		// unchanged.
		String url = ServiceMap.SANFANGDENGLU; 
			TaskManager.getInstance().startRequest(url, threeLoginParam,
					new BaseRequestCallBack<LoginResult>(context) {
						@Override
						public void onRequestSuccess(LoginResult responseInfo) {
							if (responseInfo.data!=null&&responseInfo != null&&responseInfo.result.equals("success") ) {
								// loginstate 1 marks a third-party login, and the parameters are
								// written as JSON through Utility.writeSDcard instead of storing a
								// password hash.
								SharedPreferencesUtils.setInt(context, "loginstate", 1);
								String jsonString = GsonUtils.toJsonString(threeLoginParam);
								Utility.writeSDcard(context, jsonString);
								
								GlobalUtils.getInstance().setTime(new Date().getTime());
								GlobalUtils.getInstance().setCustomerid(responseInfo.data.id);
								GlobalUtils.getInstance().setName(responseInfo.data.name);
								GlobalUtils.getInstance().setHeadUrl(responseInfo.data.photo);
								GlobalUtils.getInstance().setToken(responseInfo.data.token);
								GlobalUtils.getInstance().setUsername(responseInfo.data.account);
								GlobalUtils.getInstance().setLevel(responseInfo.data.level);
								GlobalUtils.getInstance().setIntegral(responseInfo.data.integral);
								GlobalUtils.getInstance().setRenZheng(responseInfo.data.authenticationstate);
								GlobalUtils.getInstance().setInvitecode(responseInfo.data.invitecode);
								GlobalUtils.getInstance().setBangding(responseInfo.data.bindstate);
								GlobalUtils.getInstance().setDarenxiu(responseInfo.data.talentState);
								sendBroadcast();
								
								myProgressDialog.dismiss();
								finish();
							}else {
								// Dismisses before the toast, so a failed third-party login leaves
								// the screen open for another try.
								myProgressDialog.dismiss();
								Toast.makeText(context, responseInfo.msg, Toast.LENGTH_SHORT)
										.show();
							}
						}
						@Override
						public void onRequestFailure(HttpException error,
								String msg) {
							
							Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show();
							myProgressDialog.dismiss();
						}
					},4);
	}

	@Override
	protected void leftBtnClicked() {
		finish();
	}
	@Override
	protected void rightBtnClicked() {
	}
	public class RedDotReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				// Reads the ThreeLoginParam stored under threeLoginParam and hands it straight to
				// threeLogin.
				ThreeLoginParam responseInfo = (ThreeLoginParam) intent.getSerializableExtra("threeLoginParam");
				threeLogin(responseInfo);
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call in onCreate, so the receiver does not outlive the
		// activity.
		unregisterReceiver(receiver);
	}
}
