/*
 * Shows the group chat of one classroom and, while its first small class has not ended, runs a
 * live audio/video layer through MyQavControl, whose status messages keep the info panel current.
 * Messages load through loadMsgDetail in three ways: a first full sync, a once-a-second poll whose
 * newer messages are appended, and pull-down paging that puts older pages of 20 in front. Text
 * goes straight to sendMsg, while pictures and recorded audio first pass through sendFile, whose
 * upload response supplies the URL that sendMsg then posts. The isAlive flag, cleared in
 * onDestroy, stops both self-rescheduling timers, and isslow, set again each second, limits the
 * record button to one handled release per second.
 */
package com.vellanex.columbus.lession;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.buihha.audiorecorder.Mp3Recorder;
import com.lidroid.xutils.exception.HttpException;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.umeng.common.message.Log;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.DateUtils;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.Utils.MyPopupwindow;
import com.vellanex.columbus.adapter.ImsGroupMsgDetailAdapter;
import com.vellanex.columbus.bean.request.ImsGroupMsgAudioParam;
import com.vellanex.columbus.bean.request.ImsGroupMsgPictureParam;
import com.vellanex.columbus.bean.request.ImsGroupMsgTextParam;
import com.vellanex.columbus.bean.request.PostPhotoParam;
import com.vellanex.columbus.bean.response.ClassroomResponse;
import com.vellanex.columbus.bean.response.ImGroupResponse;
import com.vellanex.columbus.bean.response.ImsPostFileResponse;
import com.vellanex.columbus.bean.response.ImsSendMsgResponse;
import com.vellanex.columbus.mycenter.MyCenterActivity;
import com.vellanex.columbus.mycenter.SetHeaderActivity;
import com.vellanex.columbus.share.BaseUiListener;
import com.vellanex.columbus.share.ClassShareWXPengyouquan;
import com.vellanex.columbus.share.ClassShareWXhaoyou;
import com.vellanex.columbus.share.ClassSharetoQQ;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshBase;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshListView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SmallClassActivity extends BaseActivity{
	//request
	private final int RS_CODE_AVVideoFullScreenActivity = 100;
	private Tencent tencet;
	private SmallClassActivity context = this;
	/**
	 * Read from the "data" extra in onCreate and then dereferenced without null checks, so the
	 * launching Intent must carry it.
	 */
	private ClassroomResponse.Classroom mClassroom;
	private PullToRefreshListView listview;
	/**
	 * Kept oldest first: older pages are inserted at index 0 and polled messages appended, so the
	 * first element anchors paging and the last element anchors polling.
	 */
	private List<ImGroupResponse.GroupMsgBean> mThemeItemBean = new ArrayList<ImGroupResponse.GroupMsgBean>();
	private EditText et_send;
	private ImageButton ibtn_send;
	private ImageButton ibtn_send2;
	/**
	 * Sent as msgsize for older pages; a page shorter than this turns off pull-down, since no
	 * older messages remain.
	 */
	private static final int PAGE_SIZE = 20;
	private RelativeLayout loading;
	private ImageButton yuyin;
	private ImageButton wenzi;
	private boolean btn_voice=false;
	private Button speaking;
	/**
	 * Recording state moves from RECORD_NO (0) to RECORD_ING (1) on press and to RECODE_ED (2) on
	 * release or at the time limit; the timing loop runs only while it equals RECORD_ING.
	 */
	private int RECODE_STATE=0;
	private int RECORD_ING=1;
	private int RECODE_ED=2;
	private int RECORD_NO=0;
	private Thread recordThread;
	/**
	 * Seconds recorded, raised in 0.2 steps by ImgThread, then checked against MIX_TIME on release
	 * and sent as the audio duration.
	 */
	private float recodeTime=0;
	private Mp3Recorder recorder;
	/**
	 * Upper limit in seconds; when recodeTime reaches it the timing thread asks imgHandle to stop,
	 * and a value of 0 switches the check off.
	 */
	private int MAX_TIME = 120;
	private int MIX_TIME = 1;
	/**
	 * Media URL and thumbnail that handler sends on message 1; getImageStr is cleared after the
	 * send.
	 */
	private String getImageStr;
	private String substring;
	/**
	 * Last message type chosen, matching messageType in sendMsg: 0 text, 1 picture, 2 audio.
	 */
	private int type=0;
	private ImsGroupMsgDetailAdapter msgAdapter;
	/**
	 * While true, the next successful load jumps the list to its last row and then clears the
	 * flag; sendMsg sets it again.
	 */
	private boolean down = true;
	/**
	 * Cleared on each handled release of speaking and set again within a second by whiletrue;
	 * while false, both press and release are ignored.
	 */
	private boolean isslow=true;
	private boolean one=true;
	/**
	 * Allows at most one direction-1 request in flight; getMsg sets it and both callbacks of
	 * loadMsgDetail clear it, but only for direction 1, so pull-down page loads do not wait on it.
	 */
	private boolean isPolling=false;
	private String phonenum="4000000000";
	 private IWXAPI api;
	 private final String APP_ID = "YOUR_WECHAT_APP_ID";
	 private int code;
	 /**
	  * Created only when the first small class exists with a status other than 2, otherwise null,
	  * so every later use checks for null.
	  */
	 private MyQavControl mMyQavControl;
	private ImageView dialog_img;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msgdetail2);
		setLeftButtonForBackbutton();
		tencet = Tencent.createInstance("YOUR_QQ_APP_ID",getApplicationContext());
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		api = WXAPIFactory.createWXAPI(this, APP_ID, true);
		// 将应用的appId注册到微信
		api.registerApp(APP_ID);

		mClassroom = (ClassroomResponse.Classroom) getIntent().getSerializableExtra("data");
		// The live layer starts only for a first small class whose status is not 2; mHandler is
		// handed over so status changes arrive as messages to MyHandler.
		if(mClassroom.smallclasses!=null&&mClassroom.smallclasses.size()>0&&mClassroom.smallclasses.get(0).status!=2){
			mMyQavControl = MyQavControl.getMyQavControl(getApplicationContext());
			mMyQavControl.setSmallclass(mClassroom.smallclasses.get(0),(RelativeLayout) findViewById(R.id.rl_av_video_layer_ui));
			mMyQavControl.setUIHandler(mHandler);
			mMyQavControl.startMyQav();
		}
		// init must run before getMsg, because it creates listview and msgAdapter through showMsg,
		// and the load callbacks use both.
		init();
		if(mClassroom.smallclasses!=null&&mClassroom.smallclasses.size()>0){
			setPanel(mClassroom.smallclasses.get(0),mClassroom.smallclasses.get(0).status);
		}
		// The first tick comes after a second; with the list still empty, that request is a full
		// sync with no msgid.
		getMsg();
		whiletrue();
		Button btn_zoomin = (Button) findViewById(R.id.btn_av_video_layer_zoomin);
		btn_zoomin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intenttt = new Intent(getApplicationContext(),AVVideoFullScreenActivity.class);
				intenttt.putExtra("data", mClassroom);
				startActivityForResult(intenttt,RS_CODE_AVVideoFullScreenActivity);
			}
		});
	}
	
	/**
	 * Builds one comma-joined line: date, show type, status label, title, then abstract and name
	 * only when they are non-null. A showtype of 1 picks the first type label and any other value
	 * the second; status 0 and 1 have their own labels and every other value shares the third. For
	 * example, showtype 2 with status 1 gives the second type label and the second status label. A
	 * null smcl hides the panel.
	 */
	private void setPanel(ClassroomResponse.Smallclasses smcl,int status){
		//设置直播中信息
		if(smcl!=null){
			TextView tv_panel_msg = (TextView) findViewById(R.id.tv_panel_msg);
			String strTime = DateUtils.getDateStringWithT(smcl.starttime);
			String strStatus;
			if(status==0){
				strStatus = "未开始";
			}else if(status==1){
				strStatus = "直播中";
			}else{
				strStatus = "已结束";
			}
			String showTypeText = smcl.showtype==1?"语音直播":"视频直播";
			String panelText = new StringBuilder().append(DateUtils.getDate(strTime)).append(",").append(showTypeText).append(":").append(strStatus).append(",").append(smcl.title).toString();
			if(smcl.consultant_abstract!=null){
				panelText =  new StringBuilder().append(panelText).append(",").append(smcl.consultant_abstract).toString();
			}
			if(smcl.consultant_name!=null){
				panelText =  new StringBuilder().append(panelText).append(",").append(smcl.consultant_name).toString();
			}
			tv_panel_msg.setText(panelText);
			LinearLayout id_panel = ((LinearLayout)findViewById(R.id.id_panel));
			id_panel.setVisibility(View.VISIBLE);
		}else{
			((LinearLayout)findViewById(R.id.id_panel)).setVisibility(View.GONE);
		}
	}
	/**
	 * Re-arms isslow every second while isAlive is still true, which is until onDestroy clears
	 * it. After that the loop stops re-posting itself.
	 */
	private void whiletrue(){
		new Handler().postDelayed(new Runnable(){
			public void run() {
				if(isAlive){
					isslow=true;
					whiletrue();
				}
			}
		}, 1000);
	}
	/**
	 * Polls for newer messages (direction 1) once a second, for as long as isAlive stays true.
	 */
	private void getMsg(){
		new Handler().postDelayed(new Runnable(){
			public void run() {
				if(isAlive){
					// When a poll is still outstanding, the tick skips the request but still
					// reschedules, so a slow response delays polling rather than stacking
					// requests.
					if(!isPolling){
						isPolling=true;
						loadMsgDetail(1);
					}
					getMsg();
				}
			}
			}, 1000);
	}
	
	/**
	 * Called from onDestroy to tell any receiver registered for this action that the screen is
	 * closing.
	 */
	private void sendBroadcast() {
		Intent intent = new Intent();
		intent.setAction("com.vellanex.columbus.Main");
		//发送一个广播到BroadcastReceiver
		sendBroadcast(intent);
	}
	
	/**
	 * Wires the title bar buttons, the text and voice input toggle and the two send buttons, then
	 * calls showMsg to attach the list and adapter.
	 */
	public void init() {
		setTitle(mClassroom.title);
		ImageButton btn_right = (ImageButton) findViewById(R.id.btn_right);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setImageDrawable(getResources().getDrawable(R.drawable.share_share));
		btn_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				sharePop();
			}

		});	
		ImageButton btn_right2 = (ImageButton) findViewById(R.id.btn_right2);
		btn_right2.setVisibility(View.VISIBLE);
		btn_right2.setImageDrawable(getResources().getDrawable(R.drawable.knowledge_set));
		btn_right2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(context,ClassSettingActivity.class);
				intent.putExtra("bean", mClassroom);
				// Request code 400; onActivityResult finishes this screen when the result carries
				// "out" as true.
				startActivityForResult(intent, 400);
			}

		});	
		et_send = (EditText) findViewById(R.id.etx_send);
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
				String string = s.toString();
				// Only warns above 70 characters; the text is not cut, and sendMsg sends it at any
				// length.
				if (string.length() > 70) {
					Toast.makeText(context, "内容过长，请限制在70字以内", Toast.LENGTH_SHORT).show();
					
				}
			}
		});
		
		yuyin = (ImageButton) findViewById(R.id.yuyin);
		wenzi = (ImageButton) findViewById(R.id.wenzi);
		ibtn_send = (ImageButton) findViewById(R.id.ibtn_send);
		ibtn_send2 = (ImageButton) findViewById(R.id.ibtn_send2);
		speaking= (Button) findViewById(R.id.speaking);
		loading=(RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(View.GONE);

		speaking.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				// Returns false so the long press is not consumed; recording is handled entirely
				// by the touch listener below.
				return false;
			}
		});
		speaking.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// A press starts recording only when isslow is set and no recording is
					// running; the recorder is created once and reused. If startRecording throws,
					// the state goes back to RECORD_NO so the next press can retry, and no timing
					// thread starts.
					if (isslow) {
						if (RECODE_STATE != RECORD_ING) {
							if(recorder==null){
								recorder = new Mp3Recorder();
							}
							RECODE_STATE = RECORD_ING;
							try {
								recorder.startRecording();
								mythread();
							} catch (Exception e) {
								e.printStackTrace();
								RECODE_STATE = RECORD_NO;
							}
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					if (isslow) {
						// isslow is cleared first, so a second release within the same second is
						// skipped. A recording shorter than MIX_TIME gets the warning toast and is
						// dropped; for example, a release after 0.8 s warns, while one after about
						// 3.4 s uploads the file as type 2 with that duration.
						isslow=false;
						if (RECODE_STATE == RECORD_ING) {
							RECODE_STATE = RECODE_ED;
							try {
								recorder.stopRecording();
							} catch (IOException e) {
								e.printStackTrace();
							}

							if (recodeTime < MIX_TIME) {
								showWarnToast();
								RECODE_STATE = RECORD_NO;
							} else {
								type=2;
								sendFile(getAmrPath(),recodeTime,2);
							}
						}
					}
					break;
				
				}

				// Returning false leaves the event to the button's own handling as well.
				return false;
			}
		});
		yuyin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Swaps the text field for the speaking button; wenzi reverses the swap.
				yuyin.setVisibility(View.GONE);
				wenzi.setVisibility(View.VISIBLE);
				et_send.setVisibility(View.GONE);
				speaking.setVisibility(View.VISIBLE);
				btn_voice=true;
			}
		});
		wenzi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				yuyin.setVisibility(View.VISIBLE);
				wenzi.setVisibility(View.GONE);
				et_send.setVisibility(View.VISIBLE);
				speaking.setVisibility(View.GONE);
				btn_voice=false;
			}
		});
		// A second watcher: blank input shows ibtn_send2, which picks a picture, and any other
		// text shows ibtn_send.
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
				String trim = s.toString().trim();
				if (trim == null || trim.equals("")) {
					ibtn_send2.setVisibility(View.VISIBLE);
					ibtn_send.setVisibility(View.GONE);
				} else {
					ibtn_send2.setVisibility(View.GONE);
					ibtn_send.setVisibility(View.VISIBLE);
				}
			}
		});

		ibtn_send.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View arg0) {
				type=0;
				// For type 0, sendMsg takes the content from et_send, so the media arguments are
				// not used.
				sendMsg(type,null,null,0);
			}
		});
		ibtn_send2.setOnClickListener(new View.OnClickListener() {

			

			@Override
			public void onClick(View v) {
				Intent mImageIntent = new Intent(context,
						SetHeaderActivity.class);
				// Request code 200; onActivityResult uploads the returned path as a picture.
				startActivityForResult(mImageIntent, 200);
			}

		});
		showMsg();
	}

	/**
	 * Each audio upload reads this one fixed path under external storage.
	 */
	private File getAmrPath() {
		 File file = new File(Environment.getExternalStorageDirectory(),
	                "AudioRecorder/recording.mp3");
		return file;
	}

	/**
	 * Each press starts a new thread running ImgThread; its loop ends once RECODE_STATE leaves
	 * RECORD_ING.
	 */
	private void mythread() {
		recordThread = new Thread(ImgThread);
		recordThread.start();
	}

	/**
	 * Centred toast with an image above white text, shown for recordings shorter than the minimum.
	 */
	private void showWarnToast() {
		Toast toast = new Toast(context);
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setPadding(20, 20, 20, 20);

		// 定义一个ImageView显示在Toast中
		ImageView imageView = new ImageView(context);
		imageView.setImageResource(R.drawable.voice_to_short);

		TextView mTv = new TextView(context);
		mTv.setText("时间太短   录音失败");
		mTv.setTextSize(14);
		mTv.setTextColor(Color.WHITE);

		// 将ImageView和TextView合并到Layout中
		linearLayout.addView(imageView);
		linearLayout.addView(mTv);
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.setBackgroundResource(R.drawable.record_bg);

		toast.setView(linearLayout);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * Builds the sync URL. An empty list uses the base path with no msgid; direction 1 sends the
	 * last message id with direction=1; any other direction sends the first id with
	 * msgsize=PAGE_SIZE and direction=2. For example, a list holding ids 40 to 59 paged with
	 * direction 2 sends msgid=40&msgsize=20&direction=2.
	 */
	private void loadMsgDetail(final int dir) {
		String surl = null;

		if (mThemeItemBean.size() == 0) {
			surl = ServiceMap.IMS_SYNC_GROUP_MSG_V2 + "/"
					+ GlobalUtils.getInstance().getCustomerid() + "/"
					+ mClassroom.im_theme_id;
		} else {
			if (dir == 1) {
				ImGroupResponse.GroupMsgBean bean = mThemeItemBean.get(mThemeItemBean.size() - 1);
				surl = ServiceMap.IMS_SYNC_GROUP_MSG_V2+ "/"
						+ GlobalUtils.getInstance().getCustomerid() + "/"
						+ mClassroom.im_theme_id + "?msgid=" + bean.messageId
						+ "&direction=1";
			} else {
				ImGroupResponse.GroupMsgBean bean = mThemeItemBean.get(0);
				surl = ServiceMap.IMS_SYNC_GROUP_MSG_V2+ "/"
						+ GlobalUtils.getInstance().getCustomerid() + "/"
						+ mClassroom.im_theme_id + "?msgid=" + bean.messageId
						+ "&msgsize=" + PAGE_SIZE + "&direction=2";
			}
		}

		TaskManager.getInstance().startRequest(surl, null,
				new BaseRequestCallBack<ImGroupResponse>(context) {

					@Override
					public void onRequestSuccess(ImGroupResponse responseInfo) {
						// isPolling is cleared before anything else, so the next tick can poll
						// again whatever this response holds.
						if (dir == 1) {
							isPolling = false;
						}

						if (responseInfo != null && responseInfo.data != null && responseInfo.data.size() > 0) {
							if (dir == 2) {
								// An older page goes in front; fewer than 20 messages means the
								// start was reached, so pull-down is turned off.
								mThemeItemBean.addAll(0, responseInfo.data);
								if (responseInfo.data.size() < PAGE_SIZE) {
									listview.setPullRefreshEnabled(false);
								}
							} else {
								// Newer messages are appended and the list scrolls to the newest.
								mThemeItemBean.addAll(responseInfo.data);
								listview.getRefreshableView().smoothScrollToPosition(mThemeItemBean.size() - 1);
								
							}
							showMsg();
						} else if (mThemeItemBean.size() > 0&&dir==2) {
							Toast.makeText(SmallClassActivity.this,
									R.string.no_has_msg2, Toast.LENGTH_SHORT).show();
						} else if (mThemeItemBean.size() == 0) {
							TextView tv_no_msg = (TextView) findViewById(R.id.tv_no_msg);
							tv_no_msg.setVisibility(View.VISIBLE);
						}

						msgAdapter.notifyDataSetChanged();
						// True on the first load and after each send, so these loads jump to the
						// bottom once.
						if (down) {
							listview.getRefreshableView()
									.setSelection(listview
											.getRefreshableView().getCount() - 1);
							down=false;
						}
						listview.onPullDownRefreshComplete();
					}

					@Override
					public void onRequestFailure(HttpException error, String msg) {
						// As on success, the poll flag is released so polling carries on after a
						// network error.
						if (dir == 1) {
							isPolling = false;
						}
						showNoNetwork();
						listview.onRefreshComplete();
						
					}
				},3);
	}
	
	/**
	 * With messages on screen, a failure only shows a toast; with none, the empty view's
	 * no-message text is swapped for the no-network text.
	 */
	private void showNoNetwork() {
		if (mThemeItemBean.size() > 0) {
			Toast.makeText(this, R.string.no_net_work, Toast.LENGTH_SHORT).show();
		} else {
			TextView tv_no_msg = (TextView) findViewById(R.id.tv_no_msg);
			tv_no_msg.setVisibility(View.GONE);
			TextView tv_no_net = (TextView) findViewById(R.id.tv_no_net);
			tv_no_net.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * The first call, while listview is null, builds the list, the empty view, the adapter and the
	 * pull-down listener; later calls only refresh the adapter.
	 */
	private void showMsg() {
		if (listview == null) {
			RelativeLayout rl_emp = (RelativeLayout) findViewById(R.id.rl_emp);

			// Tapping the empty view hides both notices and starts a pull-down refresh.
			rl_emp.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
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
				msgAdapter = new ImsGroupMsgDetailAdapter(SmallClassActivity.this,
						GlobalUtils.getInstance().getCustomerid());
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
					loadMsgDetail(2);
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
	 * 发送消息
	 */
	public void sendMsg(final int type, String mediaUrl, String thumbnail,float duration) {
		// One callback serves all three types. A response whose result is not "success" shows the
		// server's msg. A sent message is not added to the list here; it reaches the list through
		// a later poll.
		final BaseRequestCallBack<ImsSendMsgResponse> mBaseRequestCallBack = new BaseRequestCallBack<ImsSendMsgResponse>(
				context) {

			@Override
			public void onRequestSuccess(ImsSendMsgResponse responseInfo) {
				if (responseInfo != null) {
					if(!responseInfo.result.equals("success")){
						Toast.makeText(SmallClassActivity.this,responseInfo.msg,Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(SmallClassActivity.this, R.string.submit_fail, Toast.LENGTH_SHORT).show();
				}
				loading.setVisibility(View.GONE);
			}

			@Override
			public void onRequestFailure(HttpException error, String msg) {
				Toast.makeText(SmallClassActivity.this, R.string.submit_fail, Toast.LENGTH_SHORT).show();
				loading.setVisibility(View.GONE);
			}
		};

		String url = ServiceMap.IMS_SEND_GROUP_MSG;
		// Set so the next load after sending jumps to the bottom, where the new message appears.
		down=true;
		if(type==0){
			// Empty text shows a toast and returns before the field is cleared.
			if (et_send.getText() == null || et_send.getText().length() <= 0) {
				Toast.makeText(this, R.string.please_input_msg, Toast.LENGTH_SHORT).show();
				return;
			}
			
			String content = et_send.getText().toString();
			ImsGroupMsgTextParam imsTextParam=new ImsGroupMsgTextParam();
			imsTextParam.fromId=GlobalUtils.getInstance().getCustomerid();
			imsTextParam.fromType=1;
			imsTextParam.groupId=mClassroom.im_theme_id;
			imsTextParam.messageContent=new ImsGroupMsgTextParam.MessageContentText();
			imsTextParam.messageContent.text=content;
			imsTextParam.messageType=0;
			TaskManager.getInstance().startRequest(
					url, imsTextParam, mBaseRequestCallBack, 3);
		}
		if(type==1){
			// Picture and audio sends need a non-empty mediaUrl; without one the method returns
			// silently.
			if (mediaUrl == null || mediaUrl.equals("")) {
				return;
			}
			ImsGroupMsgPictureParam themeDetailParam = new ImsGroupMsgPictureParam();
			themeDetailParam.fromId=GlobalUtils.getInstance().getCustomerid();
			themeDetailParam.fromType=1;
			themeDetailParam.groupId=mClassroom.im_theme_id;
			themeDetailParam.messageContent=new ImsGroupMsgPictureParam.MessageContentPicture();
			themeDetailParam.messageContent.url=mediaUrl;
			themeDetailParam.messageContent.thumbnail=thumbnail;
			themeDetailParam.messageType=1;
			TaskManager.getInstance().startRequest(
					url, themeDetailParam, mBaseRequestCallBack, 3);
		}
		if(type==2){
			if (mediaUrl == null || mediaUrl.equals("")) {
				return;
			}
			ImsGroupMsgAudioParam themeDetailParam = new ImsGroupMsgAudioParam();
			themeDetailParam.fromId=GlobalUtils.getInstance().getCustomerid();
			themeDetailParam.fromType=1;
			themeDetailParam.groupId=mClassroom.im_theme_id;
			themeDetailParam.messageContent=new ImsGroupMsgAudioParam.MessageContentAudio();
			themeDetailParam.messageContent.url=mediaUrl;
			// The cast drops the fraction, so 3.4 seconds is sent as 3.
			themeDetailParam.messageContent.duration=(long)duration;
			themeDetailParam.messageType=2;
			TaskManager.getInstance().startRequest(
					url, themeDetailParam, mBaseRequestCallBack, 3);
		}
		// Reached by every type that did not return early, so media sends also clear the text
		// field.
		et_send.setText("");
	}

	/**
	 * 上传图片或录音文件
	 */
	public void sendFile(File file,final float recodeTime,final int type) {
		
		// Uploads the file, then sends its URL as a message. Type 1 is labelled "image" and any
		// other type "audio". On success, a picture uses original and thumbnail when both are
		// present, or original for both when only original is present, and nothing is sent when
		// original is null. Audio passes original and recodeTime on. loading is hidden on every
		// outcome.
		String url = ServiceMap.SEND_IMS_ADD_FILE;

		PostPhotoParam postPhotoParam = new PostPhotoParam();
		postPhotoParam.file = file;
		String fileType;
		if(type==1){
			 fileType = "image";
		}
		else{
			fileType = "audio";
		}
		TaskManager.getInstance().startFilePost(url, postPhotoParam,fileType,new BaseRequestCallBack<ImsPostFileResponse>(context) {

					@Override
					public void onRequestSuccess(ImsPostFileResponse responseInfo) {
						if (responseInfo != null && responseInfo.data != null) {
							if(type==1){
							if (responseInfo.data.original != null && responseInfo.data.thumbnail != null) {
								sendMsg(type, responseInfo.data.original,responseInfo.data.thumbnail,0);
							}else if(responseInfo.data.original != null){
								sendMsg(type, responseInfo.data.original,responseInfo.data.original,0);
							}
						}else if(type==2){
							sendMsg(type, responseInfo.data.original,"",recodeTime);
						}
					}
					loading.setVisibility(View.GONE);
				}

					@Override
					public void onRequestFailure(HttpException error, String msg) {
						loading.setVisibility(View.GONE);
						Log.e("mylog", "error  " + error);
						Log.e("mylog", "msg  " + msg);

					}
				}, 2);

	}

	/**
	 * Message 1 sends the pending getImageStr and substring with the current type, then clears
	 * getImageStr; message 2 shows an invalid-file toast and hides loading.
	 */
	final Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(msg.what==1){
				sendMsg(type, getImageStr,substring,0);
				getImageStr=null;
			}
			if(msg.what==2){
				Toast.makeText(context, "非法文件，上传失败", Toast.LENGTH_SHORT).show();
				loading.setVisibility(View.GONE);
			}
		};

	};

	/**
	 * Runs on the recording thread: resets recodeTime, then adds 0.2 every 200 ms while recording,
	 * so 120 s takes about 600 ticks. From then on it posts message 0 until imgHandle moves the
	 * state out of RECORD_ING, which ends the loop.
	 */
	private Runnable ImgThread = new Runnable() {
		@Override
		public void run() {
			recodeTime=0;
			while (RECODE_STATE == RECORD_ING) {
				if (recodeTime >= MAX_TIME && MAX_TIME != 0) {
					imgHandle.sendEmptyMessage(0);
				} else {
					try {
						Thread.sleep(200);
						recodeTime += 0.2;
						// Message 1 is posted on each tick, and imgHandle takes no action for it.
						if (RECODE_STATE == RECORD_ING ) {
							imgHandle.sendEmptyMessage(1);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	/**
	 * Message 0 stops the recorder at the time limit without uploading. Because the state has left
	 * RECORD_ING, the later finger release does not upload that recording either.
	 */
	Handler imgHandle = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				if (RECODE_STATE == RECORD_ING) {
					RECODE_STATE = RECODE_ED;
					try {
						recorder.stopRecording();
					} catch (IOException e) {
						e.printStackTrace();
					}

					if (recodeTime < 1.0) {
						showWarnToast();
							RECODE_STATE = RECORD_NO;
					}else{
					   Toast.makeText(context, "录音时间过长", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			// 录音中
			case 1:
				break;
			}
		}
	};
	/**
	 * Code 100 resets the video layer's orientation. Every result is passed to tencet. Code 200
	 * uploads the returned path, with "/" prefixed, as a picture, or hides loading when no data
	 * came back. Code 400 finishes this screen when "out" is true. Any other code, 100 included,
	 * hides loading.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(RS_CODE_AVVideoFullScreenActivity ==requestCode){
			if(mMyQavControl!=null){
        	    mMyQavControl.setOrientation(false,findViewById(R.id.rl_av_video_layer_ui));
			}
		}
		if(tencet!=null){
			tencet.onActivityResult(requestCode,resultCode, data);
		}
		
		// 图片返回
		if (requestCode == 200) {

			if (data != null) {
				loading.setVisibility(View.VISIBLE);
				String path = data.getStringExtra("data");
				sendFile(new File("/"+path),0,1);
			} else {
				loading.setVisibility(View.GONE);
			}
		}else if(requestCode==400){
			if(data != null){
				boolean booleanExtra = data.getBooleanExtra("out", false);
				if(booleanExtra){
					Toast.makeText(context, "退出课堂", Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		}
		else {
			loading.setVisibility(View.GONE);
		}
	}
	/**
	 * Popup with three share targets. Each sets MyCenterActivity.share to 0, 1 or 2, constructs
	 * the matching share helper with no further call on it, and closes the popup; tapping the root
	 * view just closes it.
	 */
	private void sharePop() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.pop_show_class, null);
		
		final PopupWindow popupwindow = new MyPopupwindow(view, null)
				.getInstance();

		TextView im_qq = (TextView) view.findViewById(R.id.im_qq);
		TextView im_weixin = (TextView) view.findViewById(R.id.im_weixin);
		TextView im_pengyouquan= (TextView) view.findViewById(R.id.im_pengyouquan);
		popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});

		im_qq.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyCenterActivity.share=0;
				ClassSharetoQQ classSharetoQQ = new ClassSharetoQQ(context, tencet, new BaseUiListener(context),mClassroom,0);
				popupwindow.dismiss();
			}
		});
		im_pengyouquan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyCenterActivity.share=1;
				ClassShareWXPengyouquan classShareWXPengyouquan = new ClassShareWXPengyouquan(api, context, mClassroom,0);
				popupwindow.dismiss();
			}
		});
		im_weixin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyCenterActivity.share=2;
				ClassShareWXhaoyou classShareWXhaoyou = new ClassShareWXhaoyou(api, context, mClassroom,0);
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
	  * Passed to MyQavControl in onCreate as its UI handler.
	  */
	 private Handler mHandler = new MyHandler();
	 @SuppressLint("HandlerLeak")
		class MyHandler extends Handler{

			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				setPanel(mClassroom.smallclasses.get(0),msg.what);
				if(msg.what==1){
					Toast.makeText(getApplicationContext(), "直播进行中", 100).show();
				}else if(msg.what==2){
					RelativeLayout rl_av_video_layer_ui = (RelativeLayout)SmallClassActivity.this.findViewById(R.id.rl_av_video_layer_ui);
					rl_av_video_layer_ui.removeAllViews();
					Toast.makeText(getApplicationContext(), "直播已结束", 100).show();
				}
			}
			
		}
	/**
	 * Read by both timers, whiletrue and getMsg; once cleared they stop rescheduling.
	 */
	private boolean isAlive=true;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		sendBroadcast();
		isAlive=false;
		if (RECODE_STATE == RECORD_ING) {
			RECODE_STATE = RECORD_NO;
			try {
				recorder.stopRecording();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (msgAdapter.ispalying()) {
			msgAdapter.stop();
		}
		if(mMyQavControl!=null)
		mMyQavControl.stopMyQav();
	}
	/**
	 * 指定用户聊天
	 */
	public void specificUser(String str){
		// Replaces the whole input with "@" and the given text, so "abc" becomes "@abc".
		StringBuilder ap0=new StringBuilder();
		ap0.append("@");
		ap0.append(str);
		et_send.setText(ap0.toString());
	}

	@Override
	protected void leftBtnClicked() {
		// Stops the live layer before finishing; onDestroy calls stopMyQav again when
		// mMyQavControl is not null.
		if(mMyQavControl!=null)
		mMyQavControl.stopMyQav();
		finish();
	}

	@Override
	protected void rightBtnClicked() {
	}
}
