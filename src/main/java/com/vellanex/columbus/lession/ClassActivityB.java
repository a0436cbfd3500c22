/*
 * Plays an on-demand lesson and keeps its slide page in step with playback. getData records a
 * view, and only then does getData2 fetch the watch account that MyQavControl3 uses for the video.
 * The player reports the end of playback and page changes through listeners, and this class caches
 * the page in mpage and allpage for the slide tab. The public page methods expose the player's
 * paging, the full-screen page returns position and page through onActivityResult, and a popup
 * shares the classroom to QQ or WeChat.
 */
package com.vellanex.columbus.lession;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.lidroid.xutils.exception.HttpException;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.Utils.MyPopupwindow;
import com.vellanex.columbus.bean.request.ShareLiveParam;
import com.vellanex.columbus.bean.response.ClassZhiBo;
import com.vellanex.columbus.bean.response.ClassroomResponse;
import com.vellanex.columbus.bean.response.ClassroomResponse2;
import com.vellanex.columbus.bean.response.QueryServiceResponse;
import com.vellanex.columbus.bean.response.Response;
import com.vellanex.columbus.fragment.ClassBfragment_jieshao;
import com.vellanex.columbus.fragment.ClassBfragment_kejian;
import com.vellanex.columbus.fragment.ClassBfragment_taolun;
import com.vellanex.columbus.mycenter.MyCenterActivity;
import com.vellanex.columbus.share.BaseUiListener;
import com.vellanex.columbus.share.ClassShareWXPengyouquan;
import com.vellanex.columbus.share.ClassShareWXhaoyou;
import com.vellanex.columbus.share.ClassSharetoQQ;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;

/**
 * 观看点播课程：视频（进度条、全屏）下面是介绍、课件、讨论三个页签。课件手动翻页。
 * extras: data（Smallclasses2）, serviceinfo, classroom
 */
