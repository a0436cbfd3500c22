/*
 * Shows a classroom's description page in a WebView, with a button to join the classroom and a
 * popup for sharing it. onCreate reads the Classroom passed in the intent, sets the title from it
 * and loads its url through loding, which ties a progress bar to page-load events. The QQ and
 * WeChat API handles made in onCreate are kept in fields and passed to the share classes when the
 * user picks a target in sharePop. onDestroy releases the WebView that loding looked up.
 */
package com.vellanex.columbus.lession;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.Utils.MyPopupwindow;
import com.vellanex.columbus.bean.response.ClassroomResponse;
import com.vellanex.columbus.bean.response.Response;
import com.vellanex.columbus.share.BaseUiListener;
import com.vellanex.columbus.share.ClassShareWXPengyouquan;
import com.vellanex.columbus.share.ClassShareWXhaoyou;
import com.vellanex.columbus.share.ClassSharetoQQ;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;

public class ClassDescriptionActivity extends BaseActivity {
	private ProgressBar progressBar;
	private WebView web_view;
	/**
	 * Holds this activity so anonymous listeners and request callbacks can pass it as their
	 * context without qualifying this.
	 */
	private ClassDescriptionActivity context;
	private Tencent tencet;
	private final String APP_ID = "YOUR_WECHAT_APP_ID";
	private IWXAPI api;
	private ClassroomResponse.Classroom mClassroom;

	public ClassDescriptionActivity() {
		context = this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On Android, requestWindowFeature has to run before setContentView, or it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_classdescription);
		tencet = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		api = WXAPIFactory.createWXAPI(this, APP_ID, true);
		api.registerApp(APP_ID);
		// The intent must carry a serialized Classroom under "data", because its title and url are
		// read right away.
		mClassroom = (ClassroomResponse.Classroom) getIntent().getSerializableExtra("data");
		setTitle(mClassroom.title);
		loding(mClassroom.url);
		Button btn_jinru = (Button) findViewById(R.id.btn_jinru);
		btn_jinru.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Joining is handed to ClassMng, with this activity passed in as the context.
				ClassMng.joinClassroom(mClassroom, ClassDescriptionActivity.this);
			}
		});

		ImageButton btn_right = (ImageButton) findViewById(R.id.btn_right);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setImageDrawable(getResources().getDrawable(R.drawable.share_share));
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sharePop();
			}
		});

	}

	/**
	 * 收藏
	 */
	private void collectionText(final boolean b) {
		String urll = "";
		// b picks the endpoint: true uses LESSION_JOIN_WITH_PASSWORD and false uses
		// QUXIAOGUANZHU_JIANKANGZHISHI. Both get the same path segments, so customer 7 and
		// classroom 42 give ".../7/42".
		if (b) {
			urll = ServiceMap.LESSION_JOIN_WITH_PASSWORD + "/" + GlobalUtils.getInstance().getCustomerid() + "/"
					+ mClassroom.id;
		} else {
			urll = ServiceMap.QUXIAOGUANZHU_JIANKANGZHISHI + "/" + GlobalUtils.getInstance().getCustomerid() + "/"
					+ mClassroom.id;
		}
		TaskManager.getInstance().startRequest(urll, null, new BaseRequestCallBack<Response>(context) {
			@Override
			public void onRequestSuccess(Response responseInfo) {
				// On success, the true branch shows the server's msg and the false branch shows a
				// fixed text.
				if (b) {
					Toast.makeText(context, responseInfo.msg, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "取消收藏", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onRequestFailure(HttpException error, String msg) {
				// Every failure shows the same toast, whatever the error or message.
				Toast.makeText(context, "网络连接超时", Toast.LENGTH_SHORT).show();
			}
		}, 0);
	}

	/*------------------------------------------------分享-----------------------------------------------*/
	// 下面是分享的方法********************************************************

	@Override
	protected void rightBtnClicked() {

	}

	@Override
	protected void leftBtnClicked() {
		finish();
	}

	private void sharePop() {
		View view = LayoutInflater.from(context).inflate(R.layout.pop_show_class, null);
		// MyPopupwindow wraps the inflated view. The PopupWindow from getInstance is final so the
		// click listeners below can dismiss it.
		MyPopupwindow ppw = new MyPopupwindow(view, null);
		final PopupWindow popupwindow = ppw.getInstance();

		TextView im_qq = (TextView) view.findViewById(R.id.im_qq);
		TextView im_weixin = (TextView) view.findViewById(R.id.im_weixin);
		TextView im_pengyouquan = (TextView) view.findViewById(R.id.im_pengyouquan);

		popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});

		im_qq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each share target stores its own index in MyCenterActivity.share before building
				// its share object: 0 for QQ, 1 for the WeChat moments class and 2 for the WeChat
				// friend class. Then it dismisses the popup.
				com.vellanex.columbus.mycenter.MyCenterActivity.share = 0;
				new ClassSharetoQQ(context, tencet, new BaseUiListener(context), mClassroom, 0);
				popupwindow.dismiss();
			}
		});

		im_pengyouquan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				com.vellanex.columbus.mycenter.MyCenterActivity.share = 1;
				new ClassShareWXPengyouquan(api, context, mClassroom, 0);
				popupwindow.dismiss();
			}
		});

		im_weixin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				com.vellanex.columbus.mycenter.MyCenterActivity.share = 2;
				new ClassShareWXhaoyou(api, context, mClassroom, 0);
				popupwindow.dismiss();
			}
		});
		// A click on the popup's root view, outside the three targets, also dismisses it.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupwindow.dismiss();
			}
		});

	}

	// 分享结束*******************************************************************************
	private void loding(String url) {
		// A null or empty url shows a toast and calls finish.
		if (url == null || url.equals("") || url.length() < 1) {
			Toast.makeText(this, "非法地址", Toast.LENGTH_SHORT).show();
			this.finish();
		}
		web_view = ((WebView) findViewById(R.id.web_view));
		// JavaScript is switched on for the loaded page.
		web_view.getSettings().setJavaScriptEnabled(true);
		progressBar = ((ProgressBar) findViewById(R.id.progressBar));
		web_view.loadUrl(url);
		// Swallow long presses so the page shows no context menu
		web_view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		// The progress bar is shown when a page starts loading. It is hidden when the page
		// finishes and also when an error is received, so a failed load does not leave it showing.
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// web_view was assigned in loding during onCreate; destroy frees the WebView's resources
		// once the activity goes away.
		web_view.destroy();

	}
}
