/*
 * Binds a phone number and password to a third-party login, reusing the registration layout with
 * the invite-code row hidden. getCode requests an SMS code; the isok flag blocks repeat requests
 * while one is in flight, and on success a reusable 60-second CountDownTimer keeps the button
 * disabled. submitData validates the fields, hashes the password, and reads stored third-party
 * login JSON to get its openid. It then puts phone, code, openid and hash into a slash-separated
 * URL. On success it saves the phone, the hash and a login state of 0 to SharedPreferences.
 * onDestroy cancels any running countdown.
 */
package com.vellanex.columbus.mycenter;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.GsonUtils;
import com.vellanex.columbus.Utils.MdSecurityUtil;
import com.vellanex.columbus.Utils.SharedPreferencesUtils;
import com.vellanex.columbus.Utils.Utility;
import com.vellanex.columbus.bean.request.ThreeLoginParam;
import com.vellanex.columbus.bean.response.Response;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;

import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 绑定手机号
 * */
public class BoundphoneActivity extends BaseActivity {
	/**
	 * Holds this activity; the toasts and the request callbacks use it.
	 */
	private Context context = this;
	// 手机
	private EditText ed_phone;
	// 邀请码
	private EditText ed_yaoqingma;
	// 获取验证码
	private Button bt_code;
	// 确认
	private Button bt_register;
	// 验证码
	private EditText ed_code;
	// 密码
	private EditText password;
	// 再次输入
	private EditText ed_password;
	// 60秒倒计时
	private CountDownTimer mCountdownTimer;
	// 加密后的密码
	private String password2;
	// 是否可以点击
	private boolean isok = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		setTitle(getResources().getString(R.string.register2));

