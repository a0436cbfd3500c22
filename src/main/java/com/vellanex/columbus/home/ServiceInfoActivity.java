/*
 * Shows a web page from the "url" extra in a WebView and, when a Classroom is passed as "data",
 * adds a follow toggle and a share menu to the title bar. onCreate sets up the QQ and WeChat
 * handles, then loding wires the buttons and loads the page. Only after that does getShareSelect
 * ask the server for the follow state, since it updates btn_right, which loding creates.
 * collectionText sends a follow or cancel request and then calls getShareSelect again, so the flag
 * and icon are refreshed from the server after each change. sharePop opens a popup that hands
 * mClassroom to one of three share classes.
 */
package com.vellanex.columbus.home;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import com.vellanex.columbus.bean.response.Response2;
import com.vellanex.columbus.mycenter.MyCenterActivity;
import com.vellanex.columbus.share.BaseUiListener;
import com.vellanex.columbus.share.ClassShareWXPengyouquan;
import com.vellanex.columbus.share.ClassShareWXhaoyou;
import com.vellanex.columbus.share.ClassSharetoQQ;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;

public class ServiceInfoActivity extends BaseActivity {
	private static final WebViewClient WebViewClient = null;
	private Activity context = this;

	private String url;
	private WebView web_view;

	private ProgressBar progressBar;
	private ImageButton btn_right,btn_right2;
	private Tencent tencet;

	private IWXAPI api;
	private final String APP_ID = "YOUR_WX_APP_ID";
	
	/**
	 * Set only when the caller passes a "data" extra. Its id forms the last path segment of the
	 * follow requests, and the share classes take it whole.
	 */
	private ClassroomResponse.Classroom mClassroom;

