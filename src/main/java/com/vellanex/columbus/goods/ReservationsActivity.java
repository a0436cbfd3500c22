/*
 * Books a consultant's service: it reads the consultant bean, the service bean, a date, a day
 * offset and an address from the launching intent, builds the form, and for a package service
 * (ispackage 1) also loads the package's child services. The time picker is filled by lodeData
 * with the consultant's free times and reports back through OnClickTime, which sets start_time. A
 * coupon comes back from CouponActivity through onActivityResult, which discounts the total that
 * the people-count watcher computes. The submit button runs submitGoods for a single item or
 * submit for a package; each validates the form in a fixed order and then posts one request.
 */
package com.vellanex.columbus.goods;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.core.PoiInfo;
import com.lidroid.xutils.exception.HttpException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;
import com.vellanex.analyze.datacollection.VellanexAnalyze;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.MainActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.DateUtils;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.Utils.MyPopupwindow;
import com.vellanex.columbus.bean.request.PushorderParam;
import com.vellanex.columbus.bean.request.SumbitGoods;
import com.vellanex.columbus.bean.response.ColumbusResult;
import com.vellanex.columbus.bean.response.PackageDetailsResponse;
import com.vellanex.columbus.bean.response.Response;
import com.vellanex.columbus.bean.response.ServicePeopleTime;
import com.vellanex.columbus.home.SendPackageActivity;
import com.vellanex.columbus.mycenter.CouponActivity;
import com.vellanex.columbus.mycenter.LoginActivity;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;
import com.vellanex.columbus.view.CircularImageView;
import com.vellanex.columbus.view.TimetabLayout;
import com.vellanex.columbus.view.TimetabLayout2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 预约服务
 */