		init();
	}

	/**
	 * 初始化页面
	 * */
	private void init() {
		// The invite-code row is hidden, and its value is never added to the bind URL.
		findViewById(R.id.ly_yaoqingma).setVisibility(View.GONE);
		ed_yaoqingma = (EditText) findViewById(R.id.ed_yaoqingma);
		ed_phone = (EditText) findViewById(R.id.ed_phone);
		bt_code = (Button) findViewById(R.id.bt_code);
		bt_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isok is false while a code request is pending, so repeated taps send nothing.
				if (isok) {
					getCode();
				}
			}
		});
		bt_register = (Button) findViewById(R.id.bt_register); // 注册
		bt_register.setText(getResources().getString(R.string.register2)); // 注册
		bt_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitData();
			}
		});
		ed_code = (EditText) findViewById(R.id.ed_code); // 验证码
		password = (EditText) findViewById(R.id.password); // 密码
		ed_password = (EditText) findViewById(R.id.ed_password); // 确认密码
	}

	/**
	 * 开始倒计时(1分钟)
	 */
	private void startTimer(boolean isStart) {
		// The timer is created once and reused; the tick label uses integer seconds, so 59,400 ms
		// left shows "59s".
		if (mCountdownTimer == null) {
			mCountdownTimer = new CountDownTimer(60 * 1000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					bt_code.setText(String.format("%ds",
							millisUntilFinished / 1000));
				}

				@Override
				public void onFinish() {
					bt_code.setClickable(true);
					bt_code.setText("重新获取");
				}
			};
		}
		if (isStart) {
			mCountdownTimer.start();
		} else {
			// The stop path cancels the timer and calls onFinish directly, so the button
			// re-enables at once.
			mCountdownTimer.cancel();
			mCountdownTimer.onFinish();
		}
	}

	/**
	 * 提交
	 */
	protected void submitData() {
		// Separator placed between the URL path segments built below.
		final String phone2 = "/";
		final String code = ed_code.getText().toString().trim();
		final String phone = ed_phone.getText().toString().trim();
		final String mpassword = password.getText().toString();
		String newpassword = ed_password.getText().toString();
		ed_yaoqingma.getText().toString();

		try {
			// Nested hash: the inner hash is of phone plus password, and the outer hash is of
			// phone plus that inner hash; it is computed before any field is checked.
			password2 = MdSecurityUtil.getMd(phone
					+ MdSecurityUtil.getMd(phone + mpassword));
		} catch (NoSuchAlgorithmException e2) {
			e2.printStackTrace();
		}

		// The first failing check shows its toast and nothing is sent; only the 6-character
		// minimum is enforced, not the 16-character upper bound named in the message.
		if (!isphone(phone)) {
			Toast.makeText(context, "请输入有效手机号码", Toast.LENGTH_SHORT).show();
		} else if (code.length() < 1) {
			Toast.makeText(context, "验证码不能为空", Toast.LENGTH_SHORT).show();
		} else if (mpassword.length() < 1) {
			Toast.makeText(context, "密码不能为空", Toast.LENGTH_SHORT).show();
		} else if (mpassword.length() < 6) {
			Toast.makeText(context, "密码至少6位，最多16位字符", Toast.LENGTH_SHORT)
					.show();
		} else if (!mpassword.equals(newpassword)) {
			Toast.makeText(context, "密码和确认密码不一致", Toast.LENGTH_SHORT).show();
		} else {

			// 获取返回的数据（第三方登陆信息）
			String json = Utility.readSDcard(context);
			// Only openid from the stored third-party login data goes into the request.
			ThreeLoginParam sPayResponse = (ThreeLoginParam) GsonUtils.parseJsonString(json,
					ThreeLoginParam.class);

			// Produces BOUNDPHONE + "/<phone>/<code>/<openid>/<hash>", with every value carried in
			// the path and no request body.
			String url = ServiceMap.BOUNDPHONE + phone2 + phone + phone2
					+ code + phone2 + sPayResponse.openid + phone2 + password2;
			TaskManager.getInstance().startRequest(url, null,
					new BaseRequestCallBack<Response>(context) {
						@Override
						public void onRequestSuccess(Response responseInfo) {
							if (responseInfo != null) {
								// On success the phone is stored under "musername", the hash (not
								// the plain password) under "mpassword", and "loginstate" is set
								// to 0.
								if (responseInfo.result.equals("success")) {
									// 将手机号和密码存入Sharedpreferences
									SharedPreferencesUtils.setString(context,
											"musername", phone);
									SharedPreferencesUtils.setString(context,
											"mpassword", password2);
									SharedPreferencesUtils.setInt(context,
											"loginstate", 0);
									Toast.makeText(context, "绑定成功",
											Toast.LENGTH_SHORT).show();
									finish();
								} else {
									Toast.makeText(context, responseInfo.msg,
											Toast.LENGTH_SHORT).show();
								}
							}
						}

						@Override
						public void onRequestFailure(HttpException error,
								String msg) {
							Toast.makeText(context, "网络连接超时",
									Toast.LENGTH_SHORT).show();
						}
					}, 4);
		}
	}

	/**
	 * 获取验证码
	 */
	protected void getCode() {
		String phone = ed_phone.getText().toString().trim();
		String deviceid = null;
		// 非空及是否是11位手机号
		if (!isphone(phone)) {
			Toast.makeText(context, "请输入有效手机号码", Toast.LENGTH_SHORT).show();
		} else {
			try {
				// The device id is getMd2 of the phone wrapped in two fixed literals, and it is
				// sent as the last path segment.
				deviceid = MdSecurityUtil.getMd2("SALT_PREFIX" + phone + "SALT_SUFFIX");
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			String url = ServiceMap.FORGET_GETCODE2 + "/" + phone + "/" + deviceid;
			// Cleared before the request and set back to true in both callbacks, so a failure
			// doesn't lock the button.
			isok = false;
			TaskManager.getInstance().startRequest(url, null,
					new BaseRequestCallBack<Response>(context) {
						@Override
						public void onRequestSuccess(Response responseInfo) {
							isok = true;
							if (responseInfo != null
									&& responseInfo.result != null
									&& responseInfo.result.equals("success")) {
								Toast.makeText(context, "验证码已发送，注意查收",
										Toast.LENGTH_SHORT).show();
								// The button stays unclickable until the timer's onFinish restores
								// it with a retry label.
								bt_code.setClickable(false);
								startTimer(true);
							} else if (responseInfo != null) {
								Toast.makeText(context, responseInfo.msg,
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onRequestFailure(HttpException error,
								String msg) {
							isok = true;
							Toast.makeText(context, msg, Toast.LENGTH_SHORT)
									.show();
						}
					});
		}
	}

	/**
	 * 是否为手机号码
	 */
	private boolean isphone(String name) {
		// Matches exactly 11 digits starting with 1; a 10-digit value, a 12-digit value or one
		// starting with 2 fails.
		String regex = "^1\\d{10}$";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(name);
		return m.matches();
	}

	@Override
	protected void leftBtnClicked() {
		finish();
	}

	@Override
	protected void rightBtnClicked() {
	}

	@Override
	protected void onDestroy() {
		// Stops a running countdown so that its callbacks don't update the button after the
		// activity is destroyed.
		if (mCountdownTimer != null) {
			mCountdownTimer.cancel();
		}
		super.onDestroy();
	}
}
