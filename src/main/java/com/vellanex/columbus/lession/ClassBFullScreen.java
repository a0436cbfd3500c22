/*
 * Shows a class video in full screen. A checkbox switches between the video controls and the
 * courseware page controls, and a scrolling comment overlay is fed by polling a message group.
 * Intent extras bring in the classroom data, the playback position and the courseware page. The
 * back key, iv_back and iv_quanping each return the seekbar progress and the current page with
 * result code 400. Playback and paging go through the MyQavControl3 instance that init builds, and
 * getData then hands it watch credentials. Message loads keep repeating 300 ms after each response
 * until onDestroy. Each load adds to mThemeItemBean, and the overlay drains that list through
 * getBarrage.
 */
package com.vellanex.columbus.lession;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.lidroid.xutils.exception.HttpException;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.Utils.MyPopupwindow;
import com.vellanex.columbus.bean.request.ShareLiveParam;
import com.vellanex.columbus.bean.response.ClassZhiBo;
import com.vellanex.columbus.bean.response.ClassroomResponse;
import com.vellanex.columbus.bean.response.ClassroomResponse2;
import com.vellanex.columbus.bean.response.ImGroupResponse;
import com.vellanex.columbus.bean.response.QueryServiceResponse;
import com.vellanex.columbus.mycenter.MyCenterActivity;
import com.vellanex.columbus.share.BaseUiListener;
import com.vellanex.columbus.share.ClassShareWXPengyouquan;
import com.vellanex.columbus.share.ClassShareWXhaoyou;
import com.vellanex.columbus.share.ClassSharetoQQ;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;
import com.vellanex.columbus.view.BarrageView;

import java.util.ArrayList;
import java.util.List;

