/*
 * Shows the current customer's confirmed order and lets them pay, cancel, message the consultant
 * or open the consultant's page. onCreate binds the views in init(), then getData asks for the
 * customer's select page. Only when that page's orderstate is 1 is it kept in bean, and lodeData
 * then requests the order details by bean.ordernum and fills the screen through init(data). The
 * fields bean and data are shared by every click handler, so the pay, cancel, avatar and
 * more-service actions rely on both requests having succeeded. issure records whether the detail
 * request returned data and gates the pay button.
 */
package com.vellanex.columbus.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;
import com.vellanex.analyze.datacollection.VellanexAnalyze;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.DateUtils;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.Utils.HealthDateUtils;
import com.vellanex.columbus.bean.response.ColumbusResult;
import com.vellanex.columbus.bean.response.OrderDetailsResponse;
import com.vellanex.columbus.bean.response.PackageDetailsResponse;
import com.vellanex.columbus.bean.response.Response;
import com.vellanex.columbus.bean.response.SelectPage;
import com.vellanex.columbus.bean.response.ThemeListResult;
import com.vellanex.columbus.goods.Reservations2Activity;
import com.vellanex.columbus.msg.MessageDetailActivity2;
import com.vellanex.columbus.mycenter.LoginActivity;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;
import com.vellanex.columbus.view.CircularImageView;

/**
 * 哥伦布已确认后的数据
 */
public class SearchOrderActivity3 extends BaseActivity {

	private TextView service_name, money, time, advancetime, address, memo,
			tv_service_name_taocan, tv_price, name, tv_people;
	private LinearLayout pay, off, ly_more_service;
	private TextView time_date, time_hours, advancetime_hours;
	private RatingBar score;
	private TextView goods_id, tv_service_name;
	private CircularImageView circularImageView1;
	private ImageView consultation, iv_icon;
	private LinearLayout ly_allview;
	private TextView tv_more_service;
	private Context context = this;
	/**
	 * Order details from the second request. lodeData sets this before init(data) runs, and the
	 * more-service handler reads it at click time.
	 */
	private OrderDetailsResponse.OrderDetailsResponse1 data;
	private PackageDetailsResponse.PackageDetailsResponse1 package_details;
	/**
	 * Select-page result of the first request, kept only when its orderstate is 1. It supplies
	 * ordernum, createtime and orderperperson.
	 */
	private SelectPage.SelectPage2 bean;
	/**
	 * True only after lodeData receives non-null order data. An empty answer or a failure resets
	 * it to false, and the pay handler ignores taps while it is false.
	 */
	private boolean issure = false;

	@Override
	protected void rightBtnClicked() {

	}

