/*
 * Plays a talent-show broadcast and adds chat, viewer totals, follow, paid likes and sharing
 * around it. onCreate either takes a passed DarenLive or fetches one by id. start() then picks
 * live playback through LiveQavControl (state 1) or the comma-separated replay addresses, builds
 * the views in init(), and starts a 1.5 s polling chain. That chain refreshes messages, totals and
 * like events, and it shares the message list, the like queue and three display slots with the
 * handlers here. onDestroy clears isonDestroy so the chain stops and stops whichever player was
 * started.
 */
package com.vellanex.columbus.darenlive;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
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
import com.vellanex.columbus.adapter.ViewLiveActivityAdapter;
import com.vellanex.columbus.adapter.ViewLiveGridViewActivityAdapter;
import com.vellanex.columbus.bean.request.ImsGroupMsgTextParam;
import com.vellanex.columbus.bean.response.DarenLiveGetZanResponse;
import com.vellanex.columbus.bean.response.DarenLiveResponse;
import com.vellanex.columbus.bean.response.DarenLiveTalentshowinfoResponse;
import com.vellanex.columbus.bean.response.DarenMyAccountResponse;
import com.vellanex.columbus.bean.response.DarenxiuTongjiResponse;
import com.vellanex.columbus.bean.response.DarenxiuVellaNexBiResponse;
import com.vellanex.columbus.bean.response.Darenxiu_share_info_response;
import com.vellanex.columbus.bean.response.ImGroupResponse;
import com.vellanex.columbus.bean.response.ImsSendMsgResponse;
import com.vellanex.columbus.bean.response.Response;
import com.vellanex.columbus.bean.response.Response2;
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
 * 观看达人秀：直播中（state 1）通过LiveQavControl观看，已结束的播放回看地址recordsUrl。
 * 可以聊天、关注达人、用健票送赞或踩、分享。
 * extras: darenLive（DarenLive），或 isdownload=true 和 liveid
 */
public class ViewLiveActivity extends BaseActivity {

	/**
	 * Number of older messages asked for on each pull-down.
	 */
	private static final int PAGE_SIZE = 20;
	private final String APP_ID = "YOUR_WX_APP_ID";
	private Context context = this;
	private DarenLiveResponse.DarenLive darenLive;
	private LiveQavControl mLiveQavControl;
	private LiveVideoController mLiveVideoController;
	private Tencent tencet;
	private IWXAPI api;

	private PullToRefreshListView listview;
	private ViewLiveActivityAdapter msgAdapter;
	/**
	 * Messages kept oldest first: older pages are inserted at index 0 and polled ones are
	 * appended. Its first and last messageId are the cursors loadMsgDetail sends.
	 */
	private List<ImGroupResponse.GroupMsgBean> mThemeItemBean = new ArrayList<ImGroupResponse.GroupMsgBean>();
	/**
	 * True until a successful load has jumped the list to its last row. sendMsg sets it again so
	 * the reply after sending also lands at the bottom.
	 */
	private boolean down = true;
	/** 轮询的新消息请求是否还未返回 */
	private boolean msgLoading = false;
	private LinearLayout ly_msg_info, ly_kongzhitai;
	private EditText etx_send;
	private TextView tv_people_num, tv_zan_num, tv_cai_num, tv_guanzhu;
	/** 是否已关注达人 */
	private boolean isFollow = false;

	/** 点赞事件的游标和待显示队列，三个显示位置 */
	private int behaviorId = 0;
	/**
	 * behaviorId starts at 0 and becomes the id of the last event received; getZaninfo sends it so
	 * the server returns only later events.
	 */
	private List<DarenLiveGetZanResponse.DarenLiveGetZanResponse1> liwulist = new ArrayList<DarenLiveGetZanResponse.DarenLiveGetZanResponse1>();
	private LinearLayout[] tingchewei = new LinearLayout[3];
	/**
	 * A slot is false from the moment show_zan fills it until its 3 s timer frees it.
	 */
	private boolean[] tingcheweiFree = { true, true, true };

