/*
 * Receives the outcome of a QQ share and tells the user with a toast. Cancel and error only show a
 * toast. On completion, a logged-in user's share is first reported to the server at
 * ServiceMap.SHARE followed by the customer id and MyCenterActivity.share. The success toast waits
 * for that request, and a failed request shows a network-timeout message instead. Without a
 * customer id the success toast is shown at once.
 */
package com.vellanex.columbus.share;

import android.content.Context;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.bean.response.Response;
import com.vellanex.columbus.mycenter.MyCenterActivity;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;

/**
 * QQ分享
 * 
 */
public class BaseUiListener implements IUiListener {
	/**
	 * 上下文
	 */
	private Context context;

	/**
	 * 腾讯接口回調
	 * @param context 上下文
	 */
	public BaseUiListener(Context context) {
		this.context = context;
	}

	@Override
	public void onCancel() {
		Toast.makeText(context, "分享已取消", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onComplete(Object arg0) {
		if (GlobalUtils.getInstance().getCustomerid() != null) {
			// The request carries no body; all of its data is in the path.
			TaskManager.getInstance().startRequest(
					ServiceMap.SHARE + "/"
							+ GlobalUtils.getInstance().getCustomerid() + "/"
							+ MyCenterActivity.share, null,
					new BaseRequestCallBack<Response>(context) {

						@Override
						public void onRequestSuccess(Response responseInfo) {
							Toast.makeText(context, "分享成功", Toast.LENGTH_LONG)
									.show();
						}

						@Override
						public void onRequestFailure(HttpException error,
								String msg) {
							Toast.makeText(context, "网络连接超时",
									Toast.LENGTH_SHORT).show();
						}
					});
		} else {
			Toast.makeText(context, "分享成功", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onError(UiError arg0) {
		Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
	}

}
