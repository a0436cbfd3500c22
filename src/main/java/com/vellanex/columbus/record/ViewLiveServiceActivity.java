/*
 * Runs the host's screen for a live show once streaming has begun. onCreate reads the live object
 * from the intent, starts the video session through LiveQavControl, builds the views in init and
 * then starts getMsg. getMsg repeats every 1.5 s, each time fetching new chat messages, the
 * audience, like and dislike totals, and new like events. Chat messages collect in mThemeItemBean
 * and appear in a pull-to-refresh list where pulling down pages in older ones; like events wait in
 * liwulist until show_zan can slide them through one of three slot views. onDestroy stops the
 * loop, reports the end of the show and stops the video session.
 */
package com.vellanex.columbus.record;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.Utils.MyPopupwindow;
import com.vellanex.columbus.Utils.SharedPreferencesUtils;
import com.vellanex.columbus.adapter.ViewLiveActivityAdapter;
import com.vellanex.columbus.bean.request.ImsGroupMsgTextParam;
import com.vellanex.columbus.bean.response.DarenLiveGetZanResponse;
import com.vellanex.columbus.bean.response.DarenLiveResponse;
import com.vellanex.columbus.bean.response.DarenxiuTongjiResponse;
import com.vellanex.columbus.bean.response.Darenxiu_share_info_response;
import com.vellanex.columbus.bean.response.ImGroupResponse;
import com.vellanex.columbus.bean.response.ImsSendMsgResponse;
import com.vellanex.columbus.bean.response.Response;
import com.vellanex.columbus.darenlive.LiveQavControl;
import com.vellanex.columbus.mycenter.MyCenterActivity;
import com.vellanex.columbus.share.BaseUiListener;
import com.vellanex.columbus.share.DarenShareWXPengyouquan;
import com.vellanex.columbus.share.DarenShareWXhaoyou;
import com.vellanex.columbus.share.DarenSharetoQQ;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;
import com.vellanex.columbus.view.CircularImageView;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshBase;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 随妆达人里面的开直播后的界面
 * 
 */
public class ViewLiveServiceActivity extends BaseActivity {

	/**
	 * Receives mThemeItemBean in init; loadMsgDetail calls notifyDataSetChanged on it after every
	 * successful load.
	 */
	private ViewLiveActivityAdapter msgAdapter;
	/**
	 * Created in onCreate and handed to DarenSharetoQQ when that share target is tapped.
	 */
	private Tencent tencet;
	/**
	 * Registered with APP_ID in onCreate and handed to both DarenShareWXPengyouquan and
	 * DarenShareWXhaoyou.
	 */
	private IWXAPI api;
	/**
	 * The same id is used both to create api and to register it.
	 */
	private final String APP_ID = "YOUR_WX_APP_ID";
	// 整体的一个页面
	private RelativeLayout rl_all;
	/**
	 * sendMsg reads the outgoing text from this field and clears it.
	 */
	private EditText etx_send;
	// 消息和键盘显示出来的一个信息条
	private LinearLayout ly_msg_info, ly_kongzhitai;
	private LinearLayout ly_caozuo_kongzhitai;
	/**
	 * The header and name are filled once in init; the three counters are rewritten by
	 * loadPeopleinfo on every poll.
	 */
	private CircularImageView mheader;
	private TextView tv_name, tv_people_num, tv_zan_num, tv_cai_num;
	/**
	 * Stays null when the intent carries no live object; onDestroy checks it before ending the
	 * show.
	 */
	private LiveQavControl mLiveQavControl;

	private PullToRefreshListView listview;
	/**
	 * Read from the intent; every request URL below is built from its id or themeId, so nothing
	 * after onCreate may run while it is null.
	 */
	private DarenLiveResponse.DarenLive darenLive;

	/**
	 * Number of older messages asked for per pull-down; a shorter reply means there are no more
	 * and pull-down is turned off.
	 */
	private static final int PAGE_SIZE = 20;
	// 点赞视图
	private LinearLayout ly_tingchewei_one, ly_tingchewei_two;
	// 点赞停车位
	private boolean tingcheweione = true, tingcheweitwo = true;
	/**
	 * Request callbacks use this for toasts and preferences.
	 */
	private Context context = this;
	 /**
	  * Third slot, used only when the first two are both busy.
	  */
	 private LinearLayout ly_tingchewei_three;
	 private boolean tingcheweithree = true;
	/**
	 * Cursor for like events: starts at 0 and moves to the id of the newest event in each accepted
	 * batch, so each poll asks only for what came after it.
	 */
	private int behaviorId = 0;
	
