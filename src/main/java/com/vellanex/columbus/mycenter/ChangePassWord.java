/*
 * Lets a logged-in user change the payment password in two steps: request a verification code for
 * the stored username, then submit that code with a new password entered twice. The code request
 * shows progress on bt_code. It then runs a countdown on the same button, which stays unclickable
 * until the countdown ends. The submit step checks the inputs locally and puts customer id, code
 * and a doubly digested password value into the request URL path. Both steps send the user to
 * LoginActivity when no username is stored, and the submit step also does so when no customer id
 * is stored.
 */
package com.vellanex.columbus.mycenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.Utils.MdSecurityUtil;
import com.vellanex.columbus.bean.response.Response;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;

import java.security.NoSuchAlgorithmException;

public class ChangePassWord extends BaseActivity {
	private Button bt_code,bt_register;
	private EditText ed_code, password, ed_password;
	private CountDownTimer mCountdownTimer;
	/**
	 * True while no code request is pending: cleared just before the request and set back in both
	 * callbacks, so extra taps cannot start a second request.
	 */
	private boolean isok = true;
	private Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		setTitle("修改支付密码");
		init();

	}

	private void init() {
		bt_code = (Button) findViewById(R.id.bt_code);
		bt_code.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap while a request is pending changes nothing; during the countdown the
				// button is also made unclickable.
				if (isok == true) {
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
		// 动态监听密码输入长度
		password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String string = s.toString();
				// Warns only when the text is exactly 16 characters long, so typing past 16 gives
				// no further toast from this listener.
				if (string.length() == 16) {
					Toast.makeText(context, "密码最长16位", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		ed_password = (EditText) findViewById(R.id.ed_password);
	}

	protected void getCode() {
		String phone = GlobalUtils.getInstance().getUsername();
		// 未登录时跳转到登录界面
		if (phone == null || phone.equals("") || phone.length() < 1) {
			Intent intent = new Intent(context, LoginActivity.class);
			startActivity(intent);
			bt_code.setText("获取验证码");
		} else {
			String deviceid = null;
			try {
				// deviceid is built from the phone wrapped in fixed text; if the algorithm is
				// unavailable the exception is only printed and the request still goes out.
				deviceid = MdSecurityUtil.getMd2("vellanex" + phone + "columbus");
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			// Path form: FORGET_GETCODE2/phone/deviceid.
			String url = ServiceMap.FORGET_GETCODE2 + "/" + phone + "/"
					+ deviceid;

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
								// Stays unclickable until the timer's onFinish makes it clickable
								// again.
								bt_code.setClickable(false);
								startTimer(true);
							} else {
								bt_code.setText("获取验证码");
								if (responseInfo != null) {
									Toast.makeText(context, responseInfo.msg,
											Toast.LENGTH_SHORT).show();
								}
							}
						}

						@Override
						public void onRequestFailure(HttpException error,
								String msg) {
							isok = true;
							bt_code.setText("获取验证码");
							Toast.makeText(context, msg, Toast.LENGTH_SHORT)
									.show();
						}
					});
		}
	}

	/**
	 * The timer is created once and reused; passing false cancels it and calls onFinish directly,
	 * so the button is restored at once. Only true is passed in this activity.
	 */
	private void startTimer(boolean isStart) {
		if (mCountdownTimer == null) {
			mCountdownTimer = new CountDownTimer(59000L, 1000L) {

				@Override
				public void onTick(long millisUntilFinished) {
					// Shows whole seconds left by integer division, e.g. 58,999 ms left shows
					// (58).
					bt_code.setText(String.format("(%d)",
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
			mCountdownTimer.cancel();
			mCountdownTimer.onFinish();

		}
	}

	private void submitData() {
		// 首先获取用户的信息
		String phone = GlobalUtils.getInstance().getUsername();
		// Both the username and the customer id must be present, because the submit URL uses the
		// customer id.
		Integer customerid = GlobalUtils.getInstance().getCustomerid();
		// 未登录时跳转到登录界面
		if (phone == null || phone.equals("") || phone.length() < 1
				|| customerid == null) {
			Intent intent = new Intent(context, LoginActivity.class);
			startActivity(intent);
		} else {
			String code = ed_code.getText().toString().trim();
			String mpassword = password.getText().toString();
			String newpassword = ed_password.getText().toString();
			// Checks run in order (code present, password at least 6 characters, confirmation
			// equal) and the first failure shows a toast and stops; only the code is trimmed, so
			// spaces in passwords count.
			if (code.length() < 1) {
				Toast.makeText(context, "验证码不能为空", Toast.LENGTH_SHORT).show();
			} else if (mpassword.length() < 6) {
				Toast.makeText(context, "密码长度至少6位", Toast.LENGTH_SHORT).show();
			} else if (!mpassword.equals(newpassword)) {
				Toast.makeText(context, "新密码和确认新密码不一致",
						Toast.LENGTH_SHORT).show();
			} else {
				try {
					// With phone "p" and password "123456": pwd is "p" followed by
					// getMd("p123456"), and pwd1 is getMd of that whole string.
					String pwd=phone+MdSecurityUtil.getMd(phone+mpassword);
					String pwd1 = MdSecurityUtil.getMd(pwd);
					// Path form: CHANGE_PASS_WORD/customerid/code/pwd1, with the code inserted as
					// typed.
					String url = ServiceMap.CHANGE_PASS_WORD + "/" + customerid
							+ "/" + code + "/" + pwd1;
					TaskManager.getInstance().startRequest(url, null,
							new BaseRequestCallBack<Response>(context) {
								@Override
								public void onRequestSuccess(
										Response responseInfo) {
									if (responseInfo != null) {
										// Success shows the server message and closes the screen;
										// any other result shows the message and keeps the form.
										if (responseInfo.result
												.equals("success")) {
											Toast.makeText(context,
													responseInfo.msg,
													Toast.LENGTH_SHORT).show();
											finish();
										} else {
											Toast.makeText(context,responseInfo.msg,Toast.LENGTH_SHORT).show();
										}
									}
								}

								@Override
								public void onRequestFailure(
										HttpException error, String msg) {
									// Every failure shows the same fixed timeout text, whatever
									// the error.
									Toast.makeText(context, "网络连接超时",
											Toast.LENGTH_SHORT).show();
								}
							});

				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				}
			}
		}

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
		// Cancelling stops further ticks from writing to the button after the activity is gone.
		if (mCountdownTimer != null) {
			mCountdownTimer.cancel();
		}
		super.onDestroy();
	}

}