	@Override
	protected void leftBtnClicked() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init() so that its findViewById calls find the views.
		setContentView(R.layout.activity_search_order_3);
		setTitle("预约");
		// Views are bound before getData starts, because the request callbacks write into them.
		init();
		getData();
	}

	private void init() {
		tv_service_name = (TextView) findViewById(R.id.tv_services_name);
		goods_id = (TextView) findViewById(R.id.goods_id);
		time_date = (TextView) findViewById(R.id.time_date);
		time_hours = (TextView) findViewById(R.id.time_hours);
		ly_allview = (LinearLayout) findViewById(R.id.ly_allview);
		// The hour view is always hidden, so only the creation date is shown.
		time_hours.setVisibility(View.GONE);
		circularImageView1 = (CircularImageView) findViewById(R.id.circularImageView1);
		name = (TextView) findViewById(R.id.name);
		score = (RatingBar) findViewById(R.id.score);
		consultation = (ImageView) findViewById(R.id.consultation);
		service_name = (TextView) findViewById(R.id.service_name);
		money = (TextView) findViewById(R.id.money);
		time = (TextView) findViewById(R.id.time);
		tv_people = (TextView) findViewById(R.id.tv_people);
		advancetime = (TextView) findViewById(R.id.advancetime);
		advancetime_hours = (TextView) findViewById(R.id.advancetime_hours);
		address = (TextView) findViewById(R.id.address);
		memo = (TextView) findViewById(R.id.memo);
		ly_more_service = (LinearLayout) findViewById(R.id.ly_more_service);
		tv_more_service = (TextView) findViewById(R.id.tv_more_service);
		// The listener reads the field data when tapped, not now, so it uses the order that
		// lodeData stored later.
		tv_more_service.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData(data.ssid);
			}
		});

		iv_icon = (ImageView) findViewById(R.id.iv_icon);
		tv_service_name_taocan = (TextView) findViewById(R.id.tv_service_name);
		tv_price = (TextView) findViewById(R.id.tv_price);
	}

	/**
	 * Builds the URL as SELECT_PAGE, a slash, then the customer id. For example, customer id 42
	 * gives SELECT_PAGE + "/42".
	 */
	private void getData() {
		String url = ServiceMap.SELECT_PAGE + "/"
				+ GlobalUtils.getInstance().getCustomerid();

		TaskManager.getInstance().startRequest(url, null,
				new BaseRequestCallBack<SelectPage>(context) {

					@Override
					public void onRequestSuccess(SelectPage responseInfo) {
						// A null response, or any result other than success, is ignored and the
						// view is left as it is.
						if (responseInfo != null
								&& responseInfo.result.equals("success")) {
							// Only orderstate 1 leads on to the detail request. Any other state
							// hides the content and shows a toast.
							if (responseInfo.data.orderstate == 1) {
								bean = responseInfo.data;
								ly_allview.setVisibility(View.VISIBLE);
								lodeData();
							} else {
								ly_allview.setVisibility(View.GONE);
								Toast.makeText(context, "订单获取异常",
										Toast.LENGTH_SHORT).show();
							}

						}
					}

					@Override
					public void onRequestFailure(HttpException error, String msg) {
						ly_allview.setVisibility(View.GONE);
						Toast.makeText(context, "网络连接超时", Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	/**
	 * Requests the order details for the order number stored in bean, so it may run only after
	 * getData has set bean.
	 */
	private void lodeData() {

		String url = ServiceMap.CONFIRMATION_ORDERS + "/" + bean.ordernum;

		TaskManager.getInstance().startRequest(url, null,
				new BaseRequestCallBack<OrderDetailsResponse>(context) {

					@Override
					public void onRequestSuccess(
							OrderDetailsResponse responseInfo) {
						// The data is accepted whenever it is present; the result field is not
						// checked here.
						if (responseInfo != null && responseInfo.data != null) {

							data = responseInfo.data;
							issure = true;
							ly_allview.setVisibility(View.VISIBLE);
							init(responseInfo.data);
						} else {
							issure = false;
							ly_allview.setVisibility(View.GONE);
							Toast.makeText(context, "订单获取异常",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onRequestFailure(HttpException error, String msg) {
						issure = false;
						// On failure the content stays visible, but issure is false, so tapping
						// pay does nothing.
						ly_allview.setVisibility(View.VISIBLE);
						Toast.makeText(context, "网络连接超时", Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	/**
	 * Requests the package details for a service id. When the result is success and the package
	 * has at least one child, it opens ServiceTimeActivity; otherwise it shows the response
	 * message.
	 */
	private void loadData(int id) {
		String url = ServiceMap.PACKAGE_DETAILS + "/" + id;
		TaskManager.getInstance().startRequest(url, null,
				new BaseRequestCallBack<PackageDetailsResponse>(context) {

					@Override
					public void onRequestSuccess(PackageDetailsResponse bean) {
						if (bean != null && bean.data != null
								&& bean.result.equals("success")
								&& bean.data.children.size() > 0) {
							Intent intent = new Intent(context,
									ServiceTimeActivity.class);
							// This uses the field data, not the callback's bean parameter, so the
							// order number comes from the loaded order.
							intent.putExtra("ordernum", data.ordernum);
							context.startActivity(intent);
						} else {
							Toast.makeText(context, bean.msg, Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void onRequestFailure(HttpException error, String msg) {
						Toast.makeText(context, "套餐查询失败", Toast.LENGTH_SHORT)
								.show();
					}
				});

	}

	/**
	 * Fills the screen from the order details. It also reads bean for the creation time and the
	 * person count, so both requests must have finished first.
	 */
	private void init(final OrderDetailsResponse.OrderDetailsResponse1 data) {

		// Package orders (ispackage 1) show the extra row with the current service name, and that
		// service's time goes into tv_price. Other values hide the row.
		if (data.ispackage == 1) {
			ly_more_service.setVisibility(View.VISIBLE);
			tv_service_name_taocan.setText(data.currentservicename);
			tv_price.setText(HealthDateUtils.getStringDateShort2(data.currentservicetime));
		} else {
			ly_more_service.setVisibility(View.GONE);
		}

		tv_service_name.setText(data.consultantname);
		goods_id.setText(data.ordernum);
		if (bean.createtime != null) {
			time_date.setText(DateUtils.getDataString(bean.createtime));
		}
		// Both images load only when a consultant photo exists. Without one, the avatar falls back
		// to the header drawable and iv_icon keeps its layout image.
		if (data.consultantphoto != null) {
			ImageLoader imageLoader = ImageLoader.getInstance();
			ImageLoaderConfiguration configuration = ImageLoaderConfiguration
					.createDefault(context);
			imageLoader.init(configuration);
			imageLoader.displayImage(data.consultantphoto, circularImageView1);
			imageLoader.displayImage(data.currentservicepic, iv_icon);
		} else {
			circularImageView1.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.header));
		}

		circularImageView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener passes this method's data parameter, so the consultant lookup uses
				// the order shown now.
				send(data);

			}
		});

		name.setText(data.consultantname);
		score.setRating(data.consultantscore);
		score.setIsIndicator(true);

		consultation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(context,
						"columbus_click_advicebutton");
				VellanexAnalyze.postAction("columbus_click_advicebutton");
				// The theme handed to the message screen has id 0 and only its consultant fields
				// set.
				ThemeListResult.ThemeItemBean bean = new ThemeListResult.ThemeItemBean();
				bean.consultantid = data.consultantid;
				bean.consultantname = data.consultantname;
				bean.consultantpic = data.consultantphoto;
				bean.id = 0;
				Intent intent = new Intent(context, MessageDetailActivity2.class);
				intent.putExtra("theme", bean);
				context.startActivity(intent);
			}
		});
		service_name.setText(data.ssname);
		// This local name hides the TextView field of the same name for the rest of the method.
		// For example, ispackage 0 with ordermoney 200, ssduring 60 and orderperperson 2 gives
		// "200元/60分钟*2人次". A package order gives just "200元", and any other ispackage leaves the
		// text empty.
		String name = "";
		if (data.ispackage == 0) {
			name = data.ordermoney + "元" + "/" + data.ssduring + "分钟"+ "*"
					+ bean.orderperperson + "人次";
		} else if (data.ispackage == 1) {
			name = data.ordermoney + "元";
		}
		money.setText(name);

		// Both views are cleared. The local String time declared below hides the time field from
		// then on.
		time.setText("");
		tv_people.setText("");
		// A null advancetime leaves both the date text and the hour text empty.
		String date = data.advancetime == null ? ""
				: HealthDateUtils.getStringDateShort(data.advancetime);
		String time = data.advancetime == null ? ""
				: HealthDateUtils.getStringTimeShort(data.advancetime);
		advancetime.setText(date);
		advancetime_hours.setText(time);
		address.setText(data.address);
		memo.setText(data.memo);
		// pay and off are looked up here rather than in init(), so their listeners exist only once
		// the details have arrived.
		pay = (LinearLayout) findViewById(R.id.pay);
		off = (LinearLayout) findViewById(R.id.off);
		pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Without a successful detail load, the tap is ignored. With no customer id, it
				// opens login instead and this screen stays open.
				if (issure) {
					if (GlobalUtils.getInstance().getCustomerid() != null) {
						Intent intent = new Intent(context,
								Reservations2Activity.class);
						intent.putExtra("ordernum", data.ordernum);
						intent.putExtra("money", data.ordermoney + "");
						intent.putExtra("name_info", data.ssname);
						intent.putExtra("peoplenum", bean.orderperperson);
						intent.putExtra("ordercount", data.ordercount);
						context.startActivity(intent);
						// Finishing here means that pressing back on the reservation screen does
						// not return to this order.
						SearchOrderActivity3.this.finish();
					} else {
						Intent intent = new Intent(context, LoginActivity.class);
						startActivity(intent);
					}
				}

			}
		});
		off.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(context, "columbus_order_click_cancelbutton");
				VellanexAnalyze.postAction("columbus_order_click_cancelbutton");
				
				// The cancel URL is CANCEL_ORDER, then the order id, then the state 6. For
				// example, order id 31 gives CANCEL_ORDER + "/31/6".
				int statetwo = 6;
				String url = ServiceMap.CANCEL_ORDER + "/" + data.id + "/"
						+ statetwo;
				cancalOrder(url);
			}
		});

		// canbargaining 1 picks the bargaining icon for the consultation button; any other value
		// picks the plain icon.
		if (data.canbargaining == 1) {
			consultation.setImageDrawable(context.getResources().getDrawable(
					R.drawable.order_advice_bargin));
		} else {
			consultation.setImageDrawable(context.getResources().getDrawable(
					R.drawable.order_advice));
		}
	}

	/**
	 * Sends the prepared cancel URL. Success closes this screen and failed shows the server
	 * message. A null response or any other result does nothing.
	 */
	protected void cancalOrder(String url) {

		TaskManager.getInstance().startRequest(url, null,
				new BaseRequestCallBack<Response>(context) {

					@Override
					public void onRequestSuccess(Response responseInfo) {
						if (responseInfo != null) {
							if (responseInfo.result.equals("success")) {
								SearchOrderActivity3.this.finish();
							} else if (responseInfo.result.equals("failed")) {
								Toast.makeText(context, responseInfo.msg,
										Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onRequestFailure(HttpException error, String msg) {
						Toast.makeText(context, "网络连接超时", Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	/**
	 * Fetches the consultant by id and opens ColumbusDetailActivity for the first consultant
	 * returned. It passes the order address, and passes the matching service only when one is
	 * found.
	 */
	private void send(final OrderDetailsResponse.OrderDetailsResponse1 data) {

		String url = ServiceMap.GET_COLUMBUS_INFO + "/" + data.consultantid;

		TaskManager.getInstance().startRequest(url, null,
				new BaseRequestCallBack<ColumbusResult>(context) {

					// Each call to send creates a new callback, so this field starts as null for
					// every lookup.
					private ColumbusResult.ColumbusServiceBean columbusServiceBean;

					@Override
					public void onRequestSuccess(ColumbusResult responseInfo) {
						if (responseInfo != null
								&& responseInfo.result.equals("success")
								&& responseInfo.data != null
								&& responseInfo.data.size() > 0) {
							ColumbusResult.ColumbusBean bean = responseInfo.data.get(0);
							// Scans the consultant's services for the one whose id equals the
							// order's ssid. Every miss resets the field to null, so after the loop
							// it holds the match or null, including when the list is empty.
							for (int x = 0; x < bean.servicelist.size(); x++) {
								columbusServiceBean = bean.servicelist.get(x);
								if (columbusServiceBean.id == data.ssid) {
									break;
								} else {
									columbusServiceBean = null;
								}
							}
							Intent intent = new Intent(context,
									ColumbusDetailActivity.class);
							intent.putExtra("tv_address", data.address);
							intent.putExtra("bean", bean);
							intent.putExtra("page", 0);
							// The service and its min and max counts are added only when a service
							// matched. Otherwise the detail screen gets just the consultant bean.
							if (columbusServiceBean != null) {
								intent.putExtra("minnum",
										columbusServiceBean.minnum);
								intent.putExtra("maxnum",
										columbusServiceBean.maxnum);
								intent.putExtra("service", columbusServiceBean);
							}
							intent.putExtra("date", "今天");
							intent.putExtra("distance", "无法计算距离");
							context.startActivity(intent);
						} else {
							Toast.makeText(context, responseInfo.msg,
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onRequestFailure(HttpException error, String msg) {
						Toast.makeText(context, "网络连接超时", Toast.LENGTH_SHORT)
								.show();
					}
				});
	}
}
