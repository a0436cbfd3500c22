/*
 * Takes payment for an order, either from the wallet with a hashed pay password or through WeChat.
 * For service orders (type 0), checkOrder fetches the server's amount when the screen opens, to
 * show it, and again on pay, before submitting. submitOrderInfo then posts the chosen pay mode. A
 * wallet payment ends there, while WeChat continues with weixinPay; its result arrives as a
 * broadcast that leads to paySuccess. bt_pay stays disabled while a payment runs: payFailed
 * re-enables it, and finishPay sends the com.vellanex.columbus.Main broadcast and closes.
 */
package com.vellanex.columbus.goods;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.Utils.MdSecurityUtil;
import com.vellanex.columbus.bean.request.OrderInfo;
import com.vellanex.columbus.bean.request.WeiXinParam;
import com.vellanex.columbus.bean.response.Response;
import com.vellanex.columbus.bean.response.WalletBalanceResponse;
import com.vellanex.columbus.bean.response.WeiXinInfoResult;
import com.vellanex.columbus.mycenter.LoginActivity;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

/**
 * 订单支付：钱包余额（支付密码）或微信支付。
 * extras: ordernum, money（int或String；服务订单按服务器核对的应付金额）, name_info, peoplenum, ordercount,
 * type（0 服务订单，1 直播课程订单，2 点播课程订单，默认0）。
 * 微信支付的结果由WXPayEntryActivity以广播（errCode）发回
 */
public class Reservations2Activity extends BaseActivity {

	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	/** OrderInfo.paymode里的支付方式 */
	private static final int PAYTYPE_WALLET = 2;
	private static final int PAYTYPE_WEIXIN = 3;

	private String ordernum;
	/**
	 * Whole units shown after ¥; weixinPay multiplies by 100, so 58 is sent to WeChat as 5800.
	 */
	private int money;
	private int type;
	private TextView tv_balance;
	private RadioButton rb_wallet;
	private EditText et_password;
	private Button bt_pay;
	private IWXAPI api;
	private Context context = this;

