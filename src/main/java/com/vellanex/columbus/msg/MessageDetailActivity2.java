/*
 * Runs a chat screen for one conversation. It loads message history page by page from a server,
 * sends text, gallery or camera images, recorded MP3 voice clips or a record picked on another
 * screen, and polls for new messages. onCreate reads the theme and code extras, builds the views
 * in init, requests page 1 and starts a one-second tick. The first successful load starts newMsg
 * polling, which reschedules itself every two seconds through mrunnable while isAlive holds. The
 * shared fields type, substring and getImageStr carry attachment data from worker threads to the
 * main-thread handler, which calls sendMsg.
 */
package com.vellanex.columbus.msg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.buihha.audiorecorder.Mp3Recorder;
import com.lidroid.xutils.exception.HttpException;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.Utils.GsonUtils;
import com.vellanex.columbus.Utils.Image2Base64;
import com.vellanex.columbus.Utils.ImageUtils;
import com.vellanex.columbus.adapter.MsgDetailAdapter;
import com.vellanex.columbus.bean.request.MsgRecordInfo;
import com.vellanex.columbus.bean.request.ThemeDetailParam;
import com.vellanex.columbus.bean.response.RecordFragmentResonse;
import com.vellanex.columbus.bean.response.Response;
import com.vellanex.columbus.bean.response.Response2;
import com.vellanex.columbus.bean.response.ThemeDetailResult;
import com.vellanex.columbus.bean.response.ThemeListResult;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshBase;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshBase.OnRefreshListener;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshListView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 信息列表
 *
 */
