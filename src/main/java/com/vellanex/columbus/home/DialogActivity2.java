/*
 * Shows a dialog-styled screen with no title bar for a live session saved on the device. onCreate
 * reads the saved JSON with Utility.readSDcard2 and parses it into darenLive before init wires the
 * two buttons. One button sends the end-live request and closes the screen; the other opens
 * ViewLiveServiceActivity with darenLive and closes the screen.
 */
package com.vellanex.columbus.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.GsonUtils;
import com.vellanex.columbus.Utils.SharedPreferencesUtils;
import com.vellanex.columbus.Utils.Utility;
import com.vellanex.columbus.bean.response.DarenLiveResponse;
import com.vellanex.columbus.bean.response.Response;
import com.vellanex.columbus.record.ViewLiveServiceActivity;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;

public class DialogActivity2 extends Activity {

	private View view;
	private Context context=DialogActivity2.this;
	private DarenLiveResponse.DarenLive darenLive;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		view = View.inflate(this, R.layout.dialog2, null);
		setContentView(view);
		String readSDcard2 = Utility.readSDcard2();
		darenLive = (DarenLiveResponse.DarenLive) GsonUtils.parseJsonString(readSDcard2, DarenLiveResponse.DarenLive.class);
		init();
	}
	private void init() {
		findViewById(R.id.btn_off).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// endLive only starts the request and finish runs straight after it, so the
				// preference update and toast in its callback happen after this activity has been
				// asked to close.
				endLive();
				finish();
			}
		});
		findViewById(R.id.btn_in).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context,ViewLiveServiceActivity.class);
				intent.putExtra("darenLive", darenLive);
				context.startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * Returns false for every key without calling super, so Activity's default key handling, Back
	 * included, does not run and the screen is left only through its two buttons.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	
	
	private void endLive(){
		// The session id is added as a path segment, so id 15 gives DAREN_Live_END_LIVE + "/15".
		String url=ServiceMap.DAREN_Live_END_LIVE+"/"+darenLive.id;
		TaskManager.getInstance().startRequest(url, null,new BaseRequestCallBack<Response>(context) {
			@Override
			public void onRequestSuccess(Response responseInfo) {
				// Only a result of exactly "success" resets the darenxiu preference to 0; any
				// other result shows the server's msg instead.
				if (responseInfo.result.equals("success")) {
					SharedPreferencesUtils.setInt(context, "darenxiu",0);
					Toast.makeText(context, "结束直播", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, responseInfo.msg,Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onRequestFailure(HttpException error, String msg) {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		}, 4);
	}
}
