/*
 * Binds a list of order records to reusable list rows and wires each row's buttons to network
 * lookups or to other screens. addData swaps in the list, getCount and getItem read it, and
 * getView fills a row through a ViewHolder cached in the view's tag. Package orders (ispackage 1)
 * show the package badge and the extra service line, while plain orders (ispackage 0) hide them.
 * Every click listener captures the record for its own position, so a recycled row acts on the
 * order it currently shows.
 */
package com.vellanex.columbus.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.HealthDateUtils;
import com.vellanex.columbus.bean.response.ColumbusResult;
import com.vellanex.columbus.bean.response.GoodsOne;
import com.vellanex.columbus.bean.response.PackageDetailsResponse;
import com.vellanex.columbus.bean.response.ThemeListResult;
import com.vellanex.columbus.goods.EvaluationActivity;
import com.vellanex.columbus.home.ColumbusDetailActivity;
import com.vellanex.columbus.home.ServiceTimeActivity;
import com.vellanex.columbus.msg.MessageDetailActivity2;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;
import com.vellanex.columbus.view.CircularImageView;

import java.util.List;

public class GoodsActivityAdapterthree2  extends BaseAdapter{
	
	private LayoutInflater mInflater;
	/**
	 * Holds the caller's list by reference. It stays null until addData is called, and the adapter
	 * then reports zero rows.
	 */
	private List<GoodsOne.GoodsOne1> mDataList;
	/**
	 * Used to load resources, show toasts and start activities, so it must be able to launch
	 * activities.
	 */
	private Context context;
	
