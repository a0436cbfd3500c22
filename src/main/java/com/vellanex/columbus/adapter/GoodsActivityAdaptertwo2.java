/*
 * Binds a list of order records to list rows and turns row taps into server requests or screen
 * launches. getView inflates a row once, keeps its child views in a ViewHolder stored as the row's
 * tag, and on every bind fills price, dates, consultant, status colour and which buttons show. It
 * then attaches new click listeners that capture that row's record. Tapping the avatar goes
 * through send, whose callback writes the shared columbusServiceBean field before opening the
 * consultant screen. Both cancel buttons go through cancalOrder, which calls back into the owning
 * GoodsActivity2 through onRefreshData(2) and sendBroadcast. mDataList is the only data source; it
 * is replaced as a whole by addData.
 */
package com.vellanex.columbus.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.vellanex.analyze.datacollection.VellanexAnalyze;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.HealthDateUtils;
import com.vellanex.columbus.bean.response.ColumbusResult;
import com.vellanex.columbus.bean.response.GoodsOne;
import com.vellanex.columbus.bean.response.PackageDetailsResponse;
import com.vellanex.columbus.bean.response.Response;
import com.vellanex.columbus.bean.response.ThemeListResult;
import com.vellanex.columbus.goods.EvaluationActivity;
import com.vellanex.columbus.goods.GoodsActivity2;
import com.vellanex.columbus.goods.Reservations2Activity;
import com.vellanex.columbus.home.ColumbusDetailActivity;
import com.vellanex.columbus.home.ServiceTimeActivity;
import com.vellanex.columbus.msg.MessageDetailActivity2;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;
import com.vellanex.columbus.view.CircularImageView;

import java.util.List;