	/**
	 * errCode 0 confirms the payment through paySuccess. Any other value, including the -1 default
	 * when the extra is missing, re-enables pay and shows a message.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int errCode = intent.getIntExtra("errCode", -1);
			if (errCode == 0) {
				paySuccess();
			} else {
				payFailed("支付未完成");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reservations2);
		setTitle("订单支付");
		api = WXAPIFactory.createWXAPI(this, APP_ID, true);
		api.registerApp(APP_ID);
		// Only senders holding the named permission can deliver to this action; onDestroy
		// unregisters the receiver.
		registerReceiver(receiver, new IntentFilter("com.vellanex.columbus.goods.Reservations2Activity"),
				"com.vellanex.columbus.permission.PAY_RESULT", null);

		ordernum = getIntent().getStringExtra("ordernum");
		// 预约页传int，订单列表传String
		Object m = getIntent().getExtras().get("money");
		// m + "" turns both Integer 58 and String "58" into "58". A missing extra becomes "null",
		// and a decimal such as "58.5" also fails to parse, so either one gives 0.
		try {
			money = Integer.parseInt(m + "");
		} catch (NumberFormatException e) {
			money = 0;
		}
		type = getIntent().getIntExtra("type", 0);
		int peoplenum = getIntent().getIntExtra("peoplenum", 1);
		int ordercount = getIntent().getIntExtra("ordercount", 0);

		((TextView) findViewById(R.id.tv_name)).setText(getIntent().getStringExtra("name_info"));
		((TextView) findViewById(R.id.tv_ordernum)).setText(ordernum);
		((TextView) findViewById(R.id.tv_peoplenum)).setText(peoplenum + "人");
		TextView tv_ordercount = (TextView) findViewById(R.id.tv_ordercount);
		// With the default of 0, the count row is hidden.
		if (ordercount > 0) {
			tv_ordercount.setText(ordercount + "次");
		} else {
			findViewById(R.id.ly_ordercount).setVisibility(View.GONE);
		}
		((TextView) findViewById(R.id.tv_money)).setText("¥" + money);

		tv_balance = (TextView) findViewById(R.id.tv_balance);
		rb_wallet = (RadioButton) findViewById(R.id.rb_wallet);
		et_password = (EditText) findViewById(R.id.et_password);
		RadioGroup rg_pay = (RadioGroup) findViewById(R.id.rg_pay);
		rg_pay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The password field is shown only while the wallet option is checked.
				et_password.setVisibility(checkedId == R.id.rb_wallet ? View.VISIBLE : View.GONE);
			}
		});
		bt_pay = (Button) findViewById(R.id.bt_pay);
		bt_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a login, the login screen opens and the button stays enabled.
				if (GlobalUtils.getInstance().getCustomerid() == null) {
					startActivity(new Intent(context, LoginActivity.class));
				} else if (rb_wallet.isChecked() && et_password.getText().toString().length() < 1) {
					Toast.makeText(context, "请输入支付密码", Toast.LENGTH_SHORT).show();
				} else {
					// Disabled to stop a second submit. Every failure path re-enables it through
					// payFailed, and the success paths close the screen.
					bt_pay.setEnabled(false);
					if (type == 0) {
						checkOrder(true);
					} else {
						submitOrderInfo();
					}
				}
			}
		});
		queryWallet();
		// This first check only refreshes the amount shown; a failure here just shows a message.
		if (type == 0) {
			checkOrder(false);
		}
	}

	private void queryWallet() {
		if (GlobalUtils.getInstance().getCustomerid() == null) {
			return;
		}
		String url = ServiceMap.WALLET_BALANCE + "/" + GlobalUtils.getInstance().getCustomerid();
		TaskManager.getInstance().startRequest(url, null, new BaseRequestCallBack<WalletBalanceResponse>(context) {
			@Override
			public void onRequestSuccess(WalletBalanceResponse responseInfo) {
				if (responseInfo != null && responseInfo.data != null) {
					tv_balance.setText("余额" + responseInfo.data.master + "元，赠送" + responseInfo.data.deputy + "元");
				}
			}

			@Override
			public void onRequestFailure(HttpException error, String msg) {
				tv_balance.setText("钱包余额查询失败");
			}
		});
	}

	/**
	 * 确认服务订单还存在，并取服务器算出的应付金额；pay为true时接着支付
	 */
	private void checkOrder(final boolean pay) {
		TaskManager.getInstance().startRequest(ServiceMap.GOODS_ISOK + "/" + ordernum, null, new BaseRequestCallBack<Response>(context) {
			@Override
			public void onRequestSuccess(Response responseInfo) {
				if (responseInfo != null && responseInfo.result.equals("success")) {
					// The server's amount replaces the one from the intent, so the displayed and
					// paid sums follow the server.
					money = Integer.parseInt(responseInfo.data);
					((TextView) findViewById(R.id.tv_money)).setText("¥" + money);
					if (pay) {
						submitOrderInfo();
					}
				} else {
					payFailed(responseInfo != null ? responseInfo.msg : "网络连接超时");
				}
			}

			@Override
			public void onRequestFailure(HttpException error, String msg) {
				payFailed("网络连接超时");
			}
		});
	}

