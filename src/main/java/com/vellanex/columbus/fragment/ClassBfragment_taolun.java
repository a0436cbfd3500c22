/*
 * Shows a classroom group chat in a pull-to-refresh list and sends text, picture or audio messages
 * to that group. onCreateView inflates the layout once, takes the classroom from the hosting
 * ClassActivityB, wires the widgets and list in init and showMsg, and then starts the one-second
 * poll in getMsg. loadMsgDetail is the only code that changes mThemeItemBean, which is kept oldest
 * first and is shared by reference with the adapter. It asks for messages after the last item on a
 * poll and for older messages before the first item on pull-down. sendMsg only posts to the server
 * and does not add the sent message to the list.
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
import com.vellanex.columbus.adapter.ClassBfragmentAdapter;
import com.vellanex.columbus.bean.request.ImsGroupMsgAudioParam;
import com.vellanex.columbus.bean.request.ImsGroupMsgPictureParam;
import com.vellanex.columbus.bean.request.ImsGroupMsgTextParam;
import com.vellanex.columbus.bean.response.ClassroomResponse2;
import com.vellanex.columbus.bean.response.ImGroupResponse;
import com.vellanex.columbus.bean.response.ImsSendMsgResponse;
import com.vellanex.columbus.lession.ClassActivityB;
import com.vellanex.columbus.lession.MyQavControl;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshBase;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ClassBfragment_taolun extends Fragment{
   
	/**
	 * Used as msgsize when asking for older messages, and to detect the oldest page: a reply
	 * shorter than this turns pull-down off.
	 */
	private static final int PAGE_SIZE = 20;
	private ImageButton yuyin;
	private ClassActivityB context;
	private View view;
	private PullToRefreshListView listview;
	private ClassBfragmentAdapter msgAdapter;
	/**文本输入*/
	private EditText  et_send;
    private ImageButton wenzi,ibtn_send,ibtn_send2;

	/** 按住说话 */
    private Button speaking;
    private RelativeLayout loading;
	/**
	 * Oldest message first: index 0 anchors older-page requests and the last index anchors polls.
	 * The adapter holds this same list object.
	 */
	private List<ImGroupResponse.GroupMsgBean> mThemeItemBean = new ArrayList<ImGroupResponse.GroupMsgBean>();
	private int type = 0;
	private ClassroomResponse2.Smallclasses2 mClassroom;
	/**
	 * While true, the next successful load moves the selection to the last row and then clears
	 * this flag. It starts true and sendMsg sets it again.
	 */
	private boolean down = true;
	private MyQavControl mMyQavControl = null;
	/**
	 * Cleared in onDestroy so that the polling runnable stops posting itself.
	 */
	private boolean isAlive=true;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The base Fragment returns null here, so the layout is inflated. context must be set
		// before init, because the adapter is built from it. mClassroom must be set before polling
		// starts, because every request URL uses its im_id.
		view = super.onCreateView(inflater, container, savedInstanceState);
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_class_taolun, container, false);
			context = (ClassActivityB) getActivity();
			mClassroom= context.mClassroom2;
			init();
			// No load runs right away: the first poll fires after one second with an empty list,
			// so it requests without a msgid anchor.
			getMsg();
		}
		return view;
	}

	/**
	 * Each run posts itself again after 1000 ms on the calling thread's looper and fetches
	 * messages newer than the last one (dir 1). The chain continues until isAlive is false.
	 */
	private void getMsg(){
		Handler handler=new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(isAlive){
				loadMsgDetail(1);
				getMsg();
				}
			}
		}, 1000);
	}


	private void init() {
		yuyin = (ImageButton) view.findViewById(R.id.yuyin);
		yuyin.setVisibility(View.GONE);
		et_send = (EditText) view.findViewById(R.id.etx_send);
		wenzi = (ImageButton) view.findViewById(R.id.wenzi);
		ibtn_send = (ImageButton) view.findViewById(R.id.ibtn_send);
		ibtn_send2 = (ImageButton) view.findViewById(R.id.ibtn_send2);
		ibtn_send2.setVisibility(View.GONE);
		ibtn_send.setVisibility(View.VISIBLE);
		speaking = (Button) view.findViewById(R.id.speaking);
		loading=(RelativeLayout) view.findViewById(R.id.loading);
		loading.setVisibility(View.GONE);
		// Returns false, so the long press is not consumed and does nothing here.
		speaking.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				return false;
			}
		});
		// 文本/声音 切换按钮
		wenzi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				wenzi.setVisibility(View.GONE);
				et_send.setVisibility(View.VISIBLE);
				speaking.setVisibility(View.GONE);

			}
		});
		// 文字输入框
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
				String con = s.toString().trim();
			
			}
		});
		// Whitespace-only input is ignored here; for example "   " trims to length 0 and nothing
		// is sent.
		ibtn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String con = et_send.getText().toString().trim();
				if (con.length() > 0) {
					type = 0;
					// The text is sent as typed, untrimmed, and sendMsg then clears the field.
					sendMsg(type, null,null,0);
				}
			}
		});
		showMsg();
		
	}
	
	/**
	 * 发送消息：声音，图片、文本
	 */
	public void sendMsg(final int type, String Imgname,String thumbnail, float duration) {
		
		// The same callback serves all three message types. It shows the server's msg when result
		// is not "success" and hides the loading view whatever the outcome.
		BaseRequestCallBack<ImsSendMsgResponse> mBaseRequestCallBack = new BaseRequestCallBack<ImsSendMsgResponse>(
				context) {
			@Override
			public void onRequestSuccess(ImsSendMsgResponse responseInfo) {
				if (responseInfo != null) {
					if (!responseInfo.result.equals("success")) {
						Toast.makeText(ClassBfragment_taolun.this.context, responseInfo.msg, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(ClassBfragment_taolun.this.context, R.string.submit_fail,
							Toast.LENGTH_SHORT).show();
				}
				loading.setVisibility(View.GONE);
			}

			@Override
			public void onRequestFailure(HttpException error, String msg) {
				Toast.makeText(ClassBfragment_taolun.this.context, R.string.submit_fail,
						Toast.LENGTH_SHORT).show();
				loading.setVisibility(View.GONE);
			}
		};
		
		String url = ServiceMap.IMS_SEND_GROUP_MSG;
		// Makes the next reply to loadMsgDetail jump to the bottom, so the user sees the newest
		// messages after sending.
		this.down = true;
		// The three type checks are independent. Any other type value sends nothing but still
		// falls through to clear the input.
		if (type == 0) {
			if (et_send.getText() == null || et_send.getText().length() <= 0) {
				Toast.makeText(context,R.string.please_input_msg, Toast.LENGTH_SHORT).show();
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

        //发送图片
		if (type == 1) {
			if (Imgname == null || Imgname.equals("")) {
				return;
			}
			ImsGroupMsgPictureParam themeDetailParam = new ImsGroupMsgPictureParam();
			themeDetailParam.fromId = GlobalUtils.getInstance().getCustomerid();
			themeDetailParam.fromType = 1;
			themeDetailParam.groupId = mClassroom.im_id;
			themeDetailParam.messageContent = new ImsGroupMsgPictureParam.MessageContentPicture();
			themeDetailParam.messageContent.url = Imgname;
			themeDetailParam.messageContent.thumbnail = thumbnail;
			themeDetailParam.messageType = 1;
			TaskManager.getInstance().startRequest(url, themeDetailParam,
                    mBaseRequestCallBack, 3);
		}
		
		//发送语音
		if (type == 2) {
			if (Imgname == null || Imgname.equals("")) {
				return;
			}
			ImsGroupMsgAudioParam themeDetailParam = new ImsGroupMsgAudioParam();
			themeDetailParam.fromId = GlobalUtils.getInstance().getCustomerid();
			themeDetailParam.fromType = 1;
			themeDetailParam.groupId = mClassroom.im_id;
			themeDetailParam.messageContent = new ImsGroupMsgAudioParam.MessageContentAudio();
			themeDetailParam.messageContent.url = Imgname;
			themeDetailParam.messageContent.duration = (long) duration;
			themeDetailParam.messageType = 2;
			TaskManager.getInstance().startRequest(url, themeDetailParam,
					mBaseRequestCallBack, 3);
		}
		// Runs after a request has only been started, not answered. A picture or audio send also
		// wipes any text typed into the field.
		et_send.setText("");
	}
	
	

	private void showMsg() {

		// The list is set up only on the first call; later calls only refresh the adapter.
		if (listview == null) {
			RelativeLayout rl_emp = (RelativeLayout) view.findViewById(R.id.rl_emp);
			// Tapping the empty view hides both empty-state messages and starts a pull-down, which
			// loads older messages through loadMsgDetail(2).
			rl_emp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					TextView tv_no_msg = (TextView) view .findViewById(R.id.tv_no_msg);
					tv_no_msg.setVisibility(View.GONE);
					TextView tv_no_net = (TextView) view .findViewById(R.id.tv_no_net);
					tv_no_net.setVisibility(View.GONE);
					listview.doPullRefreshing(true, 500);
				}
			});
			listview = (PullToRefreshListView) view.findViewById(R.id.listview);
			listview.setEmptyView(rl_emp);
			if (msgAdapter == null) {
				msgAdapter = new ClassBfragmentAdapter(context,this,GlobalUtils.getInstance().getCustomerid());
			}
			msgAdapter.setThemeItemList(mThemeItemBean);
			listview.getRefreshableView().setAdapter(msgAdapter);
			// Only pull-down is enabled, and it pages backwards into history; newer messages
			// arrive only through polling.
			listview.setPullLoadEnabled(false);
			listview.setPullRefreshEnabled(true);
			listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					loadMsgDetail(2);

				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				}
			});
		}
		msgAdapter.notifyDataSetChanged();
	}

	/**
	 * 群聊天记录
	 */
	private void loadMsgDetail(final int dir) {

		final int pageSize = PAGE_SIZE;
		// The last message is captured before the request so the reply can check whether the list
		// has changed in the meantime.
		final ImGroupResponse.GroupMsgBean last = mThemeItemBean.isEmpty() ? null : mThemeItemBean.get(mThemeItemBean.size() - 1);
		String surl ;
		// With no messages yet, both directions use the unanchored URL.
		if (mThemeItemBean.size() == 0) {
			surl = ServiceMap.IMS_SYNC_GROUP_MSG_V2 + "/"+ GlobalUtils.getInstance().getCustomerid() + "/"+ mClassroom.im_id;
		} else {
			// Example: if the last messageId is 57, the poll URL ends in "?msgid=57&direction=1".
			// If the first messageId is 40, a pull-down ends in
			// "?msgid=40&msgsize=20&direction=2".
			if (dir == 1) {
				ImGroupResponse.GroupMsgBean bean = mThemeItemBean.get(mThemeItemBean.size() - 1);
				surl = ServiceMap.IMS_SYNC_GROUP_MSG_V2 + "/"+ GlobalUtils.getInstance().getCustomerid() + "/"+ mClassroom.im_id + "?msgid=" + bean.messageId+ "&direction=1";
			} else {
				ImGroupResponse.GroupMsgBean bean = mThemeItemBean.get(0);
				surl = ServiceMap.IMS_SYNC_GROUP_MSG_V2 + "/"+ GlobalUtils.getInstance().getCustomerid() + "/"+ mClassroom.im_id + "?msgid=" + bean.messageId + "&msgsize="+ pageSize + "&direction=2";
			}
		}
		TaskManager.getInstance().startRequest(surl, null,new BaseRequestCallBack<ImGroupResponse>(context) {

			@Override
			public void onRequestSuccess(ImGroupResponse responseInfo) {

				if (responseInfo != null && responseInfo.data != null &&responseInfo.data.size() > 0) {
					if (dir == 2) {
						// Older messages go in front, which keeps the oldest-first order. For
						// example, if 12 of 20 come back, pull-down is turned off because the
						// oldest page has been reached.
						mThemeItemBean.addAll(0, responseInfo.data);
						if (responseInfo.data.size() < pageSize) {
							listview.setPullRefreshEnabled(false);
						}
					} else {
						// Newer messages are appended, and the list scrolls to the new last row.
						// A reply based on a last message that is no longer last is dropped.
						if (last != (mThemeItemBean.isEmpty() ? null : mThemeItemBean.get(mThemeItemBean.size() - 1))) {
							return;
						}
						mThemeItemBean.addAll(responseInfo.data);
						listview.getRefreshableView().smoothScrollToPosition(mThemeItemBean.size()-1);
						
					}
					showMsg();
				} else {
					// An empty reply shows a toast only when a pull-down finds no older messages;
					// with no messages at all, the no-message text is shown instead. An empty poll
					// with messages present changes nothing.
					if (mThemeItemBean.size() > 0 && dir == 2) {
						Toast.makeText(ClassBfragment_taolun.this.context, R.string.no_has_msg2,Toast.LENGTH_SHORT).show();
					}else if(mThemeItemBean.size() == 0){
						TextView tv_no_msg = (TextView) view.findViewById(R.id.tv_no_msg);
						tv_no_msg.setVisibility(View.VISIBLE);
					}
				}
				msgAdapter.notifyDataSetChanged();
				if (down) {
					listview.getRefreshableView().setSelection(listview.getRefreshableView().getCount()- 1);
					down = false;
				}
				// Also runs after every poll, which ends any pull-down indicator that is showing.
				listview.onPullDownRefreshComplete();
			}

			@Override
			public void onRequestFailure(HttpException error, String msg) {
				// With messages on screen the failure is only a toast; with an empty list the
				// no-network text replaces the no-message text.
				showNoNetwork();
				listview.onRefreshComplete();

			}
		}, 3);

	}

	/**
	 * 无网络
	 */
	private void showNoNetwork() {

		if (mThemeItemBean.size() > 0) {
			Toast.makeText(context, R.string.no_net_work,
					Toast.LENGTH_SHORT).show();
		} else {
			TextView tv_no_msg = (TextView) view.findViewById(R.id.tv_no_msg);
			tv_no_msg.setVisibility(View.GONE);
			TextView tv_no_net = (TextView) view.findViewById(R.id.tv_no_net);
			tv_no_net.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A poll already posted still fires once, but it then neither loads nor posts again.
		isAlive=false;
		/**停止音频播放*/
		if(msgAdapter.ispalying()){
			msgAdapter.stop();
		}
		/**中断录音视频*/
		if (mMyQavControl != null) {
			mMyQavControl.stopMyQav();
		}
		
	}
	
	
	public void specificUser(String uname){
		// Replaces the whole input with "@" plus the name, dropping anything typed before.
		et_send.setText("@"+uname);
	}
	
	
}
