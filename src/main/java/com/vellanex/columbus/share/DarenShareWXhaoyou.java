/*
 * Shares a Darenxiu entry into a WeChat chat as soon as the object is constructed. sharefriend
 * loads the entry's icon asynchronously with Universal Image Loader. Once the bitmap arrives, it
 * wraps the entry's shareUrl, content and title in a webpage message, attaches a half-size
 * thumbnail from small, and sends it to the session scene through IWXAPI. A failed or cancelled
 * load sends nothing.
 */
package com.vellanex.columbus.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.vellanex.columbus.bean.response.Darenxiu_share_info_response;

public class DarenShareWXhaoyou {
	
	private IWXAPI api;
	private Darenxiu_share_info_response.Darenxiu_share_info_response1 mClassroom;
	private Context context;

	public DarenShareWXhaoyou(IWXAPI api,Context context,Darenxiu_share_info_response.Darenxiu_share_info_response1 classroom) {
		this.api = api;
		this.context = context;
		this.mClassroom = classroom;
		sharefriend(mClassroom);
	}



	/**
	 * Nothing is sent until onLoadingComplete runs, so a missing or unreachable icon means no
	 * share.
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
				// The halved copy is used, e.g. a 160x160 icon gives an 80x80 thumbnail.
				msg.setThumbImage(thumb);
				
		    	//标题	
				msg.title = shareInfo.title;
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// This is the same transaction string the Moments class uses, so a response does
				// not tell the two scenes apart.
				req.transaction = "pengyouquan";
				req.message = msg;
				// WXSceneSession picks a chat as the target instead of the timeline.
				req.scene = SendMessageToWX.Req.WXSceneSession;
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
    	// The matrix halves width and height, and the true flag smooths the downscaled pixels.
    	return Bitmap.createBitmap(bitmap, 0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true);
    }
    
}