	/**
	 * Queue of like and dislike events still to be shown; show_zan always takes from index 0, so
	 * events play in arrival order.
	 */
	private List<DarenLiveGetZanResponse.DarenLiveGetZanResponse1> liwulist = new ArrayList<>();
	
	

	 /**
	  * When true, the next successful message load jumps the list to its last row and clears the
	  * flag; it starts true so the first load lands at the bottom, and sendMsg sets it again.
	  */
	 private boolean down = true;
	 /**
	  * Chat messages in time order, oldest at index 0; the messageId of the last entry is the
	  * cursor for newer messages and that of the first for older ones.
	  */
	 private List<ImGroupResponse.GroupMsgBean> mThemeItemBean = new ArrayList<>();
	/**
	 * Handed to LiveQavControl in onCreate as its UI handler.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
		}
	};

	/**
	 * Order matters: the live object must be checked before init and the polling loop, because
	 * both dereference darenLive, and getMsg must follow init because its callbacks use listview
	 * and msgAdapter.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resizing the window lets the message bar stay above the soft keyboard when it opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.activity_live_view_service);
		tencet = Tencent.createInstance("YOUR_QQ_APP_ID",
				getApplicationContext());
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		api = WXAPIFactory.createWXAPI(this, APP_ID, true);
		// 将应用的appId注册到微信
		api.registerApp(APP_ID);

		darenLive = (DarenLiveResponse.DarenLive) getIntent()
				.getSerializableExtra("darenLive");

		// Without a live object from the intent there is no show to stream: no video session
		// starts and the screen closes.
		if (darenLive != null) {
			mLiveQavControl = LiveQavControl
					.getMyQavControl(getApplicationContext());
			mLiveQavControl.setDarenLive(darenLive,
					(RelativeLayout) findViewById(R.id.rl_av_video_layer_ui),
					true);
			mLiveQavControl.setUIHandler(mHandler);
			mLiveQavControl.startMyQav();
		} else {
			finish();
			// finish() only schedules the close, so the return is what keeps init and getMsg from
			// running with a null darenLive.
			return;
		}

		init();
		// 循环得到用户消息
		getMsg();
	}

	/**
	 * 随妆达人，结束直播后的方法
	 */
	private void endLive() {
		// Reports the end of the show for darenLive.id; on success the "darenxiu" preference is
		// reset to 0, and a failed request is ignored.
		String url = ServiceMap.DAREN_Live_END_LIVE + "/" + darenLive.id;
		TaskManager.getInstance().startRequest(url, null,
				new BaseRequestCallBack<Response>(context) {
					@Override
					public void onRequestSuccess(Response responseInfo) {
						if (responseInfo.result.equals("success")) {
							SharedPreferencesUtils.setInt(context, "darenxiu", 0);
							Toast.makeText(context, "结束直播", Toast.LENGTH_SHORT)
									.show();
						} else {
							Toast.makeText(context, responseInfo.msg,
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onRequestFailure(HttpException error, String msg) {
					}
				}, 4);
	}

	/**
	 * 自动刷新点赞
	 */
	private void getZaninfo() {
		// 刷新点赞接口
		final int sentBehaviorId = behaviorId;
		// The cursor is captured before sending so the reply can tell whether another reply has
		// already moved it.
		String url2 = ServiceMap.DAREN_Live_GET_ZAN_LIST + "/" + darenLive.id
				+ "/" + behaviorId;
		TaskManager.getInstance().startRequest(url2, null,
				new BaseRequestCallBack<DarenLiveGetZanResponse>(context) {
					@Override
					public void onRequestSuccess(
							DarenLiveGetZanResponse responseInfo) {
						if (responseInfo.result.equals("success")) {
							// A batch is accepted only if behaviorId has not moved since the
							// request left. Two polls sent with cursor 5 may both come back; the
							// first moves behaviorId to 9, the second sees 5 ≠ 9 and is dropped,
							// so the same events are never queued twice.
							if (sentBehaviorId == behaviorId && responseInfo.data != null
									&& responseInfo.data.size() > 0) {
								List<DarenLiveGetZanResponse.DarenLiveGetZanResponse1> list = responseInfo.data;
								//得到点赞的ID，然后得到下标，在进行从那边请求
								DarenLiveGetZanResponse.DarenLiveGetZanResponse1 bean = list.get(list.size() - 1);
								// The last event in the batch is the newest; its id becomes the
								// cursor for the next poll.
								behaviorId = bean.id;
								liwulist.addAll(list);
							}
						} else {
							Toast.makeText(context, responseInfo.msg,
									Toast.LENGTH_SHORT).show();
						}

						// This runs once per poll even when the batch is empty, and show_zan plays
						// at most one event per call, so the queue drains at most one event every
						// 1.5 s while a slot is free.
						if (liwulist.size() > 0) {
							show_zan();
						}
					}

					@Override
					public void onRequestFailure(HttpException error,
							String msg) {
					}
				}, 4);
	}

	/**
	 * 循环得到聊天信息
	 */
	private void getMsg() {
		// Each tick posts to a fresh Handler on the main thread and schedules the next tick
		// itself, so the loop runs every 1500 ms without waiting for the previous tick's replies;
		// overlapping replies are why the message and like loaders check their cursors on return.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// When onDestroy has cleared isonDestroy, the pending tick runs once more, does
				// nothing and schedules no successor, which ends the loop.
				if (isonDestroy) {
					// 得到聊天消息
					loadMsgDetail(1);
					// 得到人数和点赞数
					loadPeopleinfo();
					getZaninfo();
					getMsg();
				}
			}
		}, 1500);
	}

