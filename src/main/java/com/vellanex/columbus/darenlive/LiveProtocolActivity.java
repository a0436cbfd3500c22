/*
 * Runs the application screen for the live talent show, with the stored status from
 * GlobalUtils.getDarenxiu() choosing the first view. Status 0 loads the agreement page into the
 * WebView, and status 2 hides the reason section and shows the waiting panel under a waiting
 * title. The agree button applies with null content, the submit button applies with the typed
 * reason, and the resubmit button switches back to the web view and reloads the agreement. A
 * successful apply shows a toast and closes the activity.
 */
package com.vellanex.columbus.darenlive;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.bean.request.LiveApplyBeanParam;
import com.vellanex.columbus.bean.response.Response;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;
import com.vellanex.columbus.task.UrlFactory;

/***
 * 美女达人秀协议申请页面
 * */
public class LiveProtocolActivity extends BaseActivity {

	private WebView web_view;
	private String url;
	private EditText et_content;
	private ProgressBar progressBar;
	private FrameLayout fl_web;
	private LinearLayout ll_submint_waiting;
	private LinearLayout ll_liyou;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_protocol);
		setTitle(getResources().getString(R.string.live_protocol_tag));
		init();

	}

	/**
	 * The URL is rebuilt and reloaded on each call, which is how the resubmit button shows the
	 * agreement again.
	 */
	private void loadProtocol() {
		url = UrlFactory.URL_HOST + "/columbus/protoinfo/talentshowagreement.do";
		web_view.loadUrl(url);
		web_view.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press, so the WebView's own long-press handling
				// does not run.
				return true;
			}
		});

		// The client shows the progress bar when a page starts and hides it when the page finishes
		// or fails, so a load error does not leave it spinning.
		web_view.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				progressBar.setVisibility(View.GONE);
			}

		});
	}

	private void init() {
		web_view = (WebView) findViewById(R.id.web_view);
		et_content = (EditText) findViewById(R.id.et_content);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		fl_web = (FrameLayout) findViewById(R.id.fl_web);
		ll_submint_waiting = (LinearLayout) findViewById(R.id.ll_submint_waiting);
		ll_liyou = (LinearLayout) findViewById(R.id.ll_liyou);

		Button bt_tongyi = (Button) findViewById(R.id.bt_tongyi);
		bt_tongyi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Agreeing sends no application text, unlike the submit button below, which sends
				// the typed reason.
				postApply(null);
			}
		});
		Button bt_submin = (Button) findViewById(R.id.bt_submin);
		bt_submin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				postApply(et_content.getText().toString());
			}
		});
		Button bt_resubmin = (Button) findViewById(R.id.bt_resubmin);
		bt_resubmin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switches from the waiting panel back to the agreement view and restores the
				// agreement title before loading the page.
				fl_web.setVisibility(View.VISIBLE);
				ll_submint_waiting.setVisibility(View.GONE);
				setTitle(getResources().getString(R.string.live_protocol_tag));
				loadProtocol();
			}
		});
		// For a status other than 0 or 2 neither branch runs, so the layout stays as inflated with
		// no page loaded.
		if (GlobalUtils.getInstance().getDarenxiu() == 0) {
			// 读取协议内容
			loadProtocol();
		} else if (GlobalUtils.getInstance().getDarenxiu() == 2) {
			ll_liyou.setVisibility(View.GONE);
			ll_submint_waiting.setVisibility(View.VISIBLE);
			setTitle(getResources().getString(R.string.live_check_waiting));
		}
	}

	private void postApply(String strTheme) {
		LiveApplyBeanParam liveApplyBeanParam = new LiveApplyBeanParam();
		liveApplyBeanParam.customerid = GlobalUtils.getInstance().getCustomerid();
		// This is null when the request comes from the agree button and the reason text when it
		// comes from the submit button.
		liveApplyBeanParam.applyContent = strTheme;
		TaskManager.getInstance().startRequest(ServiceMap.DAREN_LIVE_APPLY, liveApplyBeanParam,
				new BaseRequestCallBack<Response>(LiveProtocolActivity.this) {

					@Override
					public void onRequestSuccess(Response responseInfo) {
						// A null response is ignored without any message, and the screen stays
						// open.
						if (responseInfo != null) {
							if (responseInfo.result.equals("success")) {
								Toast.makeText(LiveProtocolActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
								// The activity closes only when the server reports success; any
								// other result shows the server's message and keeps the screen
								// open.
								LiveProtocolActivity.this.finish();
							} else {
								Toast.makeText(LiveProtocolActivity.this, responseInfo.msg, Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onRequestFailure(HttpException error, String msg) {
						Toast.makeText(LiveProtocolActivity.this, "网络连接超时", Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	protected void leftBtnClicked() {
		finish();
	};

	@Override
	protected void rightBtnClicked() {

	};
}