	/** 页面存在时轮询 */
	public boolean isonDestroy = true;
	/**
	 * Given to LiveQavControl as its UI handler; the polling and slot timers create their own
	 * Handler instances instead.
	 */
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resize mode keeps the chat input bar above the soft keyboard.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.activity_view_live);
		// The QQ and WeChat instances are only used later, by sharePop.
		tencet = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		api = WXAPIFactory.createWXAPI(this, APP_ID, true);
		api.registerApp(APP_ID);
		darenLive = (DarenLiveResponse.DarenLive) getIntent().getSerializableExtra("darenLive");
		if (darenLive != null) {
			start();
		} else if (getIntent().getBooleanExtra("isdownload", false)) {
			loadLive(getIntent().getIntExtra("liveid", 0));
		}
	}

	/**
	 * 广告进入时只有直播id，先查直播信息
	 */
	private void loadLive(int liveid) {
		TaskManager.getInstance().startRequest(ServiceMap.DAREN_LIVE_INFO_CHAXUN + "/" + liveid, null,
				new BaseRequestCallBack<DarenLiveTalentshowinfoResponse>(context) {
					@Override
					public void onRequestSuccess(DarenLiveTalentshowinfoResponse responseInfo) {
						// Playback starts only for a live show (state 1) or an ended one (state 2)
						// that has recordsUrl. A null response, a non-success result or any other
						// state falls through to the toast and closes the screen.
						if (responseInfo != null && responseInfo.result.equals("success") && responseInfo.data != null) {
							darenLive = responseInfo.data;
							if (darenLive.state == 1 || (darenLive.state == 2 && darenLive.recordsUrl != null)) {
								start();
								return;
							}
						}
						Toast.makeText(context, "直播已结束", Toast.LENGTH_SHORT).show();
						finish();
					}

					@Override
					public void onRequestFailure(HttpException error, String msg) {
						// A failed lookup also closes the screen, since there is nothing to show.
						Toast.makeText(context, "网络连接超时", Toast.LENGTH_SHORT).show();
						finish();
					}
				});
	}

	private void start() {
		RelativeLayout rl_video = (RelativeLayout) findViewById(R.id.rl_av_video_layer_ui);
		// Replay is chosen whenever state is not 1 and recordsUrl exists. For example,
		// "a.mp4,b.mp4" gives the controller two addresses. With neither, no video starts but the
		// chat and controls are still built.
		if (darenLive.state == 1) {
			mLiveQavControl = LiveQavControl.getMyQavControl(getApplicationContext());
			mLiveQavControl.setDarenLive(darenLive, rl_video, false);
			mLiveQavControl.setUIHandler(mHandler);
			mLiveQavControl.startMyQav();
		} else if (darenLive.recordsUrl != null) {
			mLiveVideoController = new LiveVideoController(this, rl_video, darenLive.recordsUrl.split(","));
		}
		// init must run before queryFollow and getMsg, because their callbacks write to
		// tv_guanzhu, listview and msgAdapter.
		init();
		queryFollow();
		getMsg();
	}

	private void init() {
		CircularImageView mheader = (CircularImageView) findViewById(R.id.mheader);
		TextView tv_name = (TextView) findViewById(R.id.tv_name);
		if (darenLive.customer != null) {
			ImageLoader.getInstance().displayImage(darenLive.customer.photo, mheader);
			tv_name.setText(darenLive.customer.name);
		}
		tv_people_num = (TextView) findViewById(R.id.tv_people_num);
		tv_zan_num = (TextView) findViewById(R.id.tv_zan_num);
		tv_cai_num = (TextView) findViewById(R.id.tv_cai_num);
		tv_guanzhu = (TextView) findViewById(R.id.tv_guanzhu);
		ly_msg_info = (LinearLayout) findViewById(R.id.ly_msg_info);
		ly_kongzhitai = (LinearLayout) findViewById(R.id.ly_kongzhitai);
		etx_send = (EditText) findViewById(R.id.etx_send);
		tingchewei[0] = (LinearLayout) findViewById(R.id.ly_tingchewei_one);
		tingchewei[1] = (LinearLayout) findViewById(R.id.ly_tingchewei_two);
		tingchewei[2] = (LinearLayout) findViewById(R.id.ly_tingchewei_three);

		listview = (PullToRefreshListView) findViewById(R.id.listview);
		msgAdapter = new ViewLiveActivityAdapter(this, darenLive.ownerId);
		msgAdapter.addData(mThemeItemBean);
		listview.getRefreshableView().setAdapter(msgAdapter);
		// Only pull-down is enabled, and it loads older messages (dir 2); newer ones arrive only
		// through polling.
		listview.setPullLoadEnabled(false);
		listview.setPullRefreshEnabled(true);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadMsgDetail(2);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});

		// All these clicks go to this activity's onClick, which calls the base class first.
		findViewById(R.id.rl_all).setOnClickListener(this);
		findViewById(R.id.iv_msg).setOnClickListener(this);
		findViewById(R.id.iv_zan).setOnClickListener(this);
		findViewById(R.id.iv_share).setOnClickListener(this);
		findViewById(R.id.iv_out).setOnClickListener(this);
		findViewById(R.id.ibtn_send).setOnClickListener(this);
		tv_guanzhu.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Tapping the background closes the chat panel and its keyboard.
		case R.id.rl_all:
			goneMsg();
			break;
		case R.id.iv_msg:
			// The message button toggles between the input panel, with focus and keyboard, and the
			// control bar.
			if (ly_msg_info.getVisibility() == View.GONE) {
				ly_msg_info.setVisibility(View.VISIBLE);
				ly_kongzhitai.setVisibility(View.GONE);
				etx_send.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			} else {
				goneMsg();
			}
			break;
		case R.id.iv_zan:
			zanPop();
			break;
		case R.id.iv_share:
			getShareInfo();
			break;
		case R.id.iv_out:
			finish();
			break;
		case R.id.ibtn_send:
			sendMsg();
			break;
		case R.id.tv_guanzhu:
			setFollow();
			break;
		}
	}

	private void goneMsg() {
		// Acts only while the panel is visible, so calling it again after sending or on a
		// background tap does nothing.
		if (ly_msg_info.getVisibility() == View.VISIBLE) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etx_send.getWindowToken(), 0);
			ly_msg_info.setVisibility(View.GONE);
			ly_kongzhitai.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 每1.5秒取新消息、人数和赞数、点赞事件
	 */
	private void getMsg() {
		// Each run schedules the next one, forming a chain that fires every 1.5 s until
		// isonDestroy turns false.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isonDestroy) {
					// msgLoading keeps new-message requests from overlapping. If one takes 4 s,
					// two ticks skip it, while the totals and like requests are still sent on
					// every tick.
					if (!msgLoading) {
						msgLoading = true;
						loadMsgDetail(1);
					}
					loadPeopleinfo();
					getZaninfo();
					getMsg();
				}
			}
		}, 1500);
	}

	/**
	 * dir 1 取最新一条之后的消息，2 取最早一条之前的PAGE_SIZE条
	 */
	private void loadMsgDetail(final int dir) {
		String surl = ServiceMap.IMS_SYNC_GROUP_MSG_V2 + "/" + GlobalUtils.getInstance().getCustomerid() + "/" + darenLive.themeId;
		// Cursor choice: with an empty list no query is added for either direction. With ids
		// 101..120 held, dir 1 adds msgid=120&direction=1, and dir 2 adds
		// msgid=101&msgsize=20&direction=2.
		if (mThemeItemBean.size() > 0 && dir == 1) {
			surl += "?msgid=" + mThemeItemBean.get(mThemeItemBean.size() - 1).messageId + "&direction=1";
		} else if (mThemeItemBean.size() > 0) {
			surl += "?msgid=" + mThemeItemBean.get(0).messageId + "&msgsize=" + PAGE_SIZE + "&direction=2";
		}
		TaskManager.getInstance().startRequest(surl, null, new BaseRequestCallBack<ImGroupResponse>(context) {
			@Override
			public void onRequestSuccess(ImGroupResponse responseInfo) {
				// Only the polling path sets msgLoading, so only dir 1 clears it, on success and
				// on failure alike.
				if (dir == 1) {
					msgLoading = false;
				}
				if (responseInfo != null && responseInfo.data != null && responseInfo.data.size() > 0) {
					if (dir == 2) {
						// An older page goes in front, which keeps the list oldest first.
						mThemeItemBean.addAll(0, responseInfo.data);
					} else {
						mThemeItemBean.addAll(responseInfo.data);
						listview.getRefreshableView().smoothScrollToPosition(mThemeItemBean.size() - 1);
					}
				} else if (mThemeItemBean.size() > 0 && dir == 2) {
					Toast.makeText(context, "没有更多消息了", Toast.LENGTH_SHORT).show();
				}
				msgAdapter.notifyDataSetChanged();
				// The first successful load, and the first after a send, jumps straight to the
				// last row rather than scrolling smoothly.
				if (down) {
					listview.getRefreshableView().setSelection(listview.getRefreshableView().getCount() - 1);
					down = false;
				}
				// The pull-down indicator is ended after every reply, including polled ones.
				listview.onPullDownRefreshComplete();
			}

			@Override
			public void onRequestFailure(HttpException error, String msg) {
				if (dir == 1) {
					msgLoading = false;
				}
				listview.onRefreshComplete();
			}
		}, 3);
	}

	private void loadPeopleinfo() {
		TaskManager.getInstance().startRequest(ServiceMap.DAREN_LIVE_TONGJI_INFO + "/" + darenLive.id, null,
				new BaseRequestCallBack<DarenxiuTongjiResponse>(context) {
					@Override
					public void onRequestSuccess(DarenxiuTongjiResponse responseInfo) {
						// Fans, likes and dislikes are server totals, shown as received on every
						// tick.
						if (responseInfo.result.equals("success") && responseInfo.data != null) {
							tv_people_num.setText(responseInfo.data.totalFans + "人");
							tv_zan_num.setText(responseInfo.data.totalFavor + "");
							tv_cai_num.setText(responseInfo.data.totalBelittle + "");
						}
					}

					@Override
					public void onRequestFailure(HttpException error, String msg) {
					}
				}, 4);
	}

	private void getZaninfo() {
		// Polls can overlap, so the cursor is captured at send time. A reply is kept only if
		// behaviorId is unchanged. For example, two requests both sent with 0: the first moves the
		// cursor to 57, and the second sees 0 ≠ 57 and drops its duplicate events.
		final int sentBehaviorId = behaviorId;
		String url = ServiceMap.DAREN_Live_GET_ZAN_LIST + "/" + darenLive.id + "/" + behaviorId;
		TaskManager.getInstance().startRequest(url, null, new BaseRequestCallBack<DarenLiveGetZanResponse>(context) {
			@Override
			public void onRequestSuccess(DarenLiveGetZanResponse responseInfo) {
				if (responseInfo.result.equals("success") && sentBehaviorId == behaviorId && responseInfo.data != null && responseInfo.data.size() > 0) {
					// The id of the last event in the reply becomes the new cursor.
					behaviorId = responseInfo.data.get(responseInfo.data.size() - 1).id;
					liwulist.addAll(responseInfo.data);
				}
				// Called even when nothing new arrived, so queued events keep draining as slots
				// free up.
				if (liwulist.size() > 0) {
					show_zan();
				}
			}

			@Override
			public void onRequestFailure(HttpException error, String msg) {
			}
		}, 4);
	}

	/**
	 * 在空闲的显示位置显示队首的点赞事件3秒
	 */
	private void show_zan() {
		// Fills at most one free slot per call and returns, so one event leaves the queue per poll
		// tick. With all three slots busy the event stays queued.
		for (int i = 0; i < tingchewei.length; i++) {
			if (!tingcheweiFree[i]) {
				continue;
			}
			final int n = i;
			// The slot is marked busy before the view is built, so a later call cannot pick it
			// again.
			tingcheweiFree[n] = false;
			DarenLiveGetZanResponse.DarenLiveGetZanResponse1 bean = liwulist.remove(0);
			View view = LayoutInflater.from(this).inflate(R.layout.item_dianzan_zan, null);
			LinearLayout ly_dianzan_all_bg = (LinearLayout) view.findViewById(R.id.ly_dianzan_all_bg);
			CircularImageView dianzan_header = (CircularImageView) view.findViewById(R.id.dianzan_header);
			TextView tv_dianzan_name = (TextView) view.findViewById(R.id.tv_dianzan_name);
			TextView tv_dianzan_num = (TextView) view.findViewById(R.id.tv_dianzan_num);
			ImageView iv_dianzan_state = (ImageView) view.findViewById(R.id.iv_dianzan_state);
			ImageLoader.getInstance().displayImage(bean.photo, dianzan_header);
			tv_dianzan_name.setText(bean.userName);
			// beType 0 shows a like; any other value shows a dislike.
			if (bean.beType == 0) {
				tv_dianzan_num.setText(bean.num + "赞");
				ly_dianzan_all_bg.setBackground(getResources().getDrawable(R.drawable.dianzan_zan_bg));
				iv_dianzan_state.setImageDrawable(getResources().getDrawable(R.drawable.zan));
			} else {
				tv_dianzan_num.setText(bean.num + "踩");
				ly_dianzan_all_bg.setBackground(getResources().getDrawable(R.drawable.dianzan_cai_bg));
				iv_dianzan_state.setImageDrawable(getResources().getDrawable(R.drawable.cai));
			}
			// Clears the view left from the slot's previous event.
			tingchewei[n].removeAllViews();
			tingchewei[n].addView(view);
			tingchewei[n].setVisibility(View.VISIBLE);
			view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_left_in));
			// After 3 s the slot is hidden and free again. With ticks every 1.5 s, at most two or
			// three slots are in use at once.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					tingchewei[n].setVisibility(View.INVISIBLE);
					tingcheweiFree[n] = true;
				}
			}, 3000);
			return;
		}
	}

	private void sendMsg() {
		// Empty input is rejected before any request is made.
		if (etx_send.getText() == null || etx_send.getText().length() <= 0) {
			Toast.makeText(context, "请输入消息内容", Toast.LENGTH_SHORT).show();
			return;
		}
		// The sent message is not added locally; it arrives through the next poll, which then
		// jumps to the bottom.
		down = true;
		ImsGroupMsgTextParam imsTextParam = new ImsGroupMsgTextParam();
		imsTextParam.fromId = GlobalUtils.getInstance().getCustomerid();
		imsTextParam.fromType = 1;
		imsTextParam.groupId = darenLive.themeId;
		imsTextParam.messageContent = new ImsGroupMsgTextParam.MessageContentText();
		imsTextParam.messageContent.text = etx_send.getText().toString();
		imsTextParam.messageType = 0;
		TaskManager.getInstance().startRequest(ServiceMap.IMS_SEND_GROUP_MSG, imsTextParam,
				new BaseRequestCallBack<ImsSendMsgResponse>(context) {
					@Override
					public void onRequestSuccess(ImsSendMsgResponse responseInfo) {
						// A reply with a non-success result shows the server's msg; any reply
						// closes the input panel.
						if (responseInfo != null && !responseInfo.result.equals("success")) {
							Toast.makeText(context, responseInfo.msg, Toast.LENGTH_SHORT).show();
						}
						goneMsg();
					}

					@Override
					public void onRequestFailure(HttpException error, String msg) {
						Toast.makeText(context, "发送失败", Toast.LENGTH_SHORT).show();
					}
				}, 3);
		// The input is cleared as soon as the request is queued, before any reply arrives.
		etx_send.setText("");
	}

	/**
	 * 查询是否已关注达人，data为1表示已关注
	 */
	private void queryFollow() {
		String url = ServiceMap.DAREN_Live_QUERY_FOLLOW + "/" + darenLive.id + "/" + GlobalUtils.getInstance().getCustomerid();
		TaskManager.getInstance().startRequest(url, null, new BaseRequestCallBack<Response2>(context) {
			@Override
			public void onRequestSuccess(Response2 responseInfo) {
				if (responseInfo != null && responseInfo.result.equals("success")) {
					// data equal to 1 means followed; any other value means not followed.
					isFollow = responseInfo.data == 1;
					tv_guanzhu.setText(isFollow ? "已关注" : "+关注");
				}
			}

			@Override
			public void onRequestFailure(HttpException error, String msg) {
			}
		}, 4);
	}

	/**
	 * 关注（0）或取消关注（1）
	 */
	private void setFollow() {
		// The last path segment is 1 while followed and 0 otherwise. isFollow flips only on
		// success: false sends .../0, then becomes true and shows 已关注.
		String url = ServiceMap.DAREN_Live_SET_FOLLOW + "/" + darenLive.id + "/" + GlobalUtils.getInstance().getCustomerid() + "/" + (isFollow ? 1 : 0);
		TaskManager.getInstance().startRequest(url, null, new BaseRequestCallBack<Response>(context) {
			@Override
			public void onRequestSuccess(Response responseInfo) {
				if (responseInfo != null && responseInfo.result.equals("success")) {
					isFollow = !isFollow;
					tv_guanzhu.setText(isFollow ? "已关注" : "+关注");
					Toast.makeText(context, isFollow ? "关注成功" : "取消关注成功", Toast.LENGTH_SHORT).show();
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

	/**
	 * 送赞或踩：显示健票余额和可选的赞、踩
	 */
	private void zanPop() {
		View view = LayoutInflater.from(context).inflate(R.layout.pop_view_live_zan, null);
		// Tapping the popup's root view dismisses it.
		final PopupWindow popupwindow = new MyPopupwindow(view, null).getInstance();
		final TextView tv_balance = (TextView) view.findViewById(R.id.tv_balance);
		GridView gv_zan = (GridView) view.findViewById(R.id.gv_zan);
		final ViewLiveGridViewActivityAdapter adapter = new ViewLiveGridViewActivityAdapter(context);
		gv_zan.setAdapter(adapter);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupwindow.dismiss();
			}
		});
		// Balance and like options load in parallel into the same popup.
		loadBalance(tv_balance);
		TaskManager.getInstance().startRequest(ServiceMap.DAREN_LIVE_YUJIANBI_LIST, null,
				new BaseRequestCallBack<DarenxiuVellaNexBiResponse>(context) {
					@Override
					public void onRequestSuccess(final DarenxiuVellaNexBiResponse responseInfo) {
						if (responseInfo != null && responseInfo.data != null) {
							adapter.addData(responseInfo.data);
							adapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onRequestFailure(HttpException error, String msg) {
						Toast.makeText(context, "网络连接超时", Toast.LENGTH_SHORT).show();
					}
				}, 4);
		// The popup stays open after a purchase, so buyZan can refresh tv_balance inside it.
		gv_zan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				DarenxiuVellaNexBiResponse.DarenxiuVellaNexBiResponse1 bean = (DarenxiuVellaNexBiResponse.DarenxiuVellaNexBiResponse1) adapter.getItem(position);
				buyZan(bean, tv_balance);
			}
		});
	}

	private void loadBalance(final TextView tv_balance) {
		String url = ServiceMap.DAREN_Live_MY_ACCOUNT + "/" + GlobalUtils.getInstance().getCustomerid();
		TaskManager.getInstance().startRequest(url, null, new BaseRequestCallBack<DarenMyAccountResponse>(context) {
			@Override
			public void onRequestSuccess(DarenMyAccountResponse responseInfo) {
				if (responseInfo != null && responseInfo.data != null) {
					tv_balance.setText("健票余额：" + responseInfo.data.balance);
				}
			}

			// On failure the balance text stays as it was.
			@Override
			public void onRequestFailure(HttpException error, String msg) {
			}
		}, 4);
	}

	private void buyZan(DarenxiuVellaNexBiResponse.DarenxiuVellaNexBiResponse1 bean, final TextView tv_balance) {
		String url = ServiceMap.DAREN_LIVE_BUY_ZAN + "/" + darenLive.id + "/" + GlobalUtils.getInstance().getCustomerid() + "/" + bean.id;
		TaskManager.getInstance().startRequest(url, null, new BaseRequestCallBack<Response>(context) {
			@Override
			public void onRequestSuccess(Response responseInfo) {
				if (responseInfo != null && responseInfo.result.equals("success")) {
					Toast.makeText(context, "赠送成功", Toast.LENGTH_SHORT).show();
					// After a successful gift, the balance is fetched again into the same popup
					// text.
					loadBalance(tv_balance);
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

	private void getShareInfo() {
		TaskManager.getInstance().startRequest(ServiceMap.DAREN_LIVE_SHARE_INFO + "/" + darenLive.id, null,
				new BaseRequestCallBack<Darenxiu_share_info_response>(context) {
					@Override
					public void onRequestSuccess(Darenxiu_share_info_response responseInfo) {
						// The share popup opens only with the data the server returned.
						if (responseInfo.result.equals("success")) {
							sharePop(responseInfo.data);
						} else {
							Toast.makeText(context, responseInfo.msg, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onRequestFailure(HttpException error, String msg) {
						Toast.makeText(context, "分享失败，网络连接超时", Toast.LENGTH_SHORT).show();
					}
				}, 4);
	}

	private void sharePop(final Darenxiu_share_info_response.Darenxiu_share_info_response1 data) {
		View view = LayoutInflater.from(context).inflate(R.layout.pop_show_class, null);
		final PopupWindow popupwindow = new MyPopupwindow(view, null).getInstance();
		view.findViewById(R.id.im_qq).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The static MyCenterActivity.share records the chosen button: 0 for im_qq, 1 for
				// im_pengyouquan, 2 for im_weixin.
				MyCenterActivity.share = 0;
				new DarenSharetoQQ(ViewLiveActivity.this, tencet, new BaseUiListener(context), data);
				popupwindow.dismiss();
			}
		});
		view.findViewById(R.id.im_pengyouquan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyCenterActivity.share = 1;
				new DarenShareWXPengyouquan(api, context, data);
				popupwindow.dismiss();
			}
		});
		view.findViewById(R.id.im_weixin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyCenterActivity.share = 2;
				new DarenShareWXhaoyou(api, context, data);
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the polling chain at its next tick; requests already in flight still return.
		isonDestroy = false;
		if (mLiveQavControl != null) {
			mLiveQavControl.stopMyQav();
		}
		if (mLiveVideoController != null) {
			mLiveVideoController.stopVideo();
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
