// Stand-in for the old WeChat SDK (WeChat is a host app here): a request is answered as WeChat
// would, by opening the app's own wxapi activity with the answer in the intent. A share is sent,
// a sign-in gives a fresh auth code, a payment is not paid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.UUID;

public class WXAPIFactory {
	static final String EXTRA_TYPE = "wxstub_type";
	static final String EXTRA_ERR = "wxstub_errcode";
	static final String EXTRA_CODE = "wxstub_code";
	static final String EXTRA_STATE = "wxstub_state";
	static final String EXTRA_TRANSACTION = "wxstub_transaction";

	/**
	 * The appId is dropped here, and the overload below ignores checkSignature, so no call is tied
	 * to an app id.
	 */
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new Api(context.getApplicationContext());
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return createWXAPI(context, appId);
	}

	private static class Api implements IWXAPI {
		private final Context context;

		Api(Context context) {
			this.context = context;
		}

		/**
		 * This stub always returns true, even without WeChat on the device, whereas the SDK
		 * returns false when WeChat is not installed.
		 */
		public boolean registerApp(String appId) {
			return true;
		}

		public boolean sendReq(BaseReq req) {
			int type = req.getType();
			Intent intent = new Intent();
			String activity = type == ConstantsAPI.COMMAND_PAY_BY_WX ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity";
			intent.setClassName(context.getPackageName(), context.getPackageName() + activity);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(EXTRA_TYPE, type);
			intent.putExtra(EXTRA_TRANSACTION, req.transaction);
			if (type == ConstantsAPI.COMMAND_PAY_BY_WX) {
				intent.putExtra(EXTRA_ERR, BaseResp.ErrCode.ERR_COMM);
			} else {
				intent.putExtra(EXTRA_ERR, BaseResp.ErrCode.ERR_OK);
			}
			if (req instanceof SendAuth.Req) {
				intent.putExtra(EXTRA_CODE, UUID.randomUUID().toString().replace("-", ""));
				intent.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
			}
			context.startActivity(intent);
			return true;
		}

		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
				return false;
			}
			final int type = intent.getIntExtra(EXTRA_TYPE, 0);
			BaseResp resp;
			if (type == ConstantsAPI.COMMAND_SENDAUTH) {
				SendAuth.Resp auth = new SendAuth.Resp();
				auth.code = intent.getStringExtra(EXTRA_CODE);
				auth.state = intent.getStringExtra(EXTRA_STATE);
				resp = auth;
			} else if (type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
				resp = new SendMessageToWX.Resp();
			} else {
				resp = new BaseResp() {
					public int getType() {
						return type;
					}
				};
			}
			resp.errCode = intent.getIntExtra(EXTRA_ERR, BaseResp.ErrCode.ERR_COMM);
			resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
			handler.onResp(resp);
			return true;
		}
	}
}
