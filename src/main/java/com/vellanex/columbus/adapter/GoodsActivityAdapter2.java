/*
 * Binds a list of order records (GoodsOne.GoodsOne1) to list rows, reusing each row's views
 * through a ViewHolder stored as the view's tag. The hosting GoodsActivity2 supplies the list
 * through addData and also serves as the Context for resources, toasts and starting screens. Each
 * getView call fills one row from one record and attaches four click handlers: package details,
 * consultant profile, chat and cancel. Three of these start network requests through TaskManager
 * and act on the reply in BaseRequestCallBack callbacks; after a cancel, the host's onRefreshData
 * and sendBroadcast are called. Until addData supplies a list, getCount reports zero rows.
 */
package com.vellanex.columbus.adapter;

import android.content.Intent;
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
import com.umeng.analytics.MobclickAgent;
import com.vellanex.analyze.datacollection.VellanexAnalyze;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.HealthDateUtils;
import com.vellanex.columbus.bean.response.ColumbusResult;
import com.vellanex.columbus.bean.response.GoodsOne;
import com.vellanex.columbus.bean.response.PackageDetailsResponse;
import com.vellanex.columbus.bean.response.Response;
import com.vellanex.columbus.bean.response.ThemeListResult;
import com.vellanex.columbus.goods.GoodsActivity2;
import com.vellanex.columbus.home.ColumbusDetailActivity;
import com.vellanex.columbus.home.ServiceTimeActivity;
import com.vellanex.columbus.msg.MessageDetailActivity2;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;
import com.vellanex.columbus.view.CircularImageView;

import java.util.List;

public class GoodsActivityAdapter2 extends BaseAdapter {
	
	private LayoutInflater mInflater;
	private List<GoodsOne.GoodsOne1> mDataList;
	/**
	 * Typed as GoodsActivity2 rather than Context because the cancel callback calls onRefreshData
	 * and sendBroadcast on it.
	 */
	private GoodsActivity2 context;
	/**
	 * Appended as the last path segment of every cancel-order request; nothing in this class
	 * changes it.
	 */
	private int STATUS=5;