	/**
	 * Chooses the request sent on the next tap of btn_right: true sends the follow request, false
	 * the cancel request. getShareSelect sets it to the opposite of the server's state, so data 1
	 * gives false and the next tap cancels. Until that answer arrives, it stays false.
	 */
	private boolean isguanzhu = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);

		url = getIntent().getStringExtra("url");
		String title = getIntent().getStringExtra("title");
		mClassroom = (ClassroomResponse.Classroom) getIntent().getSerializableExtra("data");
		// The QQ handle is used only by the QQ share option, and the WeChat API is registered with
		// APP_ID before any WeChat share sends through it.
		tencet = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
	
		api = WXAPIFactory.createWXAPI(this, APP_ID, true);
		api.registerApp(APP_ID);

		if (title != null && title.length() > 0) {
			setTitle(title);
		} else {
			setTitle("预健师介绍");
		}
		
		loding();

		if (mClassroom != null) {
			getShareSelect();
		}
	}
	
	private void loding(){
		// The two title-bar buttons are configured only for a Classroom page; otherwise this code
		// does not touch them.
		if (mClassroom != null) {
			btn_right = (ImageButton) findViewById(R.id.btn_right);
			btn_right.setVisibility(View.VISIBLE);
			btn_right.setImageDrawable(getResources()
					.getDrawable(R.drawable.share_guanzhu_out));
			btn_right.setPadding(0, 0, 30, 0);
			btn_right.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					collectionText(isguanzhu);
				}
			});

			btn_right2 = (ImageButton) findViewById(R.id.btn_right2);
			btn_right2.setVisibility(View.VISIBLE);
			btn_right2.setImageDrawable(getResources().getDrawable(
					R.drawable.share_share));
			btn_right2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					sharePop();
				}
			});
		}
		// finish() only marks the activity to close, so the method keeps going and still sets
		// web_view, which onDestroy uses.
		if (url == null || url.equals("") || url.length() < 1) {
			Toast.makeText(context, "非法地址", Toast.LENGTH_SHORT).show();
			finish();
		}

		web_view = (WebView) findViewById(R.id.web_view);
		// 启用javascript
		web_view.getSettings().setJavaScriptEnabled(true);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		web_view.loadUrl(url);
		 // Returning true consumes the long press, so the WebView's own long-press handling does
		 // not run.
		 web_view.setOnLongClickListener(new View.OnLongClickListener() {
             @Override
             public boolean onLongClick(View v) {
                 return true;
             }
         });
		
		// The progress bar is shown when a page starts and hidden when it finishes or fails, so an
		// error does not leave it visible.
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
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				progressBar.setVisibility(View.GONE);
			}
		});
		
	}

	/**
	 * 获取分享是否关注
	 */
	private void getShareSelect() {
		String url = ServiceMap.JIANKANGZHISHI_GUANZHU + "/"
				+ GlobalUtils.getInstance().getCustomerid() + "/"
				+ mClassroom.id;

		TaskManager.getInstance().startRequest(url, null,
				new BaseRequestCallBack<Response2>(context) {
					@Override
					public void onRequestSuccess(Response2 loginResponse) {
						// data 1 shows the share_guanzhu_in icon and sets the flag false; any
						// other value shows share_guanzhu_out and sets it true. A non-success
						// result shows the server's msg and leaves both unchanged.
						if (loginResponse.result.equals("success")) {
							if (loginResponse.data == 1) {
								isguanzhu = false;
								btn_right.setImageDrawable(getResources()
										.getDrawable(R.drawable.share_guanzhu_in));
							} else {
								isguanzhu = true;
								btn_right.setImageDrawable(getResources()
										.getDrawable(R.drawable.share_guanzhu_out));
							}
						} else {
							Toast.makeText(context, loginResponse.msg,
									Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onRequestFailure(HttpException error, String msg) {
						Toast.makeText(context, "网络连接超时", Toast.LENGTH_SHORT)
								.show();
					}
				}, 0);

	}

	/**
	 * 收藏
	 * 
	 * @param boool
	 */
	private void collectionText(final boolean boool) {

		String url;

		// The same customer/classroom path is appended to either the follow or the cancel
		// endpoint, chosen by the caller's flag.
		if (boool) {
			url = ServiceMap.GUANZHU_JIANKANGZHISHI + "/"
					+ GlobalUtils.getInstance().getCustomerid() + "/"
					+ mClassroom.id;
		} else {
			url = ServiceMap.QUXIAOGUANZHU_JIANKANGZHISHI
					+ "/" + GlobalUtils.getInstance().getCustomerid() + "/"
					+ mClassroom.id;
		}

		TaskManager.getInstance().startRequest(url, null,
				new BaseRequestCallBack<Response>(context) {
					@Override
					public void onRequestSuccess(Response loginResponse) {
						// A follow shows the server's message and a cancel shows a fixed text.
						// Both then re-query the state so the icon and flag match the server.
						if (boool) {
							Toast.makeText(context, loginResponse.msg,
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(context, "取消收藏", Toast.LENGTH_SHORT)
									.show();
						}
						getShareSelect();

					}

					@Override
					public void onRequestFailure(HttpException error, String msg) {
						Toast.makeText(context, "网络连接超时", Toast.LENGTH_SHORT)
								.show();
					}
				}, 0);
	}

	/**
	 * 分享弹出层
	 */
	private void sharePop() {
		// The popup is built fresh on each tap. Each option stores a value in
		// MyCenterActivity.share (0 for im_qq, 1 for im_pengyouquan, 2 for im_weixin), then
		// constructs its share object and closes the popup.
		View view = LayoutInflater.from(context).inflate(
				R.layout.pop_show_class, null);
		MyPopupwindow pop = new MyPopupwindow(view, null);
		final PopupWindow popupwindow = pop.getInstance();

		TextView im_qq = (TextView) view.findViewById(R.id.im_qq);
		TextView im_weixin = (TextView) view.findViewById(R.id.im_weixin);
		TextView im_pengyouquan = (TextView) view
				.findViewById(R.id.im_pengyouquan);

		popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {

			}
		});

		im_qq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyCenterActivity.share = 0;
				new ClassSharetoQQ(context, tencet, new BaseUiListener(context), mClassroom, 0);
				popupwindow.dismiss();
			}
		});

		im_pengyouquan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyCenterActivity.share = 1;
				new ClassShareWXPengyouquan(api, context, mClassroom, 0);
				popupwindow.dismiss();
			}
		});

		im_weixin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyCenterActivity.share = 2;
				new ClassShareWXhaoyou(api, context, mClassroom, 0);
				popupwindow.dismiss();
			}
		});

		// Taps that reach the root view dismiss the popup without sharing.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupwindow.dismiss();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is destroyed together with the activity.
		web_view.destroy();
	}

	@Override
	protected void leftBtnClicked() {
		finish();
	}

	@Override
	protected void rightBtnClicked() {

	}
}
