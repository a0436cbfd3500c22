/*
 * Collects feedback text plus optional phone and WeChat contacts from three input fields and posts
 * them to the suggestion service. Tapping the title bar's right-hand text first runs checkSuggest,
 * which stops the send and shows a toast when the feedback text is empty. When the check passes,
 * the three field values are read and handed to submitSuggest. submitSuggest packs them into a
 * SuggestParam and starts the request through TaskManager. Its callback closes the screen only on
 * a "success" result and otherwise toasts the server or transport message, leaving the user's
 * input in place.
 */
package com.vellanex.columbus.mycenter;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.bean.request.SuggestParam;
import com.vellanex.columbus.bean.response.Response;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;

public class SuggestActivity extends BaseActivity {
	/**
	 * Assigned at the end of onCreate, after the click listener is registered; the listener reads
	 * them only when a tap arrives, by which time they are set.
	 */
	EditText et_suggest, et_phone,et_wechat;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggest);
		this.setTitle(this.getResources().getString(R.string.mycenter_offer));
		
		TextView tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText(R.string.submit);
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (checkSuggest()) {
					
					//意见内容
					String strSuggest = null;
					if (et_suggest.getText() != null) {
						strSuggest = et_suggest.getText().toString();
					}
					
					//手机号码
					String strPhone = null;
					if (et_phone.getText() != null) {
						strPhone = et_phone.getText().toString();
					}
					
					//微信号码
					String strWechat = null;
					if (et_wechat.getText() != null) {
						strWechat = et_wechat.getText().toString();
					}
					
					submitSuggest(strSuggest, strPhone,strWechat);
				}
				
			}
		});
		
		et_suggest = (EditText) findViewById(R.id.et_suggest);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_wechat = (EditText) findViewById(R.id.et_wechat);
	}

	@Override
	protected void leftBtnClicked() {
		this.finish();
	}

	@Override
	protected void rightBtnClicked() {
		
	}
	
	/**
	 * 验证参数
	 * @return
	 */
	private boolean checkSuggest() {
		boolean result = false;
		
		// Only the length is tested, so a field holding just spaces passes, while an empty field
		// shows the toast and returns false.
		if (et_suggest.getText() != null && et_suggest.getText().toString().length() > 0) {
			result = true;
		} else {
			Toast.makeText(this, R.string.please_input_question, Toast.LENGTH_SHORT).show();
		}
		
		return result;
	}
	
	/**
	 * 提交意见
	 * @param strSuggest
	 * @param strPhone
	 * @param strWechat 
	 */
	private void submitSuggest(String strSuggest, String strPhone, String strWechat) {
		String url = ServiceMap.ADD_SUGGEST;
		SuggestParam suggestParam = new SuggestParam();
		// Phone and WeChat are sent as typed and may be empty strings; only the feedback text is
		// validated.
		suggestParam.contact = strPhone;
		suggestParam.content = strSuggest;
		suggestParam.wechatno =  strWechat;
		TaskManager.getInstance().startRequest(url, suggestParam, new BaseRequestCallBack<Response>(this) {

			@Override
			public void onRequestSuccess(Response responseInfo) {
				// Any result other than the exact string "success" keeps the screen open and shows
				// the server message. A null response shows nothing at all.
				if (responseInfo != null && responseInfo.result != null && responseInfo.result.equals("success")) {
					Toast.makeText(SuggestActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
					SuggestActivity.this.finish();
				} else if (responseInfo != null) {
					Toast.makeText(SuggestActivity.this, responseInfo.msg, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onRequestFailure(HttpException error, String msg) {
				Toast.makeText(SuggestActivity.this, msg, Toast.LENGTH_SHORT).show();				
			}
		});
	}
}
