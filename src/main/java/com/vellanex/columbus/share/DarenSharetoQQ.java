/*
 * Shares a Darenxiu entry to QQ as soon as the object is constructed. share maps the entry's
 * title, content, shareUrl and icon onto the Tencent QQ share Bundle and passes the caller's
 * listener, which receives the share result.
 */
package com.vellanex.columbus.share;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.vellanex.columbus.bean.response.Darenxiu_share_info_response;

public class DarenSharetoQQ {
	
	private Tencent tencent;
	private Activity context;
	private Darenxiu_share_info_response.Darenxiu_share_info_response1 classroom;
	private IUiListener listener;

	public DarenSharetoQQ(Activity context,Tencent tencent,IUiListener listener,Darenxiu_share_info_response.Darenxiu_share_info_response1  bean) {
		this.context = context;
		this.tencent = tencent;
		this.listener = listener;
		this.classroom = bean;
		share(classroom);
	}

	public void share(Darenxiu_share_info_response.Darenxiu_share_info_response1  info){
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        // The title is used as is, while ClassSharetoQQ puts the panel name in front of it.
        params.putString("title", info.title);//必填
        params.putString("summary", info.content);//选填
        params.putString("targetUrl", info.shareUrl);//必填
        params.putString("imageUrl",info.icon);
        params.putString("appName", "测试应用222222");//选填
        tencent.shareToQQ(context, params,listener);
	}
}