	public GoodsActivityAdapterthree2(Context context) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
	}
	
	
	/**
	 * Replaces the list rather than appending to it. A list view only redraws once the adapter is
	 * notified of the change.
	 */
	public void addData(List<GoodsOne.GoodsOne1> dataList) {
		
		this.mDataList = dataList;
	}


	@Override
	public int getCount() {
		// A null list yields zero rows, so getView is never asked to read it.
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		// With a list set, a position outside its range throws from List.get.
		return mDataList == null ? null : mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the row id.
		return mDataList == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view that has no holder in its tag is treated like a missing one, and a fresh
		// row is inflated.
		if (convertView == null || convertView.getTag() == null) {                            
			convertView = mInflater.inflate(R.layout.adapter_goods_activity_item_three, null);
			
			holder = new ViewHolder();
			holder.ordernum = (TextView) convertView.findViewById(R.id.goods_id);         //订单号
			holder.time_date  = (TextView) convertView.findViewById(R.id.time_date);    //订单日期
			holder.time_hours = (TextView) convertView.findViewById(R.id.time_hours);   //订单时间
			holder.pay_status = (TextView) convertView.findViewById(R.id.pay_status);   //支付状态
			holder.consultantname = (TextView) convertView.findViewById(R.id.name);     //顾问姓名
			holder.service_name = (TextView) convertView.findViewById(R.id.service_name);  //服务名称
			holder.money  = (TextView) convertView.findViewById(R.id.money);           //  金额
			holder.time = (TextView) convertView.findViewById(R.id.time);   //   次数
			holder.advancetime = (TextView) convertView.findViewById(R.id.advancetime);  //服务时间
			holder.advancetime_hours = (TextView) convertView.findViewById(R.id.advancetime_hours);   //小时
			holder.address = (TextView) convertView.findViewById(R.id.address);     // 地址
			holder.memo  = (TextView) convertView.findViewById(R.id.memo);      //留言
			holder.consultation = (ImageView) convertView.findViewById(R.id.consultation);    //咨询
			holder.score = (RatingBar) convertView.findViewById(R.id.score);    //分数
			holder.tv_people = (TextView) convertView.findViewById(R.id.tv_people);
			holder.evaluation = (LinearLayout) convertView.findViewById(R.id.evaluation);  //评分按钮
			holder.circularImageView1 = (CircularImageView) convertView.findViewById(R.id.circularImageView1);  //头像
			holder.tv_more_service =  (TextView) convertView.findViewById(R.id.tv_more_service);//多个服务查看
			
			holder.tv_service_name = (TextView) convertView.findViewById(R.id.tv_service_name);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.ly_more_service = (LinearLayout) convertView.findViewById(R.id.ly_more_service);
			holder.iv_icon =  (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.iv_taocan =  (ImageView) convertView.findViewById(R.id.iv_taocan);
			// Caching the holder lets later reuses of this view skip every findViewById lookup.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}                       
		// Declared final so the anonymous click listeners below capture this position's record.
		final GoodsOne.GoodsOne1 goodsOne1 = mDataList.get(position);			
		
		String money = "";
		// For example, ordermoney 200, ssduring 60 and orderperperson 2 give "200元/60分钟  *2人次". A
		// package order drops the duration and gives "200元*2人次".
		if (goodsOne1.ispackage == 0) {
			money = goodsOne1.ordermoney + "元" +
					"/"+goodsOne1.ssduring + "分钟" + "  *"+ goodsOne1.orderperperson+"人次";
			holder.iv_taocan.setVisibility(View.GONE);
			holder.ly_more_service.setVisibility(View.GONE);
		}else if (goodsOne1.ispackage == 1) {
			money = goodsOne1.ordermoney + "元" + "*"+ goodsOne1.orderperperson+"人次";
			holder.iv_taocan.setVisibility(View.VISIBLE);
			holder.ly_more_service.setVisibility(View.VISIBLE);
			// Only package rows fill tv_price, with currentservicetime run through the short-date
			// formatter.
			holder.tv_price.setText(HealthDateUtils.getStringDateShort2(goodsOne1.currentservicetime));
		}
		
		
		// Only a value of 1 picks the bargain icon. Any other value gets the plain advice icon.
		if (goodsOne1.canbargaining == 1) {//可砍价
			Drawable drawable= context.getResources().getDrawable(R.drawable.order_advice_bargin);
			holder.consultation.setImageDrawable(drawable);
		}else {//不可砍价
			Drawable drawable= context.getResources().getDrawable(R.drawable.order_advice);
			holder.consultation.setImageDrawable(drawable);
		}
		
		holder.money.setText(money);
		// Both views are cleared on every bind, so text from a recycled row never shows.
		holder.tv_people.setText("");
		holder.time.setText("");
		//多个服务查看
		holder.tv_more_service.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The package id is appended as a path segment, so an ssid of 15 yields
				// PACKAGE_DETAILS + "/15".
				String url = ServiceMap.PACKAGE_DETAILS + "/" + goodsOne1.ssid;
				TaskManager.getInstance().startRequest(url, null,
						new BaseRequestCallBack<PackageDetailsResponse>(context) {
					@Override
					public void onRequestSuccess(PackageDetailsResponse responseInfo) {
						// Success needs a response, non-null data, a result of "success" and at
						// least one child. Otherwise the server's msg is shown, or the fixed text
						// when there is no response at all.
						if (responseInfo == null || responseInfo.data == null || !responseInfo.result
								.equals("success") || responseInfo.data.children.size() <= 0) {
							Toast.makeText(context, responseInfo == null ? "套餐查询失败" : responseInfo.msg, Toast.LENGTH_SHORT).show();
						}else {
							Intent intent = new Intent(context, ServiceTimeActivity.class);
							// Only the order number is passed on; the fetched children serve just
							// as a check that the package has contents.
							intent.putExtra("ordernum", goodsOne1.ordernum);
							context.startActivity(intent);
						}
					}
					@Override
					public void onRequestFailure(HttpException error, String msg) {
						Toast.makeText(context, "套餐查询失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
		
		ImageLoader loader = ImageLoader.getInstance();
		// The service image is requested on every bind, whatever the package flag.
		loader.displayImage(goodsOne1.servicepic, holder.iv_icon);
		holder.tv_service_name.setText(goodsOne1.currentservicename);
		
		final String createtime = goodsOne1.createtime;
		holder.circularImageView1.setOnClickListener(new View.OnClickListener() { //显示顾问详情
			@Override
			public void onClick(View v) {
				// Looks up the consultant by consultantid, and opens the detail screen only after
				// the reply arrives.
				String url = ServiceMap.GET_COLUMBUS_INFO + "/" + goodsOne1.consultantid;
				TaskManager.getInstance().startRequest(url, null, new BaseRequestCallBack<ColumbusResult>(context) {
					// A new callback is built per click, so this field starts as null on each
					// lookup.
					private ColumbusResult.ColumbusServiceBean columbusServiceBean;

					@Override
					public void onRequestSuccess(ColumbusResult responseInfo) {
						if (responseInfo == null || !responseInfo.result.equals("success") 
								|| responseInfo.data == null || responseInfo.data.size() <= 0) {
							Toast.makeText(context, responseInfo == null ? "网络连接超时" : responseInfo.msg, Toast.LENGTH_SHORT).show();
						}else {
							// Only the first consultant in the reply is used.
							ColumbusResult.ColumbusBean bean = responseInfo.data.get(0);
								
							// Each miss resets the field to null and a match breaks out, so
							// afterwards it holds the matching service or null. With service ids
							// 3, 7, 9 and an ssid of 7 the loop stops at index 1, and with an ssid
							// of 5 it ends null.
							for(int x=0; x<bean.servicelist.size(); x++){
								  columbusServiceBean = bean.servicelist.get(x);
										if(columbusServiceBean.id==goodsOne1.ssid){
											break;
										}else{
											columbusServiceBean = null;
										}
									
							}
					
							Intent intent = new Intent(context,ColumbusDetailActivity.class);
							intent.putExtra("tv_address", goodsOne1.address);
							intent.putExtra("bean", bean);
							intent.putExtra("page", 0);
							// The person limits and the service go along only when the order's
							// service was found in the consultant's list.
							if(columbusServiceBean!=null){
								intent.putExtra("minnum", columbusServiceBean.minnum);
								intent.putExtra("maxnum", columbusServiceBean.maxnum);
								intent.putExtra("service", columbusServiceBean);
							}
							// The day and distance are fixed strings, because this screen has no
							// date choice or location.
							intent.putExtra("date", "今天");
							intent.putExtra("distance", "距离：无法计算");
							context.startActivity(intent);
							
						}
					}

					@Override
					public void onRequestFailure(HttpException error, String msg) {
						Toast.makeText(context, "网络连接超时", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
		
		// When createtime is null, the date and time views are not written.
		if (createtime != null) {
			String date1 = HealthDateUtils.getStringYear(createtime);
			String data2 = HealthDateUtils.getStringTimeShort(createtime);
			holder.time_date.setText(date1);
			holder.time_hours.setText(data2);
		}
		holder.ordernum.setText(goodsOne1.ordernum);
		// Only states 3 and 4 set the label, its colour and the evaluate button. Other states
		// leave these views as they were.
		switch(goodsOne1.orderstate){
		case 3://已完成
			holder.pay_status.setText("已完成");
			holder.pay_status.setTextColor(context.getResources().getColor(R.color.color_red));
			holder.evaluation.setVisibility(View.VISIBLE);
			break;
		case 4://已评价
			holder.pay_status.setText("已评价");
			holder.pay_status.setTextColor(context.getResources().getColor(R.color.color_black));
			holder.evaluation.setVisibility(View.GONE);
			break;
		}
		
		if(goodsOne1.consultantphoto!=null){
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
			imageLoader.displayImage(goodsOne1.consultantphoto, holder.circularImageView1);

		} else {
			// Cancels any photo load still pending for this reused view, so it cannot land on a
			// row that has no photo.
			ImageLoader.getInstance().cancelDisplayTask(holder.circularImageView1);
			holder.circularImageView1.setImageDrawable(null);
		}
		holder.consultantname.setText(goodsOne1.consultantname);
		holder.score.setRating((float)goodsOne1.consultantscore);
		// Makes the rating bar display-only, so touches cannot change the score.
		holder.score.setIsIndicator(true);
		
		holder.service_name.setText(goodsOne1.ssname);
		
		
        String date;
		// A missing appointment time yields empty strings, so the date and hours views are still
		// overwritten.
		if (goodsOne1.advancetime == null){
			date = ""; 
		}else {
			date = HealthDateUtils.getStringDateShort(goodsOne1.advancetime); 
		}
		
		String hours ;
		if (goodsOne1.advancetime == null){
			hours = "";
		}else {
			hours = HealthDateUtils.getStringTimeShort(goodsOne1.advancetime);
		}
		holder.advancetime.setText(date);
		holder.advancetime_hours.setText(hours);
		holder.address.setText(goodsOne1.address);
		holder.memo.setText(goodsOne1.memo);
		
		//咨询
		holder.consultation.setOnClickListener(new View.OnClickListener() {
			
			 @Override
			 public void onClick(View v) {
					// Logs the click to both analytics services before the chat screen opens.
					MobclickAgent.onEvent(context, "columbus_click_advicebutton");
					VellanexAnalyze.postAction("columbus_click_advicebutton");
					// Builds a theme item from the order's consultant fields and themeid, which
					// the message screen receives as the "theme" extra.
					ThemeListResult.ThemeItemBean bean = new ThemeListResult.ThemeItemBean();
					bean.consultantid = goodsOne1.consultantid;
					bean.consultantname = goodsOne1.consultantname;
					bean.consultantpic = goodsOne1.consultantphoto;
					bean.id = goodsOne1.themeid;
				   Intent intent = new Intent(context, MessageDetailActivity2.class);
				   intent.putExtra("theme", bean);
				   context.startActivity(intent);
			  }
		 });
		
		
		//评分
		holder.evaluation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				   // The evaluate button is visible only for completed orders (state 3), so this
				   // path starts from those rows.
				   MobclickAgent.onEvent(context, "columbus_click_goscore");
				   VellanexAnalyze.postAction("columbus_click_goscore");
				   Intent intent = new Intent(context, EvaluationActivity.class);
				   Bundle bundle = new Bundle();
				   // The whole record is serialized into the bundle under "goodsOne1" for the
				   // evaluation screen.
				   bundle.putSerializable("goodsOne1",goodsOne1);
				   intent.putExtras(bundle);
				   context.startActivity(intent);
			}
		});
		
		return convertView;
	}
	
	/**
	 * One instance per inflated row, kept in the row's tag for as long as the view is recycled.
	 */
	private class ViewHolder{
		public TextView ordernum;    //订单号
		public TextView time_date;     //时间/日期
		public TextView time_hours; // 时间/小时
		public TextView pay_status; //已评价状态
		public TextView consultantname;
		public TextView service_name;  //服务名称
		public TextView money;       //金额
		public TextView time;        //次数
		public TextView advancetime; //服务时间/日期
		public TextView advancetime_hours; //服务时间/小时
		public TextView address; //地址
		public TextView memo;  //留言
		public ImageView consultation; //咨询
		public RatingBar score;  //评分
		public TextView tv_people;
		public LinearLayout evaluation;  //评分按钮
		public CircularImageView circularImageView1; //头像
		
		public TextView tv_more_service;//多个服务查看
		
		public TextView tv_service_name;
		public TextView tv_price;
		public LinearLayout ly_more_service;
		public ImageView iv_icon;
		public ImageView iv_taocan;
	}

}