	public GoodsActivityAdapter2(GoodsActivity2 context) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
	}
	
	/**
	 * Replaces the list reference instead of appending, and the adapter keeps the caller's list
	 * object itself; this method does not call notifyDataSetChanged.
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
		// The position doubles as the id, so ids do not stay with a record when the list changes.
		return mDataList == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// The extra getTag check means a view without a holder is inflated afresh instead of being
		// cast to ViewHolder.
		if (convertView == null || convertView.getTag() == null) {
			convertView = mInflater
					.inflate(R.layout.adapter_goods_activity_item, null);
			holder = new ViewHolder();
			holder.ordernum=(TextView) convertView.findViewById(R.id.goods_id);
			holder.time_date=(TextView) convertView.findViewById(R.id.time_date);
			holder.time_hours=(TextView) convertView.findViewById(R.id.time_hours);
			holder.pay_status=(TextView) convertView.findViewById(R.id.pay_status);
			holder.consultation=(ImageView) convertView.findViewById(R.id.consultation);
			holder.consultantname=(TextView) convertView.findViewById(R.id.name);
			holder.ordercount=(TextView) convertView.findViewById(R.id.total);
			holder.service_name=(TextView) convertView.findViewById(R.id.service_name);
			holder.money=(TextView) convertView.findViewById(R.id.money);
			holder.time=(TextView) convertView.findViewById(R.id.time);
			holder.tv_people=(TextView) convertView.findViewById(R.id.tv_people);
			holder.advancetime=(TextView) convertView.findViewById(R.id.advancetime);
			holder.advancetime_hours=(TextView) convertView.findViewById(R.id.advancetime_hours);
			holder.address=(TextView) convertView.findViewById(R.id.address);
			holder.memo=(TextView) convertView.findViewById(R.id.memo);
			holder.xianjin=(TextView) convertView.findViewById(R.id.xianjin);
			holder.phone_num=(TextView) convertView.findViewById(R.id.phone_num);
			holder.start_code=(TextView) convertView.findViewById(R.id.start_code);
			holder.end_code=(TextView) convertView.findViewById(R.id.end_code);
			holder.score=(RatingBar) convertView.findViewById(R.id.score);
			holder.pay=(LinearLayout) convertView.findViewById(R.id.pay);
			holder.textView5=(LinearLayout) convertView.findViewById(R.id.textView5);
			holder.off=(LinearLayout) convertView.findViewById(R.id.off);
			holder.circularImageView1=(CircularImageView) convertView.findViewById(R.id.circularImageView1);
			holder.tv_more_service = (TextView) convertView.findViewById(R.id.tv_more_service);
			holder.tv_service_name = (TextView) convertView.findViewById(R.id.tv_service_name);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.ly_more_service = (LinearLayout) convertView.findViewById(R.id.ly_more_service);
			
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.iv_taocan = (ImageView) convertView.findViewById(R.id.iv_taocan);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The position comes from the list view and lies within getCount, so there is no bounds or
		// null check here.
		final GoodsOne.GoodsOne1 goodsOne1=mDataList.get(position);
		String money = "";
		// Example: ordermoney 100, ssduring 60, orderperperson 2 gives "100元/60分钟  *2人次"; a
		// package row gives "100元*2人次". For any other ispackage value, money stays empty and the
		// package views keep the recycled row's visibility.
		if (goodsOne1.ispackage == 0) {
			money = goodsOne1.ordermoney + "元/" + goodsOne1.ssduring + "分钟  *" + goodsOne1.orderperperson + "人次";
			holder.iv_taocan.setVisibility(View.GONE);
			holder.ly_more_service.setVisibility(View.GONE);
		}else if(goodsOne1.ispackage == 1){//套餐
			money = goodsOne1.ordermoney + "元"+"*"+goodsOne1.orderperperson + "人次";
			holder.iv_taocan.setVisibility(View.VISIBLE);//显示icon
			holder.ly_more_service.setVisibility(View.VISIBLE);//显示套餐分类
			// tv_price receives a formatted date built from currentservicetime, not an amount.
			holder.tv_price.setText(HealthDateUtils.getStringDateShort2(goodsOne1.currentservicetime));
		}
		
		if(goodsOne1.canbargaining==1){
			holder.consultation.setImageDrawable(context.getResources().getDrawable(R.drawable.order_advice_bargin));
		}else{
			holder.consultation.setImageDrawable(context.getResources().getDrawable(R.drawable.order_advice));
		}
		holder.money.setText(money);
		// Cleared on every bind so that a recycled row shows nothing in these fields.
		holder.tv_people.setText("");
		holder.time.setText("");
		// Set on every bind, replacing the recycled row's listener so the click uses this row's
		// record; it is attached even when the package section is hidden.
		holder.tv_more_service.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String function = ServiceMap.PACKAGE_DETAILS + "/" + goodsOne1.ssid;
				TaskManager.getInstance().startRequest(function, null,
						new BaseRequestCallBack<PackageDetailsResponse>(context) {
							@Override
							public void onRequestSuccess(PackageDetailsResponse responseInfo) {
								// ServiceTimeActivity opens only for a "success" reply with at
								// least one child. Any other non-null reply shows the server's
								// msg, and a null reply does nothing.
								if (responseInfo != null && responseInfo.data != null
										&& responseInfo.result.equals("success") && responseInfo.data.children.size() > 0) {
									Intent intent = new Intent(context, ServiceTimeActivity.class);
									intent.putExtra("ordernum", goodsOne1.ordernum);
									context.startActivity(intent);
								} else if (responseInfo != null) {
									Toast.makeText(context, responseInfo.msg, Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onRequestFailure(HttpException error, String msg) {
								Toast.makeText(context, "套餐查询失败", Toast.LENGTH_SHORT).show();
							}
						});
			}
		});
		
		// Uses the shared singleton loader; this class never initializes it.
		ImageLoader imageLoader = ImageLoader.getInstance();
		String url = goodsOne1.servicepic;
		imageLoader.displayImage(url, holder.iv_icon);
		holder.tv_service_name.setText(goodsOne1.currentservicename);
		
		// Only paytype 1 with a positive topayoffline shows the offline-cash row; every other
		// case hides it.
		if (goodsOne1.paytype == 0) {
			holder.textView5.setVisibility(View.GONE);
		}else if(goodsOne1.paytype == 1 && goodsOne1.topayoffline > 0){
			holder.textView5.setVisibility(View.VISIBLE);
		}else{
			holder.textView5.setVisibility(View.GONE);
		}
		// Set whatever the row's visibility, so a hidden row still holds the value, for example
		// "0".
		holder.xianjin.setText(goodsOne1.topayoffline+"");
		String createtime=goodsOne1.createtime;
		// The avatar click fetches the consultant's data by consultantid and opens the detail
		// screen with the service that matches this order.
		holder.circularImageView1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					String function = ServiceMap.GET_COLUMBUS_INFO + "/" + goodsOne1.consultantid;
					TaskManager.getInstance().startRequest(function, null,
							new BaseRequestCallBack<ColumbusResult>(context) {
						// Kept on the callback object so the match found by the loop below is
						// still available after it ends.
						private ColumbusResult.ColumbusServiceBean columbusServiceBean;
								@Override
								public void onRequestSuccess(ColumbusResult responseInfo) {
									if (responseInfo != null && responseInfo.result.equals("success") && responseInfo.data != null && responseInfo.data.size()>0){
										final ColumbusResult.ColumbusBean bean = responseInfo.data.get(0);
										Intent intent = new Intent(context, ColumbusDetailActivity.class);
										// Each entry that does not match is reset to null, so
										// after the loop the field holds a match or null. Example:
										// ids [3, 7] with ssid 7 gives 3, then null, then 7 and a
										// break.
										for (int x = 0; x < bean.servicelist.size(); x++) {
											columbusServiceBean = bean.servicelist.get(x);
											if(columbusServiceBean.id==goodsOne1.ssid){
												break;
											}else{
												columbusServiceBean=null;
											}
										}
										intent.putExtra("tv_address", goodsOne1.address);
										intent.putExtra("bean", bean);
										intent.putExtra("page", 0);
										intent.putExtra("date", "今天");
										// Without a matching service, ColumbusDetailActivity is
										// started with no minnum, maxnum or service extras.
										if(columbusServiceBean!=null){
											intent.putExtra("minnum", columbusServiceBean.minnum);
											intent.putExtra("maxnum", columbusServiceBean.maxnum);
											intent.putExtra("service", columbusServiceBean);
										}
										intent.putExtra("distance", "距离：无法计算");
										context.startActivity(intent);
									}else if (responseInfo != null){
										Toast toast=Toast.makeText(context, responseInfo.msg, Toast.LENGTH_SHORT);
										toast.show();
									}
						}
								@Override
								public void onRequestFailure(HttpException error, String msg) {
									Toast toast=Toast.makeText(context, "网络连接超时", Toast.LENGTH_SHORT);
									toast.show();
								} 
						});
			}
		});
		// With a null createtime the date and time fields keep whatever text the recycled row had.
		if(createtime!=null){
			final String date=HealthDateUtils.getStringYear(createtime);
			final String hours=HealthDateUtils.getStringTimeShort(createtime);
			holder.time_date.setText(date);
			holder.time_hours.setText(hours);
		}
		
		// State 1 shows the cancel control and state 2 hides it. Any other state leaves the status
		// text, colour and cancel visibility from the recycled row.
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
		
		// A null photo clears the recycled view's image.
		if (goodsOne1.consultantphoto != null) {
			imageLoader.displayImage(goodsOne1.consultantphoto, holder.circularImageView1);
		} else {
			imageLoader.cancelDisplayTask(holder.circularImageView1);
			holder.circularImageView1.setImageDrawable(null);
		}
		holder.consultantname.setText(goodsOne1.consultantname);
		holder.ordercount.setText(goodsOne1.ordercount+"");
		// The score is cast to float, and the indicator flag makes the bar display-only, so users
		// cannot change it.
		holder.score.setRating((float) goodsOne1.consultantscore);
		holder.score.setIsIndicator(true);
		holder.service_name.setText(goodsOne1.ssname);
		String date2="";
		String hours2="";
		// A null advancetime yields empty strings, which also clears the text left in a recycled
		// row.
		if(goodsOne1.advancetime==null){
			date2="";
		}else{
			date2=HealthDateUtils.getStringDateShort(goodsOne1.advancetime);
		}
		if(goodsOne1.advancetime==null){
			hours2="";
		}else{
			hours2=HealthDateUtils.getStringTimeShort(goodsOne1.advancetime);
		}
		
		holder.advancetime.setText(date2);
		holder.advancetime_hours.setText(hours2);
		holder.address.setText(goodsOne1.address);
		holder.memo.setText(goodsOne1.memo);
		holder.phone_num.setText(goodsOne1.phone);
		holder.start_code.setText(goodsOne1.servicestartcode);
		holder.end_code.setText(goodsOne1.serviceendcode);
		// Builds a ThemeItemBean from this order's consultant and theme id and opens
		// MessageDetailActivity2 with it.
		holder.consultation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//umeng
				MobclickAgent.onEvent(context, "columbus_click_advicebutton");
				//添加咨询click数据采集
				VellanexAnalyze.postAction("columbus_click_advicebutton");
				
				//条目数据填充到theme bean中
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
		//取消功能
		holder.off.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//umeng
				MobclickAgent.onEvent(context, "columbus_order_click_cancelbutton");
				//取消按钮click数据采集
				VellanexAnalyze.postAction("columbus_order_click_cancelbutton");
				// Example: id 42 gives CANCEL_ORDER + "/42/5", with STATUS as the last segment.
				String function=ServiceMap.CANCEL_ORDER+"/"+goodsOne1.id +"/"+ STATUS;
				TaskManager.getInstance().startRequest(function, null,
						new BaseRequestCallBack<Response>(context) {
							@Override
							public void onRequestSuccess(Response responseInfo) {
								if (responseInfo != null) {
									if (responseInfo.result.equals("success")) {
										// The refund toast appears only for orders in state 1 and
										// shows the reply's data as the amount.
										if(goodsOne1.orderstate==1){
											Toast toast=Toast.makeText(context, "您的订单已取消，将退还您" + responseInfo.data + "元", Toast.LENGTH_SHORT);
											toast.show();
										}
										// A successful cancel reloads page 1 and broadcasts. A
										// reply that is not "success" also reloads but does not
										// broadcast.
										context.onRefreshData(1);
										context.sendBroadcast();
									} else {
										context.onRefreshData(1);
										Toast toast=Toast.makeText(context, responseInfo.msg, Toast.LENGTH_SHORT);
										toast.show();
									}
						}
			}
								@Override
								public void onRequestFailure(HttpException error, String msg) {
									// A transport failure only shows a toast; the list is not
									// reloaded.
									Toast toast=Toast.makeText(context, "网络连接超时", Toast.LENGTH_SHORT);
									toast.show();
								} 
						});
			}
		});
		return convertView;
	}

	/**
	 * Caches the row's child views once per inflation so that rebinding skips findViewById.
	 */
	private class ViewHolder {
		public TextView ordernum;
		public TextView time_date;
		public TextView time_hours;
		public TextView pay_status;
		public ImageView consultation;
		public TextView consultantname;
		public TextView ordercount;
		public TextView service_name;
		public TextView money;
		public TextView time;
		public TextView tv_people;
		public TextView advancetime;
		public TextView advancetime_hours;
		public TextView address;
		public TextView memo;
		public TextView xianjin;
		public TextView phone_num;
		public TextView start_code;
		public TextView end_code;
		public RatingBar score;
		public LinearLayout pay;
		public LinearLayout textView5;
		public LinearLayout off;
		public com.vellanex.columbus.view.CircularImageView circularImageView1;
		
		public TextView tv_more_service;
		public TextView tv_service_name;
		public TextView tv_price;
		public LinearLayout ly_more_service;
		
		public ImageView iv_icon;
		public ImageView iv_taocan;
	}


	
}
