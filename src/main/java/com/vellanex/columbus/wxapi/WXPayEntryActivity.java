/*
 * Receives WeChat payment results, broadcasts the error code inside the app, shows a toast and
 * closes. onCreate and onNewIntent both pass their intent to the SDK, which calls onResp; only
 * pay-type responses are acted on.
 */
package com.vellanex.columbus.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private static final String APP_Secret = "YOUR_WECHAT_APP_SECRET";
	private IWXAPI api;
	private Context context = this;
	private int PAY_SUCCESS = 1;
	private int PAY_FAILURE = 0;
	private int PAY_WAIT = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
    	api = WXAPIFactory.createWXAPI(context, null);
        api.handleIntent(getIntent(), this);
	}

	/**
	 * Keeps getIntent current when the running activity is reused, then handles the new result as
	 * well.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent); 
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		// Responses of any other type are ignored and leave the activity open.
		if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
			// The broadcast goes out for every pay code, including codes that get no message
			// below.
			send(resp.errCode);

			// Codes other than 0, -1 and -2 leave result empty, so the toast shows no text.
			String result = "";
			if (resp.errCode == 0) {
				result = "支付成功";
			} else if (resp.errCode == -1) {
				result = "支付错误";
			} else if (resp.errCode == -2) {
				result = "支付取消";
			}
			Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
			finish();

		}
	}

	private void send(int errCode){
		Intent intent = new Intent();
		intent.putExtra("errCode",errCode);
		// The action matches a class name in this app; setPackage keeps the broadcast inside it.
		intent.setAction("com.vellanex.columbus.goods.Reservations2Activity");
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

}
