// Stand-in for the QQ SDK (QQ is a sign-in service here): the signed-in user's plain profile.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (token == null || token.getOpenId() == null) {
					listener.onError(new UiError(100030, "not signed in", null));
					return;
				}
				// The profile is made up here, not fetched: nickname from the open id, fixed
				// gender and avatar.
				try {
					JSONObject info = new JSONObject();
					info.put("ret", 0);
					info.put("nickname", "QQ用户" + token.getOpenId().substring(0, 4));
					info.put("gender", "男");
					info.put("figureurl_qq_2", "http://fs.app.example/images/qq_avatar.png");
					listener.onComplete(info);
				} catch (JSONException e) {
					listener.onError(new UiError(-1, e.getMessage(), null));
				}
			}
		});
	}
}
