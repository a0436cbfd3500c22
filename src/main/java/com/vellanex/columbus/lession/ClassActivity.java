/*
 * Shows one classroom's group chat and its live session panel, driven by the
 * ClassroomResponse.Classroom passed in the "data" extra. onCreate may start the live audio/video
 * control for the first small class, then builds the UI, posts the online request, loads the
 * newest messages and starts a one-second poll that runs until onDestroy clears isAlive. Messages
 * live in mThemeItemBean, oldest first: polls append newer ones after the last item, and pull-down
 * prepends a page of older ones before the first. isSyncing allows only one newest-message request
 * at a time. The title bar opens a follow/share popup, which first fetches the follow state, and
 * the class settings screen; leaving posts the offline request.
 */
package com.vellanex.columbus.lession;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.DateUtils;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.Utils.MyPopupwindow;
import com.vellanex.columbus.Utils.MyPopupwindow2;
import com.vellanex.columbus.adapter.ClassActivityAdapter;
import com.vellanex.columbus.bean.request.ImsGroupMsgAudioParam;
import com.vellanex.columbus.bean.request.ImsGroupMsgPictureParam;
import com.vellanex.columbus.bean.request.ImsGroupMsgTextParam;
import com.vellanex.columbus.bean.response.BaseResult;
import com.vellanex.columbus.bean.response.ClassroomResponse;
import com.vellanex.columbus.bean.response.ImGroupResponse;
import com.vellanex.columbus.bean.response.ImsSendMsgResponse;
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
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshBase;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 健康课堂详情页面
 * */
public class ClassActivity extends BaseActivity {
	/**
	 * Shared with the adapter through setThemeItemList, so any change needs notifyDataSetChanged.
	 * The first item's messageId anchors pull-down loads and the last item's messageId anchors
	 * polls, so items must stay in message order.
	 */
	private List<ImGroupResponse.GroupMsgBean> mThemeItemBean = new ArrayList<ImGroupResponse.GroupMsgBean>();
	private ImageButton ibtn_send;
	private ImageButton ibtn_send2;
	/**
	 * Size of an older-message page; a pull-down that returns fewer than this many items turns
	 * pull-down off for good.
	 */
	private static final int PAGE_SIZE = 20;
	/**
	 * Message kind for sendMsg: 0 text, 1 picture, 2 audio, the same value sent as messageType.
	 */
	private int type = 0;
	/**
	 * True at start and set again by every sendMsg call; the next successful load jumps the list
	 * to its last row once and then clears it.
	 */
	private boolean down = true;;
	private ClassActivityAdapter msgAdapter;
	private PullToRefreshListView listview;

	private EditText et_send;
	private ImageButton wenzi;// 语音与文字切换
	private ImageButton yuyin;
	private Button speaking;
	private RelativeLayout loading;

	/**
	 * Required; onCreate reads smallclasses from it straight away, and every request URL is built
	 * from its id or im_theme_id.
	 */
	private ClassroomResponse.Classroom mClassroom;

