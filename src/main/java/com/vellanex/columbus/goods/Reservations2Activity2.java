/*
 * Buys the card passed in as extra "bean" through a chain of server calls that share the order
 * number kept in order_no. submit creates the order first. On success it either calls weixinPay,
 * which fetches signed prepay fields and hands a PayReq to the WeChat app, or opens
 * ServicePayActivity with the order number. The WeChat outcome only comes back through the
 * broadcast receiver, which calls paySuccess to confirm the order by its number, so order_no must
 * be set before that broadcast arrives. Failures end in payFailed.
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
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.bean.request.WalletParam;
import com.vellanex.columbus.bean.request.WeiXinParam;
import com.vellanex.columbus.bean.response.Response;
import com.vellanex.columbus.bean.response.Wallet2Response;
import com.vellanex.columbus.bean.response.WalletResponse;
import com.vellanex.columbus.bean.response.WeiXinInfoResult;
import com.vellanex.columbus.mycenter.LoginActivity;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;

/**
 * 购买权益卡：extra "bean"（WalletResponse1）。先下卡券订单，再微信支付或请预健师扫码代付。
 * 微信支付的结果由WXPayEntryActivity以广播（errCode）发回
 */
public class Reservations2Activity2 extends BaseActivity {

	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private WalletResponse.WalletResponse1 bean;
	private String order_no;
	private Button bt_pay, bt_daifu;
	private IWXAPI api;
	private Context context = this;

	/**
	 * Registered in onCreate and unregistered in onDestroy. errCode 0 means the WeChat payment
	 * went through; a missing extra falls back to -1 and counts as not completed.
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
		setContentView(R.layout.activity_reservations2_2);
		setTitle("购买卡券");
		// The API object is registered with the app id here, before weixinPay sends any PayReq
		// through it.
		api = WXAPIFactory.createWXAPI(this, APP_ID, true);
		api.registerApp(APP_ID);
		// Broadcasts are accepted only from senders that hold the PAY_RESULT permission.
		registerReceiver(receiver, new IntentFilter("com.vellanex.columbus.goods.Reservations2Activity"),
				"com.vellanex.columbus.permission.PAY_RESULT", null);

		// The views below dereference bean directly, so the "bean" extra must be present.
		bean = (WalletResponse.WalletResponse1) getIntent().getSerializableExtra("bean");
		((TextView) findViewById(R.id.tv_title)).setText(bean.title);
		((TextView) findViewById(R.id.tv_summary)).setText(bean.summary);
		((TextView) findViewById(R.id.tv_detail)).setText(bean.detail);
		((TextView) findViewById(R.id.tv_fee)).setText("¥" + bean.fee);
		bt_pay = (Button) findViewById(R.id.bt_pay);
		bt_daifu = (Button) findViewById(R.id.bt_daifu);
		bt_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit(true);
			}
		});
		bt_daifu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit(false);
			}
		});
	}

	/**
	 * 下卡券订单。isWeixin为true时接着微信支付，否则打开代付二维码
	 */
	private void submit(final boolean isWeixin) {
		// Without a customer id the user is sent to login, no order is created and the buttons
		// stay enabled.
		if (GlobalUtils.getInstance().getCustomerid() == null) {
			startActivity(new Intent(context, LoginActivity.class));
			return;
		}
		// Disabled while the requests run so repeated taps do not create extra orders. payFailed
		// and the pay-by-another branch enable it again; on the WeChat path it stays disabled
		// until the payment result arrives.
		bt_pay.setEnabled(false);
		WalletParam param = new WalletParam();
		param.customer_id = GlobalUtils.getInstance().getCustomerid();
		param.customer_account = GlobalUtils.getInstance().getUsername();
		param.customer_nickname = GlobalUtils.getInstance().getName();
		param.customer_portrait = GlobalUtils.getInstance().getHeadUrl();
		param.privilege_id = bean.no;
		TaskManager.getInstance().startRequest(ServiceMap.PRP_SUBMIT, param, new BaseRequestCallBack<Wallet2Response>(context) {
			@Override
			public void onRequestSuccess(Wallet2Response responseInfo) {
				// An order counts only when result equals "success" and data is present. Otherwise
				// the server's msg is shown, or a default text when there is no response at all.
				if (responseInfo != null && responseInfo.result.equals("success") && responseInfo.data != null) {
					// Kept in the field because paySuccess, called later from the receiver, builds
					// its URL from it.
					order_no = responseInfo.data.order_no;
					if (isWeixin) {
						// The amount comes from the order response, not from the bean.fee shown on
						// screen.
						weixinPay(responseInfo.data.fee);
					} else {
						bt_pay.setEnabled(true);
						Intent intent = new Intent(context, ServicePayActivity.class);
						intent.putExtra("order_no", order_no);
						startActivity(intent);
					}
				} else {
					payFailed(responseInfo != null ? responseInfo.msg : "支付未完成");
				}
			}

			@Override
			public void onRequestFailure(HttpException error, String msg) {
				payFailed("网络连接超时");
			}
		}, true);
	}

	private void weixinPay(int fee) {
		WeiXinParam param = new WeiXinParam();
		param.out_trade_no = order_no;
		// total_fee is sent in hundredths of fee, e.g. fee 30 becomes 3000.
		param.total_fee = fee * 100;
		WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		int ip = wifi.getConnectionInfo().getIpAddress();
		// getIpAddress packs the IPv4 address with the first octet in the lowest byte, so the
		// bytes are read from low to high; e.g. 0x0101A8C0 becomes 192.168.1.1.
		param.spbill_create_ip = (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
		TaskManager.getInstance().startRequest(ServiceMap.WEIXINZHIFU2, param, new BaseRequestCallBack<WeiXinInfoResult>(context) {
			@Override
			public void onRequestSuccess(WeiXinInfoResult responseInfo) {
				if (responseInfo != null && responseInfo.result.equals("success") && responseInfo.data != null) {
					PayReq req = new PayReq();
					req.appId = responseInfo.data.appid;
					req.partnerId = responseInfo.data.partnerid;
					req.prepayId = responseInfo.data.prepayid;
					req.nonceStr = responseInfo.data.noncestr;
					req.timeStamp = responseInfo.data.timestamp;
					// Fixed package value the WeChat app-pay request expects; the other fields
					// come signed from the server and are copied unchanged.
					req.packageValue = "Sign=WXPay";
					req.sign = responseInfo.data.sign;
					// Opens the WeChat app and returns at once; the outcome arrives later through
					// the receiver.
					api.sendReq(req);
				} else {
					payFailed(responseInfo != null ? responseInfo.msg : "支付未完成");
				}
			}

			@Override
			public void onRequestFailure(HttpException error, String msg) {
				payFailed("网络连接超时");
			}
		}, true);
	}

	/**
	 * 微信支付成功后通知服务器
	 */
	private void paySuccess() {
		// The order number is appended to the path as PAY_SUCCESS2 + "/" + order_no. The activity
		// closes only after the server confirms with "success".
		TaskManager.getInstance().startRequest(ServiceMap.PAY_SUCCESS2 + "/" + order_no, null, new BaseRequestCallBack<Response>(context) {
			@Override
			public void onRequestSuccess(Response responseInfo) {
				if (responseInfo != null && responseInfo.result.equals("success")) {
					Toast.makeText(context, "购买成功", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					payFailed(responseInfo != null ? responseInfo.msg : "支付未完成");
				}
			}

			@Override
			public void onRequestFailure(HttpException error, String msg) {
				payFailed("网络连接超时");
			}
		}, true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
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
		// Tapping pay again runs submit from the start and so creates a new order.
		bt_pay.setEnabled(true);
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