	/**
	 * 提交支付方式。钱包支付在这一步完成，微信支付接着下微信订单
	 */
	private void submitOrderInfo() {
		// Read once, so the callback follows the choice made at submit time even if the radio
		// changes afterwards.
		final boolean isWallet = rb_wallet.isChecked();
		OrderInfo orderInfo = new OrderInfo();
		orderInfo.ordernum = ordernum;
		orderInfo.customerid = GlobalUtils.getInstance().getCustomerid();
		if (isWallet) {
			String phone = GlobalUtils.getInstance().getUsername();
			try {
				// The password is hashed twice, with the phone number as prefix both times. On
				// NoSuchAlgorithmException the field stays unset and the request still goes out.
				orderInfo.paypassword = MdSecurityUtil.getMd(phone + MdSecurityUtil.getMd(phone + et_password.getText().toString()));
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
		}
		OrderInfo.OrderInfo1 paymode = orderInfo.new OrderInfo1();
		// A single pay mode carries the whole amount.
		paymode.paytype = isWallet ? PAYTYPE_WALLET : PAYTYPE_WEIXIN;
		paymode.paymoney = money;
		orderInfo.paymode = new ArrayList<OrderInfo.OrderInfo1>();
		orderInfo.paymode.add(paymode);
		// Type 1 and type 2 have their own endpoints; 0 and any other value use SUBMIT_ORDER_INFO.
		String url = type == 1 ? ServiceMap.SUBMIT_ORDER_INFO2 : type == 2 ? ServiceMap.SUBMIT_ORDER_INFO3 : ServiceMap.SUBMIT_ORDER_INFO;
		TaskManager.getInstance().startRequest(url, orderInfo, new BaseRequestCallBack<Response>(context) {
			@Override
			public void onRequestSuccess(Response responseInfo) {
				if (responseInfo != null && responseInfo.result.equals("success")) {
					if (isWallet) {
						Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
						finishPay();
					} else {
						weixinPay();
					}
				} else {
					payFailed(responseInfo != null ? responseInfo.msg : "网络连接超时");
				}
			}

			@Override
			public void onRequestFailure(HttpException error, String msg) {
				payFailed("网络连接超时");
			}
		});
	}

	/**
	 * 下微信订单，用返回的参数调起微信支付
	 */
	private void weixinPay() {
		WeiXinParam param = new WeiXinParam();
		param.out_trade_no = ordernum;
		param.total_fee = money * 100;
		param.spbill_create_ip = getIp();
		// Types 1 and 2 share WEIXINZHIFU3 here, although paySuccess uses separate endpoints for
		// them.
		String url = type == 0 ? ServiceMap.WEIXINZHIFU : ServiceMap.WEIXINZHIFU3;
		TaskManager.getInstance().startRequest(url, param, new BaseRequestCallBack<WeiXinInfoResult>(context) {
			@Override
			public void onRequestSuccess(WeiXinInfoResult responseInfo) {
				if (responseInfo != null && responseInfo.result.equals("success") && responseInfo.data != null) {
					PayReq req = new PayReq();
					req.appId = responseInfo.data.appid;
					req.partnerId = responseInfo.data.partnerid;
					req.prepayId = responseInfo.data.prepayid;
					req.nonceStr = responseInfo.data.noncestr;
					req.timeStamp = responseInfo.data.timestamp;
					// A fixed package value, as the WeChat app-pay request expects.
					req.packageValue = "Sign=WXPay";
					req.sign = responseInfo.data.sign;
					// Control passes to WeChat; the button stays disabled until the receiver gets
					// the result.
					api.sendReq(req);
				} else {
					payFailed(responseInfo != null ? responseInfo.msg : "网络连接超时");
				}
			}

			@Override
			public void onRequestFailure(HttpException error, String msg) {
				payFailed("网络连接超时");
			}
		});
	}

	/**
	 * 微信支付成功后通知服务器
	 */
	private void paySuccess() {
		// Type 1 uses PAY_SUCCESS3, type 2 uses PAY_SUCCESS4, and anything else uses PAY_SUCCESS,
		// each with ordernum appended.
		String url = (type == 1 ? ServiceMap.PAY_SUCCESS3 : type == 2 ? ServiceMap.PAY_SUCCESS4 : ServiceMap.PAY_SUCCESS) + "/" + ordernum;
		TaskManager.getInstance().startRequest(url, null, new BaseRequestCallBack<Response>(context) {
			@Override
			public void onRequestSuccess(Response responseInfo) {
				if (responseInfo != null && responseInfo.result.equals("success")) {
					finishPay();
				} else {
					payFailed(responseInfo != null ? responseInfo.msg : "网络连接超时");
				}
			}

			@Override
			public void onRequestFailure(HttpException error, String msg) {
				payFailed("网络连接超时");
			}
		});
	}

	private void finishPay() {
		Intent intent = new Intent();
		intent.setAction("com.vellanex.columbus.Main");
		// Sent before finishing, so receivers of that action can react to the completed payment.
		sendBroadcast(intent);
		finish();
	}

	private String getIp() {
		WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		int ip = wifi.getConnectionInfo().getIpAddress();
		return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(receiver);
	}

	@Override
	protected void leftBtnClicked() {
		finish();
	}

	@Override
	protected void rightBtnClicked() {

	}

	/** 支付没有完成：提示原因，可以再次支付 */
	private void payFailed(String msg) {
		// Re-enabled so the user can try to pay again.
		bt_pay.setEnabled(true);
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
