/*
 * Shows a class group chat as a pull-to-refresh list and sends text messages to the group. Once
 * the view is created, getMsg ticks every second and asks loadMsgDetail for messages newer than
 * the last one held (direction 1). A pull-down asks for a page of older ones (direction 2). Both
 * paths change mThemeItemBean, which is kept oldest first, and then refresh the adapter. sendMsg
 * posts a message and sets down so the next successful fetch jumps to the bottom, while
 * pollInFlight allows one newer-messages request at a time and isAlive, cleared in onDestroy, ends
 * the polling loop.
 */
package com.vellanex.columbus.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.adapter.ClassfragmentAdapter;
import com.vellanex.columbus.bean.request.ImsGroupMsgAudioParam;
import com.vellanex.columbus.bean.request.ImsGroupMsgPictureParam;
import com.vellanex.columbus.bean.request.ImsGroupMsgTextParam;
import com.vellanex.columbus.bean.response.ClassroomResponse2;
import com.vellanex.columbus.bean.response.ImGroupResponse;
import com.vellanex.columbus.bean.response.ImsSendMsgResponse;
import com.vellanex.columbus.lession.ClassActivityA;
import com.vellanex.columbus.lession.MyQavControl;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshBase;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ClassAfragment_taolun extends Fragment {

	/**
	 * Host activity, cast in onCreateView; it supplies mClassroom2 and serves as the Context for
	 * toasts, the adapter and request callbacks.
	 */
	private ClassActivityA context;// 页面
	private View view;
	private Button speaking;// 按住说话
	private ImageButton yuyin, wenzi, ibtn_send, ibtn_send2;
	private EditText et_send;// 输入控件
	private PullToRefreshListView listview;
	private ClassfragmentAdapter msgAdapter;
	/**
	 * Messages in display order, oldest first: older pages are inserted at index 0 and polled ones
	 * appended, so the first item's messageId is the cursor for paging back and the last item's is
	 * the cursor for polling forward.
	 */
	private List<ImGroupResponse.GroupMsgBean> mThemeItemBean = new ArrayList<ImGroupResponse.GroupMsgBean>();// 消息详情
	// 全局
	private RelativeLayout loading;
	/**
	 * Set to 0 before sending text; sendMsg takes the type as a parameter and branches on that
	 * value, not on this field.
	 */
	private int type = 0; // 0代表文字，1代表图片，2 代表声音
	private ClassroomResponse2.Smallclasses2 mClassroom;
	/**
	 * Sent as msgsize when paging back and compared with the reply size: a reply shorter than this
	 * means no older messages remain.
	 */
	private static final int PAGE_SIZE = 20; // 默认一页的数量

	/**
	 * When true, the next successful fetch selects the last row and then resets it; it starts true
	 * for the first load and is set again by every sendMsg call.
	 */
	private boolean down = true;
	private MyQavControl mMyQavControl = null;
	/**
	 * Cleared in onDestroy; the next polling tick sees it and neither fetches nor schedules
	 * another tick.
	 */
	private boolean isAlive = true;
	/** True once the getMsg polling loop has been started. */
	private boolean polling = false;
	/** True while a dir 1 request is waiting for its reply. */
	private boolean pollInFlight = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Fragment's default onCreateView returns null, so this branch inflates the layout and
		// runs init every time a view is created. Polling is started only once.
		view = super.onCreateView(inflater, container, savedInstanceState);
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_class_taolun, container,
					false);
			// The host must be ClassActivityB with mClassroom2 already set, since its im_id goes
			// into every request URL and message.
			context = (ClassActivityA) getActivity();
			mClassroom = context.mClassroom2;

			init();
			if (!polling) {
				polling = true;
				getMsg();
			}
		}
		return view;
	}

	// 每秒轮询一次新消息，直到页面销毁
	private void getMsg() {
		// The Handler is created on the calling (UI) thread, so the runnable and the list updates
		// it triggers run there. Each tick requests messages newer than the last one (unless such
		// a request is still pending), then schedules the next tick 1000 ms later.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Checked on every tick, so polling stops within about one second of onDestroy;
				// the loop continues only because each tick posts the next one.
				if (isAlive) {
					loadMsgDetail(1);
					getMsg();
				}

			}
		}, 1000);

	}

	private void init() {
		yuyin = (ImageButton) view.findViewById(R.id.yuyin);// 语音按钮
		// Voice input and the voice send button are hidden and the text send button shown, so only
		// text messages can be started from this screen.
		yuyin.setVisibility(View.GONE);

		et_send = (EditText) view.findViewById(R.id.etx_send);
		wenzi = (ImageButton) view.findViewById(R.id.wenzi);// 文字按钮
		ibtn_send = (ImageButton) view.findViewById(R.id.ibtn_send);// 发送文本按钮、选择图片
		ibtn_send2 = (ImageButton) view.findViewById(R.id.ibtn_send2);// 发送声音按钮
		ibtn_send2.setVisibility(View.GONE);
		ibtn_send.setVisibility(View.VISIBLE);

		speaking = (Button) view.findViewById(R.id.speaking);
		loading = (RelativeLayout) view.findViewById(R.id.loading);
		loading.setVisibility(View.GONE);

		// 长按说话
		speaking.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return false;
			}
		});
		wenzi.setOnClickListener(new View.OnClickListener() {// 点击按钮切换输入框与说话按钮，切换按钮与输入框
			@Override
			public void onClick(View v) {
				wenzi.setVisibility(View.GONE);
				et_send.setVisibility(View.VISIBLE);
				speaking.setVisibility(View.GONE);
			}
		});

		et_send.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						s.toString().trim();
					}
				});
		// 发送文本
		ibtn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Whitespace-only input is ignored here, but sendMsg sends the untrimmed text once
				// there is anything besides spaces.
				String trim = et_send.getText().toString().trim();
				if (trim.length() > 0) {
					type = 0;
					sendMsg(type, null, null, 0);

				}
			}
		});

		// 显示内容
		showMsg();
	}

	/**
	 * 发送消息
	 */
	public void sendMsg(int type, String path, String thumbnail, float duration) {

		// One callback serves all three message types: a reply whose result is not "success" shows
		// the server's msg, a null reply or HTTP failure shows submit_fail, and the loading
		// overlay is hidden either way. The sent message is not added to the list here; it reaches
		// the list through polling.
		BaseRequestCallBack<ImsSendMsgResponse> mBaseRequestCallBack = new BaseRequestCallBack<ImsSendMsgResponse>(
				context) {

			@Override
			public void onRequestSuccess(ImsSendMsgResponse responseInfo) {
				if (responseInfo != null) {
					if (!responseInfo.result.equals("success")) {
						Toast.makeText(context, responseInfo.msg,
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
		// Set before validation, so even a call with empty text arms the scroll to the bottom on
		// the next fetch.
		down = true;
		// 文本
		if (type == 0) {
			if (et_send.getText() == null || et_send.getText().length() <= 0) {
				Toast.makeText(context, R.string.please_input_msg,
						Toast.LENGTH_SHORT).show();
				return;
			}
			String content = et_send.getText().toString();
			ImsGroupMsgTextParam imsTextParam = new ImsGroupMsgTextParam();
			imsTextParam.fromId = GlobalUtils.getInstance().getCustomerid();
			imsTextParam.fromType = 1;
			imsTextParam.groupId = mClassroom.im_id;
			imsTextParam.messageContent = new ImsGroupMsgTextParam.MessageContentText();
			imsTextParam.messageContent.text = content;
			imsTextParam.messageType = 0;
			TaskManager.getInstance().startRequest(url, imsTextParam,
					mBaseRequestCallBack, 3);
		}
		// 图片
		if (type == 1) {
			// Picture and audio messages need a non-empty path, which becomes the content URL;
			// without one the method returns before the input is cleared.
			if (path == null || path.equals("")) {
				return;
			}
			ImsGroupMsgPictureParam themeDetailParam = new ImsGroupMsgPictureParam();
			themeDetailParam.fromId = GlobalUtils.getInstance()
					.getCustomerid();
			themeDetailParam.fromType = 1;
			themeDetailParam.groupId = mClassroom.im_id;
			themeDetailParam.messageContent = new ImsGroupMsgPictureParam.MessageContentPicture();
			themeDetailParam.messageContent.url = path;
			themeDetailParam.messageContent.thumbnail = thumbnail;
			themeDetailParam.messageType = 1;
			TaskManager.getInstance().startRequest(url, themeDetailParam,
					mBaseRequestCallBack, 3);
		}

		// 声音
		if (type == 2) {

			if (path == null || path.equals("")) {
				return;
			}
			ImsGroupMsgAudioParam themeDetailParam = new ImsGroupMsgAudioParam();
			themeDetailParam.fromId = GlobalUtils.getInstance()
					.getCustomerid();
			themeDetailParam.fromType = 1;
			themeDetailParam.groupId = mClassroom.im_id;
			themeDetailParam.messageContent = new ImsGroupMsgAudioParam.MessageContentAudio();
			themeDetailParam.messageContent.url = path;
			// The float duration is truncated toward zero, for example 3.9 becomes 3.
			themeDetailParam.messageContent.duration = (long) duration;
			themeDetailParam.messageType = 2;
			TaskManager.getInstance().startRequest(url, themeDetailParam,
					mBaseRequestCallBack, 3);

		}
		// Reached after any request was started and also for a type other than 0, 1 or 2, so the
		// input box is emptied in those cases too.
		et_send.setText("");
	}

	/**
	 * 消息主题
	 */
	private void showMsg() {

		// The list setup runs only while listview is unset; later calls, such as after each fetch
		// that returns data, just refresh the adapter.
		if (listview == null) {
			// 没有内容时，可重新的加载提示框
			RelativeLayout rl_emp = (RelativeLayout) view
					.findViewById(R.id.rl_emp);
			// Tapping the empty placeholder hides both status texts and starts a pull refresh on
			// the list, letting the user retry after an empty or failed load.
			rl_emp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					TextView tv_no_msg = (TextView) view
							.findViewById(R.id.tv_no_msg);
					tv_no_msg.setVisibility(View.GONE);
					TextView tv_no_net = (TextView) view
							.findViewById(R.id.tv_no_net);
					tv_no_net.setVisibility(View.GONE);
					listview.doPullRefreshing(true, 500);
				}
			});
			listview = (PullToRefreshListView) view.findViewById(R.id.listview);
			listview.setEmptyView(rl_emp);// 如果没有内容，则设置该视图
			if (msgAdapter == null) {
				msgAdapter = new ClassfragmentAdapter(context, this,
						GlobalUtils.getInstance().getCustomerid());
			}
			msgAdapter.setThemeItemList(mThemeItemBean);
			listview.getRefreshableView().setAdapter(msgAdapter);

			// Only pulling down is enabled, and it loads older messages; new messages come from
			// polling.
			listview.setPullLoadEnabled(false);
			listview.setPullRefreshEnabled(true);
			listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
				}

				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					loadMsgDetail(2);

				}

			});
		}
		msgAdapter.notifyDataSetChanged();

	}

	/**
	 * 加载消息详情
	 */
	private void loadMsgDetail(final int dir) {
		// A poll is skipped while the previous one is pending, so one-second ticks cannot stack
		// requests on a slow network; pull-down loads are not limited this way.
		if (dir == 1) {
			if (pollInFlight) {
				return;
			}
			pollInFlight = true;
		}
		// 拼装消息地址，确定搜索模式
		String surl;
		// With no messages yet, the bare path customerId/im_id is requested for either direction.
		// Otherwise direction 1 passes the last messageId, e.g. 57 gives ?msgid=57&direction=1,
		// and direction 2 passes the first messageId, e.g. ?msgid=12&msgsize=20&direction=2.
		if (mThemeItemBean.size() == 0) {
			surl = new StringBuilder(ServiceMap.IMS_SYNC_GROUP_MSG_V2)
					.append("/").append(GlobalUtils.getInstance().getCustomerid()).append("/")
					.append(mClassroom.im_id).toString();
		} else if (dir == 1) {
			ImGroupResponse.GroupMsgBean bean = mThemeItemBean.get(mThemeItemBean.size() - 1);
			surl = new StringBuilder(ServiceMap.IMS_SYNC_GROUP_MSG_V2)
					.append("/").append(GlobalUtils.getInstance().getCustomerid()).append("/")
					.append(mClassroom.im_id).append("?msgid=")
					.append(bean.messageId).append("&direction=1").toString();
		} else {
			ImGroupResponse.GroupMsgBean bean = mThemeItemBean.get(0);
			surl = new StringBuilder(ServiceMap.IMS_SYNC_GROUP_MSG_V2)
					.append("/").append(GlobalUtils.getInstance().getCustomerid()).append("/")
					.append(mClassroom.im_id).append("?msgid=")
					.append(bean.messageId).append("&msgsize=")
					.append(PAGE_SIZE).append("&direction=2").toString();
		}
		// 请求数据
		TaskManager.getInstance().startRequest(surl, null,
				new BaseRequestCallBack<ImGroupResponse>(context) {
					@Override
					public void onRequestSuccess(ImGroupResponse responseInfo) {
						// The guard is released before any processing so the next tick can poll
						// again even if handling this reply fails.
						if (dir == 1) {
							pollInFlight = false;
						}

						if (responseInfo != null && responseInfo.data != null
								&& responseInfo.data.size() > 0) {
							// 根据加载的方向，放置数据处理
							if (dir == 2) {
								mThemeItemBean.addAll(0, responseInfo.data);
								if (responseInfo.data.size() < PAGE_SIZE) {
									// A short page, for example 7 items when 20 were asked for,
									// means the start of the history was reached, so pull-down is
									// switched off.
									listview.setPullRefreshEnabled(false);
								}
							} else {
								// 新消息追加到末尾并滚动到最后一条
								mThemeItemBean.addAll(responseInfo.data);
								// Scrolls so the newest appended message is visible; with 25 items
								// it targets position 24.
								listview.getRefreshableView()
										.smoothScrollToPosition(mThemeItemBean.size() - 1);
							}
							showMsg();
						} else {
							// An empty reply to a poll while messages exist changes nothing
							// visible; to a pull-down it reports that no older messages exist;
							// with no messages at all it shows the no-message text.
							if (mThemeItemBean.size() > 0 && dir == 2) {
								// 没有更多消息
								Toast.makeText(context, R.string.no_has_msg2,
										Toast.LENGTH_SHORT).show();

							} else if (mThemeItemBean.size() == 0) {
								TextView tv_no_msg = (TextView) view
										.findViewById(R.id.tv_no_msg);
								tv_no_msg.setVisibility(View.VISIBLE); // 显示无数据
							}

						}
						msgAdapter.notifyDataSetChanged();
						// 首次进入或发送消息后定位到底部
						if (down) {
							listview.getRefreshableView()
									.setSelection(listview
											.getRefreshableView().getCount() - 1);
							down = false;
						}
						// 下载完成
						listview.onPullDownRefreshComplete();
					}

					@Override
					public void onRequestFailure(HttpException error, String msg) {
						if (dir == 1) {
							pollInFlight = false;
						}
						// Any failure, a poll included, goes through showNoNetwork, so while
						// offline with messages loaded a toast is shown for each failed tick.
						showNoNetwork();
						listview.onRefreshComplete();
					}
				}, 3);
	}

	/*
	 * 显示无网络
	 */
	private void showNoNetwork() {
		// With messages present the list stays and only a toast appears; with none, the no-message
		// text is swapped for the no-network text.
		if (mThemeItemBean.size() > 0) {
			// 如果存在数据，弹出提示
			Toast.makeText(context, R.string.no_net_work, Toast.LENGTH_SHORT)
					.show();

		} else {
			TextView tv_no_msg = (TextView) view.findViewById(R.id.tv_no_msg);
			tv_no_msg.setVisibility(View.GONE);
			TextView tv_no_net = (TextView) view.findViewById(R.id.tv_no_net);
			tv_no_net.setVisibility(View.VISIBLE); // 显示无网络
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the polling loop at its next tick before the adapter's playback is stopped.
		isAlive = false;
		if (msgAdapter.ispalying()) {
			msgAdapter.stop();
		}
		if (mMyQavControl != null) {
			mMyQavControl.stopMyQav();
		}
	}

	/**
	 * Replaces the whole input with an @ mention of the given name; the adapter is given this
	 * fragment in its constructor.
	 */
	public void specificUser(String str) {
		et_send.setText("@" + str);
	}

}
