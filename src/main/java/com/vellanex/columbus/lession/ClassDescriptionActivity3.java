/*
 * Shows the detail page of one on-demand lesson and lets the user follow it, share it, buy it or
 * enter it. onCreate reads the lesson and a purchase list from the intent and asks the server
 * whether the lesson is followed. Each onResume fetches the consultant by the lesson's
 * consultant_id, and only a successful reply runs init. init binds the views, then fetches the
 * purchase list again to choose between the subscribed and the buy panel. Buying goes through
 * BuyLiveActivity under request code 250, and its result triggers another purchase-list fetch.
 */
package com.vellanex.columbus.lession;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.DateUtils;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.Utils.MyPopupwindow;
import com.vellanex.columbus.bean.response.ClassGoods;
import com.vellanex.columbus.bean.response.ClassroomResponse;
import com.vellanex.columbus.bean.response.ClassroomResponse2;
import com.vellanex.columbus.bean.response.QueryServiceResponse;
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
import com.vellanex.columbus.view.CircularImageView;

/**
 * @ClassName: ClassDescriptionActivity3
 * @Description: 点播
 */
public class ClassDescriptionActivity3 extends BaseActivity {
	/**
	 * The "data" extra is required: its title is read at once, so a missing extra fails here.
	 * "selecttype" defaults to 0 and is only passed on to BuyLiveActivity.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_classdescription3);

		// Both sharing clients are created before any button can be tapped, because the share
		// listeners and onActivityResult use them.
		tencet = Tencent.createInstance("QQ_APP_ID_PLACEHOLDER", getApplicationContext());
		api = WXAPIFactory.createWXAPI(this, APP_ID, true);
		api.registerApp(APP_ID);

		mClassroom = (ClassroomResponse2.Smallclasses2) getIntent()
				.getSerializableExtra("data");
		classroom = (ClassroomResponse.Classroom) getIntent()
				.getSerializableExtra("classroom");
		classgoods = (ClassGoods) getIntent().getSerializableExtra("classgoods");
		selecttype = getIntent().getIntExtra("selecttype", 0);
		setTitle(mClassroom.title);

		btn_right = (ImageButton) findViewById(R.id.btn_right);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setPadding(0, 0, 30, 0);
		btn_right.setImageDrawable(getResources().getDrawable(
				R.drawable.share_guanzhu_out));
		// The click passes the current isguanzhu, which getShareSelect sets to the action the tap
		// should perform. Until that reply arrives the flag is false, so a tap calls the cancel
		// endpoint.
		btn_right.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				collectionText(isguanzhu);
			}
		});

		btn_right2 = (ImageButton) findViewById(R.id.btn_right2);
		btn_right2.setVisibility(View.VISIBLE);
		btn_right2.setImageDrawable(getResources().getDrawable(
				R.drawable.share_share));
		btn_right2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				sharePop();
			}
		});
		// Follow status is fetched once here; collectionText fetches it again after every change.
		getShareSelect();
	}

	/**
	 * Builds QUERY_SERVICE/<consultant_id>. init runs only when result is "success", so without
	 * consultant info the detail texts and the buy and enter buttons stay unbound. A failure is
	 * ignored without any message.
	 */
	private void loadData() {
		String urls = ServiceMap.QUERY_SERVICE + "/"
				+ mClassroom.consultant_id;
		TaskManager.getInstance().startRequest(urls, null,

		new BaseRequestCallBack<QueryServiceResponse>(context) {

			@Override
			public void onRequestSuccess(QueryServiceResponse response) {
				if (response.result.equals("success")) {
					serviceinfo = response.data;
					init();// 客服获取成功
				}
			}

			@Override
			public void onRequestFailure(HttpException error, String msg) {
				// 客服获取失败不用管
			}

		} ,4);
	}

	private Button bt_buy;// 订阅按钮
	private TextView tv_biaoti;// 活动标题
	private TextView tv_date;// 订阅后为剩余次数或开始日期
	private TextView tv_time;// 订阅后为次数或结束日期
	private CircularImageView iv_header;// 客服头像
	private TextView service_name;// 客服名称
	private TextView service_info;// 客服公告
	private TextView tv_class_info;// 课程介绍

	private Button bt_jinruzhibo;// 进入直播室
	private LinearLayout ly_nobuying;// 未订阅栏
	private LinearLayout ly_isbuing;// 已订阅栏
	private LinearLayout ly_alltime;//包含时间的一栏，要判断