	/**
	 * dir 1 asks for messages newer than the last one held, and dir 2 asks for PAGE_SIZE messages
	 * older than the first one; with an empty list the request has no cursor at all.
	 */
	private void loadMsgDetail(final int dir) {
		String surl;
		if (mThemeItemBean.size() == 0) {
			surl = ServiceMap.IMS_SYNC_GROUP_MSG_V2 + "/"
					+ GlobalUtils.getInstance().getCustomerid() + "/"
					+ darenLive.themeId;
		} else if (dir == 1) {
			// Newer messages are fetched after the messageId at the end of the list.
			ImGroupResponse.GroupMsgBean bean = mThemeItemBean.get(mThemeItemBean.size() - 1);
			surl = ServiceMap.IMS_SYNC_GROUP_MSG_V2 + "/"
					+ GlobalUtils.getInstance().getCustomerid() + "/"
					+ darenLive.themeId + "?msgid=" + bean.messageId
					+ "&direction=1";
		} else {
			// Older messages are fetched before the messageId at the head of the list.
			ImGroupResponse.GroupMsgBean bean = mThemeItemBean.get(0);
			surl = ServiceMap.IMS_SYNC_GROUP_MSG_V2 + "/"
					+ GlobalUtils.getInstance().getCustomerid() + "/"
					+ darenLive.themeId + "?msgid=" + bean.messageId
					+ "&msgsize=" + PAGE_SIZE + "&direction=2";
		}

		// Size at send time, compared on return to drop stale poll replies.
		final int sentSize = mThemeItemBean.size();
		TaskManager.getInstance().startRequest(surl, null,
				new BaseRequestCallBack<ImGroupResponse>(context) {
					@Override
					public void onRequestSuccess(ImGroupResponse responseInfo) {
						// 显示消息
						if (responseInfo != null && responseInfo.data != null
								&& responseInfo.data.size() > 0) {
							// Older messages go to the front so the list stays in time order. A
							// page shorter than PAGE_SIZE, say 12 of 20, turns pull-down off.
							if (dir == 2) {
								mThemeItemBean.addAll(0, responseInfo.data);
								if (responseInfo.data.size() < PAGE_SIZE) {
									listview.setPullRefreshEnabled(false);
								}
							} else if (sentSize == mThemeItemBean.size()) {
								mThemeItemBean.addAll(responseInfo.data);
								// 滚动到最下面
								listview.getRefreshableView()
										.smoothScrollToPosition(
												mThemeItemBean.size() - 1);
							}
						} else if (mThemeItemBean.size() > 0
								&& dir == 2) {
							Toast.makeText(context, R.string.no_has_msg2,
									Toast.LENGTH_SHORT).show();
						}

						// Runs after every successful reply, whether or not the list changed.
						msgAdapter.notifyDataSetChanged();
						if (down) {
							listview.getRefreshableView().setSelection(
									listview.getRefreshableView().getCount() - 1);
							down = false;
						}
						// Closes the pull-down indicator after every successful reply, polls
						// included.
						listview.onPullDownRefreshComplete();
					}

					@Override
					public void onRequestFailure(HttpException error,
							String msg) {
						// On failure the list is left as it was and only the refresh indicator is
						// closed.
						listview.onRefreshComplete();
					}
				}, 3);
	}

