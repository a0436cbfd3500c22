/*
 * Binds a list of GoodsOne1 orders into rows inflated from adapter_goods_activity_item. Each row
 * shows creation and appointment times split into date and time, a status label chosen by
 * orderstate, a consultant photo and rating, and the order details. The off button sends a cancel
 * request to CANCEL_ORDER/id/STATUS. On success it calls doRefresh and sendBroadcast on the host,
 * which is why the adapter needs a GoodsActivity rather than any Context.
 */
package com.vellanex.columbus.adapter;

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
import com.vellanex.columbus.goods.GoodsActivity;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;
import com.vellanex.columbus.view.CircularImageView;

import java.util.List;

/**
 * 我的服务适配器
 */
public class GoodsActivityAdapter extends BaseAdapter {
	/**
	 * Held by reference; null means zero rows.
	 */
	private List<GoodsOne.GoodsOne1> mDataList;
	private LayoutInflater mInflater;
	/**
	 * Typed as GoodsActivity so the cancel callback can call doRefresh and sendBroadcast on it.
	 */
	private GoodsActivity context;
	/**
	 * Appended as the last path segment of every cancel URL; the shown code never changes it.
	 */
	private int STATUS = 5;

	public GoodsActivityAdapter(GoodsActivity context) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * Replaces the reference without copying or notifying observers.
	 */
	public void addData(List<GoodsOne.GoodsOne1> list) {
		mDataList = list;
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
		return mDataList == null ? 0 : position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A view without a holder tag gets a fresh inflate, and its children are looked up once
		// and cached in the tag.
		if (convertView == null || convertView.getTag() == null) {
			convertView = mInflater.inflate(R.layout.adapter_goods_activity_item, null);
			holder = new ViewHolder();
			holder.ordernum = (TextView) convertView.findViewById(R.id.goods_id);
			holder.time_date = (TextView) convertView.findViewById(R.id.time_date);
			holder.time_hours = (TextView) convertView.findViewById(R.id.time_hours);
			holder.pay_status = (TextView) convertView.findViewById(R.id.pay_status);
			holder.consultantname = (TextView) convertView.findViewById(R.id.name);
			holder.ordercount = (TextView) convertView.findViewById(R.id.total);
			holder.service_name = (TextView) convertView.findViewById(R.id.service_name);
			holder.money = (TextView) convertView.findViewById(R.id.money);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.tv_people = (TextView) convertView.findViewById(R.id.tv_people);
			holder.advancetime = (TextView) convertView.findViewById(R.id.advancetime);
			holder.advancetime_hours = (TextView) convertView.findViewById(R.id.advancetime_hours);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			holder.memo = (TextView) convertView.findViewById(R.id.memo);
			holder.phone_num = (TextView) convertView.findViewById(R.id.phone_num);
			holder.start_code = (TextView) convertView.findViewById(R.id.start_code);
			holder.end_code = (TextView) convertView.findViewById(R.id.end_code);
			holder.score = (RatingBar) convertView.findViewById(R.id.score);
			holder.pay = (LinearLayout) convertView.findViewById(R.id.pay);
			holder.off = (LinearLayout) convertView.findViewById(R.id.off);
			holder.circularImageView1 = (CircularImageView) convertView.findViewById(R.id.circularImageView1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final GoodsOne.GoodsOne1 goodsOne1 = mDataList.get(position);
		String createtime = goodsOne1.createtime;
		// Both time fields are set only when createtime is non-null.
		if (createtime != null) {
			String date = HealthDateUtils.getStringDateShort(createtime);
			String hours = HealthDateUtils.getStringTimeShort(createtime);
			holder.time_date.setText(date);
			holder.time_hours.setText(hours);
		}
		// orderstate 1 shows a green label and the cancel button. orderstate 2 shows a red label
		// and hides the button. Any other value changes none of these three.
		switch (goodsOne1.orderstate) {
		case 1:
			holder.pay_status.setText("未开始");
			holder.pay_status.setTextColor(context.getResources().getColor(R.color.color_pale_green));
			holder.off.setVisibility(View.VISIBLE);
			break;
		case 2:
			holder.pay_status.setText("已开始");
			holder.pay_status.setTextColor(context.getResources().getColor(R.color.color_red));
			holder.off.setVisibility(View.GONE);
			break;
		}
		holder.ordernum.setText(goodsOne1.ordernum);
		// With no photo, any pending load into this recycled ImageView is cancelled and its image
		// cleared, so an earlier row's photo does not stay or arrive late.
		if (goodsOne1.consultantphoto != null) {
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			imageLoader.displayImage(goodsOne1.consultantphoto, holder.circularImageView1);
		} else {
			ImageLoader.getInstance().cancelDisplayTask(holder.circularImageView1);
			holder.circularImageView1.setImageDrawable(null);
		}
		holder.consultantname.setText(goodsOne1.consultantname);
		// Concatenating "" makes the number a CharSequence. setText(int) would treat the value as
		// a resource id.
		holder.ordercount.setText(goodsOne1.ordercount + "");
		holder.score.setRating((float) goodsOne1.consultantscore);
		// Makes the rating bar display-only, so users can't change the score.
		holder.score.setIsIndicator(true);
		holder.service_name.setText(goodsOne1.ssname);
		holder.money.setText(goodsOne1.ordermoney + "");
		holder.time.setText(goodsOne1.ssduring + "");
		String date;
		// A null advancetime yields empty strings for both fields, which overwrites whatever a
		// recycled row showed.
		if (goodsOne1.advancetime == null) {
			date = "";
		} else {
			date = HealthDateUtils.getStringDateShort(goodsOne1.advancetime);

		}
		String s;
		if (goodsOne1.advancetime == null) {
			s = "";
		} else {
			s = HealthDateUtils.getStringTimeShort(goodsOne1.advancetime);

		}
		holder.tv_people.setText(goodsOne1.orderperperson + "");
		holder.advancetime.setText(date);
		holder.advancetime_hours.setText(s);
		holder.address.setText(goodsOne1.address);
		holder.memo.setText(goodsOne1.memo);
		holder.phone_num.setText(goodsOne1.phone);
		holder.start_code.setText(goodsOne1.servicestartcode);
		holder.end_code.setText(goodsOne1.serviceendcode);
		// Set again on each bind and captures this row's goodsOne1, so the cancel targets the row
		// shown.
		holder.off.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				MobclickAgent.onEvent(context, "columbus_order_click_cancelbutton");
				VellanexAnalyze.postAction("columbus_order_click_cancelbutton");
				
				// For example, order id 42 gives CANCEL_ORDER + "/42/5".
				String url = ServiceMap.CANCEL_ORDER + "/" + goodsOne1.id + "/" + STATUS;
				TaskManager.getInstance().startRequest(url, null, new BaseRequestCallBack<Response>(context) {

					@Override
					public void onRequestSuccess(Response responseInfo) {
						// "success" refreshes the host and broadcasts. Any other result shows the
						// server's msg, and a null response does nothing.
						if (responseInfo != null) {
							if (responseInfo.result.equals("success")) {
								context.doRefresh();
								context.sendBroadcast();
							} else {
								Toast.makeText(context, responseInfo.msg, Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onRequestFailure(HttpException error, String msg) {
						// Every request failure shows the same timeout toast, whatever the error.
						Toast.makeText(context, "网络连接超时", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});

		return convertView;
	}

	private class ViewHolder {
		public CircularImageView circularImageView1;
		public TextView ordernum;
		public TextView time_date;
		public TextView time_hours;
		public TextView pay_status;
		public TextView consultantname;
		public TextView ordercount;
		public TextView service_name;
		public TextView money;
		public TextView time;
		public TextView tv_people;
		public TextView advancetime;
		public TextView address;
		public TextView memo;
		public TextView phone_num;
		public TextView start_code;
		public TextView end_code;
		public RatingBar score;
		public LinearLayout pay, off;
		public TextView advancetime_hours;
	}

}
