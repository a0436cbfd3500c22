/*
 * Displays one live class's details and lets the user buy, cancel, enter, unlock with an invite
 * code, follow and share it. onCreate reads the class, share data, order list and purchase type
 * from the intent extras, sets up the header buttons and queries the follow state. onResume either
 * fetches the class by id first or goes straight to loadData. loadData fetches the consultant,
 * then init binds the views and picks a panel. Which of the two panels shows depends on whether
 * the class is free, on whether an order in classgoods matches the class id, or failing that on
 * the invite-code status request.
 */
package com.vellanex.columbus.lession;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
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
import com.vellanex.columbus.bean.response.ClassDetailResponse;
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

public class ClassDescriptionActivity2 extends BaseActivity {
	/**
	 * Panel shown while the class is neither free, matched by an order, nor unlocked by invite
	 * code; ly_isbuing is its opposite and the two are always toggled together.
	 */
	private LinearLayout ly_nobuying;
	private Button bt_buy;
	private LinearLayout ly_isbuing;
	private Button bt_jinruzhibo;
	private Button bt_tuiding;

	/**
	 * Comes from the "data" extra or is replaced by getClassDetail; its id, package_id and
	 * consultant_id build the request URLs.
	 */
	private ClassroomResponse2.Smallclasses2 mClassroom;
	/**
	 * Share and live-room data, taken from the "classroom" extra or built field by field in
	 * getClassDetail; passed to the share helpers and to ClassActivityA.
	 */
	private ClassroomResponse.Classroom classroom;
	/**
	 * Filled only by a successful loadData, just before init runs, which reads it without a null
	 * check.
	 */
	private QueryServiceResponse.QueryServiceResponse1 serviceinfo;
	/**
	 * Order list whose entries are matched to the class by detail_id; seeded from the intent and
	 * refreshed by loadGoodData after a purchase.
	 */
	private ClassGoods classgoods;

	private TextView tv_biaoti;
	private TextView tv_class_info;
	private TextView tv_date;
	private TextView tv_time;
	private CircularImageView iv_header;
	private TextView service_name;
	private TextView service_info;
	/**
	 * Forwarded unchanged to BuyLiveActivity; defaults to 0 when the extra is absent.
	 */
	private int selecttype;

	private Button bt_yaoqingma;
	private ImageButton btn_right;
	private ImageButton btn_right2;
	private Tencent tencet;

	/**
	 * Used both to create the WeChat API object and to register it in onCreate.
	 */
	private final String APP_ID = "YOUR_WECHAT_APP_ID";
	// 微信
	private IWXAPI api;

	/**
	 * Lets the anonymous listeners and callbacks below reach the activity without qualifying this.
	 */
	private ClassDescriptionActivity2 context = this;

	/**
	 * Holds the action the next header-button tap sends: true makes collectionText follow, false
	 * makes it cancel the follow; getShareSelect sets it false when the server reports 1.
	 */
	private boolean isguanzhu = false;
	private boolean isDownload = false;

	/**
	 * The consultant is looked up by the class's consultant_id; only a "success" result stores it
	 * and calls init, and a failure is ignored without a message.
	 */
	private void loadData() {
		// 加载客服数据
		String url = ServiceMap.QUERY_SERVICE + "/"
				+ mClassroom.consultant_id;
		TaskManager.getInstance().startRequest(url, null,
				new BaseRequestCallBack<QueryServiceResponse>(context) {

					@Override
					public void onRequestSuccess(
							QueryServiceResponse responseInfo) {
						if (responseInfo.result.equals("success")) {
							serviceinfo = responseInfo.data;
							init();
						}
					}

					@Override
					public void onRequestFailure(HttpException error, String msg) {
					}

				}, 4);
	}

	/**
	 * Asks whether this customer has unlocked this class with an invite code; init calls it only
	 * when no order matched.
	 */
	private void loadDatayaoqingma() {
		Integer customerid = GlobalUtils.getInstance().getCustomerid();
		// 获取邀请码状态
		String url = ServiceMap.ZHIBO_YAOQINGMA_ZHUANGTAI + "/" + customerid
				+ "/" + mClassroom.id;
		TaskManager.getInstance().startRequest(url, null,
				new BaseRequestCallBack<Response2>(context) {

					@Override
					public void onRequestSuccess(Response2 responseInfo) {
						if (responseInfo != null) {
							if (responseInfo.result.equals("success")) {
								// A value of 1 opens the class like a purchase but hides the
								// cancel button that init had just made visible.
								if (responseInfo.data == 1) {
									ly_nobuying.setVisibility(View.GONE);
									ly_isbuing.setVisibility(View.VISIBLE);
									bt_tuiding.setVisibility(View.GONE);
								}
							}
						}
					}

					@Override
					public void onRequestFailure(HttpException error, String msg) {
						Toast.makeText(context, "网络连接超时", Toast.LENGTH_SHORT).show();
					}

				}, 4);
	}

