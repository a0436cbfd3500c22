/*
 * Shows a server page in a WebView with a progress bar, titled from the intent. onCreate reads id,
 * service and name from the intent and sets the title. It then builds the page address from those
 * values and loads it, with a WebViewClient that shows the bar while a page loads and hides it
 * when loading ends or fails.
 */
package com.vellanex.columbus.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.task.UrlFactory;

public class AdverActivity extends BaseActivity {
	
	private static final WebViewClient WebViewClient = null;
	private Context context = this;
	private int service;
	private int id;
	private int type;
	private String name;
	private String url;
	private WebView web_view;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
		id = getIntent().getIntExtra("id", 0);
		service = getIntent().getIntExtra("service", 0);
		name = getIntent().getStringExtra("name");
		init();
		loding();
	}
	
	private void loding() {
		web_view = (WebView)findViewById(R.id.web_view);
		progressBar = (ProgressBar)findViewById(R.id.progressBar);
		// The service code picks the page: 200 gives the service content page for id, 400 gives
		// the FAQ page, which ignores id, and any other value gives the advert page. For example,
		// id 7 with no service extra (default 0) gives URL_HOST +
		// "/columbus/advert/advertappshow/7.do".
		if(service == 200) {
			url = UrlFactory.URL_HOST + "/columbus/service/toServiceWebContent/" + id +".do";
		}else if(service == 400){
			url = UrlFactory.URL_HOST + "/columbus/protoinfo/faq.do";
		}else {
			url = UrlFactory.URL_HOST + "/columbus/advert/advertappshow/" + id +".do";
		}
		web_view.loadUrl(url);
		web_view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press, so the WebView's own long-press handling
				// does not run.
				return true;
			}
		});

		web_view.setWebViewClient(new WebViewClient() {

            // 当加载的网页开始加载时调用这个函数
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);

            }

            // 当加载的网页完成时调用这个函数
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                progressBar.setVisibility(View.GONE);
            }

            // 当加载的网页出错时就会调用这个函数
            public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                progressBar.setVisibility(View.GONE);
            }
        });
	}
	
	private void init() {
		TextView tv_title = (TextView)findViewById(R.id.center_text);
		// A missing or empty name falls back to a fixed title.
		if(name != null && !name.equals("")) {
			tv_title.setText(name);
		}else{
			tv_title.setText("详情");
		}
	}

	@Override
	protected void leftBtnClicked() {
		finish();
	}

	@Override
	protected void rightBtnClicked() {
		
	}
}
