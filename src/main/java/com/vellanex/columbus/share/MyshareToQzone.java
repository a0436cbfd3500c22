/*
 * Shares to QQ Zone as soon as the object is constructed. It uses a fixed title, summary and
 * target URL written in the code, not server or caller data, and the caller's listener receives
 * the outcome.
 */
package com.vellanex.columbus.share;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class MyshareToQzone {
	
	private Tencent tencent;
	private Activity context;
	private IUiListener listener;

	public MyshareToQzone(Activity context,Tencent tencent,IUiListener listener) {
		this.context = context;
		this.tencent = tencent;
		this.listener = listener;
		shareToQzone();
		
	}

	
	private void shareToQzone() {

		final Bundle params = new Bundle();
		params.putString("title", "标题");//必填
		params.putString("summary", "摘要");//选填

		params.putString("targetUrl", "http://www.baidu.com");//必填
		tencent.shareToQzone(context, params,listener);
	}
}