	/**
	 * 初始化
	 */
	private void init() {
		// Views are looked up on every call because init reruns after each successful consultant
		// fetch, which happens on every resume.
		tv_biaoti = (TextView) findViewById(R.id.tv_biaoti);
		tv_class_info = (TextView) findViewById(R.id.tv_class_info);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_time = (TextView) findViewById(R.id.tv_time);
		iv_header = (CircularImageView) findViewById(R.id.iv_header);
		service_name = (TextView) findViewById(R.id.service_name);
		service_info = (TextView) findViewById(R.id.service_info);
		ly_nobuying = (LinearLayout) findViewById(R.id.ly_nobuying);
		ly_alltime = (LinearLayout) findViewById(R.id.ly_alltime);
		bt_buy = (Button) findViewById(R.id.bt_buy);
		ly_isbuing = (LinearLayout) findViewById(R.id.ly_isbuing);
		bt_jinruzhibo = (Button) findViewById(R.id.bt_jinruzhibo);

		// Panel choice from the intent's purchase list. A free lesson (isFree == 1) shows the
		// subscribed panel without the time row. Otherwise the first purchase whose detail_id
		// equals the lesson id shows the subscribed panel, and no match, an empty list or no list
		// shows the buy panel.
		if (mClassroom.isFree == 1) {//免费的直接显示已订阅栏
			ly_nobuying.setVisibility(View.GONE);
			ly_isbuing.setVisibility(View.VISIBLE);
			ly_alltime.setVisibility(View.GONE);
		} else if (classgoods != null) {
			if (classgoods != null && classgoods.data != null&& classgoods.data.size() > 0) {
				// Each non-matching item resets the buy panel, and the loop breaks on the first
				// match, so the final state depends only on whether any item matched. Example:
				// detail_ids [5, 9] with lesson id 9 give the buy panel at 5, then the subscribed
				// panel at 9, and the loop stops.
				for (int i = 0; i < classgoods.data.size(); i++) {
					ClassGoods.ClassGoods1 mgoodsbean = classgoods.data.get(i);
					if (mClassroom.id == mgoodsbean.detail_id) {
						ly_nobuying.setVisibility(View.GONE);
						ly_isbuing.setVisibility(View.VISIBLE);
						ly_alltime.setVisibility(View.VISIBLE);
						
						// buyType 1 shows a single remaining view. buyType 2 shows the purchase's
						// begin and end dates. Any other type leaves the two texts unchanged.
						if(mgoodsbean.buyType == 1){
							tv_date.setText("剩余观看次数:");
							tv_time.setText("1次");
						}else if(mgoodsbean.buyType == 2){
							tv_date.setText(DateUtils.getDateString2(mgoodsbean.beginTime)+"　到");
							tv_time.setText(DateUtils.getDateString2(mgoodsbean.endTime));
						}
						break;
					} else {
						ly_alltime.setVisibility(View.GONE);
						ly_nobuying.setVisibility(View.VISIBLE);
						ly_isbuing.setVisibility(View.GONE);
					}
				}
			} else {
				ly_alltime.setVisibility(View.GONE);
				ly_nobuying.setVisibility(View.VISIBLE);
				ly_isbuing.setVisibility(View.GONE);
			}
		} else {
			ly_alltime.setVisibility(View.GONE);
			ly_nobuying.setVisibility(View.VISIBLE);
			ly_isbuing.setVisibility(View.GONE);
		}

		tv_biaoti.setText(mClassroom.title);
		tv_class_info.setText(mClassroom.description);
		// serviceinfo is set just before init is called, so these reads rely on loadData having
		// succeeded.
		service_name.setText(serviceinfo.username);
		service_info.setText(serviceinfo.memo);
		ImageLoader.getInstance().displayImage(serviceinfo.photo, iv_header);
		
		bt_buy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitGoods();
			}
		});
		// Entering the room hands the lesson, the consultant and the share object to
		// ClassActivityB and closes this page, so going back does not return here.
		bt_jinruzhibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ClassActivityB.class);
				intent.putExtra("data", mClassroom);
				intent.putExtra("serviceinfo", serviceinfo);
				intent.putExtra("classroom", classroom);
				startActivity(intent);
				finish();
			}
		});
		// The server copy of the purchase list is fetched and the panel decision is made again
		// with it.
		loadGoodData();
	}

	private ClassGoods classgoods;
	private ClassroomResponse2.Smallclasses2 mClassroom;
	private QueryServiceResponse.QueryServiceResponse1 serviceinfo;
	private ClassroomResponse.Classroom classroom;
	/**
	 * Holds this activity so the anonymous listeners can use it as a Context.
	 */
	private ClassDescriptionActivity3 context = this;
	private final String APP_ID = "WX_APP_ID_PLACEHOLDER";
	private IWXAPI api;
	private Tencent tencet;

	private ImageButton btn_right;
	private ImageButton btn_right2;
	/**
	 * true means the next tap follows the lesson; false means it cancels the follow.
	 * getShareSelect sets it from the server reply.
	 */
	private boolean isguanzhu = false;
	private int selecttype;

	/**
	 * Requests DIANBO_SHIFOUGUANZHU/<customer id>/<package_id>. A reply with data == 1 shows the
	 * share_guanzhu_in icon and makes the next tap cancel. Any other value shows share_guanzhu_out
	 * and makes the next tap follow. A non-success result changes nothing.
	 */
	private void getShareSelect() {
		String urls = ServiceMap.DIANBO_SHIFOUGUANZHU
				+ "/"
				+ GlobalUtils.getInstance().getCustomerid()
				+ "/"
				+ mClassroom.package_id;// 点播课程id
		TaskManager.getInstance().startRequest(urls, null,

		new BaseRequestCallBack<Response2>(context) {

			@Override
			public void onRequestSuccess(Response2 response) {
				if (response.result.equals("success")) {
					if (response.data == 1) {
						isguanzhu = false;
						btn_right.setImageDrawable(getResources().getDrawable(
								R.drawable.share_guanzhu_in));
					} else {
						isguanzhu = true;
						btn_right.setImageDrawable(getResources().getDrawable(
								R.drawable.share_guanzhu_out));
					}
				}
			}

			@Override
			public void onRequestFailure(HttpException error, String msg) {
				Toast.makeText(context, "网络连接超时", Toast.LENGTH_SHORT).show();
			}

		} ,4);
	}

	/**
	 * @Title: collectionText
	 * @Description: 收藏课程
	 */
	private void collectionText(final boolean boool) {
		// boool picks the endpoint: true calls DIANBO_GUANZHU and false calls
		// QUXIAOGUANZHU_DIANBO, both keyed by customer id and package_id.
		String urls = "";
		if (boool) {
			urls = ServiceMap.DIANBO_GUANZHU + "/"
					+ GlobalUtils.getInstance().getCustomerid() + "/"
					+ mClassroom.package_id;// 点播课程id
		} else {
			urls = ServiceMap.QUXIAOGUANZHU_DIANBO + "/"
					+ GlobalUtils.getInstance().getCustomerid() + "/"
					+ mClassroom.package_id;// 点播课程id
		}

		TaskManager.getInstance().startRequest(urls, null,
				new BaseRequestCallBack<Response>(context) {

					@Override
					public void onRequestSuccess(Response responseInfo) {

						if (boool) {
							Toast.makeText(context,
									responseInfo.msg,
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(context,
									"取消收藏", Toast.LENGTH_SHORT).show();
						}
						// The icon and isguanzhu are not flipped locally. They are refreshed from
						// the server so that they match the stored state.
						getShareSelect();
					}

					@Override
					public void onRequestFailure(HttpException error,
							String msg) {
						Toast.makeText(context, "网络连接超时",
								Toast.LENGTH_SHORT).show();
					}

				} ,4);
	}

	/**
	 * Builds the share popup from pop_show_class through MyPopupwindow. Each option stores a value
	 * in the static MyCenterActivity.share: 0 for ClassSharetoQQ, 1 for ClassShareWXPengyouquan, 2
	 * for ClassShareWXhaoyou. It then builds that share object with the classroom and the value 2
	 * and dismisses the popup. Tapping the popup's root view also dismisses it.
	 */
	private void sharePop() {
		View view2 = LayoutInflater.from(context).inflate(
				R.layout.pop_show_class, null);
		MyPopupwindow mypopwindow = new MyPopupwindow(view2, null);
		final PopupWindow popupwindow = mypopwindow.getInstance();
		TextView im_qq = (TextView) view2.findViewById(R.id.im_qq);
		TextView im_weixin = (TextView) view2.findViewById(R.id.im_weixin);
		TextView im_pengyouquan = (TextView) view2
				.findViewById(R.id.im_pengyouquan);
		popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
			}
		});

		
		im_qq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyCenterActivity.share = 0;
				new ClassSharetoQQ(context, tencet, new BaseUiListener(
						context), ClassDescriptionActivity3.this.classroom,
						2);
				popupwindow.dismiss();
			}
		});

		im_pengyouquan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyCenterActivity.share = 1;
				new ClassShareWXPengyouquan(api, context,
						ClassDescriptionActivity3.this.classroom, 2);
				popupwindow.dismiss();
			}
		});

		im_weixin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyCenterActivity.share = 2;
				new ClassShareWXhaoyou(api, context,
						ClassDescriptionActivity3.this.classroom, 2);
				popupwindow.dismiss();
			}
		});

		view2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupwindow.dismiss();
			}
		});
	}

	@Override
	protected void leftBtnClicked() {
		finish();

	}

	@Override
	protected void rightBtnClicked() {

	}

	/**
	 * @Title: submitGoods
	 * @Description: 提交预约课程
	 */
	private void submitGoods() {
		// Request code 250 lets onActivityResult tell a return from the purchase page apart from
		// the QQ SDK results.
		Intent intent = new Intent(context, BuyLiveActivity.class);
		intent.putExtra("data", mClassroom);
		intent.putExtra("selecttype", selecttype);
		startActivityForResult(intent, 250);
	}

	private void loadGoodData() {
		String url = ServiceMap.GET_DIANBO_GOODS + "/"
				+ GlobalUtils.getInstance().getCustomerid();
		TaskManager.getInstance().startRequest(url, null,

		new BaseRequestCallBack<ClassGoods>(context) {

			@Override
			public void onRequestSuccess(ClassGoods responseInfo) {
				// The fresh list replaces the one from the intent, so the init run on the next
				// resume starts from it.
				classgoods = responseInfo;

				// Same panel choice as in init, applied to the server list. In the free branch the
				// time row keeps the state init gave it.
				if (mClassroom.isFree == 1) {//免费的直接显示已订阅栏
					ly_nobuying.setVisibility(View.GONE);
					ly_isbuing.setVisibility(View.VISIBLE);
				} else if (classgoods != null) {
					// As in init, the loop ends on the first detail_id match, and only a match
					// shows the time row.
					for (int i = 0; i < classgoods.data.size(); i++) {
						ClassGoods.ClassGoods1 mgoodsbean = classgoods.data.get(i);
						if (mClassroom.id == mgoodsbean.detail_id) {
							ly_nobuying.setVisibility(View.GONE);
							ly_isbuing.setVisibility(View.VISIBLE);
							ly_alltime.setVisibility(View.VISIBLE);
							
							if(mgoodsbean.buyType == 1){
								tv_date.setText("剩余观看次数:");
								tv_time.setText("1次");
							}else if(mgoodsbean.buyType == 2){
								tv_date.setText(DateUtils.getDateString2(mgoodsbean.beginTime)+"　到");
								tv_time.setText(DateUtils.getDateString2(mgoodsbean.endTime));
							}
							 break;
						} else {
							ly_alltime.setVisibility(View.GONE);
							ly_nobuying.setVisibility(View.VISIBLE);
							ly_isbuing.setVisibility(View.GONE);
						}
					}
				} else {
					ly_nobuying.setVisibility(View.VISIBLE);
					ly_isbuing.setVisibility(View.GONE);
				}

			}

			@Override
			public void onRequestFailure(HttpException error, String msg) {
				Toast.makeText(context, "直播订单列表获取失败", Toast.LENGTH_SHORT)
						.show();

			}

		} ,4);
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// Only a result for code 250 that carries an intent reloads the purchase list. A return
		// with no intent leaves the panels as they are. All other request codes go to the Tencent
		// SDK so it can deliver its share result.
		if (arg0 == 250) {
			if (arg2 != null) {
				loadGoodData();
			}
		} else {
			if (tencet != null) {
				tencet.onActivityResult(arg0, arg1, arg2);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching the consultant on every resume makes init, and with it the purchase-list
		// refresh, run again whenever the page returns to the front.
		loadData();
	}

}