public class ClassBFullScreen extends Activity implements View.OnClickListener {
	private RelativeLayout mRelativeVideoSize;
	/**
	 * Views bound in init; only the ones that get listeners or change visibility are used after
	 * that.
	 */
	private ImageView iv_kejian, iv_back, iv_fenxiang, iv_quanping,
			iv_quanping_2;
	private SurfaceView surface;
	private LinearLayout ly_title_info, ly_kejian_kongzhitai, ly_kongzhitai;
	private TextView tv_title, tv_start_time, tv_end_time, tv_last_page,
			tv_next_page, tv_now_page_numb, tv_all_page_numb;
	private CheckBox cb_kejianqiehuan, cb_dan_mu, cb_bofang_select;
	/**
	 * Holds the player, seekbar sync and courseware paging; most click handlers and lifecycle
	 * callbacks act through it.
	 */
	private MyQavControl3 myQavControl;
	private SeekBar seekbar;
	private ClassroomResponse.Classroom classroom;
	private ClassroomResponse2.Smallclasses2 mClassroom2;
	private BarrageView mBarrageView; // 弹幕
	/**
	 * Queue shared by the loader and the overlay. loadMsgDetail adds to it, and getBarrage removes
	 * entries from the front as it reads them.
	 */
	private List<ImGroupResponse.GroupMsgBean> mThemeItemBean = new ArrayList<>();// 弹幕讨论内容
	/**
	 * Ids of the first and last queued message, refreshed only after a non-empty response. They
	 * stay at 0 until then.
	 */
	private int mOldestMsgid = 0, mLastMsgid = 0;
	private String host;
	private Tencent tencet;
	private IWXAPI api;
	private final String APP_ID = "YOUR_WX_APP_ID";
	/**
	 * Same object as this, kept so anonymous listeners can pass the activity without writing
	 * ClassBFullScreen.this.
	 */
	private ClassBFullScreen context = ClassBFullScreen.this;
	public String classinfodata;
	/**
	 * Values copied from the intent extras. initialPage is sent back in the result and is
	 * overwritten by the control's current page when that happens.
	 */
	private int playerCurrentPosition, allpage, nowpage,initialPage;
	private boolean isshow;
	private String pageurl;
	private ClassZhiBo.ClassZhiBo1 classZhiBo;
	private static final int PAGE_SIZE = 20;
	private QueryServiceResponse.QueryServiceResponse1 serviceinfo;
	private String doc;
	/**
	 * Every message it receives triggers the next load of newer messages, whatever its content.
	 * The destroyed check stops a response that arrives after onDestroy from starting another
	 * request.
	 */
	Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			if (!destroyed) {
				loadMsgDetail(1);
			}
		}
	};
	private int page;
	private boolean destroyed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_b_full_screen);
		tencet = Tencent
				.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		api = WXAPIFactory.createWXAPI(this, APP_ID, true);
		api.registerApp(APP_ID);
		// The "data" extra must be present: init reads its title, and loadMsgDetail builds every
		// URL from its im_id.
		mClassroom2 = (ClassroomResponse2.Smallclasses2) getIntent().getSerializableExtra("data");
		classroom = (ClassroomResponse.Classroom) getIntent().getSerializableExtra("classroom");
		classZhiBo = (ClassZhiBo.ClassZhiBo1) getIntent()
				.getSerializableExtra("classZhiBo");
		serviceinfo = (QueryServiceResponse.QueryServiceResponse1) getIntent()
				.getSerializableExtra("serviceinfo");
		playerCurrentPosition = getIntent().getIntExtra(
				"playerCurrentPosition", 0);
		isshow = getIntent().getBooleanExtra("isshow", false);
		pageurl = getIntent().getStringExtra("url");
		// allpage and nowpage default to 1. They are only shown when isshow is true.
		allpage = getIntent().getIntExtra("allpage", 1);
		nowpage = getIntent().getIntExtra("nowpage", 1);
		initialPage=getIntent().getIntExtra("initialPage", 1);
		classinfodata = getIntent().getStringExtra("classinfodata");
		// init must run first because it creates myQavControl, which both the message loader's
		// handler path and getData's callbacks use.
		init();
		loadMsgDetail(0);
		getData();
	}

	private void init() {
		surface = (SurfaceView) findViewById(R.id.surface);
		surface.setOnClickListener(this);
		iv_kejian = (ImageView) findViewById(R.id.iv_kejian);
		iv_kejian.setOnClickListener(this);
		mBarrageView = (BarrageView) findViewById(R.id.barrageView);
		mRelativeVideoSize = (RelativeLayout) findViewById(R.id.vedio_layout);
		ly_title_info = (LinearLayout) findViewById(R.id.ly_title_info);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_start_time = (TextView) findViewById(R.id.tv_start_time);
		tv_end_time = (TextView) findViewById(R.id.tv_end_time);
		tv_title.setText(mClassroom2.title);
		cb_kejianqiehuan = (CheckBox) findViewById(R.id.cb_kejianqiehuan);
		cb_dan_mu = (CheckBox) findViewById(R.id.cb_dan_mu);
		iv_fenxiang = (ImageView) findViewById(R.id.iv_fenxiang);
		iv_back.setOnClickListener(this);
		iv_fenxiang.setOnClickListener(this);
		ly_kongzhitai = (LinearLayout) findViewById(R.id.ly_kongzhitai);
		cb_bofang_select = (CheckBox) findViewById(R.id.cb_bofang_select);
		seekbar = (SeekBar) findViewById(R.id.seekbar);
		iv_quanping = (ImageView) findViewById(R.id.iv_quanping);
		iv_quanping.setOnClickListener(this);
		ly_kejian_kongzhitai = (LinearLayout) findViewById(R.id.ly_kejian_kongzhitai);
		tv_last_page = (TextView) findViewById(R.id.tv_last_page);
		tv_now_page_numb = (TextView) findViewById(R.id.tv_now_page_numb);
		tv_all_page_numb = (TextView) findViewById(R.id.tv_all_page_numb);
		tv_next_page = (TextView) findViewById(R.id.tv_next_page);
		iv_quanping_2 = (ImageView) findViewById(R.id.iv_quanping_2);
		tv_last_page.setOnClickListener(this);
		tv_next_page.setOnClickListener(this);
		iv_quanping_2.setOnClickListener(this);
		iv_quanping_2.setVisibility(View.GONE);
		// The control reports page moves through this listener, and it keeps both page labels up
		// to date. The prev/next clicks refresh only the current number.
		MyQavControl3.pageChangeListener pg = new MyQavControl3.pageChangeListener() {
			@Override
			public void pageChange(int pos, int num) {
				tv_now_page_numb.setText(pos + "");
				tv_all_page_numb.setText(num + "");
			}
		};
		MyQavControl3.playEndListener ls = new MyQavControl3.playEndListener() {

			@Override
			public void playend() {
				// Checking the play checkbox calls mstartplayer(true) through the listener set
				// below. This is the same call that onPause makes.
				cb_bofang_select.setChecked(true);
			}
		};
		myQavControl = MyQavControl3.getMyQavControl(this, surface, iv_kejian,
				mRelativeVideoSize, seekbar, tv_start_time, tv_end_time,
				playerCurrentPosition, ls, pg);
		// A value of 1 is treated as "no page given", so the control keeps its own starting page
		// in that case.
		if(initialPage!=1){
			myQavControl.initialPage=initialPage;
		}
		if (playerCurrentPosition != 0) {
			seekbar.setProgress(playerCurrentPosition);
		}
		cb_kejianqiehuan
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checked means courseware mode: video controls, share and overlay toggle
						// are hidden, and the slide image and page bar are shown. Unchecking
						// restores the video layout.
						if (isChecked) {
							ly_kongzhitai.setVisibility(View.GONE);
							iv_kejian.setVisibility(View.VISIBLE);
							ly_kejian_kongzhitai.setVisibility(View.VISIBLE);
							iv_fenxiang.setVisibility(View.GONE);
							cb_dan_mu.setVisibility(View.GONE);
						} else {
							iv_fenxiang.setVisibility(View.VISIBLE);
							cb_dan_mu.setVisibility(View.VISIBLE);
							ly_kongzhitai.setVisibility(View.VISIBLE);
							iv_kejian.setVisibility(View.GONE);
							ly_kejian_kongzhitai.setVisibility(View.GONE);
						}
					}
				});
		cb_dan_mu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {// 隐藏弹幕
					mBarrageView.setVisibility(View.GONE);
				} else {
					mBarrageView.setVisibility(View.VISIBLE);
				}
			}
		});
		cb_bofang_select
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						myQavControl.mstartplayer(isChecked);
					}
				});
		mBarrageView.setBarrageViewOnClickListener(new BarrageView.BarrageViewOnClickListener() {
			@Override
			public String getBarrage() {
				// Works through the queue from the front and removes each entry it looks at. It
				// returns the first text message (type 0 with content) and drops any non-text
				// entries before it. Example: for [image, "hi", "yo"] it removes the image and
				// "hi", returns "hi", and leaves ["yo"]. It returns null once the queue is empty.
				if (mThemeItemBean != null && mThemeItemBean.size() > 0) {
					for (int n = 0; n < mThemeItemBean.size(); n++) {
						ImGroupResponse.GroupMsgBean bean = mThemeItemBean.get(n);
						mThemeItemBean.remove(n--);
						if (bean.messageType == 0 && bean.messageContent != null) {// 文字
							return bean.messageContent.text;
						}
					}
				}
				return null;
			}
		});
		// Calling setChecked(true) fires the listener above, which switches to courseware mode
		// before the bottom bar is loaded from the page URL.
		if (isshow) {
			cb_kejianqiehuan.setChecked(true);
			myQavControl.initBottom(pageurl);
			tv_now_page_numb.setText(nowpage + "");
			tv_all_page_numb.setText(allpage + "");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.surface:
			// Both bars are hidden only when both are visible. Any other state shows both, so a
			// mismatched pair is brought back in line.
			if (ly_title_info.getVisibility() == View.VISIBLE
					&& ly_kongzhitai.getVisibility() == View.VISIBLE) {
				ly_title_info.setVisibility(View.GONE);
				ly_kongzhitai.setVisibility(View.GONE);
			} else {
				ly_title_info.setVisibility(View.VISIBLE);
				ly_kongzhitai.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.iv_kejian:
			if (ly_title_info.getVisibility() == View.VISIBLE
					&& ly_kejian_kongzhitai.getVisibility() == View.VISIBLE) {
				ly_title_info.setVisibility(View.GONE);
				ly_kejian_kongzhitai.setVisibility(View.GONE);
			} else {
				ly_title_info.setVisibility(View.VISIBLE);
				ly_kejian_kongzhitai.setVisibility(View.VISIBLE);
			}
			break;
		// Back and iv_quanping both hand the position and page back before closing.
		case R.id.iv_back:
			setResult();
			finish();
			break;
		case R.id.iv_fenxiang:
			showPop();
			break;
		case R.id.iv_quanping:
			setResult();
			finish();
			break;
		// The control moves the page first. The label then reads the page back from it, so it
		// shows whatever page the control settled on.
		case R.id.tv_last_page:
			myQavControl.lastpage();
			tv_now_page_numb.setText(myQavControl.getnowpage() + "");
			break;
		case R.id.tv_next_page:
			myQavControl.nextpage();
			tv_now_page_numb.setText(myQavControl.getnowpage() + "");
			break;
		// Closes without setting a result. The button is hidden in init.
		case R.id.iv_quanping_2:
			finish();
			break;
		default:
			break;
		}
	}

	private void showPop() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.pop_show_class, null);
		// The popup's three targets share through the classroom extra. The static
		// MyCenterActivity.share is set to 0, 1 or 2 to record the chosen target before the share
		// object is built.
		final PopupWindow popupwindow = new MyPopupwindow(view, null)
				.getInstance();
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
				new ClassSharetoQQ(context, tencet, new BaseUiListener(
						context), classroom, 2);
				popupwindow.dismiss();
			}
		});
		im_pengyouquan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyCenterActivity.share = 1;
				new ClassShareWXPengyouquan(api, context, classroom, 2);
				popupwindow.dismiss();
			}
		});
		im_weixin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyCenterActivity.share = 2;
				new ClassShareWXhaoyou(api, context, classroom, 2);
				popupwindow.dismiss();
			}
		});
		// Tapping anywhere else on the popup's root view closes it.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupwindow.dismiss();
			}
		});
	}

	private void getData() {
		// If the caller passed no stream info, it is fetched from the server. The request carries
		// the customer id, the class detail id, client type 1 and, when a location fix exists, its
		// longitude, latitude and city.
		if (classZhiBo == null) {
			final String url = ServiceMap.GET_DIANBO_PELVADOR_INFO;
			BDLocation currentLocation = GlobalUtils.getInstance()
					.getCurrentLocation();
			ShareLiveParam shareLiveParam = new ShareLiveParam();
			shareLiveParam.customerId = GlobalUtils.getInstance()
					.getCustomerid();
			shareLiveParam.detailId = mClassroom2.id;
			shareLiveParam.client = 1;
			if (currentLocation != null) {
				shareLiveParam.longitude = currentLocation.getLongitude();
				shareLiveParam.latitude = currentLocation.getLatitude();
				shareLiveParam.city = currentLocation.getCity();
			}
			TaskManager.getInstance().startRequest(url, shareLiveParam,
					new BaseRequestCallBack<ClassZhiBo>(context) {
						@Override
						public void onRequestSuccess(ClassZhiBo responseInfo) {
							// Only a non-null response with result "success" and data starts
							// playback. A non-null failure shows the server's message, and a
							// transport failure shows a fixed toast.
							if(responseInfo!=null&&"success".equals(responseInfo.result)&&responseInfo.data!=null){
							myQavControl.getWatchUrl(2, responseInfo.data.id+"",
									responseInfo.data.pass,
									responseInfo.data.name,
									responseInfo.data.email);
							}else if(responseInfo!=null){
								Toast.makeText(context, responseInfo.msg, Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onRequestFailure(HttpException error,
								String msg) {
							Toast.makeText(context, "网络连接超时",
									Toast.LENGTH_SHORT).show();
						}
					}, 4);
		} else {
			// With the extra present, no request is made and the player gets the same four
			// credential fields directly.
			myQavControl.getWatchUrl(2, classZhiBo.id+"",
					classZhiBo.pass,
					classZhiBo.name,
					classZhiBo.email);
		}
	}

	// dir: 0 = latest messages, 1 = messages newer than mLastMsgid, otherwise older than mOldestMsgid
	private void loadMsgDetail(final int dir) {
		// Every URL has the form base/customerId/im_id plus an optional query. For example,
		// customer 7, group 55 and mLastMsgid 120 give ".../7/55?msgid=120&direction=1". An
		// older-page request instead asks for PAGE_SIZE (20) messages before mOldestMsgid.
		String surl = "";
		if (dir == 0) {
			surl = ServiceMap.IMS_SYNC_GROUP_MSG_V2
					+ "/"
					+ GlobalUtils.getInstance().getCustomerid()
					+ "/"
					+ mClassroom2.im_id;
		} else if (dir == 1) {
			surl = ServiceMap.IMS_SYNC_GROUP_MSG_V2
					+ "/"
					+ GlobalUtils.getInstance().getCustomerid()
					+ "/"
					+ mClassroom2.im_id
					+ "?msgid="
					+ mLastMsgid
					+ "&direction=1";
		} else {
			surl = ServiceMap.IMS_SYNC_GROUP_MSG_V2
					+ "/"
					+ GlobalUtils.getInstance().getCustomerid()
					+ "/"
					+ mClassroom2.im_id
					+ "?msgid="
					+ mOldestMsgid
					+ "&msgsize="
					+ PAGE_SIZE
					+ "&direction=2";
		}
		TaskManager.getInstance().startRequest(surl, null,
				new BaseRequestCallBack<ImGroupResponse>(this) {

					@Override
					public void onRequestSuccess(
							ImGroupResponse responseInfo) {
						if (responseInfo != null && responseInfo.data != null
								&& responseInfo.data.size() > 0) {
							// Only dir 2 prepends, which keeps the queue in id order. Dir 0 and 1
							// append. After either, the first and last entries reset the two id
							// bounds.
							if (dir == 2) {
								mThemeItemBean.addAll(0, responseInfo.data);
							} else {
								mThemeItemBean.addAll(responseInfo.data);
							}
							mOldestMsgid = mThemeItemBean.get(0).messageId;
							mLastMsgid = mThemeItemBean.get(
									mThemeItemBean.size() - 1).messageId;
						}
						// The next poll is queued whether the response was empty or not, and the
						// failure path does the same. Polling therefore only stops through
						// destroyed and the handler being cleared.
						handler.sendEmptyMessageDelayed(0, 300);
					}

					@Override
					public void onRequestFailure(HttpException error,
							String msg) {
						handler.sendEmptyMessageDelayed(0, 300);
					}
				}, 3);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Re-applies the stored video size so the surface layout fits the new screen dimensions
		// after rotation.
		myQavControl.transform(myQavControl.videoWidth,
				myQavControl.videoHeight);
	}

	/**
	 * Overloads Activity.setResult. It first reads the page from the control, if one exists, so an
	 * unchanged initialPage is only sent when there is no control. The seekbar progress is used as
	 * the playback position.
	 */
	public void setResult() {
		if(myQavControl!=null){
		initialPage=myQavControl.getnowpage();
		}
		final int playerCurrentPosition = seekbar.getProgress();
		Intent intent = new Intent();
		intent.putExtra("seekto", playerCurrentPosition);
		intent.putExtra("initialPage", initialPage);
		setResult(400, intent);
	}
 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is handled. Repeated key events fall through to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			setResult();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
        // Resumes only when a player exists and is not already playing.
        if(myQavControl!=null&&myQavControl.mMediaPlayer!=null&&!myQavControl.mMediaPlayer.isPlaying()){
		myQavControl.mMediaPlayer.setPlayWhenReady(true);
        }
	}

	@Override
	protected void onPause() {
		if(myQavControl!=null&&myQavControl.mMediaPlayer!=null&&myQavControl.mMediaPlayer.isPlaying()){
		myQavControl.mMediaPlayer.setPlayWhenReady(false);
		}
		// Pausing also checks the play box, which sends mstartplayer(true) to the control through
		// its listener.
		cb_bofang_select.setChecked(true);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The flag is set before pending messages are cleared. A message that a late response
		// posts afterwards is then ignored in dispatchMessage instead of starting a new request.
		destroyed = true;
		handler.removeCallbacksAndMessages(null);
		myQavControl.onDestroy();
		super.onDestroy();
	}
}
