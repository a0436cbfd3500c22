/*
 * Resets an account password by phone: one button asks the server to text a verification code, and
 * the submit button sends the phone, the code and two hashed copies of the new password. The isok
 * flag stops a second code request from starting while one is pending. After a code is sent, the
 * button is made unclickable and a 60-second CountDownTimer shows the remaining seconds on it
 * until onFinish re-enables it. Both actions check the phone number with the same regex before
 * sending anything, and onDestroy cancels the timer.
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
import com.vellanex.columbus.Utils.MdSecurityUtil;
import com.vellanex.columbus.bean.request.PostForgetPwdParam;
import com.vellanex.columbus.bean.response.Response;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;

import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 忘记密码
 *
 */
public class ForgetPwdActivity extends BaseActivity {

	
	private Button bt_code;
	private Button bt_register;
	private EditText ed_phone;
	private CountDownTimer mCountdownTimer;
	private EditText ed_code;
	private Context context = this;
	/**
	 * True while no code request is in flight; getCode clears it before starting the request and
	 * both callbacks set it back, so taps made while waiting do nothing.
	 */
	private boolean isok = true;
	private EditText password;
	private EditText ed_password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpwd);
		setTitle(getResources().getString(R.string.forget_pwd));
		init();
	}

	private void init() {
		ed_phone = (EditText) findViewById(R.id.ed_phone);
		bt_code = (Button) findViewById(R.id.bt_code);
		bt_code.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isok) {
					bt_code.setText("正在获取...");
					getCode();
				}
			}
		});
		bt_register = (Button) findViewById(R.id.bt_register);
		bt_register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitData();
			}

		});
		ed_code = (EditText) findViewById(R.id.ed_code);
		password = (EditText) findViewById(R.id.password);
		ed_password = (EditText) findViewById(R.id.ed_password);
		
		// LoginActivity passes false here; a missing extra also defaults to false.
		boolean isModifyPasswd = getIntent().getBooleanExtra("isModifyPasswd", false);
		if (isModifyPasswd) {
			setTitle(getResources().getString(R.string.modify_passwd));
			bt_register.setText(R.string.modify_passwd);
		} else {
			setTitle(getResources().getString(R.string.forget_pwd));//忘记密码
			bt_register.setText(R.string.modify_passwd);
		}
	}

	/**
	 * 60秒倒计时
	 */
	private void startTimer(boolean isStart) {
		if (mCountdownTimer == null) {
			// Created once and reused; 60,000 ms in total with a tick every 1,000 ms, and onTick
			// divides the remaining milliseconds by 1000, so 59,400 ms left shows "59s".
			mCountdownTimer = new CountDownTimer(60 * 1000, 1000) {
				@Override
				public void onFinish() {
					bt_code.setClickable(true);
	                bt_code.setText("重新获取");
				}

				@Override
				public void onTick(long millisUntilFinished) {
					bt_code.setText(String.format("%ds", millisUntilFinished / 1000));
				}
				
			};
		}
		if (isStart) {
			mCountdownTimer.start();
		} else {
			mCountdownTimer.cancel();
			// Cancelling alone would leave the last countdown text on the button; calling onFinish
			// directly restores the clickable retry state at once.
			mCountdownTimer.onFinish();
		}
	}

	/**
	 * 提交修改密码信息
	 */
	protected void submitData() {
		String code = ed_code.getText().toString().trim();
		String phone = ed_phone.getText().toString().trim();
		String mpassword = password.getText().toString();
		String newpassword = ed_password.getText().toString();
		// Checks run in order and only the first failure is shown; the passwords are not trimmed,
		// must have at least 6 characters and must match exactly.
		if (!isphone(phone)) {
			Toast.makeText(context, "请输入有效手机号码", Toast.LENGTH_SHORT).show();
		} else if (code.length() < 1) {
			Toast.makeText(context, "验证码不能为空", Toast.LENGTH_SHORT).show();
		} else if (mpassword.length() < 6 ) {
			Toast.makeText(context, "密码长度至少6位", Toast.LENGTH_SHORT).show();
		}  else if (!mpassword.equals(newpassword)) {
			Toast.makeText(context, "新密码和确认新密码不一致", Toast.LENGTH_SHORT).show();
		}else {
			try {
				// Each password is hashed as getMd(phone + getMd(phone + password)), the same form
				// LoginActivity builds for password login.
				String pwd1 = MdSecurityUtil.getMd(phone+MdSecurityUtil.getMd(phone+mpassword));
				String pwd2 = MdSecurityUtil.getMd(phone+MdSecurityUtil.getMd(phone+newpassword));
				PostForgetPwdParam param = new PostForgetPwdParam();
				param.phone=phone;
				param.code=code;
				param.newPwd = pwd1;
				param.newPwd2 = pwd2;

				TaskManager.getInstance().startRequest(ServiceMap.FORGET_PWD, param,
						new BaseRequestCallBack<Response>(context) {

							@Override
							public void onRequestSuccess(Response responseInfo) {
								if (responseInfo != null) {
									// On success the screen closes; any other result shows the
									// server's msg, and a null response changes nothing.
									if (responseInfo.result.equals("success"))
									{
										Toast.makeText(context, "修改成功,请使用新密码重新登录", Toast.LENGTH_SHORT)
											.show();
										
										ForgetPwdActivity.this.finish();
									}
									else
									{
										Toast.makeText(context, responseInfo.msg, Toast.LENGTH_SHORT)
										.show();
									}
								}
							}

							@Override
							public void onRequestFailure(HttpException error,
									String msg) {
								Toast.makeText(context, "网络连接超时", Toast.LENGTH_SHORT)
										.show();
							}
						});
			} catch (NoSuchAlgorithmException e1) {
				// If hashing throws, no request is sent and no message is shown.
				e1.printStackTrace();
			}
		}
	}

	/**
	 * The click handler has already set the fetching label; every failure path here puts the retry
	 * label back.
	 */
	protected void getCode() {
		
		String phone = ed_phone.getText().toString().trim();
		if (!isphone(phone)) {
			Toast.makeText(context, "请输入有效手机号码", Toast.LENGTH_SHORT).show();
			bt_code.setText("重新获取");
		} else {
			String deviceid = null;
			
			try {
				// The phone, wrapped in fixed text, is hashed with getMd2; the phone and the hash
				// become path segments, as in FORGET_GETCODE2/13812345678/<hash>.
				deviceid = MdSecurityUtil.getMd2("vellanex"+phone+"columbus");
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			String url=ServiceMap.FORGET_GETCODE2+"/"+phone+"/"+deviceid;
			isok = false;
			TaskManager.getInstance().startRequest(url, null,
					new BaseRequestCallBack<Response>(context) {

						@Override
						public void onRequestSuccess(Response responseInfo) {
							isok = true;
							if (responseInfo != null&&responseInfo.result.equals("success")) {
								if (responseInfo.result != null) {
									Toast.makeText(context, "验证码已发送，注意查收", Toast.LENGTH_SHORT).show();
									// Staying unclickable until the timer's onFinish blocks repeat
									// requests for the full 60 seconds, independent of isok.
									bt_code.setClickable(false);
									startTimer(true);
								}
							}
							else
							{
								bt_code.setText("重新获取");
								if (responseInfo != null) {
									Toast.makeText(context, responseInfo.msg, Toast.LENGTH_SHORT)
									.show();
								}
							}
						}

						@Override
						public void onRequestFailure(HttpException error,
								String msg) {
							isok = true;
							bt_code.setText("重新获取");
							Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

						}
					});
		}
	}

	/**
	 * 手机号码正则
	 * 
	 * @param name
	 * @return 是否为有效手机号码
	 */
	private boolean isphone(String name) {
		// Exactly 11 digits starting with 1: 13812345678 matches, while 23812345678 or a 12-digit
		// number does not.
		String str = "^1\\d{10}$";
		Pattern p = null;
		Matcher m = null;
		p = Pattern.compile(str);
		m = p.matcher(name);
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
		// Stops further ticks from writing to the button after the activity is gone.
		if (mCountdownTimer != null) {
			mCountdownTimer.cancel();
		}
		super.onDestroy();
	}

}
