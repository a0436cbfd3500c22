/*
 * Full-screen playback screen for a class session. It reads the classroom, service info and
 * slide-page state from the launching Intent, binds title, playback and slide controls, and hands
 * the surface, slide image and the handle handler to MyQavControl2, which does the playing and
 * slide display. Each onResume runs getData, which fetches watch credentials and passes them to
 * getWatchUrl. Separately, loadMsgDetail(0) starts a polling chain through handler that fills
 * mThemeItemBean with group messages, and the barrage view drains that list. onDestroy sets
 * destroyed and clears handler, which ends the chain.
 */
package com.vellanex.columbus.lession;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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

public class ClassAFullScreen extends Activity implements View.OnClickListener{

	private SurfaceView surface;
	private ImageView iv_kejian;
	private BarrageView mBarrageView;
	
	
	private RelativeLayout mRelativeVideoSize;

	private LinearLayout ly_title_info;
	private ImageView iv_back;
	private TextView tv_title;
	private ImageView iv_fenxiang;
	private CheckBox cb_kejianqiehuan;
	private CheckBox cb_dan_mu;
	private CheckBox cb_bofang_select;

	private LinearLayout ly_kongzhitai;
	private TextView tv_bofang_type;
	private ImageView iv_quanping;
	private LinearLayout ly_kejian_kongzhitai;
	private TextView tv_last_page;
	private TextView tv_now_page_numb;
	private TextView tv_all_page_numb;
	private TextView tv_next_page;
	private ImageView iv_quanping_2;
	// 分享代码部分
	private IWXAPI api;
	/**
	 * The same id is passed to createWXAPI and to registerApp in onCreate.
	 */
	private final String APP_ID = "YOUR_WECHAT_APP_ID";
	private Tencent tencet;
	private ClassroomResponse2.Smallclasses2 mClassroom2;
	private ClassroomResponse.Classroom classroom;
	private QueryServiceResponse.QueryServiceResponse1 serviceinfo;
	/**
	 * Message queue shared by the poller and the barrage: loadMsgDetail adds entries (older ones
	 * at the front, newer ones at the end), and getBarrage removes them from the front.
	 */
	private List<ImGroupResponse.GroupMsgBean> mThemeItemBean = new ArrayList<ImGroupResponse.GroupMsgBean>();

	private ClassAFullScreen context = this;
	private MyQavControl2 myQavControl;
	/**
	 * When true, the screen opens in slide mode on page nowpage of allpage, with pageurl loaded.
	 */
	private boolean isshow;
	private int allpage;
	private int nowpage;
	private String pageurl;
	private ProgressBar pb;
	private String host;
	private String doc;
	/**
	 * Slide page shown, counted from 1; previous and next wrap around between 1 and
	 * myQavControl.getPage().
	 */
	private int page;
	private static final int PAGE_SIZE = 20;
	/**
	 * mOldestMsgid and mLastMsgid are the ids of the first and last queued messages after the last
	 * non-empty fetch. They are the cursors for older (dir 2) and newer (dir 1) requests, and they
	 * keep their old values when a fetch returns nothing.
	 */
	private int mOldestMsgid = 0;
	private int mLastMsgid = 0;
	/**
	 * Set in onDestroy; handler checks it so a response that arrives after destruction does not
	 * start another fetch.
	 */
	private boolean destroyed;