public class GoodsActivityAdaptertwo2 extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Null until addData is first called; getCount, getItem and getItemId treat null as an empty
	 * list, so the list view asks for no rows before data arrives.
	 */
	private List<GoodsOne.GoodsOne1> mDataList;
	/**
	 * Typed as GoodsActivity2 rather than a plain Context because cancalOrder calls that
	 * activity's onRefreshData and sendBroadcast.
	 */
	private GoodsActivity2 context;

	public GoodsActivityAdaptertwo2(GoodsActivity2 context) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * Keeps the caller's list reference instead of copying or appending it, and does not call
	 * notifyDataSetChanged itself.
	 */
	public void addData(List<GoodsOne.GoodsOne1> dataList) {
		mDataList = dataList;
	}

	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList == null ? null : mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, so ids are not stable across addData calls that reorder
		// records.
		return mDataList == null ? 0 : position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		String money = "";
		// A recycled view without a tag cannot supply a ViewHolder, so it is inflated anew just
		// like a missing view; otherwise the stored holder skips every findViewById lookup.
		if (view == null || view.getTag() == null) {
			view = mInflater.inflate(R.layout.adapter_goods_activity_itemtwo,
					null);
			holder = new ViewHolder();
			/** 订单编号 */
			holder.ordernum = (TextView) view.findViewById(R.id.goods_id);
			/** 订单状态：0：未支付；1：未开始；2：已开始；3：已完成；4：已评价；5：已取消；7：已退款；8：已投诉 */
			holder.pay_status = (TextView) view.findViewById(R.id.pay_status);
			/** 哥伦布昵称 */
			holder.consultantname = (TextView) view.findViewById(R.id.name);
			/** 服务名 */
			holder.service_name = (TextView) view
					.findViewById(R.id.service_name);
			/** 时间 年月 */
			holder.time_date = (TextView) view.findViewById(R.id.time_date);
			/** 时间 时分 */
			holder.time_hours = (TextView) view.findViewById(R.id.time_hours);
			/** 金额 */
			holder.money = (TextView) view.findViewById(R.id.money);
			/** 时间 */
			holder.time = (TextView) view.findViewById(R.id.time);
			/** 服务时间 */
			holder.advancetime = (TextView) view.findViewById(R.id.advancetime);
			/** 服务时间 分时 */
			holder.advancetime_hours = (TextView) view
					.findViewById(R.id.advancetime_hours);
			/** 服务地点 */
			holder.address = (TextView) view.findViewById(R.id.address);
			/** 备注 */
			holder.memo = (TextView) view.findViewById(R.id.memo);
			/** 服务人数 */
			holder.tv_people = (TextView) view.findViewById(R.id.tv_people);

			/** 退订按钮 */
			holder.tv_bt_off = (TextView) view.findViewById(R.id.tv_bt_off);
			/** 需要结算的现金 */
			holder.xianjin = (TextView) view.findViewById(R.id.xianjin);
			/** 咨询按钮 */
			holder.consultation = (ImageView) view
					.findViewById(R.id.consultation);
			/** 评星 */
			holder.score = (RatingBar) view.findViewById(R.id.score);
			/** 根据订单的状态来即显 时间 ， 订单信息2， 取消按钮 。去支付按钮的区域 */
			holder.ly_if_show = (LinearLayout) view
					.findViewById(R.id.ly_if_show);
			/** 去支付，取消按钮 */
			holder.pay = (LinearLayout) view.findViewById(R.id.pay);
			holder.off = (LinearLayout) view.findViewById(R.id.off);

			/** 退订按钮 */
			holder.bt_off = (LinearLayout) view.findViewById(R.id.bt_off);
			/** 去评价按钮 */
			holder.bt_to_evaluate = (LinearLayout) view
					.findViewById(R.id.bt_to_evaluate);
			/** 需要线下结算的现金 布局 */
			holder.textView5 = (LinearLayout) view.findViewById(R.id.textView5);
			/** 头像 */
			holder.circularImageView1 = (CircularImageView) view
					.findViewById(R.id.circularImageView1);
			/** 明细项 */
			holder.tv_more_service = (TextView) view
					.findViewById(R.id.tv_more_service);
			holder.tv_service_name = (TextView) view
					.findViewById(R.id.tv_service_name);
			/** 服务用时 */
			holder.tv_price = (TextView) view.findViewById(R.id.tv_price);
			/** 子布局 显示，服务名称，服务时长，明细 */
			holder.ly_more_service = (LinearLayout) view
					.findViewById(R.id.ly_more_service);
			/** 图标 */
			holder.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
			/** 套餐icon */
			holder.iv_taocan = (ImageView) view.findViewById(R.id.iv_taocan);
			// Storing the holder as the tag is what lets the else branch below reuse it for a
			// recycled row.
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// getView is only asked for positions below getCount, which is zero while the list is
		// null, so the list is non-null here.
		final GoodsOne.GoodsOne1 goodsOne1 = mDataList.get(position);

		// For a single service (0) the price text is per duration and person, e.g. ordermoney 100,
		// ssduring 60, orderperperson 2 gives "100元/60分钟  *2人次"; a package (1) drops the duration
		// and shows the package icon and detail row. Any other value leaves money empty and leaves
		// both visibilities as the recycled row had them.
		if (goodsOne1.ispackage == 0) {
			money = goodsOne1.ordermoney + "元/" + goodsOne1.ssduring + "分钟  *"
					+ goodsOne1.orderperperson + "人次";
			holder.iv_taocan.setVisibility(View.GONE);
			holder.ly_more_service.setVisibility(View.GONE);
		} else if (goodsOne1.ispackage == 1) {
			money = goodsOne1.ordermoney + "元" + "*"
					+ goodsOne1.orderperperson + "人次";
			holder.iv_taocan.setVisibility(View.VISIBLE);
			holder.ly_more_service.setVisibility(View.VISIBLE);
			holder.tv_price.setText(HealthDateUtils
					.getStringDateShort2(goodsOne1.currentservicetime)); // 服务所用时间
		}

		// The consultation icon depends only on canbargaining: the value 1 picks the bargaining
		// drawable, and every other value picks the plain one.
		if (goodsOne1.canbargaining == 1) {// 是否可砍价
			holder.consultation.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.order_advice_bargin));
		} else {
			holder.consultation.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.order_advice));
		}

		holder.money.setText(money);
		// Both texts are cleared on every bind so a recycled row never shows text left over from
		// another order.
		holder.tv_people.setText("");

		holder.time.setText("");
		/** 套餐明细 */
		holder.tv_more_service.setOnClickListener(new OnClickListener() {// 套餐明细

					@Override
					public void onClick(View v) {
						// 选取我的服务明细
						String url = ServiceMap.PACKAGE_DETAILS + "/"
								+ goodsOne1.ssid;
						// The detail request is keyed by the service id (ssid), but the screen it
						// opens receives the order number.
						TaskManager.getInstance().startRequest(url, null,
								new BaseRequestCallBack<PackageDetailsResponse>(
										context) {

									@Override
									public void onRequestSuccess(
											PackageDetailsResponse responseInfo) {
										// The detail screen opens only when the result is
										// "success" and the package has at least one child.
										// Otherwise a non-null response's message is shown.
										if (responseInfo != null
												&& responseInfo.data != null
												&& responseInfo.result
														.equals("success")
												&& responseInfo.data.children
														.size() > 0) {
											Intent it = new Intent(context,
													ServiceTimeActivity.class);
											it.putExtra("ordernum",
													goodsOne1.ordernum);
											context.startActivity(it);
										} else if (responseInfo != null) {
											Toast.makeText(context,
													responseInfo.msg,
													Toast.LENGTH_SHORT).show();
										}
									}

									@Override
									public void onRequestFailure(
											HttpException error, String msg) {
										Toast.makeText(context, "套餐查询失败",
												Toast.LENGTH_SHORT).show();
									}
								});
					}
				});

		ImageLoader imageLoader = ImageLoader.getInstance();
		// ImageLoader loads the picture asynchronously into the view; a recycled row has its
		// earlier image replaced once this load completes.
		imageLoader.displayImage(goodsOne1.servicepic, holder.iv_icon);
		/** 服务名称， 服务用时 明细 */

		holder.tv_service_name.setText(goodsOne1.currentservicename);

		// The layout is shown only for offline payment with a positive amount and hidden in every
		// other case, while the amount text is always set.
		if (goodsOne1.paytype == 0) {
			holder.textView5.setVisibility(View.GONE);
		} else if (goodsOne1.paytype == 1 && goodsOne1.topayoffline > 0) {// 如果线下支付金额大于0且支付类型为线下支付时。则将该布局显示
			holder.textView5.setVisibility(View.VISIBLE);
		} else {
			holder.textView5.setVisibility(View.GONE);
		}
		holder.xianjin.setText(goodsOne1.topayoffline + "");// 线下支付金额的显示

		/** 订单创建时间的处理，显示日期和 时分 */
		String date = goodsOne1.createtime;
		// With a null createtime the date and time views are not touched. When it is present, the
		// same string is split into a year-style date and a short time by two HealthDateUtils
		// calls.
		if (date != null) {
			date = HealthDateUtils.getStringYear(date);
			String hours = goodsOne1.createtime;
			hours = HealthDateUtils.getStringTimeShort(hours);
			holder.time_date.setText(date);
			holder.time_hours.setText(hours);
		}
		holder.ordernum.setText(goodsOne1.ordernum);
		/** 订单状态用颜色和 文字表现 ，和不同订单状态需要显示的按钮 */
		switch (goodsOne1.orderstate) {
		case 0:
			holder.pay_status.setText("未支付");
			holder.pay_status.setTextColor(context.getResources().getColor(
					R.color.main_color2));
			/** 去支付，取消状态 */
			holder.ly_if_show.setVisibility(View.VISIBLE);
			/** 退订状态 */
			holder.bt_off.setVisibility(View.GONE);
			/** 去评价 */
			holder.bt_to_evaluate.setVisibility(View.GONE);

			break;
		case 1:
			holder.pay_status.setText("未开始");
			holder.pay_status.setTextColor(context.getResources().getColor(
					R.color.color_pale_green));
			/** 去支付，取消状态 */
			holder.ly_if_show.setVisibility(View.GONE);
			/** 退订状态 */
			holder.bt_off.setVisibility(View.VISIBLE);
			// Only state 1 shows the unsubscribe button, and it relabels that button with the
			// cancel string.
			holder.tv_bt_off.setText(R.string.cancel);
			/** 去评价 */
			holder.bt_to_evaluate.setVisibility(View.GONE);
			break;
		case 2:
			holder.pay_status.setText("已开始");
			holder.pay_status.setTextColor(context.getResources().getColor(
					R.color.color_red));
			/** 去支付，取消状态 */
			holder.ly_if_show.setVisibility(View.GONE);
			/** 退订状态 */
			holder.bt_off.setVisibility(View.GONE);
			/** 去评价 */
			holder.bt_to_evaluate.setVisibility(View.GONE);

			break;
		case 3:
			holder.pay_status.setText("已完成");
			holder.pay_status.setTextColor(context.getResources().getColor(
					R.color.color_red));

			/** 去支付，取消状态 */
			holder.ly_if_show.setVisibility(View.GONE);
			/** 退订状态 */
			holder.bt_off.setVisibility(View.GONE);

			/** 去评价 */
			holder.bt_to_evaluate.setVisibility(View.VISIBLE);

			break;
		case 4:
			holder.pay_status.setText("已评价");
			holder.pay_status.setTextColor(context.getResources().getColor(
					R.color.color_black));

			/** 去支付，取消状态 */
			holder.ly_if_show.setVisibility(View.GONE);
			/** 退订状态 */
			holder.bt_off.setVisibility(View.GONE);

			/** 去评价 */
			holder.bt_to_evaluate.setVisibility(View.GONE);
			break;
		case 5:
			holder.pay_status.setText("已取消");
			holder.pay_status.setTextColor(context.getResources().getColor(
					R.color.color_black));
			/** 去支付，取消状态 */
			holder.ly_if_show.setVisibility(View.GONE);
			/** 退订状态 */
			holder.bt_off.setVisibility(View.GONE);

			/** 去评价 */
			holder.bt_to_evaluate.setVisibility(View.GONE);
			break;
		case 7:
			holder.pay_status.setText("已退款");
			holder.pay_status.setTextColor(context.getResources().getColor(
					R.color.color_black2));

			/** 去支付，取消状态 */
			holder.ly_if_show.setVisibility(View.GONE);
			/** 退订状态 */
			holder.bt_off.setVisibility(View.GONE);

			/** 去评价 */
			holder.bt_to_evaluate.setVisibility(View.GONE);
			break;
		case 8:
			holder.pay_status.setText("已投诉");
			holder.pay_status.setTextColor(context.getResources().getColor(
					R.color.color_black2));

			/** 去支付，取消状态 */
			holder.ly_if_show.setVisibility(View.GONE);
			/** 退订状态 */
			holder.bt_off.setVisibility(View.GONE);

			/** 去评价 */
			holder.bt_to_evaluate.setVisibility(View.GONE);
			break;
		default:
			break;
		}

		/**
		 * 点击哥伦布头像进入哥伦布 详情
		 */
		holder.circularImageView1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the consultant in the record is needed here; send fetches that consultant's
				// full profile before any screen opens.
				send(goodsOne1);
			}
		});

		// A null photo falls back to the bundled header drawable, which also replaces any avatar a
		// recycled row still showed.
		if (goodsOne1.consultantphoto != null) {
			imageLoader.displayImage(goodsOne1.consultantphoto,
					holder.circularImageView1);

		} else {

			holder.circularImageView1.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.header));
		}
		holder.consultantname.setText(goodsOne1.consultantname); // 哥伦布昵称
		holder.score.setRating((float) goodsOne1.consultantscore);
		// Marking the bar as an indicator keeps the score read-only, so touches cannot change the
		// displayed rating.
		holder.score.setIsIndicator(true);// 设置不可修改

		holder.service_name.setText(goodsOne1.ssname);

		String datea = null, hoursa = null;
		// A null advancetime blanks both the date view and the time view. Otherwise the date part
		// and the hour-minute part are formatted separately from the same string.
		if (goodsOne1.advancetime == null) {
			datea = "";
		} else {
			datea = HealthDateUtils.getStringDateShort(goodsOne1.advancetime);
		}
		if (goodsOne1.advancetime == null) {
			hoursa = "";
		} else {
			hoursa = goodsOne1.advancetime;
			hoursa = HealthDateUtils.getStringTimeShort(hoursa);
		}

		holder.advancetime.setText(datea);
		holder.advancetime_hours.setText(hoursa);

		holder.address.setText(goodsOne1.address);
		holder.memo.setText(goodsOne1.memo);
		// The chat screen receives a ThemeItemBean built from this row's consultant id, name,
		// photo and theme id under the "theme" extra. Each tap is also reported to both analytics
		// services.
		holder.consultation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				MobclickAgent.onEvent(context,
						"columbus_click_advicebutton");
				VellanexAnalyze.postAction("columbus_click_advicebutton");
				ThemeListResult.ThemeItemBean bean = new ThemeListResult.ThemeItemBean();

				bean.consultantid = goodsOne1.consultantid;
				bean.consultantname = goodsOne1.consultantname;
				bean.consultantpic = goodsOne1.consultantphoto;
				bean.id = goodsOne1.themeid;

				Intent i = new Intent(context, MessageDetailActivity2.class);
				i.putExtra("theme", bean);
				context.startActivity(i);
			}
		});

		holder.pay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, Reservations2Activity.class); // 去支付按钮
				i.putExtra("ordernum", goodsOne1.ordernum);
				// Concatenating with "" turns the amount into a String extra, so the payment
				// screen has to read it as a string and not as a number.
				i.putExtra("money", goodsOne1.ordermoney + "");
				i.putExtra("name_info", goodsOne1.ssname);
				i.putExtra("peoplenum", goodsOne1.orderperperson);
				i.putExtra("ordercount", goodsOne1.ordercount);
				context.startActivity(i);
			}
		});

		holder.off.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(context,
						"columbus_order_click_cancelbutton");
				VellanexAnalyze.postAction("columbus_order_click_cancelbutton");
				// The cancel button in the pay/cancel area appends 6 and the unsubscribe button
				// below appends 5. For order id 42 this gives CANCEL_ORDER + "/42/6" and
				// CANCEL_ORDER + "/42/5" respectively.
				String url = ServiceMap.CANCEL_ORDER + "/" + goodsOne1.id
						+ "/6";
				cancalOrder(url, goodsOne1);
			}
		});

		holder.bt_off.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(context,
						"columbus_order_click_cancelbutton");
				VellanexAnalyze.postAction("columbus_order_click_cancelbutton");
				String url = ServiceMap.CANCEL_ORDER + "/" + goodsOne1.id
						+ "/5";
				cancalOrder(url, goodsOne1);
			}
		});

		holder.bt_to_evaluate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(context,
						"columbus_click_goscore");
				VellanexAnalyze.postAction("columbus_click_goscore");
				Intent i = new Intent(context, EvaluationActivity.class);
				Bundle b = new Bundle();
				// The whole record travels as a Serializable extra, which compiles only because
				// GoodsOne1 is Serializable.
				b.putSerializable("goodsOne1", goodsOne1);
				i.putExtras(b);
				context.startActivity(i);
			}
		});

		return view;
	}

	/**
	 * 进入哥伦布详情
	 * 
	 * @param goodsOne1
	 */
	private void send(final GoodsOne.GoodsOne1 goodsOne1) {
		// The consultant profile is requested by consultantid; the matching service is then looked
		// up in the response by the order's ssid.
		String url = ServiceMap.GET_COLUMBUS_INFO + "/"
				+ goodsOne1.consultantid;
		TaskManager.getInstance().startRequest(url, null,
				new BaseRequestCallBack<ColumbusResult>(context) {

					@Override
					public void onRequestSuccess(ColumbusResult responseInfo) {
						if (responseInfo != null
								&& responseInfo.result.equals("success")
								&& responseInfo.data != null
								&& responseInfo.data.size() > 0) {
							// Only the first returned consultant is used. The loop leaves the
							// field set on a match and resets it to null after every miss, so a
							// full miss ends with null. An empty servicelist never enters the loop
							// and keeps whatever an earlier call left in the field.
							ColumbusResult.ColumbusBean bean = responseInfo.data.get(0);
							for (int i = 0; i < bean.servicelist.size(); i++) {
								columbusServiceBean = bean.servicelist.get(i);
								if (columbusServiceBean.id == goodsOne1.ssid) {
									break;
								} else {
									columbusServiceBean = null;
								}
							}

							Intent intent = new Intent(context,
									ColumbusDetailActivity.class);
							intent.putExtra("tv_address", goodsOne1.address);
							intent.putExtra("bean", bean);
							intent.putExtra("page", 0);
							// The people limits and the service extras are added only when a
							// matching service was found; the other extras are always sent.
							if (columbusServiceBean != null) {
								intent.putExtra("minnum",
										columbusServiceBean.minnum);
								intent.putExtra("maxnum",
										columbusServiceBean.maxnum);
								intent.putExtra("service", columbusServiceBean);
							}
							// The date and distance extras are fixed strings rather than values
							// computed from the order.
							intent.putExtra("date", "今天");
							intent.putExtra("distance", "距离：无法计算");
							context.startActivity(intent);
						} else if (responseInfo != null) {
							Toast.makeText(context, responseInfo.msg,
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onRequestFailure(HttpException error,
							String msg) {
						Toast.makeText(context, "网络连接超时",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/** 退订按钮，订单取消接口调用 */
	protected void cancalOrder(String url, final GoodsOne.GoodsOne1 goodsOne1) {
		TaskManager.getInstance().startRequest(url, null,
				new BaseRequestCallBack<Response>(context) {

					@Override
					public void onRequestSuccess(Response responseInfo) {
						// A null response is ignored. "success" refreshes the owner with 2 and
						// broadcasts, and "failed" refreshes and shows the server message. Any
						// other result does nothing.
						if (responseInfo != null) {
							if (responseInfo.result.equals("success")) {
								// The refund amount toast appears only when the state captured
								// when the row was bound is 1; the amount comes from the
								// response's data.
								if (goodsOne1.orderstate == 1)
									Toast.makeText(
											context,
											"您的订单已取消，将退还您"
													+ responseInfo.data + "元",
											Toast.LENGTH_SHORT).show();
								context.onRefreshData(2);
								context.sendBroadcast();
							} else if (responseInfo.result.equals("failed")) {
								context.onRefreshData(2);
								Toast.makeText(context, responseInfo.msg,
										Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onRequestFailure(HttpException error,
							String msg) {
						Toast.makeText(context, "网络连接超时",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * A single field shared by every row, written only inside send's success callback and read
	 * right after its search loop.
	 */
	private ColumbusResult.ColumbusServiceBean columbusServiceBean;

	/**
	 * One holder is created per inflated row and kept as that row's tag, so each lookup is done
	 * once per inflated view.
	 */
	private class ViewHolder {
		/** 服务名称， 服务用时 明细 */
		public LinearLayout ly_more_service;
		public TextView tv_more_service;// 明细
		public TextView tv_service_name;// 服务
		public TextView tv_price;// 服务用时
		public ImageView iv_icon;
		/** 头像 */
		public CircularImageView circularImageView1;
		/** 线下结算的现金 布局 */
		public LinearLayout textView5;
		public TextView time;
		public TextView time_date, time_hours;

		/** 退订状态的按钮 */
		public LinearLayout bt_off;

		/** 订单编号 */
		public TextView ordernum;
		/** 订单状态，用文字和颜色显示 */
		public TextView pay_status;

		/** 哥伦布名字 */
		public TextView consultantname;
		/** 哥伦布星级 */
		public RatingBar score;
		/** 服务名字 */
		public TextView service_name;
		/** 服务时间 */
		public TextView advancetime;
		/** 服务时间 */
		public TextView advancetime_hours;
		/** 服务地点 */
		public TextView address;
		/** 备注 */
		public TextView memo;
		/** 服务人数 */
		public TextView tv_people;
		/** 订单价钱 */
		public TextView money;
		/** 需要结算的现金 */
		public TextView xianjin;
		/** 根据订单的状态来即显 时间 ， 订单信息2， 取消按钮 。去支付按钮的区域 */
		public LinearLayout ly_if_show;

		/** 退订按钮 */
		public TextView tv_bt_off;
		/** 咨询按钮 */
		public ImageView consultation;
		/** 去支付按钮 */
		public LinearLayout pay;
		/** 取消按钮 */
		public LinearLayout off;
		/** 去评价按钮 */
		public LinearLayout bt_to_evaluate;
		/** 套餐Icon */
		public ImageView iv_taocan;
	}
}
