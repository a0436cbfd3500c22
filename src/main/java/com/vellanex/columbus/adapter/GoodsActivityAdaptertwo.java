/*
 * Binds a list of order records to rows of the list shown by GoodsActivity. Each row shows the
 * order's times, consultant, price and address, and its orderstate picks the status label, its
 * colour and which action buttons are visible. The row's buttons open chat, payment or evaluation
 * screens, or cancel the order through cancalOrder, which sends a request and on success asks the
 * host activity to refresh and broadcast. Rows reuse views through a ViewHolder stored as the
 * row's tag, and nothing shows until addData supplies a list.
 */
package com.vellanex.columbus.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;
import com.vellanex.analyze.datacollection.VellanexAnalyze;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.HealthDateUtils;
import com.vellanex.columbus.bean.response.GoodsOne;
import com.vellanex.columbus.bean.response.Response;
import com.vellanex.columbus.bean.response.ThemeListResult;
import com.vellanex.columbus.goods.EvaluationActivity;
import com.vellanex.columbus.goods.GoodsActivity;
import com.vellanex.columbus.goods.Reservations2Activity;
import com.vellanex.columbus.msg.MessageDetailActivity2;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;
import com.vellanex.columbus.view.CircularImageView;

import java.util.List;

/**
 * 服务
 * 
 */
public class GoodsActivityAdaptertwo extends BaseAdapter {

	/**
	 * Typed as GoodsActivity rather than plain Context so cancalOrder can call its doRefresh and
	 * sendBroadcast. It also supplies resources, starts activities and shows toasts.
	 */
	private GoodsActivity context;

	/**
	 * Null until addData is called; getCount, getItem and getItemId treat null as an empty list.
	 */
	private List<GoodsOne.GoodsOne1> mDataList;

	private LayoutInflater mInflater;

	/**
	 * 构造方法
	 */
	public GoodsActivityAdaptertwo(GoodsActivity context) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * Stores the given list reference as is and does not notify the list view, so the caller must
	 * call notifyDataSetChanged afterwards for the rows to redraw.
	 */
	public void addData(List<GoodsOne.GoodsOne1> list) {
		mDataList = list;
	}