@SuppressWarnings("deprecation")
public class MessageDetailActivity2 extends BaseActivity {
	/**
	 * Page size placed in every history URL; a reply with fewer entries than this is taken as the
	 * last page and turns pull-down off.
	 */
	private static final int PAGE_SIZE = 10;
	private RedDotReceiver receiver;
	private PullToRefreshListView listview;
	/**
	 * Starts at 0 and onCreate raises it to 1 before the first load. Each pull-down adds 1, a
	 * failed non-refresh load takes it back, and every successful send or new-message notice
	 * resets it to 1.
	 */
	private int mPageNum = 0;
	/**
	 * Shared with the adapter through setThemeItemList. Older pages are inserted at index 0, so
	 * the oldest messages sit at the top.
	 */
	private List<ThemeDetailResult.ThemeDetailBean> mThemeItemBean = new ArrayList<>();
	private Context context = this;
	private EditText et_send;
	private Button speaking;// 发送语音
	private ImageButton yuyin;
	private ImageButton wenzi;
	private ImageButton ibtn_send, ibtn_send2;
	private RelativeLayout loading;
	private String substring;// 文件后缀
	private String getImageStr;// 图片编码
	private boolean btn_voice = false;// 是否点击了语音图标
	/**
	 * Defaults to 0, the same as RECORD_NO. It becomes RECORD_ING when a press starts recording
	 * and RECODE_ED when recording stops; the timer thread loops only while it is RECORD_ING.
	 */
	private int RECODE_STATE;/* 录音的状态 */
	private int RECORD_ING = 1;/* 正在录音 */
	private int RECODE_ED = 2;/* 完成录音 */
	private int RECORD_NO = 0;/* 未录音 */
	/**
	 * Seconds, raised by 0.2 after each 200 ms sleep of the timer thread. On release it is
	 * compared with MIX_TIME and sent as the duration, cut to an int.
	 */
	private float recodeTime = 0.0f;/* 录音的时窗 */
	private Thread recordThread;
	private Mp3Recorder recorder;
	/**
	 * Seconds; once recodeTime reaches it, the timer thread asks imgHandle to stop the recording.
	 * A value of 0 would turn the cap off.
	 */
	private int MAX_TIME = 120;// 语音最大时间
	private int MIX_TIME = 1;// 语音最小时间
	private LinearLayout ly_add_info;
	private TextView tv_photo, tv_photograph, tv_record;
	/**
	 * Detail type sent to the server: 0 text, 1 image, 2 voice, 6 record. The handler also reads
	 * it after an image has been encoded.
	 */
	private int type = 0;
	private ThemeListResult.ThemeItemBean themeBean;
	private MsgDetailAdapter msgAdapter;
	/**
	 * When true, the next successful load scrolls to the last row and clears it. sendMsg and
	 * new-message polling set it again.
	 */
	private boolean down = true;//是否显示最底部
	/**
	 * Gates the talk button. A release clears it, and whiletrue restores it on the next one-second
	 * tick, so presses shortly after a release are ignored.
	 */
	private boolean isslow = true;
	/**
	 * Taken from the "code" extra, defaulting to 0. A value of 200 selects the second set of
	 * endpoints, shows the call button and hides the record option.
	 */
	private int code;//区别是投诉建议的会话信息
	/**
	 * Makes sure the newMsg polling chain is started only once, on the first load that returns
	 * data.
	 */
	private boolean one =true;//首次加载成功后开始轮询新消息
	private ImageButton btn_right;
	private ImageView dialog_img;
	/**
	 * Set by photograph before the camera starts, and read when request 3 returns.
	 */
	private String image_path;//拍照地址
	private String phonenum="4000000000";
	/**
	 * Filled from the result of request 4 and read by sendMsg for type 6.
	 */
	private RecordFragmentResonse.RecordFragmentResonse1 recordFragmentResonse1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msgdetail2);
		setLeftButtonForBackbutton();
		// Registered here and unregistered in onDestroy, so the two calls must stay paired.
		receiver = new RedDotReceiver();
		IntentFilter filter = new IntentFilter();
		// 通过这个类我们就可以过滤到自己想要的广播，达到广播过滤的功能
		filter.addAction("com.vellanex.columbus.MessageDetailActivity");
		registerReceiver(receiver, filter);

		Intent itent = getIntent();
		// init reads consultantname from this bean, so a missing "theme" extra fails there.
		themeBean = (ThemeListResult.ThemeItemBean) itent.getSerializableExtra("theme");
		code = itent.getIntExtra("code",0);
		init();
		// Moves the page from 0 to 1 so the first request asks for page 1.
		mPageNum++;
		loadMsgDetail(false);
		whiletrue();
	}

	/**
	 * isAlive stays true until onDestroy, so this re-posts itself every second
	 * while the screen lives. Each tick sets isslow back to true, which re-arms the talk button
	 * after a release.
	 */
	private void whiletrue() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (isAlive) {
					isslow = true;
					whiletrue();
				}
			}
		}, 1000);
	}

	private void sendBroadcast() {
		Intent intent = new Intent();
		intent.setAction("com.vellanex.columbus.Main");
		sendBroadcast(intent);
	}

	/**
	 * 接收红点广播
	 * 
	 */
	public class RedDotReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

		}
	}

	/**
	 * Must run after setContentView and before the first load, because the load callbacks use
	 * listview and msgAdapter, which showMsg creates at the end of this method.
	 */
	public void init() {

		// 名字
		setTitle(themeBean.consultantname);

		btn_right = (ImageButton) findViewById(R.id.btn_right);
		if (code==200) {
			btn_right.setImageDrawable(getResources().getDrawable(
					R.drawable.call));
			btn_right.setVisibility(View.VISIBLE);
			
			TextView tv_record = (TextView) findViewById(R.id.tv_record);
			tv_record.setVisibility(View.GONE);
		}
		
		// 展开多余按钮
		ly_add_info = (LinearLayout) findViewById(R.id.ly_add_info);
		tv_photo = (TextView) findViewById(R.id.tv_photo);
		tv_photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				photo();
				ly_add_info.setVisibility(View.GONE);
			}
		});
		findViewById(R.id.btn_av_video_layer_zoomin).setVisibility(View.GONE);
		tv_photograph = (TextView) findViewById(R.id.tv_photograph);
		tv_photograph.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				photograph();
				ly_add_info.setVisibility(View.GONE);
			}
		});
		tv_record = (TextView) findViewById(R.id.tv_record);
		tv_record.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context, AddRecordActivity.class);
				// The picked record comes back in onActivityResult under request code 4.
				startActivityForResult(intent, 4);
				ly_add_info.setVisibility(View.GONE);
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
				// Only warns; the text is not cut, and sendMsg still sends all of it.
				if (string.length() > 70) {
					Toast.makeText(context, "内容过长，请限制在70字以内",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		yuyin = (ImageButton) findViewById(R.id.yuyin);
		wenzi = (ImageButton) findViewById(R.id.wenzi);
		ibtn_send = (ImageButton) findViewById(R.id.ibtn_send);
		ibtn_send2 = (ImageButton) findViewById(R.id.ibtn_send2);
		speaking = (Button) findViewById(R.id.speaking);
		loading = (RelativeLayout) findViewById(R.id.loading);
		loading.setVisibility(View.GONE);

		/* 设置按住说话触发及语音录制 */
		speaking.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return false;
			}
		});
		speaking.setOnTouchListener(new OnTouchListener() {
			// 按下、移动、抬起等事件由Touch相关事件提供
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					// The recorder is created once and reused. The state is set to RECORD_ING
					// before starting, so if startRecording throws it drops back to RECORD_NO and
					// the timer thread that mythread starts exits at once.
					if (isslow) {
						// 判断首先不是正在录音 RECODE_STATE
						if (RECODE_STATE != RECORD_ING) {
							if (recorder == null) {
								recorder = new Mp3Recorder();
							}

							RECODE_STATE = RECORD_ING;
							try {
								recorder.startRecording();
							} catch (Exception e) {
								e.printStackTrace();
								RECODE_STATE = RECORD_NO;
							}
							mythread();
						}
					}

					break;
				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:
					// Example: a release after four ticks leaves recodeTime at 0.8, which is under
					// MIX_TIME, so the warning shows and nothing is sent. At 3.4 the fixed MP3
					// file is Base64-encoded, the suffix "mp3" is taken after the last dot, and
					// the duration is sent as 3.
					if (isslow) {
						isslow = false;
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
								type = 2;
								String substring2 = getAmrPath().substring(
										getAmrPath().lastIndexOf(".") + 1,
										getAmrPath().length());
								String imageStr2 = Image2Base64
										.GetImageStr(getAmrPath());
								sendMsg(type, imageStr2, substring2, recodeTime);
							}
						}
					}
					break;
				}

				// Returning false leaves the event unconsumed, so the button keeps its normal
				// press handling.
				return false;
			}
		});

		// Switches to voice mode: the text field is hidden and the talk button is shown; wenzi
		// switches back.
		yuyin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				yuyin.setVisibility(View.GONE);
				wenzi.setVisibility(View.VISIBLE);
				et_send.setVisibility(View.GONE);
				speaking.setVisibility(View.VISIBLE);
				btn_voice = true;
			}
		});
		wenzi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				yuyin.setVisibility(View.VISIBLE);
				wenzi.setVisibility(View.GONE);
				et_send.setVisibility(View.VISIBLE);
				speaking.setVisibility(View.GONE);
				btn_voice = false;
			}
		});

		// 如果已输入则显示发送按钮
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

				// A non-blank field shows the send button; otherwise the slot shows the button
				// that toggles the attachment panel.
				String trim = s.toString().trim();
				if (trim != null && !trim.equals("")) {
					// 显示
					ibtn_send2.setVisibility(View.GONE);
					ibtn_send.setVisibility(View.VISIBLE);
				} else {
					ibtn_send2.setVisibility(View.VISIBLE);
					ibtn_send.setVisibility(View.GONE);
				}
			}
		});

		ibtn_send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				type = 0;
				// No text is passed in; sendMsg reads it straight from et_send for type 0.
				sendMsg(type, null, null, 0.0f);
			}
		});
		ibtn_send2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (ly_add_info.getVisibility() == View.VISIBLE) {
					ly_add_info.setVisibility(View.GONE);
				} else {
					ly_add_info.setVisibility(View.VISIBLE);
				}
			}
		});

		showMsg();
	}

	/**
	 * 从相册选取
	 */
	private void photo() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// The picked image comes back in onActivityResult under request code 2.
		startActivityForResult(intent, 2);

	}

	/**
	 * 拍照
	 */
	private void photograph() {
		String path = Environment.getExternalStorageDirectory()
				+ File.separator
				+ Environment.DIRECTORY_DCIM;
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		DateFormat df = new DateFormat();
		// Example: 240101_031502_42.7613.jpg. The random double adds extra dots, but suffix
		// extraction uses the last dot, so it still yields "jpg". The hh pattern gives a 12-hour
		// clock.
		String fileName = df.format("yyMMdd_hhmmss", System.currentTimeMillis()) + "_" +
				Math.random()*100 +".jpg";

		image_path = path + File.separator + fileName;
		File file3 = new File(image_path);
		// Removes any file already at the generated path, so the camera writes a fresh image
		// there.
		if (file3.exists()) {
			file3.delete();
		}

		Uri u = Uri.fromFile(file3);
		// The camera saves to this URI, so request 3 reads the image from image_path, not from the
		// result intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
		startActivityForResult(intent, 3);

	}

	/**
	 * The voice upload always reads this single fixed file.
	 */
	private String getAmrPath() {
		File file = new File(Environment.getExternalStorageDirectory(),
				"AudioRecorder/recording" + ".mp3");
		return file.getAbsolutePath();
	}

	/**
	 * imgHandle is built while the activity is constructed on the main thread, so its
	 * handleMessage runs there even though run executes on recordThread.
	 */
	private Runnable ImgThread = new Runnable() {
		// Handler线程间通讯
		Handler imgHandle = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				// Message 0 means the time cap was reached. It stops the recording, and because
				// recodeTime is at or above MAX_TIME, it shows the too-long toast and sends
				// nothing. Message 1, sent on every tick, falls to default and is ignored.
				case 0:
					if (RECODE_STATE == RECORD_ING) {
						RECODE_STATE = RECODE_ED;
						try {
							recorder.stopRecording();
						} catch (IOException e) {
							e.printStackTrace();
						}
						// 判断录音时间
						if (recodeTime < 1) {
							showWarnToast();
							RECODE_STATE = RECORD_NO;
						} else {
							Toast.makeText(context, "录音时间过长", Toast.LENGTH_SHORT).show();
						}

					}
					break;
				default:
					break;
				}
			}
		};

		public void run() {
			recodeTime = 0.0f;
			while (RECODE_STATE == RECORD_ING) {
				// Once the cap is reached this branch does not sleep, so it keeps posting 0 until
				// the handler changes the state. The RECORD_ING check in the handler lets only the
				// first post stop the recorder.
				if (recodeTime >= MAX_TIME && MAX_TIME != 0) {
					imgHandle.sendEmptyMessage(0);
				} else {
					try {
						Thread.sleep(200);
						recodeTime += 0.2;
						if (RECODE_STATE == RECORD_ING) {
							imgHandle.sendEmptyMessage(1);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}
			}
		}
	};

	private void mythread() {
		// A new thread is started for each press; the old one ends when the state leaves
		// RECORD_ING.
		recordThread = new Thread(ImgThread);
		recordThread.start();
	}

	/**
	 * Builds a centred toast with a custom view (icon over white text) instead of the default
	 * toast.
	 */
	private void showWarnToast() {
		Toast toast = new Toast(context);
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setPadding(20, 20, 20, 20);

		// 定义一个ImageView
		ImageView imageView = new ImageView(context);
		imageView.setImageResource(R.drawable.voice_to_short);

		TextView mTv = new TextView(context);
		mTv.setText("时间太短   录音失败");
		mTv.setTextSize(14);
		mTv.setTextColor(Color.WHITE);

		linearLayout.addView(imageView);
		linearLayout.addView(mTv);
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.setBackgroundResource(R.drawable.record_bg);
		toast.setView(linearLayout);
		toast.setGravity(Gravity.CENTER, 0, 0);// 居中显示
		toast.show();
	}

	/**
	 * 获取消息详情
	 */
	private void loadMsgDetail(final boolean isRefresh) {
		// Example: theme 15 on page 2 requests GET_MSG_DETAIL/15/2/10. With no theme id yet, the
		// consultant id and customer id are used. With code 200, only the customer id is used.
		String surl = "";
		if (code==200) {
			surl = ServiceMap.GET_MSG_DETAIL2 + "/"
					+ GlobalUtils.getInstance().getCustomerid() + "/" + mPageNum + "/"
					+ PAGE_SIZE;
		}else{
			if (themeBean.id!=0) {
				surl = ServiceMap.GET_MSG_DETAIL + "/"
						+ themeBean.id + "/" + mPageNum + "/"
						+ PAGE_SIZE;
			}else if (themeBean.id==0) {
				surl = ServiceMap.GET_MSG_DETAIL + "/"
						+ themeBean.consultantid + "/"+GlobalUtils.getInstance().getCustomerid()+"/" + mPageNum + "/"
						+ PAGE_SIZE;
			}
		}
		TaskManager.getInstance().startRequest(surl, null,
				new BaseRequestCallBack<ThemeDetailResult>(context) {

					@Override
					public void onRequestSuccess(ThemeDetailResult responseInfo) {

						if (responseInfo != null && responseInfo.data != null
								&& responseInfo.data.size() > 0) {
							// Takes the theme id from the first item, so later loads and polls use
							// the theme path.
							themeBean.id=responseInfo.data.get(0).themeid;
							if (one) {
								one=false;
								newMsg(themeBean.id);
							}
							// A refresh reloads page 1, so the old list is cleared first and
							// pull-down is turned on again.
							if (isRefresh) {
								mThemeItemBean.clear();
								listview.setPullLoadEnabled(false);
								listview.setPullRefreshEnabled(true);
							}
							if (responseInfo.data.size() < PAGE_SIZE) {
								listview.setPullRefreshEnabled(false);
							}
							// Each page goes above what is already loaded, so pulling down adds
							// older messages at the top.
							mThemeItemBean.addAll(0, responseInfo.data);
							showMsg();
						} else {

							// On an empty reply, a toast shows if messages are already listed;
							// otherwise the empty-state text appears.
							if (mThemeItemBean.size() > 0) {
								Toast.makeText(MessageDetailActivity2.this, R.string.no_has_msg2,
										Toast.LENGTH_SHORT).show();
							} else {
								TextView tv_no_msg = (TextView) findViewById(R.id.tv_no_msg);
								tv_no_msg.setVisibility(View.VISIBLE);
							}
						}
						msgAdapter.notifyDataSetChanged();
						// Scrolls to the newest row only once per down flag; ordinary pulls keep
						// their position.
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
						// Example: a pull from page 2 to 3 that fails goes back to 2, so the next
						// pull retries page 3. A refresh keeps the page at 1.
						if (!isRefresh) {
							mPageNum -= 1;
						}
						showNoNetwork();
						listview.onRefreshComplete();
					}
				});
	}

	private void showNoNetwork() {
		// Messages already listed get only a toast; an empty list swaps the no-message text for
		// the no-network text.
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

	// 显示数据
	@SuppressLint("NewApi")
	private void showMsg() {
		// Only the first call sets up the list, its empty view and its listeners; later calls just
		// notify the adapter.
		if (listview == null) {
			RelativeLayout rl_emp = (RelativeLayout) findViewById(R.id.rl_emp);
			rl_emp.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					TextView tv_no_msg = (TextView) findViewById(R.id.tv_no_msg);
					tv_no_msg.setVisibility(View.GONE);

					TextView tv_no_net = (TextView) findViewById(R.id.tv_no_net);
					tv_no_net.setVisibility(View.GONE);
					// Reset to 0 so that the pull-down handler, which adds 1, loads page 1 again.
					mPageNum = 0;
					listview.doPullRefreshing(true, 500);
				}
			});
			listview = (PullToRefreshListView) findViewById(R.id.listview);
			listview.setEmptyView(rl_emp);
			if (msgAdapter == null) {
				msgAdapter = new MsgDetailAdapter(this, themeBean.consultantpic,GlobalUtils.getInstance().getHeadUrl());
			}

			msgAdapter.setThemeItemList(mThemeItemBean);

			listview.getRefreshableView().setAdapter(msgAdapter);
			listview.setPullLoadEnabled(false);
			listview.setPullRefreshEnabled(true);
			listview.setOnRefreshListener(new OnRefreshListener<ListView>() {

				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					// Pull-down asks for the next older page, keeping the current entries.
					mPageNum = mPageNum + 1;
					loadMsgDetail(false);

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
	 * 
	 * @param type
	 * @param text
	 */
	public void sendMsg(int type, String text, final String suffix,
			float duration) {
		// Makes the reload that follows a successful send scroll to the newest message.
		down=true;
		ThemeDetailParam themeDetailParam = new ThemeDetailParam();
		if (type == 0) {
			// Empty text stops here with a prompt, before the field is cleared at the end.
			if (et_send.getText() != null && et_send.getText().length() > 0) {
				String content = et_send.getText().toString();
				themeDetailParam.content = content;
			} else {
				Toast.makeText(this, R.string.please_input_msg,
						Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// Image and voice sends need non-empty Base64 content and stop silently without it.
		if (type == 1) {
			if (text == null || text.equals("")) {
				return;
			}
			themeDetailParam.content = text;
			themeDetailParam.suffix = suffix;
		}
		if (type == 2) {
			if (text == null || text.equals("")) {
				return;
			}
			themeDetailParam.content = text;
			themeDetailParam.suffix = suffix;
			themeDetailParam.duration = (int) duration;
		}
		// A record is sent as the JSON of an MsgRecordInfo that holds its id and a one-line label.
		if (type == 6) {
			MsgRecordInfo msgRecordInfo = new MsgRecordInfo();
			msgRecordInfo.recordid=recordFragmentResonse1.id;
			// The tags and title are joined by a newline.
			msgRecordInfo.descript="【健康云档案.】"+recordFragmentResonse1.tags+"\n"+recordFragmentResonse1.title;
			
			String jsonString = GsonUtils.toJsonString(msgRecordInfo);
			themeDetailParam.content = jsonString;
		}
		themeDetailParam.detailtype = type;
		themeDetailParam.consultantid = themeBean.consultantid;
		themeDetailParam.who = 1;//客户
		themeDetailParam.themeid = themeBean.id;
		themeDetailParam.customerid = GlobalUtils.getInstance().getCustomerid();

		
		String url;
		if (code == 200) {
			url = ServiceMap.POST_THEME_DETAIL_ADD2;
		}else{
			url = ServiceMap.POST_THEME_DETAIL_ADD;
		}
		TaskManager.getInstance().startRequest(url, themeDetailParam,
				new BaseRequestCallBack<Response>(context) {

					@Override
					public void onRequestSuccess(Response responseInfo) {
						if (responseInfo != null) {
							if (responseInfo.result.equals("success")) {
								// Success reloads page 1 as a refresh, replacing the list with the
								// server's latest view.
								mPageNum = 1;
								if (themeBean.id==0) {
									// For a conversation with no theme yet, the reply data is
									// parsed as the new theme id.
									if (responseInfo.data.length()>0) {
										themeBean.id = Integer.parseInt(responseInfo.data);
									}
								}
								loadMsgDetail(true);
								
							} else {
								Toast.makeText(MessageDetailActivity2.this,
										responseInfo.msg, Toast.LENGTH_SHORT)
										.show();
							}

						} else {
							Toast.makeText(MessageDetailActivity2.this,
									R.string.submit_fail, Toast.LENGTH_SHORT)
									.show();
						}
						loading.setVisibility(View.GONE);
					}

					@Override
					public void onRequestFailure(HttpException error, String msg) {
						Toast.makeText(MessageDetailActivity2.this,
								R.string.submit_fail, Toast.LENGTH_SHORT)
								.show();
						loading.setVisibility(View.GONE);
					}
				});
		// Runs as soon as the request starts, whatever its outcome; text content has already been
		// copied.
		et_send.setText("");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Gallery pick: the loading overlay shows while a worker thread encodes the file, and the
		// handler hides it on failure.
		if (requestCode == 2) {
			if (data != null) {
				loading.setVisibility(View.VISIBLE);
			} else {
				loading.setVisibility(View.GONE);
			}
			if (data != null && data.getData() != null) {
				Uri data2 = data.getData();
				final String path = ImageUtils.getAbsoluteImagePath(this, data2);
				if (path != null && !path.equals("")) {
					new Thread(new Runnable() {
						private Message message;

						public void run() {
							try {
								// Example: /sdcard/DCIM/a.png gives the suffix png.
								substring = path.substring(path.lastIndexOf(".") + 1,
										path.length());
								getImageStr = Image2Base64
										.GetImageStr(path);
								// These fields are written on the worker thread and read by
								// handler on the main thread after the message is posted.
								type = 1;
								message = new Message();
								message.what = 1;
								handler.sendMessage(message);
							} catch (Exception e) {
								message = new Message();
								message.what = 2;
								handler.sendMessage(message);
							}
						}
					}).start();
				}
			}
		} else if (requestCode == 3) {
			loading.setVisibility(View.VISIBLE);
			// Any result other than OK counts as a cancelled capture.
			if (resultCode == Activity.RESULT_OK) {
				if (image_path != null && !image_path.equals("")) {
					new Thread(new Runnable() {
						private Message message;

						public void run() {
							try {
								substring = image_path.substring(
										image_path.lastIndexOf(".") + 1,
										image_path.length());
								getImageStr = Image2Base64
										.GetImageStr(image_path);
								type = 1;
								message = new Message();
								message.what = 1;
								handler.sendMessage(message);
							} catch (Exception e) {
								message = new Message();
								message.what = 2;
								handler.sendMessage(message);
							}
						}
					}).start();
				}
				
			} else {
				Toast.makeText(this, "取消拍照", Toast.LENGTH_SHORT).show();
				loading.setVisibility(View.GONE);
			}
		} else if (requestCode == 4) {
			// A returned record is sent at once as type 6.
			if (data!=null) {
				recordFragmentResonse1 = (RecordFragmentResonse.RecordFragmentResonse1) data.getSerializableExtra("data");
				type = 6;
				sendMsg(type, null, null, 0.0f);
			}
			
			
		}
	}

	/**
	 * Runs on the main thread. Message 1 sends the encoded image and clears it; message 2 reports
	 * a file that could not be read and hides the overlay.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				sendMsg(type, getImageStr, substring, 0.0f);
				getImageStr = null;
			}
			if (msg.what == 2) {
				Toast.makeText(context, "非法文件，上传失败", Toast.LENGTH_SHORT).show();
				loading.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Polls the server. A data value of 1 means new messages and triggers a page-1 refresh with
	 * scroll. The next poll is scheduled only after a success result, so a failed request or other
	 * result ends the chain.
	 */
	private void newMsg(int id) {
		String url;
		if (code == 200) {
			url = ServiceMap.NEW_MSG2 + "/"+ GlobalUtils.getInstance().getCustomerid();
		}else{
			url = ServiceMap.NEW_MSG + "/"+ id;
		}

		TaskManager.getInstance().startRequest(url, null,
				new BaseRequestCallBack<Response2>(context) {

					@Override
					public void onRequestSuccess(Response2 responseInfo) {
						if (responseInfo.result.equals("success")) {
							
							if (responseInfo.data==1) {
								//有新消息
								down = true;
								mPageNum = 1;
								loadMsgDetail(true);
							}
							new Handler().postDelayed(mrunnable, 2000);
						}
					}

					@Override
					public void onRequestFailure(HttpException error, String msg) {
						Toast.makeText(context, "网络连接异常", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Cleared in onDestroy. This stops the one-second tick and the polling chain at their next
	 * run.
	 */
	private boolean isAlive = true;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		sendBroadcast();
		isAlive = false;
		// Releases the microphone if a recording is still running.
		if (RECODE_STATE == RECORD_ING) {
			RECODE_STATE = RECODE_ED;
			try {
				recorder.stopRecording();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (msgAdapter.ispalying()) {
			msgAdapter.stop();
		}

		unregisterReceiver(receiver);
	}

	Runnable mrunnable = new Runnable() {

		@Override
		public void run() {
			if (isAlive) {
				newMsg(themeBean.id);
			}
		}
	};

	@Override
	protected void leftBtnClicked() {
		finish();
	}
	@Override
	protected void rightBtnClicked() {
		// ACTION_DIAL opens the dialer with the number filled in; it does not place the call
		// itself.
		Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+phonenum));  
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
