/*
 * Shares a Darenxiu entry to the WeChat Moments timeline as soon as the object is constructed.
 * sharefriend loads the entry's icon asynchronously with Universal Image Loader. When that load
 * completes, it builds a webpage message from the entry's shareUrl, content and title, attaches a
 * half-size copy of the icon as thumbnail, and sends it through IWXAPI. A failed or cancelled load
 * sends nothing.
 */
package com.vellanex.columbus.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.vellanex.columbus.bean.response.Darenxiu_share_info_response;

public class DarenShareWXPengyouquan {
	
	private IWXAPI api;
	private Darenxiu_share_info_response.Darenxiu_share_info_response1 mClassroom;
	private Context context;

	public DarenShareWXPengyouquan(IWXAPI api,Context context,Darenxiu_share_info_response.Darenxiu_share_info_response1 classroom) {
		this.api = api;
		this.context = context;
		this.mClassroom = classroom;
		sharefriend(mClassroom);
	}



	/**
	 * onLoadingComplete is the only callback that sends, so sharing depends on the icon download
	 * succeeding.
	 */
	private void sharefriend(final Darenxiu_share_info_response.Darenxiu_share_info_response1 info) {
		final Darenxiu_share_info_response.Darenxiu_share_info_response1 shareInfo = info;
		ImageLoader imageloader = ImageLoader.getInstance();
		imageloader.loadImage(shareInfo.icon,new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String arg0, View arg1) {
			}
			
			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
			}
			
			@Override
			public void onLoadingComplete(String arg0, View view, Bitmap bitmap) {
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = shareInfo.shareUrl;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.description = shareInfo.content;
				
				//图片
		    	Bitmap thumb = small(bitmap);
				// The thumbnail is halved in each dimension, e.g. a 200x120 icon becomes 100x60.
				msg.setThumbImage(thumb);
				
		    	//标题	
				msg.title = shareInfo.title;
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				SendAuth.Req req2 = new SendAuth.Req();
				// WeChat returns this transaction string in its response, so every share from this
				// class carries the same tag.
				req.transaction = "pengyouquan";
				req.message = msg;
				// This scene sends to Moments; DarenShareWXhaoyou builds the same message but uses
				// WXSceneSession.
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				api.sendReq(req);			
			}
			
			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
			}
		});

    }
	/** 缩小Bitmap的大小  */
    private Bitmap small(Bitmap bitmap) {
    	Matrix matrix = new Matrix(); 
    	matrix.postScale((float)0.5,(float)0.5 ); //长和宽放大缩小的比例
    	// Scaling by 0.5 on both axes with filtering on gives a smoothed copy, e.g. 300x300
    	// becomes 150x150.
    	return Bitmap.createBitmap(bitmap, 0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true);
    }
    
}
