/*
 * Shares server-supplied share content to WeChat Moments instead of data passed in. The
 * constructor requests SHARE_INFO with no parameters. On a "success" result it scans the returned
 * list and calls sharefriend for each entry whose platform is "WECHATFRIEND". sharefriend loads
 * that entry's image, and once it has loaded, sends a webpage message with the entry's url,
 * description and title to the timeline. A request failure, a non-success result, no matching
 * entry or a failed image load each end without any message.
 */
package com.vellanex.columbus.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.lidroid.xutils.exception.HttpException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.vellanex.columbus.bean.response.ShareInfoResponse;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;

public class MyShareWXPengyouquan {
	
	private IWXAPI api;
	private Context context;

	public MyShareWXPengyouquan(IWXAPI api,Context context) {
		this.api = api;
		this.context = context;
		TaskManager
		.getInstance()
		.startRequest(ServiceMap.SHARE_INFO, null, new BaseRequestCallBack<ShareInfoResponse>(context) {

			@Override
			public void onRequestSuccess(ShareInfoResponse responseInfo) {
				if (responseInfo.result.equals("success")) {
					// Every matching entry is shared, so two "WECHATFRIEND" entries would send two
					// requests.
					for (int x = 0; x < responseInfo.data.size(); x++) {
						ShareInfoResponse.ShareInfoResponse1 shareInfoResponse1 = responseInfo.data.get(x);
						// The match is exact and case-sensitive, and it separates this entry from
						// the "WECHAT" entry that MyShareWXhaoyou picks.
						if (shareInfoResponse1.platform.equals("WECHATFRIEND")) {
							sharefriend(shareInfoResponse1);
						}
					}
				}
			}

			@Override
			public void onRequestFailure(HttpException error, String msg) {
			}
		});
	}



	private void sharefriend(ShareInfoResponse.ShareInfoResponse1 info) {
		final ShareInfoResponse.ShareInfoResponse1 shareinfo = info;
		ImageLoader il = ImageLoader.getInstance();
		il.loadImage(shareinfo.image, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String arg0, View arg1) {
			}
			
			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
			}
			
			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = shareinfo.url;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.description = shareinfo.description;
		    	// The loaded bitmap is used at full size, while the Darenxiu classes halve it
		    	// first.
		    	msg.setThumbImage(bitmap);
				msg.title = shareinfo.title;
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = "pengyouquan";
				req.message = msg;
				// WXSceneTimeline sends to Moments; the chat version of this class differs only in
				// this scene and the platform it matches.
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				api.sendReq(req);
			}
			
			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
			}
		});
    }
}