public class ReservationsActivity extends BaseActivity implements
		TimetabLayout.TimetabLayoutOnClickTimeListener {
	/**
	 * Request code for CouponActivity, also sent to it as the "RESULT_CODE" extra;
	 * onActivityResult ignores results under any other code.
	 */
	private final int RESULT_CODE = 400;
	/**
	 * Alias of this activity, used for toasts, intents and the request callbacks, including inside
	 * anonymous classes.
	 */
	private Context context = this;
	/**
	 * Both beans come from serializable intent extras and init dereferences both, so a missing
	 * extra throws inside onCreate's try block and the activity finishes.
	 */
	private ColumbusResult.ColumbusBean columbusBean;
	private ColumbusResult.ColumbusServiceBean columbusServiceBean;
	private ImageView iv_icon, iv_icon2;
	private TextView service_name, tv_service_name, tv_service_name2, price,
			tv_price, tv_price2, service_start_time, coupon_money, pay_money,
			tv_address;
	private EditText number_people, phone, detailed_address, remark_phone;
	private Button single;
	private LinearLayout rl_select_start_service_time, coupon_button,
			ly_more_service, ly_first_service_time, ly_after_service_time;
	/**
	 * Epoch milliseconds of the chosen slot, set only by OnClickTime and sent as advancetime; the
	 * submit paths check label text, not this field, to see whether a time was picked.
	 */
	private long start_time;
	/**
	 * total is people times unit price from the count watcher; price2 is the coupon value returned
	 * by CouponActivity; page is the day offset from the intent; otherservicetimeperiod is 0 to 3
	 * from the popup.
	 */
	private int total, page, otherservicetimeperiod, price2;
	/**
	 * couponsign is set only when an accepted coupon is worth less than total, and it is cleared
	 * whenever the people count changes.
	 */
	private String couponsign, date;
	private TimetabLayout2 timelayout;
	/**
	 * Holds at most one entry, the comma-joined slot string handed to the time layout.
	 */
	private List<String> strlist = new ArrayList<String>();
	private ProgressDialog mLoadingDialog = null;
	/**
	 * Becomes true only when the purchase-notes row is tapped; both submit paths stop with a toast
	 * while it is false.
	 */
	private boolean isread = false;
	/**
	 * Set only by a successful package lookup; the "more" row passes it to SendPackageActivity, so
	 * it is still null before that lookup succeeds.
	 */
	private PackageDetailsResponse.PackageDetailsResponse1 package_details;
	private TextView tv_more_service;
	/**
	 * Twenty-four comma-separated "1" values, shown in the picker when the server returns no times
	 * array or an empty one.
	 */
	private String defaultTime = "1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1";
	private TextView tv_first_service_time, tv_after_service_time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reservations);
		setTitle(getResources().getString(R.string.reservation_service));
		// Any exception while reading extras, in init, or while starting the package lookup closes
		// the screen instead of leaving a half-built form.
		try {
			columbusBean = (ColumbusResult.ColumbusBean) getIntent().getSerializableExtra(
					"columbusBean");
			columbusServiceBean = (ColumbusResult.ColumbusServiceBean) getIntent()
					.getSerializableExtra("columbusServiceBean");
			date = getIntent().getStringExtra("date");
			init();
			// Runs after init because loadData writes to views that init binds.
			if (columbusServiceBean != null && (columbusServiceBean.ispackage == 1))// 判断为套餐
				loadData(columbusServiceBean.id);// 查询该套餐详情
		} catch (Exception e) {
			finish();
		}
	}

	/**
	 * Sends the "com.vellanex.columbus.Main" action after a single-item order is placed.
	 */
	private void sendBroadcast() {
		// The no-argument private method calls the inherited sendBroadcast(Intent), a different
		// overload, so it does not recurse.
		Intent intent = new Intent();
		intent.setAction("com.vellanex.columbus.Main");
		sendBroadcast(intent);
	}

	/** 套餐详情结果返回查询 */
	private void loadData(int id) {
		// These placeholder strings are exactly what submit compares against to detect an unpicked
		// time, so changing one text means changing the check as well.
		tv_first_service_time.setText("请选择首次上门服务时间");
		tv_first_service_time.setTextColor(getResources().getColor(R.color.text_color2));
		tv_after_service_time.setText("请选择后续大概服务时间");
		tv_after_service_time.setTextColor(getResources().getColor(R.color.text_color2));
		// The package id goes in the path and the request has no body.
		String url = ServiceMap.PACKAGE_DETAILS + "/" + id;
		TaskManager.getInstance().startRequest(url, null,
				new BaseRequestCallBack<PackageDetailsResponse>(context) {
					@Override
					public void onRequestSuccess(PackageDetailsResponse responseInfo) {
						// Requires result "success" and at least one child, then shows the first
						// two child services (a package of one child hides the second row) and
						// swaps the single time picker for the package's two time rows.
						if (responseInfo != null && responseInfo.data != null
								&& responseInfo.result.equals("success")&&responseInfo.data.children.size()>0) {
							package_details = responseInfo.data;
							PackageDetailsResponse.PackageDetailsResponse2 bean = package_details.children.get(0);
							// With three children bean2 is index 1; with one child it is index 0,
							// the same bean as the first row, and the next line hides that second
							// row.
							PackageDetailsResponse.PackageDetailsResponse2 bean2 = package_details.children.get(package_details.children.size() > 1 ? 1 : 0);
							((View) iv_icon2.getParent()).setVisibility(package_details.children.size() > 1 ? View.VISIBLE : View.GONE);
							ImageLoader imageLoader = ImageLoader.getInstance();
							imageLoader.displayImage(bean.childpic,iv_icon);
							imageLoader.displayImage(bean2.childpic,iv_icon2);
							// For example sprice 100 and childduring 60 give "100", the price
							// unit, "/60" and the duration unit.
							String name = bean.sprice+ context.getResources().getString(R.string.priceunit)+ "/"+ bean.childduring+ context.getResources().getString( R.string.duringunit);
							String name2 = bean2.sprice+ context.getResources().getString(R.string.priceunit)+ "/"+ bean2.childduring+ context.getResources().getString( R.string.duringunit);
							tv_service_name.setText(bean.childname);
							tv_service_name2.setText(bean2.childname);
							tv_price.setText(name);
							tv_price2.setText(name2);
							ly_more_service.setVisibility(View.VISIBLE);
							// The single start-time row is hidden because a package's times are
							// picked through the first-visit and later-period rows instead.
							rl_select_start_service_time.setVisibility(View.GONE);
						} else {
							Toast.makeText(context, responseInfo.msg,Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onRequestFailure(HttpException error, String msg) {
						Toast.makeText(context, "套餐查询失败",Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Loads the consultant's times for the day page days from now; page 2 adds 2 × 86,400,000 =
	 * 172,800,000 ms to the current time, and page is reread from the intent on every call.
	 */
	private void lodeData() {
		page = getIntent().getIntExtra("page", 0);
		long time2 = 24L * 60 * 60 * 1000 * page;
		long time = new Date().getTime() + time2;
		// The path carries the consultant id and that offset timestamp in milliseconds.
		String url = ServiceMap.SERVICE_PEOPLE_TIME + "/" + columbusBean.id
				+ "/" + time;
		TaskManager.getInstance().startRequest(url, null,
				new BaseRequestCallBack<ServicePeopleTime>(context) {

					@Override
					public void onRequestSuccess(ServicePeopleTime responseInfo) {
						if (responseInfo.data != null
								&& responseInfo.result.equals("success")) {
							int[] times = responseInfo.data.times;
							if (times != null && times.length > 0) {
								String converters = converters(times);
								// Clearing before adding keeps strlist at one entry, so get(0)
								// below is always this response's string.
								if (strlist.size() > 0) {
									strlist.clear();
								}
								strlist.add(converters);
							} else {
								strlist.clear();
								strlist.add(defaultTime);
							}
							// The layout gets the slot string, the day offset and the intent date,
							// and this activity is registered so that a tapped slot reaches
							// OnClickTime.
							timelayout.setView(strlist.get(0), page, date);
							timelayout.setTimetabLayoutOnClickTimeListener(ReservationsActivity.this);
							timelayout.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onRequestFailure(HttpException error, String msg) {
						Toast.makeText(context, "预健师时间异常", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Joins the ints with commas and no trailing comma: {0,1,1} gives "0,1,1" and {5} gives "5";
	 * lodeData only calls it with a non-empty array.
	 */
	private String converters(int[] times) {
		String str = "";
		for (int i = 0; i < times.length; i++) {
			int j = times[i];
			if (i < times.length - 1) {
				str += j + ",";
			} else {
				str += j;
			}
		}
		return str;
	}

	/**
	 * Binds every view, registers this activity as the click handler for the rows routed in
	 * onClick, fills the consultant and service texts and attaches the people-count watcher.
	 */
	private void init() {
		CircularImageView head = (CircularImageView) findViewById(R.id.head);
		if (columbusBean.photo != null) {
			ImageLoader imageLoader = ImageLoader.getInstance();
			// Configures the global ImageLoader with default settings before its first display;
			// loadData later reuses the same singleton.
			imageLoader.init(ImageLoaderConfiguration.createDefault(this));
			imageLoader.displayImage(columbusBean.photo, head);
		}

		ly_more_service = (LinearLayout) findViewById(R.id.ly_more_service);
		ly_first_service_time = (LinearLayout) findViewById(R.id.ly_first_service_time);
		ly_first_service_time.setOnClickListener(this);
		ly_after_service_time = (LinearLayout) findViewById(R.id.ly_after_service_time);
		ly_after_service_time.setOnClickListener(this);
		tv_after_service_time = (TextView) findViewById(R.id.tv_after_service_time);
		tv_first_service_time = (TextView) findViewById(R.id.tv_first_service_time);
		tv_more_service = (TextView) findViewById(R.id.tv_more_service);
		tv_more_service.setOnClickListener(this);
		iv_icon = (ImageView) findViewById(R.id.iv_icon);
		iv_icon2 = (ImageView) findViewById(R.id.iv_icon2);
		tv_service_name = (TextView) findViewById(R.id.tv_service_name);
		tv_service_name2 = (TextView) findViewById(R.id.tv_service_name2);

		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_price2 = (TextView) findViewById(R.id.tv_price2);

		timelayout = (TimetabLayout2) findViewById(R.id.timetablayout);
		TextView tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name.setText(columbusBean.username);

		coupon_money = (TextView) findViewById(R.id.coupon_money);

		service_name = (TextView) findViewById(R.id.service_name);
		service_name.setText(columbusServiceBean.name);
		price = (TextView) findViewById(R.id.price);

		// A single item shows price per duration, for example price 200 and during 90 give
		// "200元/90分钟"; a package shows only the price; any other ispackage value leaves the label
		// empty.
		String str = "";
		if (columbusServiceBean.ispackage == 0) {
			str = columbusServiceBean.price + "元/"+ columbusServiceBean.during + "分钟";
		} else if (columbusServiceBean.ispackage == 1) {
			str = columbusServiceBean.price + "元";
		}
		price.setText(str);

		rl_select_start_service_time = (LinearLayout) findViewById(R.id.rl_select_start_service_time);
		rl_select_start_service_time.setOnClickListener(this);

		service_start_time = (TextView) findViewById(R.id.service_start_time);

		pay_money = (TextView) findViewById(R.id.pay_money);
		number_people = (EditText) findViewById(R.id.number_people);

		phone = (EditText) findViewById(R.id.phone);
		remark_phone = (EditText) findViewById(R.id.remark_phone);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_address.setText(getIntent().getStringExtra("tv_address"));
		detailed_address = (EditText) findViewById(R.id.detailed_address);

		coupon_button = (LinearLayout) findViewById(R.id.coupon);
		coupon_button.setOnClickListener(this);

		single = (Button) findViewById(R.id.single);
		single.setOnClickListener(this);

		// Recomputes total and the amount to pay on every edit of the people count.
		number_people.addTextChangedListener(new TextWatcher() {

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
				// Any change to the count drops an applied coupon by clearing price2, couponsign
				// and the coupon label, so the coupon has to be picked again against the new
				// total.
				price2 = 0;
				couponsign = null;
				coupon_money.setText("");
				String num = s.toString().trim();
				String money = columbusServiceBean.price + "";
				int money_coupon = 0;
				// The coupon label was cleared just above, so money_coupon stays 0 here and total
				// is the full amount.
				String trim = coupon_money.getText().toString().trim();
				if (trim.length() > 0) {
					money_coupon = price2;
				}
				if (num.length() > 0 && money.length() > 0) {
					// For example 3 people at price 150 give total 450, shown as "450"; the price
					// is turned into a string and parsed back.
					int pepoy = Integer.parseInt(num);
					int my = Integer.parseInt(money);
					total = pepoy * my - money_coupon;
					pay_money.setText(total + "");

				} else {
					// An empty field sets total to 0 and shows "0".
					total = 0;
					pay_money.setText("0");
				}
			}
		});

		// The only place isread becomes true: the row relabels itself as read and opens
		// NotestobuyActivity.
		findViewById(R.id.xiadanxuzhi).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						isread = true;
						TextView textview = (TextView) findViewById(R.id.textview_xiadanxuzhi);
						textview.setText(R.string.readedxiandanxuzhi);
						textview.setTextColor(getResources().getColor(
								R.color.black));
						startActivity(new Intent(ReservationsActivity.this,
								NotestobuyActivity.class));
					}
				});

	}

	@Override
	public void onClick(View v) {
		// The base activity handles the click first, then the view id picks the action.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.coupon:
			// The current total goes along to the coupon screen; its answer comes back in
			// onActivityResult under RESULT_CODE.
			Intent intent = new Intent(context,CouponActivity.class);
			intent.putExtra("RESULT_CODE", RESULT_CODE);
			intent.putExtra("serviceid", columbusServiceBean.id);
			intent.putExtra("total", total);
			startActivityForResult(intent, RESULT_CODE);
			break;
		// The first-visit row for packages and the start-time row for single items both open the
		// same time picker through lodeData.
		case R.id.ly_first_service_time:
			lodeData();
			break;
		case R.id.ly_after_service_time:
			showPopwindow();
			break;
		case R.id.rl_select_start_service_time:
			lodeData();
			break;
		case R.id.single:
			// A null customer id sends the user to LoginActivity and keeps the form; otherwise
			// ispackage 0 goes to submitGoods and 1 to submit, and any other value does nothing.
			if(GlobalUtils.getInstance().getCustomerid()!= null) {
				if(columbusServiceBean.ispackage == 0){//单品
					submitGoods();
				} else if(columbusServiceBean.ispackage ==1){ //套餐
					submit();
				}
			} else {
				Intent i = new Intent(this, LoginActivity.class);
				startActivity(i);
			}
			break;
		case R.id.tv_more_service:
			//查看更多
			intent = new Intent(context,SendPackageActivity.class);
			intent.putExtra("bean", package_details);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a popup with four period choices; each sets otherservicetimeperiod (上午 1, 下午 2, 晚上 3,
	 * 不限 0), replaces the placeholder label and dismisses, and replacing that label is what lets
	 * submit pass its later-period check.
	 */
	private void showPopwindow() {
		View view = LayoutInflater.from(context).inflate(R.layout.pop_after_service_time, null);
		final PopupWindow popupwindow = new MyPopupwindow(view, null)
				.getInstance();
		// Tapping outside the choices dismisses the popup and keeps the previous selection.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupwindow.dismiss();
			}
		});
		LinearLayout ly_shangwu = (LinearLayout) view
				.findViewById(R.id.ly_shangwu);
		ly_shangwu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				otherservicetimeperiod = 1;
				tv_after_service_time.setText("上午");
				tv_after_service_time.setTextColor(getResources().getColor(R.color.text_color));
				popupwindow.dismiss();
			}

		});
		LinearLayout ly_xiawu = (LinearLayout) view
				.findViewById(R.id.ly_xiawu);
		ly_xiawu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				otherservicetimeperiod = 2;
				tv_after_service_time.setText("下午");
				tv_after_service_time.setTextColor(getResources().getColor(R.color.text_color));
				popupwindow.dismiss();
			}

		});
		LinearLayout ly_wanshang = (LinearLayout) view
				.findViewById(R.id.ly_wanshang);
		ly_wanshang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				otherservicetimeperiod = 3;
				tv_after_service_time.setText("晚上");
				tv_after_service_time.setTextColor(getResources().getColor(R.color.text_color));
				popupwindow.dismiss();
			}
		});

		LinearLayout ly_buxian = (LinearLayout) view
				.findViewById(R.id.ly_buxian);
		ly_buxian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				otherservicetimeperiod = 0;
				tv_after_service_time.setText("不限");
				tv_after_service_time.setTextColor(getResources().getColor(R.color.text_color));
				popupwindow.dismiss();
			}
		});

	}

	/** 提交服务约单 */
	private void submit() {
		// Sets the static MainActivity flag before any validation, so it is set even when
		// validation stops the submission.
		MainActivity.dialogisshow = true;
		// Gender is fixed at 2 for every package request.
		int xingbie = 2;
		String time = service_start_time.getText().toString().trim();
		String address = tv_address.getText().toString().trim();
		String det_address = detailed_address.getText().toString().trim();
		String str_phone = phone.getText().toString().trim();
		String people = number_people.getText().toString().trim();
		
		String first_time = tv_first_service_time.getText().toString().trim();
		String after_time = tv_after_service_time.getText().toString().trim();
		
		// A package needs both package rows changed from their loadData placeholders; any other
		// service needs the start-time label changed from its placeholder.
		if(columbusServiceBean.ispackage == 1){
			if (first_time.equals("请选择首次上门服务时间")) {
				Toast.makeText(context, "请选择首次上门服务时间", Toast.LENGTH_SHORT).show();
				return;
			}
			if (after_time.equals("请选择后续大概服务时间")) {
				Toast.makeText(context, "请选择后续大概服务时间", Toast.LENGTH_SHORT).show();
				return;
			}
		} else {
			if (time.equals("请选择服务时间")) {
				Toast.makeText(context, "请选择服务时间", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		
		// Checks run in order: address, people count, count range, phone, detailed address,
		// purchase notes; the first failure shows a toast and nothing is sent.
		if (address.length() < 0
				|| address.equals("请选择服务地址")) {
			Toast.makeText(context, "请选择服务地址", Toast.LENGTH_SHORT).show();
		} else if (people.length() < 1) {
			Toast.makeText(context, "请输入被服务人数", Toast.LENGTH_SHORT).show();
		} else {
			int peoplenum = Integer.parseInt(people);
			// With minnum 1 and maxnum 5, counts of 0 and 6 both get the same range message.
			if (peoplenum < columbusServiceBean.minnum) {
				Toast.makeText(context, "预约人数" + columbusServiceBean.minnum+ "人起订，最多" + columbusServiceBean.maxnum + "人",Toast.LENGTH_LONG).show();
			} else if (peoplenum > columbusServiceBean.maxnum) {
				Toast.makeText(context, "预约人数" + columbusServiceBean.minnum+ "人起订，最多" + columbusServiceBean.maxnum + "人",Toast.LENGTH_LONG).show();
			} else if (!isphone(str_phone)) {
				Toast.makeText(context, "请输入正确手机号码", Toast.LENGTH_SHORT).show();
			} else if (det_address.length() < 1) {
				Toast.makeText(context, "请输入正确的服务详细地址", Toast.LENGTH_SHORT).show();
			} else if (isread == false) {
				Toast.makeText(context, "请阅读《购买须知》", Toast.LENGTH_SHORT).show();
			} else {
				// Coordinates and address info are sent only when a selected place exists in the
				// global store.
				PoiInfo poiInfo = GlobalUtils.getInstance().getPoiInfo();
				PushorderParam param = new PushorderParam();
				param.ssid = columbusServiceBean.id;// 服务id
				param.ordermoney = columbusServiceBean.price;// 订单金额
				param.orderperperson = peoplenum;// 单次价格中对应的人数
				param.couponsign = couponsign;
				param.customerid = GlobalUtils.getInstance().getCustomerid();// 会员id
				param.advancetime = start_time;// 被服务时间
				param.consultantid = columbusBean.id;// 顾问id
				param.during = columbusServiceBean.during;// 时长
				param.phone = str_phone;// 联系电话
				// The picked address and the typed detail are joined with a full-width comma.
				param.address = address + "，" + det_address;// 联系人地址
				param.memo = remark_phone.getText().toString().trim();// 备注

				if (poiInfo != null) {
					param.longitude = poiInfo.location.longitude;
					param.latitude = poiInfo.location.latitude;
					param.addressinfo = poiInfo.address;
				}
				param.gender = xingbie;
				// pushtype 1 marks the request as a package booking, and the later-period choice
				// goes with it on the next line.
				param.pushtype = 1;// 套餐

				param.otherservicetimeperiod = otherservicetimeperiod;// 套餐大概服务时间段

				String url = ServiceMap.RELEASE + "/"
						+ GlobalUtils.getInstance().getCustomerid();
				// Posts to the release endpoint for this customer; success toasts and closes the
				// screen, while a failure keeps the form so the user can try again.
				TaskManager.getInstance().startRequest(url, param,
						new BaseRequestCallBack<Response>(context) {

							@Override
							public void onRequestSuccess(Response responseInfo) {
								if (responseInfo != null
										&& responseInfo.result
												.equals("success")) {
									Toast.makeText(context, "订单已发送，请等待预健师接单", Toast.LENGTH_SHORT).show();
									finish();
								} else {
									Toast.makeText(context, responseInfo.msg,Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onRequestFailure(HttpException error,
									String msg) {
								Toast.makeText(context, "网络连接超时",Toast.LENGTH_SHORT).show();
							}
						});

			}
		}
	}

	/** 提交单品约单 */
	private void submitGoods() {
		// Validation order matches submit except that only the start-time label and the people
		// fields are checked before the count range.
		String people = number_people.getText().toString().trim();
		String time = service_start_time.getText().toString().trim();
		String str_phone = phone.getText().toString().trim();
		String address = tv_address.getText().toString().trim();
		String det_address = detailed_address.getText().toString().trim();
		
		// Only this exact label text counts as no time picked; any other text, including a
		// different placeholder, passes this check.
		if (time.equals("请选择预约时间")) {
			Toast.makeText(context, "请选择服务时间", Toast.LENGTH_SHORT).show();
		} else if (people.length() < 1) {
			Toast.makeText(context, "请输入被服务人数", Toast.LENGTH_SHORT).show();
		} else {
			int peoplenum = Integer.parseInt(people);
			if (peoplenum < columbusServiceBean.minnum) {
				Toast.makeText(context, "预约人数" + columbusServiceBean.minnum+ "人起订，最多" + columbusServiceBean.maxnum + "人",Toast.LENGTH_LONG).show();
			} else if (peoplenum > columbusServiceBean.maxnum) {
				Toast.makeText(context, "预约人数" + columbusServiceBean.minnum+ "人起订，最多" + columbusServiceBean.maxnum + "人",Toast.LENGTH_LONG).show();
			} else if (!isphone(str_phone)) {
				Toast.makeText(context, "请输入正确手机号码", Toast.LENGTH_SHORT).show();
			} else if (det_address.length() < 1) {
				Toast.makeText(context, "请输入正确的服务详细地址", Toast.LENGTH_SHORT).show();
			} else if (!isread) {
				Toast.makeText(context, "请阅读《购买须知》", Toast.LENGTH_SHORT).show();
			} else {
				// Disabling the button and showing a modal dialog block repeat submissions while
				// the request runs; both callbacks re-enable the button and dismiss the dialog.
				single.setClickable(false);
				mLoadingDialog = ProgressDialog.show(context, "","正在努力的提交,请稍候...", true);
				
				// Two location sources are used: the selected place fills latitude, longitude,
				// addressinfo and city, and the device's current fix fills the local fields;
				// either may be null, leaving its fields unset.
				BDLocation currentLocation = GlobalUtils.getInstance().getCurrentLocation();
				PoiInfo poiInfo = GlobalUtils.getInstance().getPoiInfo();
				SumbitGoods sumbitGoods = new SumbitGoods();
				sumbitGoods.ssid = columbusServiceBean.id;// 服务id
				sumbitGoods.ordermoney = columbusServiceBean.price;// 订单金额
				sumbitGoods.orderperperson = peoplenum;// 单次价格中对应的人数
				sumbitGoods.couponsign = couponsign;

				sumbitGoods.consultantid = columbusBean.id;// 顾问id
				sumbitGoods.customerid = GlobalUtils.getInstance().getCustomerid();// 会员id
				sumbitGoods.advancetime = start_time;// 被服务时间
				sumbitGoods.during = columbusServiceBean.during;// 时长

				sumbitGoods.phone = str_phone;// 联系电话
				sumbitGoods.address = address + "，" + det_address;
				sumbitGoods.memo = remark_phone.getText().toString().trim();// 备注
				if (poiInfo != null) {
					sumbitGoods.latitude = poiInfo.location.latitude;// 纬度
					sumbitGoods.longitude = poiInfo.location.longitude;// 经度
					sumbitGoods.addressinfo = poiInfo.address;
					sumbitGoods.city = poiInfo.city;
				}
				
				if (currentLocation != null) {
					sumbitGoods.locallongitude = currentLocation.getLongitude();// 经度
					sumbitGoods.locallatitude = currentLocation.getLatitude();// 纬度
					sumbitGoods.localprovince = currentLocation.getProvince();
					sumbitGoods.localcity = currentLocation.getCity();
					sumbitGoods.localsection = currentLocation.getDistrict();
					sumbitGoods.localstreet = currentLocation.getStreet();
					sumbitGoods.localaddressinfo = currentLocation.getAddrStr();
				}

				String url = ServiceMap.SUBMIT_GOODS + "/"
						+ GlobalUtils.getInstance().getCustomerid();
				TaskManager.getInstance().startRequest(url, sumbitGoods,
						new BaseRequestCallBack<Response>(context) {

							@Override
							public void onRequestSuccess(Response responseInfo) {
								if (responseInfo != null
										&& responseInfo.result
												.equals("success")) {
									String trim = pay_money.getText()
											.toString().trim();

									// On success the confirmation screen gets the service price,
									// the order number from the response data, the service name
									// and the people count; then the broadcast is sent and this
									// screen closes.
									Intent intent = new Intent(context, Reservations2Activity.class);
									intent.putExtra("money",columbusServiceBean.price);
									intent.putExtra("ordernum",responseInfo.data);
									intent.putExtra("name_info", columbusServiceBean.name);
									intent.putExtra("peoplenum", peoplenum);
									startActivity(intent);
									sendBroadcast();
									finish();
								} else {
									Toast.makeText(context, responseInfo.msg,Toast.LENGTH_SHORT).show();
								}
								// Runs after the success branch too, so the button and dialog are
								// restored even when the screen is finishing.
								single.setClickable(true);
								if (mLoadingDialog.isShowing())
									mLoadingDialog.dismiss();
							}

							@Override
							public void onRequestFailure(HttpException error,
									String msg) {
								Toast.makeText(context, "服务器连接超时",Toast.LENGTH_SHORT).show();
								single.setClickable(true);
								if (mLoadingDialog.isShowing())
									mLoadingDialog.dismiss();
							}
						});
			}
		}
	}

	/**
	 * A coupon is applied only if its value is strictly below total: total 300 with coupon 50
	 * shows "50元" and pay 250, while a coupon of 300 or more is refused, shows the full 300 and a
	 * toast.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null result, as when the coupon screen is left without choosing, leaves the current
		// coupon state unchanged.
		if (data != null && requestCode == RESULT_CODE) {
			price2 = data.getIntExtra("price", 0);
			if (price2 < total) {
				couponsign = data.getStringExtra("couponsign");// 服务劵编码
				coupon_money.setText(price2 + "元");
				pay_money.setText((total - price2) + "");
			} else {
				couponsign = null;
				coupon_money.setText("");
				pay_money.setText(total + "");
				Toast.makeText(context, "服务金额大于优惠券金额才可使用", Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void OnClickTime(long time) {
		// Stores the chosen milliseconds and writes the formatted date to both the single-item
		// label and the package first-visit label, so either submit path sees a picked time; then
		// the picker is hidden.
		start_time = time;
		String strDate = DateUtils.getDateString(time);
		service_start_time.setText(strDate);
		service_start_time.setTextColor(getResources().getColor(R.color.black));
		tv_first_service_time.setText(strDate);
		tv_first_service_time.setTextColor(getResources().getColor(R.color.black));
		timelayout.setVisibility(View.GONE);
	}

	/** 验证电话号码格式是否正确 */
	public boolean isphone(String name) {
		// Accepts exactly 11 digits with a leading 1, matched against the whole string; a "+"
		// prefix or spaces fail, and the callers always pass trimmed field text, never null.
		String str = "^1\\d{10}$";
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(name);
		return m.matches();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each time the screen becomes visible, it is reported to the analytics agent and to the
		// in-house collector; onPause closes the agent's session.
		MobclickAgent.onResume(this);
		 MobclickAgent.onEvent(this, "ReservationsActivity");
		 VellanexAnalyze.postAction("ReservationsActivity");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void leftBtnClicked() {
		// The left title button just closes the screen, discarding the form.
		this.finish();
	}

	/**
	 * The right title button has no action on this screen.
	 */
	@Override
	protected void rightBtnClicked() {
		
	}
}
