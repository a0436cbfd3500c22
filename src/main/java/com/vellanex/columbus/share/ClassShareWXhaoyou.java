/*
 * Sends a classroom item to a single WeChat chat as a web page link, with the work started from
 * the constructor. States 1 and 2 go through putInfo, which posts a share record to the live or
 * on-demand endpoint. The record carries the customer id, the item id and, when known, the current
 * location. Only a "success" result leads to sharing; other states share directly. sharefriend
 * fetches the small image and builds the message in the load-complete callback, so sending depends
 * on the image loading.
 */
package com.vellanex.columbus.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.lidroid.xutils.exception.HttpException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.bean.request.ShareLiveParam;
import com.vellanex.columbus.bean.response.ClassroomResponse;
import com.vellanex.columbus.bean.response.Response;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;

/**
 * 微信分享精品课堂给好友
 * 
 * 
 */
public class ClassShareWXhaoyou {

	/**
	 * 上下文
	 */
	private Context context;
	/**
	 * 请求对象
	 */
	private IWXAPI api;
	/**
	 * 分享的对象
	 */
	private ClassroomResponse.Classroom mClassroom;

	/**
	 * 
	 * @param api
	 *            微信请求对象
	 * @param mcontext
	 *            上下文
	 * @param classroom
	 *            分享的对象
	 * @param state
	 *            微课堂状态
	 */
	public ClassShareWXhaoyou(IWXAPI api, Context mcontext,
			ClassroomResponse.Classroom classroom, int state) {
		this.api = api;
		this.context = mcontext;
		mClassroom = classroom;
		if (state == 1) {
			putInfo(state);
		} else if (state == 2) {
			putInfo(state);
		} else {
			sharefriend(classroom);
		}
	}

	/**
	 * Only called with 1 or 2; for any other value url would stay null.
	 */
	private void putInfo(int iwsa_state) {
		String url = null;
		if (iwsa_state == 1) {
			url = ServiceMap.WEIKETANG_LIVE_ZHIBO_SHARE;
		} else if (iwsa_state == 2) {
			url = ServiceMap.WEIKETANG_LIVE_DIANBO_SHARE;
		}
		BDLocation currentLoc = GlobalUtils.getInstance().getCurrentLocation();

		ShareLiveParam param = new ShareLiveParam();
		param.customerId = GlobalUtils.getInstance().getCustomerid();
		// mClassroom must be set before this runs, as the constructor does.
		param.detailId = mClassroom.id;
		param.client = 1;

		if (currentLoc != null) {
			param.longitude = currentLoc.getLongitude();
			param.latitude = currentLoc.getLatitude();
			param.city = currentLoc.getCity();
		}

		TaskManager.getInstance().startRequest(url, param,
				new BaseRequestCallBack<Response>(context) {

					@Override
					public void onRequestSuccess(Response responseInfo) {
						if (responseInfo.result.equals("success")) {
							sharefriend(mClassroom);
						} else {
							Toast.makeText(context, responseInfo.msg,
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onRequestFailure(HttpException error, String msg) {
						// A failed request ends the share with a toast; nothing is retried.
						Toast.makeText(context, "网络连接超时，分享失败",
								Toast.LENGTH_SHORT).show();
					}
				}, 4);
	}

	/**
	 * Share
	 * 
	 * @param info
	 *            分享的对象
	 */
	private void sharefriend(final ClassroomResponse.Classroom info) {

		ImageLoader imageLoader = ImageLoader.getInstance();
		// Load failure and cancellation have empty handlers, so in those cases the share silently
		// does not happen.
		imageLoader.loadImage(info.imagesmall, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					final Bitmap loadedImage) {
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = info.url_share;
				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = webpage;
				// For example, panel Health and abstract Sleep well give 【Health】Sleep well.
				msg.description = "【" + info._panelname + "】" + info.descabstract;
				msg.setThumbImage(small(loadedImage));
				msg.title = info.title;

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// The transaction tag is the same string the Moments sharer uses; only the scene
				// differs.
				req.transaction = "pengyouquan";
				req.message = msg;
				// WXSceneSession sends to one chat chosen in WeChat instead of the Timeline.
				req.scene = SendMessageToWX.Req.WXSceneSession;

				api.sendReq(req);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});

	}

	/**
	 * 缩放图片
	 * 
	 * @param bitmap
	 *            图片
	 * @return 缩放后的图片
	 */
	private Bitmap small(Bitmap bitmap) {
		Matrix matrix = new Matrix();
		// Halves width and height, so 300x300 becomes 150x150, keeping the thumbnail small.
		matrix.postScale(0.5f, 0.5f); // 长和宽放大缩小的比例
		Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizeBmp;
	}
}