public class ClassActivityB extends BaseActivity {
	/**
	 * Read from the extras in onCreate, and passed on to the full-screen page and the share
	 * helpers.
	 */
	public ClassroomResponse2.Smallclasses2 mClassroom2;
	public QueryServiceResponse.QueryServiceResponse1 serviceinfo;
	public ClassroomResponse.Classroom classroom;
	/**
	 * Its progress is what gets handed to the full-screen page as the play position.
	 */
	public SeekBar seekbar;
	/** 课件当前页 */
	public int mpage = 1;
	/**
	 * Total slide pages; stays 0 until the player reports a page change.
	 */
	private int allpage = 0;
	private MyQavControl3 myQavControl;
	private CheckBox cb_bofang_select;
	private LinearLayout ly_kongzhitai;
	private RadioButton ly_jieshao, ly_kejian, ly_taolun;
	private FragmentManager mFragmentManager;
	private ClassBfragment_kejian smallClassesFragment;
	private Tencent tencet;
	private final String APP_ID = "YOUR_WECHAT_APP_ID";
	private IWXAPI api;
	private ClassActivityB context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_class_b);
		// Used for QQ sharing; it also receives the activity results that are not for the
		// full-screen page.
		tencet = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		api = WXAPIFactory.createWXAPI(this, APP_ID, true);
		api.registerApp(APP_ID);
		mClassroom2 = (ClassroomResponse2.Smallclasses2) getIntent().getSerializableExtra("data");
		serviceinfo = (QueryServiceResponse.QueryServiceResponse1) getIntent().getSerializableExtra("serviceinfo");
		classroom = (ClassroomResponse.Classroom) getIntent().getSerializableExtra("classroom");
		// mClassroom2 is dereferenced here, so the "data" extra must be present.
		setTitle(mClassroom2.title);
		ImageButton btn_right = (ImageButton) findViewById(R.id.btn_right);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setImageDrawable(getResources().getDrawable(R.drawable.share_share));
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sharePop();
			}
		});
		// init must run before getData, because the request callbacks use the myQavControl created
		// in init.
		init();
		getData();
	}

	private void init() {
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		cb_bofang_select = (CheckBox) findViewById(R.id.cb_bofang_select);
		ly_kongzhitai = (LinearLayout) findViewById(R.id.ly_kongzhitai);
		seekbar = (SeekBar) findViewById(R.id.seekbar);
		ly_jieshao = (RadioButton) findViewById(R.id.rb_jieshao);
		ly_kejian = (RadioButton) findViewById(R.id.rb_kejian);
		ly_taolun = (RadioButton) findViewById(R.id.rb_taolun);
		SurfaceView surface = (SurfaceView) findViewById(R.id.surface);
		RelativeLayout mRelativeVideoSize = (RelativeLayout) findViewById(R.id.vedio_layout);
		ViewGroup.LayoutParams layoutParams = mRelativeVideoSize.getLayoutParams();
		layoutParams.width = width;
		// The video area gets a 2:1 shape from the screen width, e.g. 1080 pixels wide gives 540
		// tall.
		layoutParams.height = width / 2;
		mRelativeVideoSize.setLayoutParams(layoutParams);
		mRelativeVideoSize.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the video toggles the control bar; when it is shown, it hides again
				// after 4000 ms.
				if (ly_kongzhitai.getVisibility() == View.VISIBLE) {
					ly_kongzhitai.setVisibility(View.GONE);
				} else {
					ly_kongzhitai.setVisibility(View.VISIBLE);
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							ly_kongzhitai.setVisibility(View.GONE);
						}
					}, 4000);
				}
			}
		});
		// The player gets the surface, the container, the seek bar and the two time labels. Its
		// end listener shows the paused state, and its page listener keeps the slide position in
		// step.
		myQavControl = MyQavControl3.getMyQavControl(this, surface, null, mRelativeVideoSize, seekbar,
				(TextView) findViewById(R.id.tv_start_time), (TextView) findViewById(R.id.tv_end_time), 0,
				new MyQavControl3.playEndListener() {
					@Override
					public void playend() {
						// A checked box means paused, so the end of playback leaves the player in
						// the paused state.
						cb_bofang_select.setChecked(true);
					}
				}, new MyQavControl3.pageChangeListener() {
					@Override
					public void pageChange(int pos, int num) {
						// The page is stored even while another tab is showing, so the slide tab
						// can catch up when it is opened.
						mpage = pos;
						allpage = num;
						// 课件页签的视图存在时才更新
						if (smallClassesFragment != null && smallClassesFragment.getView() != null) {
							smallClassesFragment.setNewDoc(myQavControl.getDocPath());
							smallClassesFragment.goPage(pos, num);
						}
					}
				});
		// 选中为暂停
		cb_bofang_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Passes the pause state straight to the player.
				myQavControl.mstartplayer(isChecked);
			}
		});
		ImageView iv_quanping = (ImageView) findViewById(R.id.iv_quanping);
		iv_quanping.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ClassBFullScreen.class);
				intent.putExtra("data", mClassroom2);
				intent.putExtra("serviceinfo", serviceinfo);
				intent.putExtra("classroom", classroom);
				// Seek bar progress and the current slide page are passed as the starting point.
				// Request code 400 is matched in onActivityResult.
				intent.putExtra("playerCurrentPosition", seekbar.getProgress());
				intent.putExtra("initialPage", mpage);
				startActivityForResult(intent, 400);
			}
		});
		// setTab restyles the button on both check and uncheck; only a check swaps the fragment.
		ly_jieshao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				setTab(ly_jieshao, isChecked);
				if (isChecked) {
					// The intro and discussion fragments are created anew on every switch, so
					// their state is not kept.
					addFragmentIntoFM(new ClassBfragment_jieshao());
				}
			}
		});
		ly_kejian.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				setTab(ly_kejian, isChecked);
				if (isChecked) {
					// The slide fragment is created once and reused, so it keeps its state across
					// tab switches.
					if (smallClassesFragment == null) {
						smallClassesFragment = ClassBfragment_kejian.newInstance(myQavControl.getDocPath());
					}
					addFragmentIntoFM(smallClassesFragment);
					// Runs the replace now, so the fragment's view exists before goPage is called.
					getFM().executePendingTransactions();
					// 页签切回来时显示离开期间翻到的页
					if (allpage > 0) {
						smallClassesFragment.setNewDoc(myQavControl.getDocPath());
					}
					// While allpage is still 0, this passes the default page 1 with a total of 0.
					smallClassesFragment.goPage(mpage, allpage);
				}
			}
		});
		ly_taolun.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				setTab(ly_taolun, isChecked);
				if (isChecked) {
					addFragmentIntoFM(new ClassBfragment_taolun());
				}
			}
		});
		// Checking the intro tab fires its listener, which shows the first fragment.
		ly_jieshao.setChecked(true);
	}

	/**
	 * 选中的页签高亮
	 */
	private void setTab(RadioButton rb, boolean isChecked) {
		if (isChecked) {
			rb.setBackground(getResources().getDrawable(R.drawable.zhibo_dianji_bg));
			rb.setTextColor(getResources().getColor(R.color.main_color2));
		} else {
			rb.setBackgroundColor(getResources().getColor(R.color.white));
			rb.setTextColor(getResources().getColor(R.color.text_color));
		}
	}

	private FragmentManager getFM() {
		if (mFragmentManager == null) {
			mFragmentManager = getSupportFragmentManager();
		}
		return mFragmentManager;
	}

	private void addFragmentIntoFM(Fragment frg) {
		// replace removes whatever fragment was in the container before.
		getFM().beginTransaction().replace(R.id.ly_fragment, frg).commit();
	}

	/**
	 * Both page moves go to the player; the resulting page comes back through pageChange.
	 */
	public void lastpage() {
		myQavControl.lastpage();
	}

	public void nextpage() {
		myQavControl.nextpage();
	}

	public int getnowpage() {
		return myQavControl.getnowpage();
	}

	/**
	 * Returns the total cached by pageChange, which is 0 before the first report; the current
	 * page, by contrast, is read live from the player.
	 */
	public int getallpage() {
		return allpage;
	}

	private ShareLiveParam getParam() {
		BDLocation location = GlobalUtils.getInstance().getCurrentLocation();
		ShareLiveParam param = new ShareLiveParam();
		param.customerId = GlobalUtils.getInstance().getCustomerid();
		param.detailId = mClassroom2.id;
		param.client = 1;
		// Location fields are sent only when a location is known; client is always 1.
		if (location != null) {
			param.longitude = location.getLongitude();
			param.latitude = location.getLatitude();
			param.city = location.getCity();
			param.street = location.getStreet();
			param.addressinfo = location.getAddrStr();
			param.section = location.getDistrict();
			param.province = location.getProvince();
		}
		return param;
	}

	/**
	 * 先记一次观看，再取观看账号
	 */
	private void getData() {
		// Both calls send the same parameters; the account request runs only after this one
		// returns success.
		TaskManager.getInstance().startRequest(ServiceMap.GET_DIANBO_PELVADOR_INFO2, getParam(), new BaseRequestCallBack<Response>(context) {
			@Override
			public void onRequestSuccess(Response responseInfo) {
				if (responseInfo != null && responseInfo.result.equals("success")) {
					getData2();
				} else if (responseInfo != null) {
					Toast.makeText(context, responseInfo.msg, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onRequestFailure(HttpException error, String msg) {
				Toast.makeText(context, "网络连接超时", Toast.LENGTH_SHORT).show();
			}
		}, 4);
	}

	private void getData2() {
		TaskManager.getInstance().startRequest(ServiceMap.GET_DIANBO_PELVADOR_INFO, getParam(), new BaseRequestCallBack<ClassZhiBo>(context) {
			@Override
			public void onRequestSuccess(ClassZhiBo responseInfo) {
				// "success".equals treats a null result as failure instead of throwing.
				if (responseInfo != null && "success".equals(responseInfo.result) && responseInfo.data != null) {
					// Hands the returned account fields to the player, with the id converted to
					// text and 2 as the first argument.
					myQavControl.getWatchUrl(2, responseInfo.data.id + "", responseInfo.data.pass,
							responseInfo.data.name, responseInfo.data.email);
				} else if (responseInfo != null) {
					Toast.makeText(context, responseInfo.msg, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onRequestFailure(HttpException error, String msg) {
				Toast.makeText(context, "网络连接超时", Toast.LENGTH_SHORT).show();
			}
		}, 4);
	}

	private void sharePop() {
		View view = LayoutInflater.from(context).inflate(R.layout.pop_show_class, null);
		final PopupWindow popupwindow = new MyPopupwindow(view, null).getInstance();
		view.findViewById(R.id.im_qq).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The static MyCenterActivity.share records which helper was used: 0 for
				// ClassSharetoQQ, 1 for ClassShareWXPengyouquan, 2 for ClassShareWXhaoyou.
				MyCenterActivity.share = 0;
				new ClassSharetoQQ(context, tencet, new BaseUiListener(context), classroom, 2);
				popupwindow.dismiss();
			}
		});
		view.findViewById(R.id.im_pengyouquan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyCenterActivity.share = 1;
				new ClassShareWXPengyouquan(api, context, classroom, 2);
				popupwindow.dismiss();
			}
		});
		view.findViewById(R.id.im_weixin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyCenterActivity.share = 2;
				new ClassShareWXhaoyou(api, context, classroom, 2);
				popupwindow.dismiss();
			}
		});
		// Tapping the popup outside the icons closes it without sharing.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupwindow.dismiss();
			}
		});
	}

	/**
	 * 全屏页（本页或课件页签打开）返回播放进度seekto和课件页initialPage。
	 * 课件页签发起的请求码带有fragment的序号，只看低16位
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For example, a request from the first fragment arrives as 65936, whose low 16 bits are
		// 400. If data is null, the player position is not touched.
		if ((requestCode & 0xffff) == 400 && data != null) {
			myQavControl.seekTo(data.getIntExtra("seekto", 0));
			// A missing initialPage keeps the current page.
			myQavControl.setPage(data.getIntExtra("initialPage", mpage));
		} else if (tencet != null) {
			// Other results go to the Tencent SDK, so the QQ share listener is notified.
			tencet.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onPause() {
		// 离开页面时暂停，回来后由用户点播放继续
		cb_bofang_select.setChecked(true);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the player once the activity is destroyed.
		myQavControl.onDestroy();
	}

	@Override
	protected void leftBtnClicked() {
		finish();
	}

	@Override
	protected void rightBtnClicked() {

	}
}
