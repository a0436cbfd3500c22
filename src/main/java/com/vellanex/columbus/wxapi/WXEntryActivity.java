/*
 * Receives the WeChat SDK's callback intent and acts on the result it carries. onCreate hands the
 * launching intent to the SDK, which calls back into onResp. A successful auth response starts a
 * chain of three steps, each run only after the one before succeeds: exchange the code for an
 * access token, fetch the user's profile with that token and openid, then broadcast a login
 * parameter object inside the app. A successful response of any other type is treated as a share
 * and is reported to the server when a customer id is known. Every path ends by finishing the
 * activity, after a toast or the broadcast.
 */
package com.vellanex.columbus.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.Utils.Image2Base64;
import com.vellanex.columbus.bean.request.ThreeLoginParam;
import com.vellanex.columbus.bean.response.Response;
import com.vellanex.columbus.bean.response.WeiXinResponse;
import com.vellanex.columbus.bean.response.WeiXinResponse2;
import com.vellanex.columbus.mycenter.MyCenterActivity;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private static final String APP_Secret = "YOUR_WECHAT_APP_SECRET";
	private IWXAPI api;
	private Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The app id argument is null here; the instance is used only to decode the incoming
		// intent.
		api = WXAPIFactory.createWXAPI(context, null);
		// Without this call onResp never runs, and the activity stays open, since each finish call
		// sits on an onResp path.
		api.handleIntent(getIntent(), this);
	}

	/**
	 * Requests started from WeChat are ignored; only responses are handled.
	 */
	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		String result;
		// Denied, cancelled and unrecognised codes each show a toast and close at once; only
		// ERR_OK goes on to network work.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = "被拒绝操作";
			Toast.makeText(context, result, Toast.LENGTH_LONG).show();
			finish();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:

			result = "取消操作";
			Toast.makeText(context, result, Toast.LENGTH_LONG).show();
			finish();
			break;
		case BaseResp.ErrCode.ERR_OK:
			// Auth responses carry a one-time code; any other successful response type falls to
			// the share branch.
			if (resp instanceof SendAuth.Resp) {
				SendAuth.Resp sp = (SendAuth.Resp) resp;
				String code = sp.code;
				getAccesstoken(code);
			} else {
				// Without a customer id there is nothing to report, so the share is only confirmed
				// locally.
				if (GlobalUtils.getInstance().getCustomerid() != null) {
					// The path is built as SHARE/customerId/share value from MyCenterActivity,
					// with no body; the activity stays open until one of the two callbacks
					// finishes it.
					TaskManager.getInstance().startRequest(
							ServiceMap.SHARE + "/"
									+ GlobalUtils.getInstance().getCustomerid()
									+ "/" + MyCenterActivity.share, null,
							new BaseRequestCallBack<Response>(context) {
								@Override
								public void onRequestSuccess(
										Response responseInfo) {
									Toast.makeText(WXEntryActivity.this.context,
											"分享成功", Toast.LENGTH_LONG).show();
									WXEntryActivity.this.finish();
								}

								@Override
								public void onRequestFailure(HttpException error,
										String msg) {
									Toast.makeText(WXEntryActivity.this.context,
											"网络连接超时", Toast.LENGTH_SHORT)
											.show();
									WXEntryActivity.this.finish();
								}
							});
				} else {
					Toast.makeText(context, "分享成功", Toast.LENGTH_LONG).show();
					finish();
				}

			}
			break;
		default:
			result = "操作失败";
			Toast.makeText(context, result, Toast.LENGTH_LONG).show();
			finish();
			break;
		}
	}

	/**
	 * 返回授权token
	 */
	private void getAccesstoken(String code) {
		// Exchanges the authorization code for the access token and openid that getUserInfo needs.
		String url = "https://api.weixin.qq.com/sns/oauth2/access_token?" +
				"appid=" + APP_ID + "&secret="+APP_Secret+"&code="+code+"&grant_type=authorization_code";
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, null, new BaseRequestCallBack<WeiXinResponse>(context){
			@Override
			public void onRequestSuccess(WeiXinResponse responseInfo) {
				// A null parsed response is handled like a network failure: toast, then finish.
				if(responseInfo != null)
					WXEntryActivity.this.getUserInfo(responseInfo);
				else {
					Toast.makeText(WXEntryActivity.this.context,"登录授权失败",Toast.LENGTH_SHORT).show();
					WXEntryActivity.this.finish();
				}
			}

			@Override
			public void onRequestFailure(HttpException error, String msg) {
				Toast.makeText(WXEntryActivity.this.context,"登录授权失败",Toast.LENGTH_SHORT).show();
				WXEntryActivity.this.finish();
			}
		},true);
	}
	private void getUserInfo(WeiXinResponse responseInfo) {
		// Uses the token response's access_token and openid to fetch the nickname, sex and avatar
		// URL that send reads.
		String url = "https://api.weixin.qq.com/sns/userinfo?" +
				"access_token=" + responseInfo.access_token + "&openid=" + responseInfo.openid;
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, url, null, new BaseRequestCallBack<WeiXinResponse2>(context){
			@Override
			public void onRequestSuccess(WeiXinResponse2 responseInfo) {
				// As in the token step, a null profile stops the chain with a toast and finish.
				if(responseInfo != null)
					WXEntryActivity.this.send(responseInfo);
				else {
					Toast.makeText(WXEntryActivity.this.context,"获取登录信息失败",Toast.LENGTH_SHORT).show();
					WXEntryActivity.this.finish();
				}
			}

			@Override
			public void onRequestFailure(HttpException error, String msg) {
				Toast.makeText(WXEntryActivity.this.context,"获取登录信息失败，网络连接超时请检查网络",Toast.LENGTH_SHORT).show();
				WXEntryActivity.this.finish();
			}
		},true);
	}

	/**
	 * Maps the WeChat profile onto a ThreeLoginParam and broadcasts it under the WECHAT-info
	 * action.
	 */
	private void send(WeiXinResponse2 responseInfo) {
		ThreeLoginParam threeLoginParam = new ThreeLoginParam();
		threeLoginParam.openid = responseInfo.openid;
		threeLoginParam.name = responseInfo.nickname;
		// Only sex 1 maps to gender 1; any other value, such as 0 or 2, becomes 0.
		if(responseInfo.sex == 1)
		threeLoginParam.gender = 1; //((0:女;1:男)
		else
			threeLoginParam.gender = 0;  //((0:女;1:男)
		threeLoginParam.photo = responseInfo.headimgurl;
		// The token input is openid, an at sign and the current time in milliseconds, e.g.
		// abc@1000 for openid abc at 1000 ms, passed through Image2Base64.
		threeLoginParam.token = Image2Base64.getbase64String(responseInfo.openid + "@" + System.currentTimeMillis()); //Base64编码
		threeLoginParam.timestamp = System.currentTimeMillis();  //时间戳
		threeLoginParam.devicetoken = GlobalUtils.getInstance().getDevicetoken();
		threeLoginParam.loginsource = "WECHAT";
		Intent intent = new Intent();
		intent.putExtra("threeLoginParam",threeLoginParam);
		intent.setAction("WECHAT-info");
		// setPackage limits delivery to receivers inside this app.
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
		// The activity closes right after the broadcast, with no toast on this path.
		finish();
	}
}