	/**
	 * Each successful loadData reruns this, so views and click listeners are bound again on every
	 * resume.
	 */
	private void init() {
		if (mClassroom != null) {
			setTitle(mClassroom.title);
		}

		tv_biaoti = (TextView) findViewById(R.id.tv_biaoti);
		tv_class_info = (TextView) findViewById(R.id.tv_class_info);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_time = (TextView) findViewById(R.id.tv_time);
		iv_header = (CircularImageView) findViewById(R.id.iv_header);
		service_name = (TextView) findViewById(R.id.service_name);
		service_info = (TextView) findViewById(R.id.service_info);

		ly_nobuying = (LinearLayout) findViewById(R.id.ly_nobuying);
		bt_buy = (Button) findViewById(R.id.bt_buy);

		ly_isbuing = (LinearLayout) findViewById(R.id.ly_isbuing);
		bt_jinruzhibo = (Button) findViewById(R.id.bt_jinruzhibo);

		bt_tuiding = (Button) findViewById(R.id.bt_tuiding);

		bt_yaoqingma = (Button) findViewById(R.id.bt_yaoqingma);

		// A free class skips order matching and the invite-code check, and never shows the cancel
		// button.
		if (mClassroom.isFree == 1) {
			// 免费
			ly_nobuying.setVisibility(View.GONE);
			ly_isbuing.setVisibility(View.VISIBLE);
			bt_tuiding.setVisibility(View.GONE);

		} else {
			if (classgoods != null) {
				if (classgoods != null && classgoods.data != null
						&& classgoods.data.size() > 0) {
					// Each non-matching entry sets the not-bought state and a match sets the
					// bought state then breaks, so the last state written reflects whether any
					// entry matched. With detail_ids 5 and 7 and class id 7, entry 5 shows the buy
					// panel, then entry 7 switches to the bought panel and stops.
					for (int i = 0; i < classgoods.data.size(); i++) {
						ClassGoods.ClassGoods1 classGoods1 = classgoods.data
								.get(i);
						if (mClassroom.id == classGoods1.detail_id) {
							ly_nobuying.setVisibility(View.GONE);
							ly_isbuing.setVisibility(View.VISIBLE);
							break;
						} else {
							ly_nobuying.setVisibility(View.VISIBLE);
							ly_isbuing.setVisibility(View.GONE);
						}
					}
				} else {
					ly_nobuying.setVisibility(View.VISIBLE);
					ly_isbuing.setVisibility(View.GONE);
				}
			} else {
				ly_nobuying.setVisibility(View.VISIBLE);
				ly_isbuing.setVisibility(View.GONE);
			}

			// Shown for every paid class regardless of the match; loadDatayaoqingma may hide it
			// again.
			bt_tuiding.setVisibility(View.VISIBLE);

			// No order matched, so the server is asked whether an invite code unlocks the class.
			if (ly_isbuing.getVisibility() == View.GONE) {
				loadDatayaoqingma();
			}
		}

		tv_biaoti.setText(mClassroom.title);
		tv_class_info.setText(mClassroom.description);
		tv_date.setText(DateUtils.getDateString2(mClassroom.beginTime));
		tv_time.setText(DateUtils.getDateString3(mClassroom.beginTime) + "开始");
		// Safe to dereference here only because init is called from loadData's success branch
		// after serviceinfo is set.
		service_name.setText(serviceinfo.username);
		service_info.setText(serviceinfo.memo);

		ImageLoader.getInstance()
				.displayImage(serviceinfo.photo, iv_header);

		bt_buy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitGoods();
			}
		});

		bt_yaoqingma.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showYaoQingMa();
			}
		});

		// Enters the live room with the class, consultant and share data, then closes this screen.
		bt_jinruzhibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ClassActivityA.class);
				intent.putExtra("data", mClassroom);
				intent.putExtra("serviceinfo", serviceinfo);
				intent.putExtra("classroom", classroom);
				startActivity(intent);
				finish();
			}
		});

		bt_tuiding.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelGoods();
			}
		});
	}

	public void cancelGoods() {
		// 退订直播课
		String ordernum = "";
		// The loop has no break, so with several entries for the same class the last one's id and
		// order number are used.
		int id = 0;

		if (classgoods != null && classgoods.data != null) {
			for (int i = 0; i < classgoods.data.size(); i++) {
				ClassGoods.ClassGoods1 classGoods1 = classgoods.data.get(i);
				if (mClassroom.id == classGoods1.detail_id) {
					id = classGoods1.id;
					ordernum = classGoods1.ordernum;
				}
			}
		}
		// Without a matching order (for example classgoods absent, giving an empty order number)
		// no request is sent.
		if (ordernum.length() < 1 || id == 0) {
			Toast.makeText(context, "订单异常，退订失败", Toast.LENGTH_SHORT).show();
			return;
		}
		String url = ServiceMap.CANCEL_GOODS + "/"
				+ GlobalUtils.getInstance().getCustomerid() + "/" + ordernum
				+ "/" + id;
		TaskManager.getInstance().startRequest(url, null,
				new BaseRequestCallBack<Response>(context) {

					@Override
					public void onRequestSuccess(Response responseInfo) {
						// On success the activity closes; the server message is toasted whether or
						// not the result was success.
						if (responseInfo.result.equals("success")) {

							finish();
						}
						Toast.makeText(context, responseInfo.msg, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onRequestFailure(HttpException error, String msg) {
						Toast.makeText(context, "网络连接超时", Toast.LENGTH_SHORT).show();
					}

				}, 4);
	}

	/**
	 * Builds the invite-code popup; the entered code is trimmed, so whitespace-only input reaches
	 * yaoqingmaSubmit as empty.
	 */
	private void showYaoQingMa() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.pop_show_yaoqingma, null);
		final PopupWindow popupwindow = new MyPopupwindow(view, null)
				.getInstance();
		final EditText ed_numb = (EditText) view.findViewById(R.id.ed_numb);
		LinearLayout ly_queding = (LinearLayout) view
				.findViewById(R.id.ly_queding);

		// 提交邀请码
		ly_queding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String yao = ed_numb.getText().toString().trim();
				yaoqingmaSubmit(yao);
				// The popup closes right after submitting, before the server replies.
				popupwindow.dismiss();
			}
		});
		popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {

			}
		});

		// Tapping anywhere on the popup's root view closes it without submitting.
		view.setOnClickListener(new View.OnClickListener() {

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
	 * Uses package_id, not the class id, so the follow state belongs to the package; it is called
	 * from onCreate, after each follow change and after getClassDetail.
	 */
	private void getShareSelect() {
		if (mClassroom != null) {
			// 关注按钮
			String url = ServiceMap.ZHIBO_SHIFOUGUANZHU + "/"
					+ GlobalUtils.getInstance().getCustomerid() + "/"
					+ mClassroom.package_id;

			TaskManager.getInstance().startRequest(url, null,
					new BaseRequestCallBack<Response2>(context) {

						@Override
						public void onRequestSuccess(Response2 responseInfo) {
							if (responseInfo.result.equals("success")) {
								// Server value 1 shows the followed icon and arms the next tap to
								// cancel; any other value shows the unfollowed icon and arms it to
								// follow.
								if (responseInfo.data == 1) {
									isguanzhu = false;
									btn_right
											.setImageDrawable(getResources()
													.getDrawable(
															R.drawable.share_guanzhu_in));
								} else {
									isguanzhu = true;
									btn_right.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.share_guanzhu_out));
								}
							}
						}

						@Override
						public void onRequestFailure(HttpException error,
								String msg) {
							Toast.makeText(context, "网络连接超时", Toast.LENGTH_SHORT).show();
						}

					}, 4);
		}
	}

	// 分享收藏
	private void collectionText(final boolean boool) {
		// boool picks the endpoint: true calls ZHIBO_GUANZHU, false calls QUXIAOGUANZHU_ZHIBO,
		// both keyed by customer and package_id.
		if (mClassroom == null) {
			return;
		}
		String url;
		if (boool) {
			url = ServiceMap.ZHIBO_GUANZHU + "/"
					+ GlobalUtils.getInstance().getCustomerid() + "/"
					+ mClassroom.package_id;
		} else {
			url = ServiceMap.QUXIAOGUANZHU_ZHIBO + "/"
					+ GlobalUtils.getInstance().getCustomerid() + "/"
					+ mClassroom.package_id;
		}

		TaskManager.getInstance().startRequest(url, null,
				new BaseRequestCallBack<Response>(context) {

					@Override
					public void onRequestSuccess(Response responseInfo) {
						if (boool) {
							Toast.makeText(context, responseInfo.msg, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(context, "取消收藏", Toast.LENGTH_SHORT).show();
						}
						// Instead of flipping isguanzhu locally, the state and icon are re-read
						// from the server after any reply, whatever its result field.
						getShareSelect();
					}

					@Override
					public void onRequestFailure(HttpException error, String msg) {
						Toast.makeText(context, "网络连接超时", Toast.LENGTH_SHORT).show();
					}

				}, 4);

	}

	/**
	 * Each option stores its channel in MyCenterActivity's static share field (0 QQ, 1 WeChat
	 * moments, 2 WeChat friend) before building its share helper, then closes the popup.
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

		// qq
		im_qq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyCenterActivity.share = 0;
				// QQ results come back through onActivityResult, which passes non-250 request
				// codes to this Tencent instance.
				new ClassSharetoQQ(context, tencet, new BaseUiListener(context),
						classroom, 1);
				popupwindow.dismiss();
			}
		});

		// 朋友圈
		im_pengyouquan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyCenterActivity.share = 1;
				new ClassShareWXPengyouquan(api, context, classroom, 1);
				popupwindow.dismiss();
			}
		});

		// 微信好友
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
	 * An empty code shows a message and sends nothing; otherwise the code is appended to the URL
	 * path after the customer and class id.
	 */
	private void yaoqingmaSubmit(String yaoqingmaString) {
		if (yaoqingmaString == null || yaoqingmaString.length() < 1) {
			Toast.makeText(context, "邀请码不能为空", Toast.LENGTH_SHORT).show();
			return;
		} else {
			// 邀请码提交
			String url = ServiceMap.ZHIBO_YAOQINGMA + "/"
					+ GlobalUtils.getInstance().getCustomerid() + "/"
					+ mClassroom.id + "/" + yaoqingmaString;
			TaskManager.getInstance().startRequest(url, null,
					new BaseRequestCallBack<Response>(context) {

						@Override
						public void onRequestSuccess(Response responseInfo) {
							// Opens the live room with the same extras as the enter button, but
							// this screen stays open; a failure is ignored without a message.
							if (responseInfo.result.equals("success")) {
								// 进入直播
								Intent intent = new Intent(context,
										ClassActivityA.class);
								intent.putExtra("data", mClassroom);
								intent.putExtra("serviceinfo", serviceinfo);
								intent.putExtra("classroom", classroom);
								startActivity(intent);
								Toast.makeText(context, "进入直播", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(context, responseInfo.msg, Toast.LENGTH_SHORT)
										.show();
							}
						}

						@Override
						public void onRequestFailure(HttpException error,
								String msg) {
						}

					}, 4);

		}
	}

	/*
	 * 支付
	 */
	private void submitGoods() {
		// Request code 250 is what onActivityResult checks to refresh the order list after the
		// purchase screen returns.
		Intent intent = new Intent(context, BuyLiveActivity.class);
		intent.putExtra("data", mClassroom);
		intent.putExtra("selecttype", selecttype);
		startActivityForResult(intent, 250);

	}

	// 获取直播购买订单列表
	private void loadGoodData() {
		// Repeats init's order matching on the fresh list but leaves the cancel button and the
		// invite check alone; an empty list runs no iterations, so the panels stay as they were.
		String url;
		url = ServiceMap.GET_CLASSROOM_GOODS + "/"
				+ GlobalUtils.getInstance().getCustomerid();

		TaskManager.getInstance().startRequest(url, null,
				new BaseRequestCallBack<ClassGoods>(context) {

					@Override
					public void onRequestSuccess(ClassGoods responseInfo) {
						classgoods = responseInfo;
						if (mClassroom.isFree == 1) {
							// 免费
							ly_nobuying.setVisibility(View.GONE);
							ly_isbuing.setVisibility(View.VISIBLE);

						} else {
							if (classgoods != null) {
								for (int i = 0; i < classgoods.data.size(); i++) {
									ClassGoods.ClassGoods1 classGoods1 = classgoods.data
											.get(i);
									if (mClassroom.id == classGoods1.detail_id) {
										ly_nobuying.setVisibility(View.GONE);
										ly_isbuing.setVisibility(View.VISIBLE);
										break;
									} else {

										ly_nobuying.setVisibility(View.VISIBLE);
										ly_isbuing.setVisibility(View.GONE);
									}
								}
							} else {
								ly_nobuying.setVisibility(View.VISIBLE);
								ly_isbuing.setVisibility(View.GONE);
							}
						}
					}

					@Override
					public void onRequestFailure(HttpException error, String msg) {
						Toast.makeText(context, "直播订单列表获取失败", Toast.LENGTH_SHORT).show();

					}

				}, 4);

	}

	/**
	 * Views shown in the class body are bound later in init; here only the header buttons, SDK
	 * clients and intent extras are set up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_classdescription2);

		tencet = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());

		// 微信
		api = WXAPIFactory.createWXAPI(this, APP_ID, true);
		api.registerApp(APP_ID);

		isDownload = getIntent().getBooleanExtra("downloaddetail", false);

		mClassroom = (ClassroomResponse2.Smallclasses2) getIntent().getSerializableExtra("data");

		classroom = (ClassroomResponse.Classroom) getIntent().getSerializableExtra("classroom");
		classgoods = (ClassGoods) getIntent().getSerializableExtra("classgoods");

		selecttype = getIntent().getIntExtra("selecttype", 0);

		if (mClassroom != null) {
			setTitle(mClassroom.title);
		}

		btn_right = (ImageButton) findViewById(R.id.btn_right);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setPadding(0, 0, 30, 0);
		// This icon stays until getShareSelect's reply replaces it.
		btn_right
				.setImageDrawable(getResources().getDrawable(
						R.drawable.share_guanzhu_out));
		btn_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				collectionText(isguanzhu);
			}
		});

		btn_right2 = (ImageButton) findViewById(R.id.btn_right2);
		btn_right2.setVisibility(View.VISIBLE);
		btn_right2.setImageDrawable(getResources().getDrawable(
				R.drawable.share_share));
		btn_right2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sharePop();
			}
		});

		getShareSelect();

	}

	/**
	 * Code 250 with a result intent reloads the orders; any other code goes to the Tencent SDK,
	 * and 250 without an intent does nothing.
	 */
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);

		if (arg0 == 250) {
			if (arg2 != null) {
				// 数据刷新
				loadGoodData();
			}
		} else if (tencet != null) {
			tencet.onActivityResult(arg0, arg1, arg2);
		}

	}

	/**
	 * Runs on every return to the screen, rereading the extras each time, so the consultant is
	 * fetched and init rerun on each resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		isDownload = getIntent().getBooleanExtra("downloaddetail", false);
		// Defaults to 0 when the extra is missing, which is then sent as the detail id.
		int ndetailId = getIntent().getIntExtra("classdetailid", 0);
		if (isDownload) {
			getClassDetail(ndetailId);
		} else {
			loadData();
		}

	}

	/**
	 * 获取课堂详情
	 * 
	 * @param nDetailid
	 */
	private void getClassDetail(int nDetailid) {
		// 获取课堂详情
		String url = ServiceMap.ZHIBO_DETAIL_ZHUANGTAI + "/" + nDetailid;
		// On success the fetched detail replaces mClassroom, and a share object is rebuilt from it
		// before follow state and consultant are loaded in that order.
		TaskManager.getInstance().startRequest(url, null,
				new BaseRequestCallBack<ClassDetailResponse>(context) {

					@Override
					public void onRequestSuccess(
							ClassDetailResponse classDetailResponse) {
						if (classDetailResponse != null) {
							if (classDetailResponse.result.equals("success")) {
								if (classDetailResponse.data != null) {

									mClassroom = classDetailResponse.data;
									// Classroom is an inner class, so it needs an enclosing
									// ClassroomResponse instance to be created.
									classroom = (new ClassroomResponse()).new Classroom();
									classroom.id = classDetailResponse.data.id;
									classroom.title = classDetailResponse.data.title;
									classroom.url_share = classDetailResponse.data.urlShare;
									classroom.imagesmall = classDetailResponse.data.smallIcon;
									classroom._panelname = classDetailResponse.data.panelName;
									classroom.descabstract = classDetailResponse.data.description;
									getShareSelect();
									loadData();

								}
							}
						}
					}

					@Override
					public void onRequestFailure(HttpException error, String msg) {
						Toast.makeText(context, "网络连接超时", Toast.LENGTH_SHORT).show();
					}

				});
	}
}
