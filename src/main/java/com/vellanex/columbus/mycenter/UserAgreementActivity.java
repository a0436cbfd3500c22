/*
 * Shows the user agreement by loading a fixed page under UrlFactory.URL_HOST into a WebView, with
 * a progress bar shown while the page loads.
 */
package com.vellanex.columbus.mycenter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.task.UrlFactory;

/**
 * 用户协议：设置页打开，加载服务器上的协议页面
 */
public class UserAgreementActivity extends BaseActivity {

	private WebView web_view;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_agreement);
		setTitle("用户协议");
		web_view = (WebView) findViewById(R.id.web_view);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// Setting a client keeps link clicks loading inside this view. The bar is hidden on both
		// finish and error, so it does not stay visible after a failed load.
		web_view.setWebViewClient(new WebViewClient() {
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressBar.setVisibility(View.VISIBLE);
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressBar.setVisibility(View.GONE);
			}

			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				progressBar.setVisibility(View.GONE);
			}
		});
		// The address is URL_HOST plus a fixed path. The title bar back button just finishes the
		// activity.
		web_view.loadUrl(UrlFactory.URL_HOST + "/columbus/protoinfo/useragreement.do");
	}

	@Override
	protected void leftBtnClicked() {
		finish();
	}

	@Override
	protected void rightBtnClicked() {

	}
}