	/**
	 * Kept for sharePop; tencet also receives every onActivityResult.
	 */
	private Tencent tencet;
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_msgdetail2);

		// 一键分享到QQ
		tencet = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		api = WXAPIFactory.createWXAPI(this, APP_ID, true);
		// 向微信注册应用
		api.registerApp(APP_ID);

		mClassroom = (ClassroomResponse.Classroom) getIntent().getSerializableExtra("data");

		// The live control starts only when a first small class exists and its status is not 2,
		// which setPanel shows as ended; the panel below is still filled for an ended class.
		if(mClassroom.smallclasses != null && mClassroom.smallclasses.size() > 0 && (mClassroom.smallclasses.get(0).status != 2)){
			mMyQavControl = MyQavControl.getMyQavControl(getApplicationContext());
			mMyQavControl.setSmallclass(mClassroom.smallclasses.get(0), (RelativeLayout)findViewById(R.id.rl_av_video_layer_ui));
			mMyQavControl.setUIHandler(mHandler);
			mMyQavControl.startMyQav();
		}
		
		// Must run before any load, because the load callbacks use listview and msgAdapter, which
		// init creates through showMsg.
		init();
		// 设置视频请求面板内容
		if(mClassroom.smallclasses != null && mClassroom.smallclasses.size() > 0)
			setPanel(mClassroom.smallclasses.get(0), mClassroom.smallclasses.get(0).status);
		// 上线
		onlineClassroom();
		// 加载群主题内容
		loadMsgDetail(LOADMSG);
		// 心跳获取消息
		getMsg();
	}

	// 为 true 时表示页面仍在运行，心跳继续
	private boolean isAlive = true;

	/**
	 * Polls for new messages once a second. Each run schedules the next one, so the chain keeps
	 * going until onDestroy sets isAlive to false; the run already queued then does nothing and
	 * schedules nothing more.
	 */
	private void getMsg() {
		// Created on the UI thread in onCreate, so each poll and the isSyncing check run on that
		// thread.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (isAlive) {
					loadMsgDetail(LOADMSG);
					// Rescheduled even when loadMsgDetail returned early because a sync was still
					// running; that tick is skipped, not queued.
					getMsg();
				}
			}
		}, 1000);
	}

	/**
	 * Used inside the anonymous listeners, where this would mean the listener object.
	 */
	private ClassActivity context = this;

	private void init() {
		setTitle(mClassroom.title);

		ImageButton btn_right = (ImageButton) findViewById(R.id.btn_right);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setImageDrawable(getResources().getDrawable(
				R.drawable.three_dian));
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 显示分享弹出菜单
				getShareSelect(v);
			}
		});

		ImageButton btn_right2 = (ImageButton) findViewById(R.id.btn_right2);
		btn_right2.setVisibility(View.VISIBLE);
		btn_right2.setBackground(getResources().getDrawable(
				R.drawable.knowledge_set));
		btn_right2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ClassSettingActivity can return the "out" extra, which onActivityResult handles
				// by finishing.
				Intent intent = new Intent(context, ClassSettingActivity.class);
				intent.putExtra("bean", mClassroom);
				startActivityForResult(intent, RS_CODE_CLASSSETTINGACTIVITY);
			}
		});
		
		Button btn_zoomin = (Button) findViewById(R.id.btn_av_video_layer_zoomin);
		btn_zoomin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// On return, onActivityResult re-lays out the video layer if the live control is
				// running.
				Intent intent = new Intent(getApplicationContext(), AVVideoFullScreenActivity.class);
				intent.putExtra("data", mClassroom);
				startActivityForResult(intent, RS_CODE_AVVideoFullScreenActivity);
			}
		});

		// 是否语音问答该功能先暂时屏蔽
		yuyin = (ImageButton) findViewById(R.id.yuyin);
		yuyin.setVisibility(View.GONE);

		et_send = (EditText) findViewById(R.id.etx_send);
		wenzi = (ImageButton) findViewById(R.id.wenzi);
		ibtn_send = (ImageButton) findViewById(R.id.ibtn_send);
		ibtn_send2 = (ImageButton) findViewById(R.id.ibtn_send2);

		// Only ibtn_send is reachable; ibtn_send2 stays hidden.
		ibtn_send2.setVisibility(View.GONE);
		ibtn_send.setVisibility(View.VISIBLE);

		speaking = (Button) findViewById(R.id.speaking);
		loading = (RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(View.GONE);

		// Returning false leaves the long click unconsumed.
		speaking.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				return false;
			}
		});

		// Switches to text input: hides itself and speaking and shows et_send.
		wenzi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				wenzi.setVisibility(View.GONE);
				et_send.setVisibility(View.VISIBLE);

				speaking.setVisibility(View.GONE);
			}
		});

		et_send.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String content = s.toString().trim();
			}
		});

		ibtn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The trim only gates the send, so a blank entry sends nothing; sendMsg then reads
				// the untrimmed text, so "  hi " goes out with its spaces.
				String content = et_send.getText().toString().trim();
				if (content.length() > 0) {
					type = 0;
					sendMsg(type, null, null, 0f);
				}
			}
		});
		showMsg();
	}

	/**
	 * Builds one of three request bodies, each with fromType 1 and the classroom's im_theme_id,
	 * and posts it to IMS_SEND_GROUP_MSG with one shared callback. The callback does not touch the
	 * message list, so a sent message appears only when a later load returns it.
	 */
	public void sendMsg(int type, String mediaUrl, String thumbnailUrl,
			float duration) {
		BaseRequestCallBack<ImsSendMsgResponse> mBaseRequestCallBack = new BaseRequestCallBack<ImsSendMsgResponse>(
				context) {
			@Override
			public void onRequestSuccess(ImsSendMsgResponse responseInfo) {
				// A response whose result is not "success" shows the server's msg; a null response
				// shows submit_fail. loading is hidden on every outcome.
				if (responseInfo != null) {
					if (!responseInfo.result.equals("success")) {
						Toast.makeText(ClassActivity.this, responseInfo.msg,
								Toast.LENGTH_SHORT).show();

					}
				} else {
					Toast.makeText(context, R.string.submit_fail,
							Toast.LENGTH_SHORT).show();
				}
				loading.setVisibility(View.GONE);
			}

			@Override
			public void onRequestFailure(HttpException error, String msg) {
				Toast.makeText(context, R.string.submit_fail,
						Toast.LENGTH_SHORT).show();
				loading.setVisibility(View.GONE);
			}
		};
		String url = ServiceMap.IMS_SEND_GROUP_MSG;
		// Set before any check, so even a rejected send makes the next load scroll to the bottom.
		down = true;
		if (type == 0) {
			// Text comes from et_send, not from the parameters; an empty field returns here,
			// before the field is cleared.
			if (et_send.getText() == null || et_send.getText().length() <= 0) {
				Toast.makeText(context, R.string.please_input_msg,
						Toast.LENGTH_SHORT).show();
				return;
			}
			String content = et_send.getText().toString();
			ImsGroupMsgTextParam imsTextParam = new ImsGroupMsgTextParam();
			imsTextParam.fromId = GlobalUtils.getInstance().getCustomerid();
			imsTextParam.fromType = 1;
			imsTextParam.groupId = mClassroom.im_theme_id;
			imsTextParam.messageContent = new ImsGroupMsgTextParam.MessageContentText();
			imsTextParam.messageContent.text = content;
			imsTextParam.messageType = 0;
			TaskManager.getInstance().startRequest(url, imsTextParam,
					mBaseRequestCallBack, 3);
		}
		// Picture and audio sends return early without a mediaUrl, leaving et_send as it is.
		if (type == 1) {
			if (mediaUrl == null || mediaUrl.equals("")) {
				return;
			}
			ImsGroupMsgPictureParam themeDetailParam = new ImsGroupMsgPictureParam();
			themeDetailParam.fromId = GlobalUtils.getInstance().getCustomerid();
			themeDetailParam.fromType = 1;
			themeDetailParam.groupId = mClassroom.im_theme_id;
			themeDetailParam.messageContent = new ImsGroupMsgPictureParam.MessageContentPicture();
			themeDetailParam.messageContent.url = mediaUrl;
			themeDetailParam.messageContent.thumbnail = thumbnailUrl;
			themeDetailParam.messageType = 1;
			TaskManager.getInstance().startRequest(url, themeDetailParam,
					mBaseRequestCallBack, 3);
		}
		if (type == 2) {
			if (mediaUrl == null || mediaUrl.equals("")) {
				return;
			}
			ImsGroupMsgAudioParam themeDetailParam = new ImsGroupMsgAudioParam();
			themeDetailParam.fromId = GlobalUtils.getInstance().getCustomerid();
			themeDetailParam.fromType = 1;
			themeDetailParam.groupId = mClassroom.im_theme_id;
			themeDetailParam.messageContent = new ImsGroupMsgAudioParam.MessageContentAudio();
			themeDetailParam.messageContent.url = mediaUrl;
			// The cast truncates: a 3.7f duration is sent as 3.
			themeDetailParam.messageContent.duration = (long) duration;
			themeDetailParam.messageType = 2;
			TaskManager.getInstance().startRequest(url, themeDetailParam,
					mBaseRequestCallBack, 3);
		}
		// Reached by every send that was queued and by any type other than 0, 1 or 2; the field is
		// cleared before a response arrives.
		et_send.setText("");
	}

	/**
	 * The first call wires the list, its empty view and the pull-down listener; later calls only
	 * refresh the adapter.
	 */
	private void showMsg() {
		if (listview == null) {
			RelativeLayout rl_emp = (RelativeLayout) findViewById(R.id.rl_emp);
			rl_emp.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping the empty view hides both hint texts before asking the list to
					// refresh.
					TextView tv_no_msg = (TextView) findViewById(R.id.tv_no_msg);
					tv_no_msg.setVisibility(View.GONE);
					TextView tv_no_net = (TextView) findViewById(R.id.tv_no_net);
					tv_no_net.setVisibility(View.GONE);
					listview.doPullRefreshing(true, 500);
				}
			});
			listview = (PullToRefreshListView) findViewById(R.id.listview);
			listview.setEmptyView(rl_emp);
			if (msgAdapter == null) {
				msgAdapter = new ClassActivityAdapter(this, GlobalUtils
						.getInstance().getCustomerid());
			}
			msgAdapter.setThemeItemList(mThemeItemBean);
			listview.getRefreshableView().setAdapter(msgAdapter);
			// Only pull-down is enabled; the pull-up handler is empty.
			listview.setPullLoadEnabled(false);
			listview.setPullRefreshEnabled(true);

			listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					loadMsgDetail(LOADERMSG);
				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
				}
			});

		}
		msgAdapter.notifyDataSetChanged();
	}

	/**
	 * LOADMSG asks for messages after the last item; LOADERMSG asks for a page before the first.
	 */
	private final int LOADMSG = 1;
	private final int LOADERMSG = 2;
	// 为 true 时表示已有同步请求在进行中
	private boolean isSyncing = false;

	/**
	 * Builds one of three sync URLs. Empty list: no query, which returns the newest messages. Poll
	 * with last messageId 57: "?msgid=57&direction=1". Pull-down with first messageId 38:
	 * "?msgid=38&msgsize=20&direction=2".
	 */
	private void loadMsgDetail(final int dir) {
		// Polls, and any load into an empty list, fetch the newest messages; only one may run.
		final boolean newest = dir == LOADMSG || mThemeItemBean.size() == 0;
		// Only newest-message loads are guarded, so a pull-down for older messages can run while a
		// poll is in flight.
		if (newest && isSyncing) {
			return;
		}
		if (newest) {
			isSyncing = true;
		}
		String surl = "";
		if (mThemeItemBean.size() == 0) {
			surl = ServiceMap.IMS_SYNC_GROUP_MSG_V2
					+ "/"
					+ GlobalUtils.getInstance().getCustomerid()
					+ "/"
					+ mClassroom.im_theme_id;
		} else if (dir == LOADMSG) {
			ImGroupResponse.GroupMsgBean bean = mThemeItemBean
					.get(mThemeItemBean.size() - 1);
			surl = ServiceMap.IMS_SYNC_GROUP_MSG_V2
					+ "/"
					+ GlobalUtils.getInstance().getCustomerid()
					+ "/"
					+ mClassroom.im_theme_id
					+ "?msgid="
					+ bean.messageId
					+ "&direction=1";
		} else {
			ImGroupResponse.GroupMsgBean bean = mThemeItemBean.get(0);
			surl = ServiceMap.IMS_SYNC_GROUP_MSG_V2
					+ "/"
					+ GlobalUtils.getInstance().getCustomerid()
					+ "/"
					+ mClassroom.im_theme_id
					+ "?msgid="
					+ bean.messageId
					+ "&msgsize=" + PAGE_SIZE + "&direction=2";
		}
		TaskManager.getInstance().startRequest(surl,
				null, new BaseRequestCallBack<ImGroupResponse>(context) {
					@Override
					public void onRequestSuccess(ImGroupResponse responseInfo) {
						// Cleared first on both success and failure, so one failed request does
						// not stop later polls.
						if (newest) {
							isSyncing = false;
						}
						if (responseInfo != null && responseInfo.data != null
								&& responseInfo.data.size() > 0) {
							// An older page goes in front. If 12 of 20 come back, pull-down is
							// turned off because no older history is expected.
							if (dir == LOADERMSG) {
								mThemeItemBean.addAll(0, responseInfo.data);
								if (responseInfo.data.size() < PAGE_SIZE) {
									listview.setPullRefreshEnabled(false);
								}
							} else {
								// Newer messages go at the end, and the list scrolls to the newest
								// one.
								mThemeItemBean.addAll(responseInfo.data);
								listview.getRefreshableView()
										.smoothScrollToPosition(mThemeItemBean
												.size() - 1);
							}
							showMsg();
						} else {
							// An empty answer shows a toast only for a pull-down on a non-empty
							// list, and shows tv_no_msg only when the list is still empty; an
							// empty poll changes nothing.
							if (mThemeItemBean.size() > 0
									&& dir == LOADERMSG) {
								Toast.makeText(context, R.string.no_has_msg2,
										Toast.LENGTH_SHORT).show();
							} else if (mThemeItemBean.size() == 0) {
								TextView tv_no_msg = (TextView) findViewById(R.id.tv_no_msg);
								tv_no_msg.setVisibility(View.VISIBLE);
							}
						}
						msgAdapter.notifyDataSetChanged();
						// down is set at start and by sendMsg, so the first successful load and
						// the first one after a send jump to the last row.
						if (down) {
							listview.getRefreshableView()
									.setSelection(listview
											.getRefreshableView().getCount() - 1);
							down = false;
						}
						listview.onPullDownRefreshComplete();
					}

					@Override
					public void onRequestFailure(HttpException error, String msg) {
						if (newest) {
							isSyncing = false;
						}
						showNoNetwork();
						listview.onRefreshComplete();
					}
				}, 3);
	}

	/**
	 * With messages on screen the failure is only a toast, so a poll that keeps failing shows it
	 * every second. With an empty list, tv_no_net replaces tv_no_msg.
	 */
	private void showNoNetwork() {
		if (mThemeItemBean.size() > 0) {
			Toast.makeText(this, R.string.no_net_work, Toast.LENGTH_SHORT)
					.show();
		} else {
			TextView tv_no_msg = (TextView) findViewById(R.id.tv_no_msg);
			tv_no_msg.setVisibility(View.GONE);
			TextView tv_no_net = (TextView) findViewById(R.id.tv_no_net);
			tv_no_net.setVisibility(View.VISIBLE);
		}
	}

	// 获取关注状态后显示分享菜单
	private void getShareSelect(final View v) {
		// The reply's data of 1 opens the popup with follow checked; any other data opens it
		// unchecked. A result other than "success" opens nothing.
		String url = ServiceMap.JIANKANGZHISHI_GUANZHU
				+ "/"
				+ GlobalUtils.getInstance().getCustomerid()
				+ "/"
				+ mClassroom.id;
		TaskManager.getInstance().startRequest(url, null,
				new BaseRequestCallBack<Response2>(context) {
					@Override
					public void onRequestSuccess(Response2 responseInfo) {
						if (responseInfo.result.equals("success")) {
							if (responseInfo.data == 1) {

								shareall(v, true);

							} else {
								shareall(v, false);
							}
						}

					}

					@Override
					public void onRequestFailure(HttpException error, String msg) {
						Toast.makeText(ClassActivity.this, "网络连接超时",
								Toast.LENGTH_SHORT).show();
					}
				}, 0);
	}

	/**
	 * The popup offers sharing and follow. cb_guanzhu starts from the fetched state, and each
	 * checkbox acts once and dismisses the popup.
	 */
	private void shareall(final View v, boolean idcheckd) {
		View view = LayoutInflater.from(context).inflate(R.layout.popmenu,
				null);
		final MyPopupwindow2 myPopupwindow2 = new MyPopupwindow2(view, this);
		CheckBox cb_fenxiang = (CheckBox) view.findViewById(R.id.cb_fenxiang);
		CheckBox cb_guanzhu = (CheckBox) view.findViewById(R.id.cb_guanzhu);
		// Set before the listeners are attached, so the initial state does not trigger
		// collectionText.
		cb_guanzhu.setChecked(idcheckd);
		if (idcheckd) {
			cb_guanzhu.setText("取消关注");
		} else {
			cb_guanzhu.setText("关注");
		}
		cb_fenxiang
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Any change to cb_fenxiang, checked or unchecked, opens the share
						// targets.
						sharePop();
						myPopupwindow2.dismiss();
					}
				});
		cb_guanzhu
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The new checked state picks the request: checked follows, unchecked
						// unfollows.
						collectionText(isChecked);
						myPopupwindow2.dismiss();
					}
				});
		myPopupwindow2.show(v);
	}

	/**
	 * Sends the follow or unfollow request for this classroom. The two URLs differ only in their
	 * ServiceMap base; both end with customer id and classroom id.
	 */
	private void collectionText(final boolean boool) {
		String url;
		if (boool) {
			url = ServiceMap.GUANZHU_JIANKANGZHISHI + "/"
					+ GlobalUtils.getInstance().getCustomerid() + "/"
					+ mClassroom.id;
		} else {
			url = ServiceMap.QUXIAOGUANZHU_JIANKANGZHISHI + "/"
					+ GlobalUtils.getInstance().getCustomerid() + "/"
					+ mClassroom.id;
		}
		TaskManager.getInstance().startRequest(url, null,
				new BaseRequestCallBack<Response>(context) {
					@Override
					public void onRequestSuccess(Response responseInfo) {
						// Follow shows the server's msg; unfollow shows a fixed text whatever the
						// response holds.
						if (boool) {
							Toast.makeText(ClassActivity.this,
									responseInfo.msg, Toast.LENGTH_SHORT)
									.show();
						} else {
							Toast.makeText(ClassActivity.this, "取消收藏",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onRequestFailure(HttpException error, String msg) {
						Toast.makeText(ClassActivity.this, "网络连接超时",
								Toast.LENGTH_SHORT).show();
					}
				}, 0);
	}

	/**
	 * Fills the share popup. Each target sets MyCenterActivity.share (0 QQ, 1 WeChat moments, 2
	 * WeChat friend), builds its share object from mClassroom and closes the popup. Tapping the
	 * popup background also closes it.
	 */
	private void sharePop() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.pop_show_class, null);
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
				new ClassSharetoQQ(context, tencet, new BaseUiListener(context),
						mClassroom, 0);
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

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupwindow.dismiss();
			}
		});
	}

	/**
	 * Builds "date,mode:status,title" and appends the consultant abstract and name when present.
	 * Status 0 and 1 have their own labels and any other value reads as ended; showtype 1 is
	 * voice, anything else video. A null class hides the panel.
	 */
	private void setPanel(final ClassroomResponse.Smallclasses smcl, int status) {
		if (smcl != null) {
			String strTime = "";
			String strStatus = "";
			TextView tv_panel_msg = (TextView) findViewById(R.id.tv_panel_msg);
			strTime = DateUtils.getDateStringWithT(smcl.starttime);
			if (status == 0) {
				strStatus = "未开始";
			} else if (status == 1) {
				strStatus = "直播中";
			} else {
				strStatus = "已结束";
			}
			String banner = smcl.showtype == 1 ? "语音直播" :  "视频直播";
			String info = DateUtils.getDate(strTime) + "," + banner + ":"
					+ strStatus + "," + smcl.title;
			if (smcl.consultant_abstract != null) {
				info = info + "," + smcl.consultant_abstract;
			}
			if (smcl.consultant_name != null) {
				info = info + "," + smcl.consultant_name;
			}
			tv_panel_msg.setText(info);
			LinearLayout id_panel = (LinearLayout) findViewById(R.id.id_panel);
			id_panel.setVisibility(View.VISIBLE);
		} else {
			LinearLayout id_panel = (LinearLayout) findViewById(R.id.id_panel);
			id_panel.setVisibility(View.GONE);
		}
	}

	/**
	 * Both results are ignored; the online state is not tracked here.
	 */
	public void onlineClassroom() {
		String url = ServiceMap.LESSION_ONLINE + "/" + mClassroom.id + "/"
				+ GlobalUtils.getInstance().getCustomerid();
		TaskManager.getInstance().startRequest(url, null,
				new BaseRequestCallBack<BaseResult>(this) {
					@Override
					public void onRequestSuccess(BaseResult responseInfo) {

					}

					@Override
					public void onRequestFailure(HttpException error, String msg) {

					}
				}, 0);
	}

	/**
	 * The activity finishes only after a successful offline request; on failure it stays open.
	 */
	public void outlineClassroom() {
		String url = ServiceMap.LESSION_OUTLINE + "/" + mClassroom.id + "/"
				+ GlobalUtils.getInstance().getCustomerid();
		TaskManager.getInstance().startRequest(url, null,
				new BaseRequestCallBack<BaseResult>(this) {
					@Override
					public void onRequestSuccess(BaseResult responseInfo) {
						finish();
					}

					@Override
					public void onRequestFailure(HttpException error, String msg) {

					}
				}, 0);
	}

	/**
	 * Clearing isAlive stops the poll chain. msgAdapter is always non-null here because init()
	 * creates it in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isAlive = false;
		// Stops any audio the adapter is playing.
		if (msgAdapter.ispalying()) {
			msgAdapter.stop();
		}
		// After a successful exit through leftBtnClicked, finish leads here and the offline
		// request and stopMyQav run a second time.
		outlineClassroom();
		if (mMyQavControl != null) {
			mMyQavControl.stopMyQav();
		}
	}

	/**
	 * Request codes for the two startActivityForResult calls in init.
	 */
	private final int RS_CODE_AVVideoFullScreenActivity = 100;
	private final int RS_CODE_CLASSSETTINGACTIVITY = 400;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs only after full screen returns, and only when the live control was started.
		if(RS_CODE_AVVideoFullScreenActivity == requestCode && mMyQavControl != null){
			mMyQavControl.setOrientation(false, (RelativeLayout)findViewById(R.id.rl_av_video_layer_ui));
		}
		if (tencet != null) {
			// Forwarded on every result so the QQ share listener receives its outcome.
			tencet.onActivityResult(requestCode, resultCode, data);
		}
		// Finishing here still posts the offline request through onDestroy.
		if(requestCode == RS_CODE_CLASSSETTINGACTIVITY && data != null){
			boolean b = data.getBooleanExtra("out", false);
			if(b){
				Toast.makeText(context, "退出课堂", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}

	@Override
	protected void rightBtnClicked() {

	}

	@Override
	protected void leftBtnClicked() {
		// Posts the offline request and stops the live control; the screen closes only when that
		// request succeeds.
		outlineClassroom();
		if (mMyQavControl != null) {
			mMyQavControl.stopMyQav();
		}
	}

	/*****************************************************************************************************/
	/************************* 视频 ************************/
	/*****************************************************************************************************/
	private final String APP_ID = "YOUR_WECHAT_APP_ID";
	
	/**
	 * Set only when onCreate starts a live session; every later use checks for null.
	 */
	private MyQavControl mMyQavControl = null;
	
	/**
	 * Given only to a live control started for an existing first small class, so
	 * smallclasses.get(0) is present here. msg.what is taken as that class's status: 1 shows the
	 * live toast, and 2 also clears the video layer.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);

			setPanel(mClassroom.smallclasses.get(0), msg.what);
			if(msg.what == 1)
			{
				Toast.makeText(getApplicationContext(), "直播进行中",
						100).show();
			}
			else if(msg.what == 2)
			{
				RelativeLayout rl_av_video_layer_ui = (RelativeLayout) findViewById(R.id.rl_av_video_layer_ui);
				rl_av_video_layer_ui.removeAllViews();
				Toast.makeText(getApplicationContext(), "直播已结束",
						100).show();
			}
		}
	};

	public void specificUser(String str) {
		// Replaces the whole input rather than appending: "abc" becomes "@abc".
		et_send.setText("@"+str);
	}

}
