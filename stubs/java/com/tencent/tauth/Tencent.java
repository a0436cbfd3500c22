// Stand-in for the QQ SDK (QQ is a sign-in service here): a login completes with a plain identity
// (an openid that stays the same for this app on this device), a share completes.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {
	private final Context context;
	private final QQToken token;

	private Tencent(String appId, Context context) {
		this.context = context.getApplicationContext();
		this.token = new QQToken(appId);
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId, context);
	}

	public QQToken getQQToken() {
		return token;
	}

	/**
	 * Nothing is shown, and activity and scope are ignored. Where the SDK opens QQ for the user,
	 * here onComplete is posted to the main thread at once, and onError or onCancel never come.
	 */
	public int login(Activity activity, String scope, final IUiListener listener) {
		SharedPreferences prefs = context.getSharedPreferences("qq_sdk_stub", Context.MODE_PRIVATE);
		String openid = prefs.getString("openid_" + token.getAppId(), null);
		if (openid == null) {
			openid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
			prefs.edit().putString("openid_" + token.getAppId(), openid).commit();
		}
		token.setOpenId(openid);
		final JSONObject answer = new JSONObject();
		try {
			answer.put("ret", 0);
			answer.put("openid", openid);
			answer.put("access_token", UUID.randomUUID().toString().replace("-", ""));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		complete(listener, answer);
		return 0;
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		complete(listener, new JSONObject());
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		complete(listener, new JSONObject());
	}

	private static void complete(final IUiListener listener, final Object answer) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onComplete(answer);
			}
		});
	}
}