	/**
	 * 得到点赞和人数
	 */
	private void loadPeopleinfo() {
		// Fills the audience, like and dislike counters for darenLive.id; on failure the previous
		// values stay on screen.
		String urls = ServiceMap.DAREN_LIVE_TONGJI_INFO + "/" + darenLive.id;
		TaskManager.getInstance().startRequest(urls, null,
				new BaseRequestCallBack<DarenxiuTongjiResponse>(context) {
					@Override
					public void onRequestSuccess(
							DarenxiuTongjiResponse responseInfo) {
						if (responseInfo.result.equals("success")) {
							DarenxiuTongjiResponse.DarenxiuTongjiResponse1 data = responseInfo.data;
							// The audience count is shown with a "人" suffix; the other two are
							// shown as bare numbers.
							tv_people_num.setText(data.totalFans + "人");
							tv_zan_num.setText(data.totalFavor + "");
							tv_cai_num.setText(data.totalBelittle + "");
						}
					}

					@Override
					public void onRequestFailure(HttpException error,
							String msg) {
					}
				}, 4);
	}

	/**
	 * Must run after setContentView, since it looks up every view, and before the first poll,
	 * since the callbacks use listview and msgAdapter.
	 */
	private void init() {
		mheader = (CircularImageView) findViewById(R.id.mheader);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_people_num = (TextView) findViewById(R.id.tv_people_num);
		tv_zan_num = (TextView) findViewById(R.id.tv_zan_num);
		tv_cai_num = (TextView) findViewById(R.id.tv_cai_num);

		// The name is set only when there is a photo longer than one character; otherwise the
		// default header image is shown and the name view is left as the layout has it.
		if (darenLive != null && darenLive.customer != null
				&& darenLive.customer.photo != null
				&& darenLive.customer.photo.length() > 1) {
			ImageLoader.getInstance().displayImage(darenLive.customer.photo,
					mheader);
			tv_name.setText(darenLive.customer.name);
		} else {
			mheader.setImageDrawable(getResources().getDrawable(
					R.drawable.header));
		}

		listview = (PullToRefreshListView) findViewById(R.id.listview);
		ImageView iv_msg = (ImageView) findViewById(R.id.iv_msg);
		ImageView iv_share = (ImageView) findViewById(R.id.iv_share);
		ImageView iv_shexiangtou = (ImageView) findViewById(R.id.iv_shexiangtou);
		ImageView iv_out = (ImageView) findViewById(R.id.iv_out);
		ImageButton ibtn_send = (ImageButton) findViewById(R.id.ibtn_send);
		rl_all = (RelativeLayout) findViewById(R.id.rl_all);
		ly_msg_info = (LinearLayout) findViewById(R.id.ly_msg_info);
		ly_kongzhitai = (LinearLayout) findViewById(R.id.ly_kongzhitai);
		etx_send = (EditText) findViewById(R.id.etx_send);
		ly_tingchewei_one = (LinearLayout) findViewById(R.id.ly_tingchewei_one);
		ly_tingchewei_two = (LinearLayout) findViewById(R.id.ly_tingchewei_two);
		ly_tingchewei_three = (LinearLayout) findViewById(R.id.ly_tingchewei_three);

		// The adapter is given the host's ownerId along with the shared message list.
		msgAdapter = new ViewLiveActivityAdapter(this, darenLive.ownerId);
		msgAdapter.addData(mThemeItemBean);
		listview.getRefreshableView().setAdapter(msgAdapter);
		// Only pull-down is enabled, and it pages in older messages through loadMsgDetail(2).
		listview.setPullLoadEnabled(false);
		listview.setPullRefreshEnabled(true);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				loadMsgDetail(2);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}

		});

		// 底下控制条
		ly_caozuo_kongzhitai = (LinearLayout) findViewById(R.id.ly_caozuo_kongzhitai);

		// Every button routes to onClick, which switches on the view id.
		rl_all.setOnClickListener(this);
		iv_msg.setOnClickListener(this);
		iv_shexiangtou.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		iv_out.setOnClickListener(this);
		ibtn_send.setOnClickListener(this);
	}

	
	/**
	 * 自动去播放礼物队列
	 */
	private void show_zan() {
		// Tries the three slots in order and gives the head of liwulist to the first free one. If
		// all three are busy, nothing happens and the event waits for the next poll. The caller
		// only calls this with a non-empty queue. The three branches build the same row, so a
		// change to it has to be made in all three.
		if (tingcheweione) {
			tingcheweione = false;
			DarenLiveGetZanResponse.DarenLiveGetZanResponse1 bean = liwulist.get(0);
			liwulist.remove(0);
			View view = LayoutInflater.from(this).inflate(R.layout.item_dianzan_zan, null);
			
			LinearLayout ly_dianzan_all_bg=(LinearLayout) view.findViewById(R.id.ly_dianzan_all_bg);
			CircularImageView dianzan_header = (CircularImageView) view
					.findViewById(R.id.dianzan_header);
			TextView tv_dianzan_name = (TextView) view
					.findViewById(R.id.tv_dianzan_name);
			TextView tv_dianzan_num = (TextView) view
					.findViewById(R.id.tv_dianzan_num);
			ImageView iv_dianzan_state = (ImageView) view
					.findViewById(R.id.iv_dianzan_state);
			
			
			ImageLoader.getInstance().displayImage(bean.photo,					dianzan_header);
			tv_dianzan_name.setText(bean.userName);
			// beType（0：点赞） 1：点踩
			if (bean.beType == 0) {
				tv_dianzan_num.setText(bean.num+"赞");
				ly_dianzan_all_bg.setBackground(getResources().getDrawable(R.drawable.dianzan_zan_bg));
				iv_dianzan_state.setImageDrawable(getResources().getDrawable(R.drawable.zan));
			} else {
				tv_dianzan_num.setText(bean.num+"踩");
				ly_dianzan_all_bg.setBackground(getResources().getDrawable(R.drawable.dianzan_cai_bg));
				iv_dianzan_state.setImageDrawable(getResources().getDrawable(R.drawable.cai));
			}
			
			
			ly_tingchewei_one.removeAllViews();
			ly_tingchewei_one.addView(view);
			ly_tingchewei_one.setVisibility(View.VISIBLE);
			// The row slides in from the side each time a slot receives an event.
			view.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.slide_left_in));
			// After 3000 ms the slot is hidden and marked free; its row is replaced by
			// removeAllViews the next time it is used.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					ly_tingchewei_one.setVisibility(View.INVISIBLE);
					tingcheweione = true;
				}
			}, 3000);
		} else if (tingcheweitwo) {
			tingcheweitwo = false;
			DarenLiveGetZanResponse.DarenLiveGetZanResponse1 bean = liwulist.get(0);
			liwulist.remove(0);
			View view = LayoutInflater.from(this).inflate(R.layout.item_dianzan_zan, null);
			
			LinearLayout ly_dianzan_all_bg=(LinearLayout) view.findViewById(R.id.ly_dianzan_all_bg);
			CircularImageView dianzan_header = (CircularImageView) view
					.findViewById(R.id.dianzan_header);
			TextView tv_dianzan_name = (TextView) view
					.findViewById(R.id.tv_dianzan_name);
			TextView tv_dianzan_num = (TextView) view
					.findViewById(R.id.tv_dianzan_num);
			ImageView iv_dianzan_state = (ImageView) view
					.findViewById(R.id.iv_dianzan_state);
			
			
			ImageLoader.getInstance().displayImage(bean.photo,					dianzan_header);
			tv_dianzan_name.setText(bean.userName);
			// beType（0：点赞） 1：点踩
			if (bean.beType == 0) {
				tv_dianzan_num.setText(bean.num+"赞");
				ly_dianzan_all_bg.setBackground(getResources().getDrawable(R.drawable.dianzan_zan_bg));
				iv_dianzan_state.setImageDrawable(getResources().getDrawable(R.drawable.zan));
			} else {
				tv_dianzan_num.setText(bean.num+"踩");
				ly_dianzan_all_bg.setBackground(getResources().getDrawable(R.drawable.dianzan_cai_bg));
				iv_dianzan_state.setImageDrawable(getResources().getDrawable(R.drawable.cai));
			}
			
			ly_tingchewei_two.removeAllViews();
			ly_tingchewei_two.addView(view);
			ly_tingchewei_two.setVisibility(View.VISIBLE);
			view.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.slide_left_in));
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					ly_tingchewei_two.setVisibility(View.INVISIBLE);
					tingcheweitwo = true;
				}
			}, 3000);
		} else if(tingcheweithree){
			tingcheweithree = false;
			DarenLiveGetZanResponse.DarenLiveGetZanResponse1 bean = liwulist.get(0);
			liwulist.remove(0);
			View view = LayoutInflater.from(this).inflate(R.layout.item_dianzan_zan, null);
			
			LinearLayout ly_dianzan_all_bg=(LinearLayout) view.findViewById(R.id.ly_dianzan_all_bg);
			CircularImageView dianzan_header = (CircularImageView) view.findViewById(R.id.dianzan_header);
			TextView tv_dianzan_name = (TextView) view.findViewById(R.id.tv_dianzan_name);
			TextView tv_dianzan_num = (TextView) view.findViewById(R.id.tv_dianzan_num);
			ImageView iv_dianzan_state = (ImageView) view.findViewById(R.id.iv_dianzan_state);
			
			ImageLoader.getInstance().displayImage(bean.photo,					dianzan_header);
			tv_dianzan_name.setText(bean.userName);
			// beType（0：点赞） 1：点踩
			if (bean.beType == 0) {
				tv_dianzan_num.setText(bean.num+"赞");
				ly_dianzan_all_bg.setBackground(getResources().getDrawable(R.drawable.dianzan_zan_bg));
				iv_dianzan_state.setImageDrawable(getResources().getDrawable(R.drawable.zan));
			} else {
				tv_dianzan_num.setText(bean.num+"踩");
				ly_dianzan_all_bg.setBackground(getResources().getDrawable(R.drawable.dianzan_cai_bg));
				iv_dianzan_state.setImageDrawable(getResources().getDrawable(R.drawable.cai));
			}
			
			
			ly_tingchewei_three.removeAllViews();
			ly_tingchewei_three.addView(view);
			ly_tingchewei_three.setVisibility(View.VISIBLE);
			view.startAnimation(AnimationUtils.loadAnimation(this,R.anim.slide_left_in));
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					ly_tingchewei_three.setVisibility(View.INVISIBLE);
					tingcheweithree = true;
				}
			}, 3000);
		}

	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first, then the view id chooses the action here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_all:
			// Tapping the background closes the message bar if it is open.
			goneMsg();
			break;
		case R.id.iv_msg:
			// The message button toggles between the text bar with the keyboard shown and the
			// control bar with the keyboard hidden.
			if (ly_msg_info.getVisibility() == View.GONE) {
				ly_msg_info.setVisibility(View.VISIBLE);
				etx_send.setFocusable(true);

				// 跳出软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// toggleSoftInput is what brings the keyboard up here, because the bar was hidden
				// until this moment.
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				etx_send.requestFocus();

				ly_kongzhitai.setVisibility(View.GONE);
			} else {
				// 输入框收起软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(etx_send.getWindowToken(), 0);

				ly_msg_info.setVisibility(View.GONE);

				ly_kongzhitai.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.iv_share:
			getShareInfo();
			break;
		case R.id.iv_out:
			finish();
			break;
		case R.id.ibtn_send:
			// biaoqing 0 sends the text typed in etx_send.
			sendMsg(0, null, null, 0);
			break;
		case R.id.iv_shexiangtou:
			// 点击切换摄像头
			mLiveQavControl.setIsOpenBackCameraFirst();
			break;
		}
	}

	/**
	 * 分享
	 */
	private void getShareInfo() {
		// Share data for darenLive.id is fetched on every tap, and the popup opens only after a
		// successful reply.
		String url = ServiceMap.DAREN_LIVE_SHARE_INFO + "/" + darenLive.id;
		TaskManager.getInstance().startRequest(url, null,
				new BaseRequestCallBack<Darenxiu_share_info_response>(context) {
					@Override
					public void onRequestSuccess(
							Darenxiu_share_info_response responseInfo) {
						if (responseInfo.result.equals("success")) {
							Darenxiu_share_info_response.Darenxiu_share_info_response1 data = responseInfo.data;
							sharePop(data);
						} else {
							Toast.makeText(context, responseInfo.msg,
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onRequestFailure(HttpException error,
							String msg) {
						Toast.makeText(ViewLiveServiceActivity.this.context,
								"分享失败，网络连接超时", Toast.LENGTH_SHORT).show();
					}
				}, 4);
	}

	/**
	 * 分享弹窗
	 */
	private void sharePop(
			final Darenxiu_share_info_response.Darenxiu_share_info_response1 data) {

		// Builds a share popup around pop_show_class. Each target stores its code in the static
		// MyCenterActivity.share (im_qq 0, im_pengyouquan 1, im_weixin 2), creates its share
		// helper with the fetched data, and then dismisses the popup.
		View view = LayoutInflater.from(context).inflate(R.layout.pop_show_class, null);

		final PopupWindow popupwindow = new MyPopupwindow(view, null)
				.getInstance();
		// 分享部分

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
				new DarenSharetoQQ(ViewLiveServiceActivity.this, tencet,
						new BaseUiListener(context), data);
				popupwindow.dismiss();
			}
		});
		im_pengyouquan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyCenterActivity.share = 1;
				new DarenShareWXPengyouquan(api, context, data);
				popupwindow.dismiss();
			}
		});
		im_weixin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyCenterActivity.share = 2;
				new DarenShareWXhaoyou(api, context, data);
				popupwindow.dismiss();
			}
		});
		// Tapping anywhere on the popup's root view outside the three targets dismisses it.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupwindow.dismiss();
			}
		});
	}

	/**
	 * Only biaoqing 0 builds a request, and its text comes from etx_send rather than from the
	 * parameters. The sent message appears in the list only when a later poll fetches it, because
	 * nothing here adds it locally.
	 */
	public void sendMsg(int biaoqing, final String content2, String path,
			float f) {
		String url;
		BaseRequestCallBack<ImsSendMsgResponse> mBaseRequestCallBack = new BaseRequestCallBack<ImsSendMsgResponse>(
				context) {

			@Override
			public void onRequestSuccess(ImsSendMsgResponse responseInfo) {
				if (responseInfo != null) {
					if (responseInfo.result.equals("success")) {
					} else {
						Toast.makeText(context, responseInfo.msg,
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(context, R.string.submit_fail,
							Toast.LENGTH_SHORT).show();
				}
				// After any reply the message bar closes, whatever the result was; a failed
				// request leaves it open.
				goneMsg();
			}

			@Override
			public void onRequestFailure(HttpException error, String msg) {
				Toast.makeText(context, R.string.submit_fail, Toast.LENGTH_SHORT)
						.show();
			}
		};
		url = ServiceMap.IMS_SEND_GROUP_MSG;
		// Set before the text is checked, so the next message load jumps to the bottom.
		down = true;

		if (biaoqing == 0) {// 文字
			// Empty input shows a toast and returns before the field is cleared.
			if (etx_send.getText() == null || etx_send.getText().length() <= 0) {
				Toast.makeText(context, R.string.please_input_msg,
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				String content = etx_send.getText().toString();
				ImsGroupMsgTextParam imsTextParam = new ImsGroupMsgTextParam();
				imsTextParam.fromId = GlobalUtils.getInstance().getCustomerid();
				imsTextParam.fromType = 1;
				// The message is addressed to the live show's chat group, themeId, from the
				// current customer.
				imsTextParam.groupId = darenLive.themeId;

				imsTextParam.messageContent = new ImsGroupMsgTextParam.MessageContentText();
				imsTextParam.messageContent.text = content;
				imsTextParam.messageType = 0;

				TaskManager.getInstance().startRequest(url, imsTextParam,
						mBaseRequestCallBack, 3);
			}
		}
		// The field is cleared as soon as the request starts, without waiting for the reply.
		etx_send.setText("");
	}

	/**
	 * Acts only when the text bar is showing: it hides the keyboard, then swaps the text bar back
	 * for the control bar.
	 */
	private void goneMsg() {
		if (ly_msg_info.getVisibility() == View.VISIBLE) {
			// 输入框收起软键盘
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etx_send.getWindowToken(), 0);

			ly_msg_info.setVisibility(View.GONE);

			ly_kongzhitai.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * True for as long as the activity lives; the polling loop in getMsg keeps rescheduling itself
	 * only while it is true.
	 */
	public boolean isonDestroy = true;

	/**
	 * Clearing the flag stops the poll loop. The end of the show is reported and the video stopped
	 * only when a session was started, so a screen closed for a missing live object reports
	 * nothing.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 直播结束
		isonDestroy = false;
		if (mLiveQavControl != null) {
			endLive();
			mLiveQavControl.stopMyQav();
		}

	}
	
	@Override
	protected void leftBtnClicked() {
		this.finish();
	}

	@Override
	protected void rightBtnClicked() {

	}

}
