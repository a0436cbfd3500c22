/*
 * Binds order records to rows of a second list layout, whose status switch handles states 3 and 4,
 * and reuses row views through a tagged ViewHolder. Any Context can host it, and addData supplies
 * the list. Each row gets a chat handler that opens MessageDetailActivity2 and an evaluation
 * handler that passes the whole record to EvaluationActivity. No network request is made here;
 * only images load in the background.
 */
package com.vellanex.columbus.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;
import com.vellanex.analyze.datacollection.VellanexAnalyze;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.HealthDateUtils;
import com.vellanex.columbus.bean.response.GoodsOne;
import com.vellanex.columbus.bean.response.ThemeListResult;
import com.vellanex.columbus.goods.EvaluationActivity;
import com.vellanex.columbus.msg.MessageDetailActivity2;
import com.vellanex.columbus.view.CircularImageView;

import java.util.List;

public class GoodsActivityAdapterthree extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<GoodsOne.GoodsOne1> mDataList;
	private Context context;

	public GoodsActivityAdapterthree(Context context) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * Stores the caller's list reference in place of the old one and does not call
	 * notifyDataSetChanged.
	 */
	public void addData(List<GoodsOne.GoodsOne1> data) {
		mDataList = data;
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
		// The position doubles as the id, so ids are not stable across data changes.
		return mDataList == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A view without a holder tag is inflated afresh rather than cast.
		if (convertView == null || convertView.getTag() == null) {
			convertView = mInflater.inflate(
					R.layout.adapter_goods_activity_item_three, null);
			holder = new ViewHolder();
			holder.ordernum = (TextView) convertView
					.findViewById(R.id.goods_id);
			holder.time_date = (TextView) convertView
					.findViewById(R.id.time_date);
			holder.time_hours = (TextView) convertView
					.findViewById(R.id.time_hours);
			holder.pay_status = (TextView) convertView
					.findViewById(R.id.pay_status);
			holder.consultantname = (TextView) convertView
					.findViewById(R.id.name);
			holder.service_name = (TextView) convertView
					.findViewById(R.id.service_name);
			holder.money = (TextView) convertView.findViewById(R.id.money);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.advancetime = (TextView) convertView
					.findViewById(R.id.advancetime);
			holder.advancetime_hours = (TextView) convertView
					.findViewById(R.id.advancetime_hours);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			holder.memo = (TextView) convertView.findViewById(R.id.memo);
			holder.consultation = (TextView) convertView
					.findViewById(R.id.consultation);
			holder.score = (RatingBar) convertView.findViewById(R.id.score);
			holder.tv_people = (TextView) convertView.findViewById(R.id.tv_people);
			holder.evaluation=(LinearLayout) convertView.findViewById(R.id.evaluation);
			holder.circularImageView1=(CircularImageView) convertView.findViewById(R.id.circularImageView1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The position lies within getCount, so there is no bounds check.
		final GoodsOne.GoodsOne1 goodsOne1 = mDataList.get(position);
		String createtime = goodsOne1.createtime;
		
		// A null createtime leaves the recycled row's date and time text in place.
		if (createtime != null) {
			final String date = HealthDateUtils.getStringDateShort(createtime);
			final String hours = HealthDateUtils.getStringTimeShort(createtime);
			holder.time_date.setText(date);
			holder.time_hours.setText(hours);
		}
		holder.ordernum.setText(goodsOne1.ordernum);

		// State 3 shows the evaluation entry and state 4 hides it. Other states keep the recycled
		// row's status text, colour and evaluation visibility.
		switch (goodsOne1.orderstate) {
		case 3:
			holder.pay_status.setText("已完成");
			holder.pay_status.setTextColor(context.getResources().getColor(
					R.color.color_red));
			holder.evaluation.setVisibility(View.VISIBLE);
			break;
		case 4:
			holder.pay_status.setText("已评价");
			holder.pay_status.setTextColor(context.getResources().getColor(
					R.color.color_black));
			holder.evaluation.setVisibility(View.GONE);
			break;
		}
		// With a photo, the shared loader is initialized with the default configuration on each
		// bind before displaying the image. Without one, any pending load into this view is
		// cancelled, but only once the loader has been initialized, and the image is cleared.
		if (goodsOne1.consultantphoto != null) {
			ImageLoader imageLoader = ImageLoader.getInstance();
			ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(context);
	        imageLoader.init(configuration);
	        
			imageLoader.displayImage(goodsOne1.consultantphoto,
					holder.circularImageView1);
		} else {
			ImageLoader imageLoader = ImageLoader.getInstance();
			if (imageLoader.isInited()) {
				imageLoader.cancelDisplayTask(holder.circularImageView1);
			}
			holder.circularImageView1.setImageDrawable(null);
		}
		holder.consultantname.setText(goodsOne1.consultantname);
		// The score is cast to float and shown read-only.
		holder.score.setRating((float) goodsOne1.consultantscore);
		holder.score.setIsIndicator(true);
		holder.service_name.setText(goodsOne1.ssname);
		// Each figure goes into its own field as a plain number, for example ordermoney 100 shows
		// "100".
		holder.money.setText(goodsOne1.ordermoney+"");
		holder.tv_people.setText(goodsOne1.orderperperson+"");
		holder.time.setText(goodsOne1.ssduring+"");
	
		
		String date2 = "";
		String hours2 = "";
		// A null advancetime gives empty strings, clearing any recycled text.
		if (goodsOne1.advancetime == null) {
			date2 = "";
		} else {
			date2 = HealthDateUtils.getStringDateShort(goodsOne1.advancetime);
		}
		if (goodsOne1.advancetime == null) {
			hours2 = "";
		} else {
			hours2 = HealthDateUtils.getStringTimeShort(goodsOne1.advancetime);
		}

		holder.advancetime.setText(date2);
		holder.advancetime_hours.setText(hours2);
		holder.address.setText(goodsOne1.address);
		holder.memo.setText(goodsOne1.memo);

		// Builds a ThemeItemBean from this order's consultant and theme id and opens the chat
		// screen with it.
		holder.consultation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// umeng
				MobclickAgent.onEvent(context, "columbus_click_advicebutton");
				// 添加咨询click数据采集
				VellanexAnalyze.postAction("columbus_click_advicebutton");

				// 条目数据填充到theme bean中
				ThemeListResult.ThemeItemBean bean = new ThemeListResult.ThemeItemBean();
				bean.consultantid = goodsOne1.consultantid;
				bean.consultantname = goodsOne1.consultantname;
				bean.consultantpic = goodsOne1.consultantphoto;
				bean.id = goodsOne1.themeid;

				Intent intent = new Intent(context,
						MessageDetailActivity2.class);
				intent.putExtra("theme", bean);
				context.startActivity(intent);

			}
		});
		// The record travels to EvaluationActivity as a Serializable under the key "goodsOne1", so
		// GoodsOne1 has to stay Serializable.
		holder.evaluation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//umeng
				MobclickAgent.onEvent(context, "columbus_click_goscore");
				//添加GoodsActivityAdapterthree的click数据采集
				VellanexAnalyze.postAction("columbus_click_goscore");
				Intent intent=new Intent(context, EvaluationActivity.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable("goodsOne1", goodsOne1);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Holds the views looked up once per inflated row and is reused on each rebind.
	 */
	private class ViewHolder {
		public TextView ordernum;
		public TextView tv_people;
		public TextView time_date;
		public TextView time_hours;
		public TextView pay_status;
		public TextView consultation;
		public TextView consultantname;
		public TextView service_name;
		public TextView money;
		public TextView time;
		public TextView advancetime;
		public TextView advancetime_hours;
		public TextView address;
		public TextView memo;
		public RatingBar score;
		public CircularImageView circularImageView1;
		public LinearLayout evaluation;
	}

}
