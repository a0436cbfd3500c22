/*
 * Shares a classroom entry to QQ through the Tencent SDK, for states 1 and 2 first reporting the
 * share to the server. The constructor does all the work. For state 1 or 2 it calls putInfo, which
 * posts a ShareLiveParam to the endpoint chosen by state and calls share only after the server
 * answers "success"; for any other state it calls share at once. share builds the QQ share Bundle
 * from the classroom fields and passes it to Tencent with the caller's listener.
 */
package com.vellanex.columbus.share;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.lidroid.xutils.exception.HttpException;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.bean.request.ShareLiveParam;
import com.vellanex.columbus.bean.response.ClassroomResponse;
import com.vellanex.columbus.bean.response.Response;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;

public class ClassSharetoQQ {
	
	private Tencent tencent;
	private Activity context;
	private ClassroomResponse.Classroom classroom;
	private IUiListener listener;

	
	public ClassSharetoQQ(Activity context,Tencent tencent,IUiListener listener,ClassroomResponse.Classroom classroom , int state) {
		this.context = context;
		this.tencent = tencent;
		this.listener = listener;
		this.classroom = classroom;
		
		if(state == 1 ){//直播
			putInfo(state);
		}else if(state == 2 ){//点播
			putInfo(state);
		}else{//其他
			share(classroom);
		}
	}
	
	private void putInfo(int state) {
		
		String url = null;
		// url stays null for any state other than 1 or 2, but the constructor only calls this
		// method with those two values.
		if(state == 1){
			url = ServiceMap.WEIKETANG_LIVE_ZHIBO_SHARE;
		}else if(state == 2){
			url = ServiceMap.WEIKETANG_LIVE_DIANBO_SHARE;
		}
		
		BDLocation location = GlobalUtils.getInstance().getCurrentLocation();
		ShareLiveParam sharelive = new ShareLiveParam();
		sharelive.customerId = GlobalUtils.getInstance().getCustomerid();
		sharelive.detailId = classroom.id;
		sharelive.client = 1;
		// Without a location, longitude, latitude and city keep the ShareLiveParam defaults and
		// the request is still sent.
		if(location != null){
			sharelive.longitude = location.getLongitude();
			sharelive.latitude = location.getLatitude();
			sharelive.city = location.getCity();
		}
		TaskManager.getInstance().startRequest(url, sharelive, new BaseRequestCallBack<Response>(context) {

			@Override
			public void onRequestSuccess(Response responseInfo) {
				// Only a result equal to "success" goes on to the QQ share; any other result shows
				// the server's msg as a toast and nothing is shared.
				if(responseInfo.result.equals("success")){
					share(classroom);
				}else{
					Toast.makeText(context, responseInfo.msg, Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onRequestFailure(HttpException error, String msg) {
				Toast.makeText(context, "网络连接超时，分享失败", Toast.LENGTH_SHORT).show();
			}
		}, 4);
	}

	public void share(ClassroomResponse.Classroom info){
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        // The panel name in 【】 comes before the classroom title, e.g. panel "Math" and title
        // "Lesson 3" give "【Math】Lesson 3".
        params.putString("title", "【"+info._panelname+"】"+info.title);//必填
        params.putString("summary", info.descabstract);//选填
        params.putString("targetUrl", info.url_share);//必填
        params.putString("imageUrl",info.imagesmall);

        params.putString("appName", "测试应用222222");//选填
        tencent.shareToQQ(context, params,listener);
	}
}
