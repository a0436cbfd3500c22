/*
 * Shows the purchase notes page in a WebView. A progress bar is visible while a page loads and
 * hidden when it finishes or fails. The screen returns nothing to its caller, and the back button
 * simply finishes it.
 */
package com.vellanex.columbus.goods;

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
 * 购买须知：预约页打开阅读，不返回结果
 */
public class NotestobuyActivity extends BaseActivity {

	private WebView web_view;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notestobuy);
		setTitle("购买须知");
		web_view = (WebView) findViewById(R.id.web_view);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// The client is set before loading, so the first onPageStarted is caught. Links opened
		// inside the page also show and hide the bar.
		web_view.setWebViewClient(new WebViewClient() {
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressBar.setVisibility(View.VISIBLE);
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressBar.setVisibility(View.GONE);
			}

			// An error reported for a page hides the bar too, so it never stays spinning over a
			// failed load.
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				progressBar.setVisibility(View.GONE);
			}
		});
		// The address is UrlFactory.URL_HOST plus a fixed path.
		web_view.loadUrl(UrlFactory.URL_HOST + "/columbus/protoinfo/notestobuy.do");
	}

	@Override
	protected void leftBtnClicked() {
		finish();
	}

	@Override
	protected void rightBtnClicked() {

	}
}