	/**
	 * Intent extras must be read before init(), which reads mClassroom2.title and isshow, and
	 * before loadMsgDetail(0), which uses mClassroom2.im_id. Missing page extras default to 1.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_a_full_screen);
		
		tencet = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		api = WXAPIFactory.createWXAPI(this, APP_ID, true);
		api.registerApp(APP_ID);
		
		mClassroom2 = (ClassroomResponse2.Smallclasses2) getIntent().getSerializableExtra("data");
		classroom = (ClassroomResponse.Classroom) getIntent().getSerializableExtra("classroom");
		serviceinfo = (QueryServiceResponse.QueryServiceResponse1) getIntent().getSerializableExtra("serviceinfo");
		isshow = getIntent().getBooleanExtra("isshow", false);
		pageurl = getIntent().getStringExtra("url");
		allpage = getIntent().getIntExtra("allpage", 1);
		nowpage = getIntent().getIntExtra("nowpage", 1);
		init();
		loadMsgDetail(0);

	}

	/**
	 * myQavControl is created before the listeners are attached and before the isshow block,
	 * because both call it. Calling setChecked(true) near the end fires the slide-mode listener
	 * straight away, so initBottom(null) runs first and initBottom(pageurl) runs after it.
	 */
	private void init() {
		surface = (SurfaceView) findViewById(R.id.surface);
		surface.setOnClickListener(this);
		iv_kejian = (ImageView) findViewById(R.id.iv_kejian);
		iv_kejian.setOnClickListener(this);
		pb = (ProgressBar) findViewById(R.id.pb);
		pb.setVisibility(View.VISIBLE);
		mBarrageView = (BarrageView) findViewById(R.id.barrageView);

		mRelativeVideoSize = (RelativeLayout) findViewById(R.id.vedio_layout);

		ly_title_info = (LinearLayout) findViewById(R.id.ly_title_info);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(mClassroom2.title);
		cb_kejianqiehuan = (CheckBox) findViewById(R.id.cb_kejianqiehuan);
		cb_dan_mu = (CheckBox) findViewById(R.id.cb_dan_mu);
		iv_fenxiang = (ImageView) findViewById(R.id.iv_fenxiang);
		iv_back.setOnClickListener(this);
		iv_fenxiang.setOnClickListener(this);

		ly_kongzhitai = (LinearLayout) findViewById(R.id.ly_kongzhitai);
		cb_bofang_select = (CheckBox) findViewById(R.id.cb_bofang_select);
		tv_bofang_type = (TextView) findViewById(R.id.tv_bofang_type);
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

		myQavControl = MyQavControl2.getMyQavControl(context, surface, iv_kejian, mRelativeVideoSize, handle);

		// 打开关闭课件
		cb_kejianqiehuan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked means slide mode: it hides the playback bar, share button and barrage
				// toggle, and shows the slide image with its page bar. page starts at getPage();
				// when isshow is true it starts at nowpage and the labels show the Intent values,
				// for example 3 of 8.
				if (isChecked) {
					myQavControl.initBottom(null);
					ly_kongzhitai.setVisibility(View.GONE);
					iv_kejian.setVisibility(View.VISIBLE);
					ly_kejian_kongzhitai.setVisibility(View.VISIBLE);

					tv_all_page_numb.setText(myQavControl.getPage() + "");
					tv_now_page_numb.setText(myQavControl.getPage() + "");
					page = myQavControl.getPage();
					iv_fenxiang.setVisibility(View.GONE);
					cb_dan_mu.setVisibility(View.GONE);

					if (isshow) {
						tv_all_page_numb.setText(allpage + "");
						tv_now_page_numb.setText(nowpage + "");
						page = nowpage;
					} else {
						tv_all_page_numb.setText(myQavControl.getPage() + "");
						tv_now_page_numb.setText(myQavControl.getPage() + "");
					}

				} else {
					iv_fenxiang.setVisibility(View.VISIBLE);
					cb_dan_mu.setVisibility(View.VISIBLE);
					ly_kongzhitai.setVisibility(View.VISIBLE);
					iv_kejian.setVisibility(View.GONE);
					ly_kejian_kongzhitai.setVisibility(View.GONE);
				}
			}
		});
		// 打开关闭弹幕
		cb_dan_mu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked turns the barrage off, so the view is hidden.
				if (isChecked) {
					mBarrageView.setVisibility(View.GONE);
				} else {
					mBarrageView.setVisibility(View.VISIBLE);
				}
			}
		});
		// 暂停开始按钮
		cb_bofang_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked means paused; unchecking resumes the player.
				if (isChecked) {

					myQavControl.stopMediaPlayer();

				} else {
					myQavControl.startMediaPlayer();
				}
			}
		});

		// 取出下一条文字消息作为弹幕
		mBarrageView.setBarrageViewOnClickListener(new BarrageView.BarrageViewOnClickListener() {

			@Override
			public String getBarrage() {
				// Scans from the front and removes every entry it passes; n-- keeps n at 0. It
				// returns the text of the first entry with messageType 0 and non-null content. For
				// example, [image, "hi", "yo"] returns "hi" and leaves ["yo"]. It returns null
				// when no text entry remains.
				if (mThemeItemBean != null && mThemeItemBean.size() > 0) {
					for (int n = 0; n < mThemeItemBean.size(); n++) {
						ImGroupResponse.GroupMsgBean bean = mThemeItemBean.get(n);
						mThemeItemBean.remove(n--);

						if (bean.messageType == 0 && bean.messageContent != null)
							return bean.messageContent.text;
					}

				}
				return null;
			}
		});

		if (isshow) {
			cb_kejianqiehuan.setChecked(true);
			myQavControl.initBottom(pageurl);			
			
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.surface:
			// Hides the title and playback bars only when both are visible; any other state shows
			// both.
			if (ly_title_info.getVisibility() == View.VISIBLE && ly_kongzhitai.getVisibility() == View.VISIBLE) {
				ly_title_info.setVisibility(View.GONE);
				ly_kongzhitai.setVisibility(View.GONE);
			} else {
				ly_title_info.setVisibility(View.VISIBLE);
				ly_kongzhitai.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.iv_kejian:
			// Same toggle for slide mode, pairing the title bar with the slide page bar.
			if (ly_title_info.getVisibility() == View.VISIBLE && ly_kejian_kongzhitai.getVisibility() == View.VISIBLE) {
				ly_title_info.setVisibility(View.GONE);
				ly_kejian_kongzhitai.setVisibility(View.GONE);
			} else {
				ly_title_info.setVisibility(View.VISIBLE);
				ly_kejian_kongzhitai.setVisibility(View.VISIBLE);
			}

			break;
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_fenxiang:
			showPop();
			break;
		case R.id.iv_quanping:
			finish();
			break;
		case R.id.tv_last_page:
			// Previous wraps around: on page 1 with getPage() of 5 it jumps to 5. The new page
			// goes to myQavControl and to the label.
			if (page != 1) {
				page--;
			} else {
				page = myQavControl.getPage();
			}
			myQavControl.setPage(page);
			tv_now_page_numb.setText(page + "");
			break;
		case R.id.tv_next_page:
			// Next wraps around: page 5 with getPage() of 5 goes back to 1, and any lower page
			// increments.
			if (myQavControl.getPage() > page) {
				page++;
			} else {
				page = 1;
			}
			myQavControl.setPage(page);
			tv_now_page_numb.setText(page + "");
			break;
		case R.id.iv_quanping_2:
			finish();
			break;
		}
	}

	// 分享
	private void showPop() {
		// Builds the share popup. Each target sets MyCenterActivity.share (0 for QQ, 1 for
		// ClassShareWXPengyouquan, 2 for ClassShareWXhaoyou) before creating its share object with
		// classroom, then dismisses. A tap on the popup background also dismisses it.
		View view = LayoutInflater.from(context).inflate(R.layout.pop_show_class, null);
		final PopupWindow popupwindow = new MyPopupwindow(view, null).getInstance();
		TextView im_qq = (TextView) view.findViewById(R.id.im_qq);
		TextView im_weixin = (TextView) view.findViewById(R.id.im_weixin);
		TextView im_pengyouquan = (TextView) view.findViewById(R.id.im_pengyouquan);
		popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {

			}
		});
		im_qq.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MyCenterActivity.share = 0;
				new ClassSharetoQQ(context, tencet, new BaseUiListener(context), classroom, 1);
				popupwindow.dismiss();
			}
		});
		im_pengyouquan.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MyCenterActivity.share = 1;

				new ClassShareWXPengyouquan(api, context, classroom, 1);

				popupwindow.dismiss();

			}
		});
		im_weixin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyCenterActivity.share = 2;
				new ClassShareWXhaoyou(api, context, classroom, 1);
				popupwindow.dismiss();
			}
		});
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupwindow.dismiss();
			}
		});
	}

	/**
	 * Requests watch credentials for mClassroom2.id as client 1, adding longitude, latitude and
	 * city only when GlobalUtils has a location fix.
	 */
	private void getData() {
		String url = ServiceMap.GET_ZHIBO_PELVADOR_INFO;
		BDLocation currentLocation = GlobalUtils.getInstance().getCurrentLocation();
		ShareLiveParam shareLiveParam = new ShareLiveParam();
		shareLiveParam.customerId = GlobalUtils.getInstance().getCustomerid();
		shareLiveParam.detailId = mClassroom2.id;
		shareLiveParam.client = 1;
		if (currentLocation != null) {
			shareLiveParam.longitude = currentLocation.getLongitude();
			shareLiveParam.latitude = currentLocation.getLatitude();
			shareLiveParam.city = currentLocation.getCity();
		}
		TaskManager.getInstance().startRequest(url, shareLiveParam, new BaseRequestCallBack<ClassZhiBo>(context) {

			@Override
			public void onRequestSuccess(ClassZhiBo responseInfo) {
				// Only a "success" result with data reaches getWatchUrl, with id, pass, name and
				// email. Any other reply shows its msg as a toast.
				if (responseInfo != null && responseInfo.result.equals("success") && responseInfo.data != null) {
					myQavControl.getWatchUrl(1, responseInfo.data.id + "", responseInfo.data.pass, responseInfo.data.name, responseInfo.data.email);
				} else {
					Toast.makeText(context, responseInfo.msg, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onRequestFailure(HttpException error, String msg) {
				Toast.makeText(context, "网络连接超时", Toast.LENGTH_SHORT).show();
			}
		}, 4);
	}

	// dir: 0 首次拉取, 1 拉取更新的消息, 其他 拉取更早的消息
	private void loadMsgDetail(final int dir) {
		// Every URL is the sync endpoint plus the customer id and mClassroom2.im_id. dir 0 has no
		// query. dir 1 asks for messages after mLastMsgid. Any other value asks for PAGE_SIZE (20)
		// messages before mOldestMsgid.
		String surl;
		if (dir == 0)
			surl = ServiceMap.IMS_SYNC_GROUP_MSG_V2 + "/" + GlobalUtils.getInstance().getCustomerid() + "/" + mClassroom2.im_id;
		else if (dir == 1) {
			surl = ServiceMap.IMS_SYNC_GROUP_MSG_V2 + "/" + GlobalUtils.getInstance().getCustomerid() + "/" + mClassroom2.im_id + "?msgid=" + mLastMsgid
					+ "&direction=1";
		} else {
			surl = ServiceMap.IMS_SYNC_GROUP_MSG_V2 + "/" + GlobalUtils.getInstance().getCustomerid() + "/" + mClassroom2.im_id + "?msgid=" + mOldestMsgid + ""
					+ "&msgsize=" + PAGE_SIZE + "&direction=2";
		}

		TaskManager.getInstance().startRequest(surl, null, new BaseRequestCallBack<ImGroupResponse>(context) {
			@Override
			public void onRequestSuccess(ImGroupResponse responseInfo) {
				if (responseInfo != null && responseInfo.data != null && responseInfo.data.size() > 0) {

					// Older pages go in front so the list stays in fetch order. Both cursors are
					// then read from the ends of the list.
					if (dir == 2)
						mThemeItemBean.addAll(0, responseInfo.data);
					else
						mThemeItemBean.addAll(responseInfo.data);

					mOldestMsgid = mThemeItemBean.get(0).messageId;
					mLastMsgid = mThemeItemBean.get(mThemeItemBean.size() - 1).messageId;

				}

				// Success and failure both queue the next poll 300 ms later. The first
				// loadMsgDetail(0) in onCreate therefore starts a request chain that keeps
				// running until onDestroy.
				handler.sendEmptyMessageDelayed(0, 300);
			}

			@Override
			public void onRequestFailure(HttpException error, String msg) {

				handler.sendEmptyMessageDelayed(0, 300);
			}

		}, 3);
	}

	// 轮询新消息
	Handler handler = new Handler() {
		// dispatchMessage is overridden instead of handleMessage, so any message on this handler,
		// whatever its what value, triggers another dir 1 fetch until onDestroy.
		public void dispatchMessage(android.os.Message msg) {
			// super.dispatchMessage still runs the normal handling before the next fetch is
			// chained.
			super.dispatchMessage(msg);
			if (!destroyed)
				loadMsgDetail(1);

		};
	};
	/**
	 * Passed to MyQavControl2 to drive the progress bar: what 0 shows it, what 1 hides it if it is
	 * showing, and other values are ignored.
	 */
	Handler handle = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				pb.setVisibility(View.VISIBLE);
				break;
			case 1:
				if (pb.getVisibility() == View.VISIBLE)
					pb.setVisibility(View.GONE);
				break;
			default:
				break;
			}

		};
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, so the watch URL is requested again after onStop
		// has released the player.
		getData();
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Releases the player whenever the screen is no longer visible; onResume fetches a new
		// stream through getData.
		myQavControl.releaseMediaPlayer();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The flag is set before the queue is cleared, because an in-flight request can still post
		// to handler after removeCallbacksAndMessages has run.
		destroyed = true;
		handler.removeCallbacksAndMessages(null);
		myQavControl.onDestroy();
	}

}
