/*
 * Shares server-supplied share content to QQ. The constructor requests SHARE_INFO. On "success",
 * each entry whose platform is exactly "QQ" goes to share, which maps its title, description, url
 * and image onto the Tencent share Bundle and passes it with the caller's listener. A request
 * failure or a non-success result does nothing.
 */
package com.vellanex.columbus.share;

import android.app.Activity;
import android.os.Bundle;

import com.lidroid.xutils.exception.HttpException;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.vellanex.columbus.bean.response.ShareInfoResponse;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;

public class MySharetoQQ {
	
	private Tencent tencent;
	private Activity context;
	private IUiListener listener;

	public MySharetoQQ(Activity context,Tencent tencent,IUiListener listener) {
		this.context = context;
		this.tencent = tencent;
		this.listener = listener;
		TaskManager
		.getInstance()
		.startRequest(ServiceMap.SHARE_INFO, null, new BaseRequestCallBack<ShareInfoResponse>(context) {

			@Override
			public void onRequestSuccess(ShareInfoResponse responseInfo) {
				if (responseInfo.result.equals("success")) {
					for (int x = 0; x < responseInfo.data.size(); x++) {
						ShareInfoResponse.ShareInfoResponse1 shareInfoResponse1 = responseInfo.data.get(x);
						// Each matching entry calls shareToQQ once, so a duplicate "QQ" entry
						// opens the share again.
						if (shareInfoResponse1.platform.equals("QQ")) {
							share(shareInfoResponse1);
						}
					}
				}
			}

			@Override
			public void onRequestFailure(HttpException error, String msg) {
			}
		});
	}

	public void share(ShareInfoResponse.ShareInfoResponse1 info){
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", info.title);//必填
        params.putString("summary", info.description);//选填
        params.putString("targetUrl", info.url);//必填
        // The image goes to QQ as a URL string, with no local download like the WeChat classes do.
        params.putString("imageUrl",info.image);
        params.putString("appName", "测试应用222222");//选填
        tencent.shareToQQ(context, params,listener);
	}
}