	@Override
	public int getCount() {
		// A zero count means the list never calls getView, so getView can read mDataList without a
		// null check.
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList == null ? null : mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable across a new list from addData.
		return mDataList == null ? 0 : position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled view with no tag is inflated again instead of being cast, so the holder cast
		// in the else branch never sees null.
		if (convertView == null || convertView.getTag() == null) {
			convertView = mInflater.inflate(
					R.layout.adapter_goods_activity_itemtwo, null);
			holder = new ViewHolder();
			holder.ordernum = (TextView) convertView
					.findViewById(R.id.goods_id);
			holder.pay_status = (TextView) convertView
					.findViewById(R.id.pay_status);
			holder.consultantname = (TextView) convertView
					.findViewById(R.id.name);
			holder.service_name = (TextView) convertView
					.findViewById(R.id.service_name);
			holder.time_date = (TextView) convertView
					.findViewById(R.id.time_date);
			holder.time_hours = (TextView) convertView
					.findViewById(R.id.time_hours);

			holder.money = (TextView) convertView.findViewById(R.id.money);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.advancetime = (TextView) convertView
					.findViewById(R.id.advancetime);
			holder.advancetime_hours = (TextView) convertView
					.findViewById(R.id.advancetime_hours);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			holder.memo = (TextView) convertView.findViewById(R.id.memo);

			holder.tv_people = (TextView) convertView
					.findViewById(R.id.tv_people);
			holder.tv_bt_off = (TextView) convertView
					.findViewById(R.id.tv_bt_off);

			holder.consultation = (TextView) convertView
					.findViewById(R.id.consultation);

			holder.score = (RatingBar) convertView.findViewById(R.id.score);
			holder.ly_if_show = (LinearLayout) convertView
					.findViewById(R.id.ly_if_show);
			holder.pay = (LinearLayout) convertView.findViewById(R.id.pay);
			holder.off = (LinearLayout) convertView.findViewById(R.id.off);
			holder.bt_off = (LinearLayout) convertView.findViewById(R.id.bt_off);
			holder.bt_to_evaluate = (LinearLayout) convertView.findViewById(R.id.bt_to_evaluate);
			holder.circularImageView1 = (CircularImageView) convertView .findViewById(R.id.circularImageView1);
			
			// Storing the holder lets later reuses of this row skip every findViewById lookup.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Declared final so the click listeners below can capture it. The listeners are set again
		// on every bind, so a recycled row's buttons always act on the record it now shows.
		final GoodsOne.GoodsOne1 goodsOne1 = mDataList.get(position);
		
		String time = goodsOne1.createtime;
		// A null createtime clears both fields so a recycled row does not keep an earlier order's
		// time.
		if (time != null) {
			String time_date = HealthDateUtils.getStringDateShort(time);
			String time_hours = HealthDateUtils.getStringTimeShort(time);
			holder.time_date.setText(time_date);
			holder.time_hours.setText(time_hours);
		} else {
			holder.time_date.setText("");
			holder.time_hours.setText("");
		}

		holder.ordernum.setText(goodsOne1.ordernum);

		// Each state sets the label, its colour and the visibility of ly_if_show, bt_off and
		// bt_to_evaluate together, because a recycled row may carry any earlier state's settings.
		switch (goodsOne1.orderstate) {
		case 0:
			holder.pay_status.setText("未支付");
			holder.pay_status.setTextColor(context.getResources().getColor(
					R.color.main_color2));
			holder.ly_if_show.setVisibility(View.VISIBLE);// 已支付时布局隐藏
			holder.bt_off.setVisibility(View.GONE);
			holder.bt_to_evaluate.setVisibility(View.GONE);
			break;
		// State 1, not started, is the only state that shows bt_off, whose cancel sends code 5.
		case 1:
			holder.pay_status.setText("未开始");
			holder.pay_status.setTextColor(context.getResources().getColor(
					R.color.color_pale_green));
			holder.ly_if_show.setVisibility(View.GONE);
			holder.bt_off.setVisibility(View.VISIBLE);
			holder.tv_bt_off.setText(R.string.cancel);
			holder.bt_to_evaluate.setVisibility(View.GONE);
			break;
		case 2:
			holder.pay_status.setText("已开始");
			holder.pay_status.setTextColor(context.getResources().getColor(
					R.color.color_red));
			holder.ly_if_show.setVisibility(View.GONE);
			holder.bt_off.setVisibility(View.GONE);
			holder.bt_to_evaluate.setVisibility(View.GONE);
			break;
		// State 3, completed, is the only state that shows the evaluate button.
		case 3:
			holder.pay_status.setText("已完成");
			holder.pay_status.setTextColor(context.getResources().getColor(
					R.color.color_red));
			holder.ly_if_show.setVisibility(View.GONE);
			holder.bt_off.setVisibility(View.GONE);
			holder.bt_to_evaluate.setVisibility(View.VISIBLE);
			break;
		case 4:
			holder.pay_status.setText("已评价");
			holder.pay_status.setTextColor(context.getResources().getColor(
					R.color.color_black));
			holder.ly_if_show.setVisibility(View.GONE);
			holder.bt_off.setVisibility(View.GONE);
			holder.bt_to_evaluate.setVisibility(View.GONE);
			break;
		// Both 5 and 6 read as cancelled, the two codes the cancel buttons below send.
		case 5:
		case 6:
			holder.pay_status.setText("已取消");
			holder.pay_status.setTextColor(context.getResources().getColor(
					R.color.color_black));
			holder.ly_if_show.setVisibility(View.GONE);
			holder.bt_off.setVisibility(View.GONE);
			holder.bt_to_evaluate.setVisibility(View.GONE);
			break;
		case 7:
			holder.pay_status.setText("已退款");
			holder.pay_status.setTextColor(context.getResources().getColor(
					R.color.color_black2));
			holder.ly_if_show.setVisibility(View.GONE);
			holder.bt_off.setVisibility(View.GONE);
			holder.bt_to_evaluate.setVisibility(View.GONE);
			break;
		case 8:
			holder.pay_status.setText("已投诉");
			holder.pay_status.setTextColor(context.getResources().getColor(
					R.color.color_black2));
			holder.ly_if_show.setVisibility(View.GONE);
			holder.bt_off.setVisibility(View.GONE);
			holder.bt_to_evaluate.setVisibility(View.GONE);
			break;
		default:
			break;
		}

		// Without a photo URL the row falls back to the bundled header drawable instead of keeping
		// a recycled row's image.
		if (goodsOne1.consultantphoto != null) {
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			imageLoader.displayImage(goodsOne1.consultantphoto,holder.circularImageView1);
		} else {
			holder.circularImageView1.setImageDrawable(context.getResources().getDrawable(R.drawable.header));
		}
		holder.consultantname.setText(goodsOne1.consultantname);
		// The score is cast to float for RatingBar; for example a score of 4 shows four filled
		// stars.
		holder.score.setRating((float)goodsOne1.consultantscore);
		holder.score.setIsIndicator(true);// 当前为不可点击状态

		// Adding an empty string turns each value into text, so setText never treats a plain int
		// as a resource id.
		holder.tv_people.setText(goodsOne1.orderperperson + "");
		holder.service_name.setText(goodsOne1.ssname);
		holder.money.setText(goodsOne1.ordermoney + "");
		holder.time.setText(goodsOne1.ssduring+"");
		
		String advancetime_date = "";
		String advancetime_hours = "";
		// A null advancetime gives empty strings for both date and time, so a recycled row does
		// not keep old text.
		if (goodsOne1.advancetime == null) {
			advancetime_date = "";
		} else {
			advancetime_date = HealthDateUtils.getStringDateShort(goodsOne1.advancetime);
		}
		if (goodsOne1.advancetime == null) {
			advancetime_hours = "";
		} else {
			advancetime_hours = HealthDateUtils.getStringTimeShort(goodsOne1.advancetime);
		}
		
		holder.advancetime.setText(advancetime_date);
		holder.advancetime_hours.setText(advancetime_hours);
		
		holder.address.setText(goodsOne1.address);
		holder.memo.setText(goodsOne1.memo);

		// 与顾问聊天
		holder.consultation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 友盟统计
				MobclickAgent.onEvent(context, "columbus_click_advicebutton");
				VellanexAnalyze.postAction("columbus_click_advicebutton");
				// Packs the consultant and theme id into a ThemeItemBean passed under the key
				// theme, which MessageDetailActivity2 reads to open the chat.
				ThemeListResult.ThemeItemBean theme = new ThemeListResult.ThemeItemBean();
				theme.consultantid = goodsOne1.consultantid;
				theme.consultantname = goodsOne1.consultantname;
				theme.consultantpic = goodsOne1.consultantphoto;
				theme.id = goodsOne1.themeid;

				Intent mIntent = new Intent(context,MessageDetailActivity2.class);
				mIntent.putExtra("theme", theme);
				context.startActivity(mIntent);
			}
		});

		// 支付
		holder.pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				// Passes the order number, the amount as a string, the service name, the people
				// count and the order count to the payment screen.
				Intent intent = new Intent(context, Reservations2Activity.class);
				
				intent.putExtra("ordernum",	goodsOne1.ordernum);
				intent.putExtra("money", goodsOne1.ordermoney + "");
				intent.putExtra("name_info",goodsOne1.ssname);
				intent.putExtra("peoplenum",goodsOne1.orderperperson);
				intent.putExtra("ordercount",goodsOne1.ordercount);
				context.startActivity(intent);
			}

		});

		// 取消订单（状态 6）
		holder.off.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 友盟统计
				MobclickAgent.onEvent(context,"columbus_order_click_cancelbutton");
				VellanexAnalyze.postAction("columbus_order_click_cancelbutton");
				// The path ends in the target state 6. For example an id of 42 gives CANCEL_ORDER
				// followed by /42/6.
				final StringBuilder url = new StringBuilder();
				url.append(ServiceMap.CANCEL_ORDER).append("/")
						.append(goodsOne1.id).append("/").append(6);
				cancalOrder(url.toString());
			}
		});

		// 取消订单（状态 5）
		holder.bt_off.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 友盟统计
				MobclickAgent.onEvent(context, "columbus_order_click_cancelbutton");
				VellanexAnalyze.postAction("columbus_order_click_cancelbutton");
				final StringBuilder url = new StringBuilder();
				// Same request as the off button but with target state 5. An id of 42 gives
				// CANCEL_ORDER followed by /42/5.
				url.append(ServiceMap.CANCEL_ORDER).append("/").append(goodsOne1.id).append("/").append(5);
			
				cancalOrder(url.toString());
			}
		});

		// 立即评价
		holder.bt_to_evaluate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 友盟统计
				MobclickAgent.onEvent(context, "columbus_click_goscore");
				VellanexAnalyze.postAction("columbus_click_goscore");
				// Sends the whole record as a Serializable under goodsOne1, so the evaluation
				// screen receives every field of the order.
				Intent mIntent = new Intent(context, EvaluationActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("goodsOne1", goodsOne1);
				mIntent.putExtras(bundle);
				context.startActivity(mIntent);
			}
		});

		return convertView;
	}

	/**
	 * 取消订单
	 * @param url 
	 */
	protected void cancalOrder(String url) {

		// Sends the cancel request with null as the second argument; the order id and target state
		// travel only in the URL path.
		TaskManager.getInstance().startRequest(url, null,new BaseRequestCallBack<Response>(context) {

					@Override
					public void onRequestSuccess(Response responseInfo) {
						if (responseInfo != null) {
							// success refreshes the host list and then broadcasts. failed shows
							// the server's msg. Any other result, or a null response, changes
							// nothing on screen.
							if (responseInfo.result.equals("success")) {
								GoodsActivityAdaptertwo.this.context.doRefresh();
								GoodsActivityAdaptertwo.this.context.sendBroadcast();// 发送一条广播
							} else if (responseInfo.result.equals("failed")) {
								Toast.makeText(GoodsActivityAdaptertwo.this.context, responseInfo.msg,Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onRequestFailure(HttpException error,
							String msg) {

						// Every transport failure shows the same fixed timeout message, whatever
						// the error or msg passed in.
						Toast.makeText(GoodsActivityAdaptertwo.this.context, "网络连接超时", Toast.LENGTH_SHORT).show();
					}
				}

		);

	}

	/**
	 * Holds one row's child views, found once at inflation and reused whenever the row is
	 * recycled.
	 */
	private class ViewHolder {

		public TextView ordernum;
		public TextView pay_status;

		public TextView advancetime;
		public TextView advancetime_hours;
		public TextView address;
		public TextView memo;

		public TextView tv_people;
		public TextView tv_bt_off;

		public TextView consultation;

		public RatingBar score;
		public LinearLayout ly_if_show;// 未支付时布局显示
		public LinearLayout pay;
		public LinearLayout off;
		public LinearLayout bt_off;

		public LinearLayout bt_to_evaluate;

		public TextView consultantname;
		public TextView service_name;
		public TextView time_date;
		public TextView time_hours;
		public TextView money;
		public TextView time;

		public CircularImageView circularImageView1;

	}
}
