/*
 * Shows one booked order passed in by the launching screen and lets the customer cancel it.
 * onCreate reads the order from the Intent extra "bean", fills the fixed views from it in init,
 * then fetches the package's child items for the list by the order's ssid. The consultant header
 * shows only for one push type, and its consult link opens a message screen for that consultant.
 * Tapping the cancel row sends a cancel request for the order number and closes the screen when
 * the server reports "success".
 */
package com.vellanex.columbus.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.DateUtils;
import com.vellanex.columbus.Utils.Utility;
import com.vellanex.columbus.adapter.PackageDetailsActivityAdapter;
import com.vellanex.columbus.bean.response.GoodsFragment0Response;
import com.vellanex.columbus.bean.response.PackageDetailsResponse;
import com.vellanex.columbus.bean.response.Response;
import com.vellanex.columbus.bean.response.ThemeListResult;
import com.vellanex.columbus.msg.MessageDetailActivity2;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;
import com.vellanex.columbus.view.CircularImageView;

public class PackageDetailsActivity extends BaseActivity {
	/**
	 * Kept so the anonymous listeners and request callbacks can build Toasts and Intents against
	 * this activity.
	 */
	private Context context=this;
	private ListView listview;
	private PackageDetailsActivityAdapter adapter;
	/**
	 * Every view text and both request URLs come from this order, so it must be non-null before
	 * init runs.
	 */
	private GoodsFragment0Response.GoodsFragment0Response1 bean;
	private RelativeLayout rl_quxiao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_package_details);
		setTitle("预约");
		// The extra must be a GoodsFragment0Response1 under key "bean"; a missing extra leaves
		// this null and the next line's field reads throw.
		bean=(GoodsFragment0Response.GoodsFragment0Response1) getIntent().getSerializableExtra("bean");
		// init must run before loadData because the success callback uses the adapter and listview
		// that init sets.
		init();
		loadData(bean.ssid);
	}
	private void init() {
		LinearLayout show_header=(LinearLayout) findViewById(R.id.show_header);
		CircularImageView iv_msg_header=(CircularImageView) findViewById(R.id.iv_msg_header);

		RatingBar score=(RatingBar) findViewById(R.id.score);
		TextView tv_consultation=(TextView) findViewById(R.id.tv_consultation);
		TextView tv_name=(TextView) findViewById(R.id.tv_name);
		// Only pushtype 1 fills and shows the consultant photo, score and name; any other value
		// hides the whole header.
		if(bean.pushtype==1){
			show_header.setVisibility(View.VISIBLE);
			ImageLoader imageLoader=ImageLoader.getInstance();
			imageLoader.displayImage(bean.consultantphoto, iv_msg_header);
			score.setRating(bean.consultantscore);
			tv_name.setText(bean.consultantname);
		}else{
			show_header.setVisibility(View.GONE);
		}
		tv_consultation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Copies the consultant's id, name and photo into a ThemeListResult item, which
				// MessageDetailActivity2 receives under the extra "theme".
				ThemeListResult.ThemeItemBean themeItemBean=new ThemeListResult.ThemeItemBean();
				themeItemBean.consultantid=bean.consultantid;
				themeItemBean.consultantname=bean.consultantname;
				themeItemBean.consultantpic=bean.consultantphoto;
				Intent intent=new Intent(context,MessageDetailActivity2.class);
				intent.putExtra("theme",  themeItemBean);
				context.startActivity(intent);
			}
		});
		TextView tv_service_name=(TextView) findViewById(R.id.tv_service_name);
		tv_service_name.setText(bean.servicename);
		TextView tv_service_pay=(TextView) findViewById(R.id.tv_service_pay);
		tv_service_pay.setText(bean.ordermoney+"元");
		TextView tv_service_time=(TextView) findViewById(R.id.tv_service_time);
		tv_service_time.setText("("+bean.completedays+"天内完成)");
		TextView tv_first_time=(TextView) findViewById(R.id.tv_first_time);
		tv_first_time.setText(DateUtils.getDataString2(bean.advancetime));
		TextView tv_after_time=(TextView) findViewById(R.id.tv_after_time);
		String after_time;
		// Values 0, 1 and 2 each get their own label; every other value, such as 3 or 7, falls to
		// the last label.
		if (bean.otherservicetimeperiod==0) {
			after_time="不限";
		}else if(bean.otherservicetimeperiod==1){
			after_time="上午";
		}else if(bean.otherservicetimeperiod==2){
			after_time="下午";
		}else{
			after_time="晚上";
		}
		tv_after_time.setText(after_time);
		TextView tv_service_address=(TextView) findViewById(R.id.tv_service_address);
		tv_service_address.setText(bean.address);
		TextView tv_phone=(TextView) findViewById(R.id.tv_phone);
		tv_phone.setText(bean.phone);
		TextView tv_beizhu=(TextView) findViewById(R.id.tv_beizhu);
		tv_beizhu.setText(bean.memo);
		TextView et_count=(TextView) findViewById(R.id.et_count);
		et_count.setText(bean.orderperperson+"");
		TextView tv_coupon_money=(TextView) findViewById(R.id.tv_coupon_money);
		tv_coupon_money.setText(bean.couponmoney+"元");
		TextView tv_total=(TextView) findViewById(R.id.tv_total);
		tv_total.setText(bean.totalmoney+"元");
		listview=(ListView) findViewById(R.id.listview);
		// The adapter is created once, so a second init call would reuse it and keep its rows.
		if (adapter==null) {
			adapter=new PackageDetailsActivityAdapter(context);
		}
		listview.setAdapter(adapter);
		rl_quxiao=(RelativeLayout) findViewById(R.id.rl_quxiao);
		rl_quxiao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				offGoods();
			}
		});
	}
	private void loadData(int id) {
		String url = ServiceMap.PACKAGE_DETAILS + "/" + id;
		TaskManager.getInstance().startRequest(url, null, new BaseRequestCallBack<PackageDetailsResponse>(context) {
			public void onRequestSuccess(PackageDetailsResponse responseInfo) {
				// Rows are added only when data is present, result is "success" and there is at
				// least one child; a "success" reply with no children falls through to the Toast
				// of the server's msg.
				if (responseInfo != null&&responseInfo.data!=null&&responseInfo.result.equals("success")&&responseInfo.data.children.size()>0) {
					adapter.addData(responseInfo.data.children);
					adapter.notifyDataSetChanged();
					// Runs after the adapter has been given the new rows, so the list is sized
					// against them.
					Utility.setListViewHeightBasedOnChildren(listview);
			
				} else if (responseInfo != null) {
					Toast.makeText(context,responseInfo.msg , Toast.LENGTH_SHORT).show();
				}
			};

			public void onRequestFailure(HttpException error, String msg) {
				Toast.makeText(context, "套餐查询失败", Toast.LENGTH_SHORT).show();
			};
		});
	}

	private void offGoods() {
		// Cancels by the order number from the launching bean, not by the ssid used for the
		// package lookup.
		String url=ServiceMap.CANCEL_BILLING+"/"+bean.ordernum;
		TaskManager.getInstance().startRequest(url, null, new BaseRequestCallBack<Response>(context) {
			public void onRequestSuccess(Response responseInfo) {
				// Both branches show the server's msg; only "success" also closes the screen, so a
				// refused cancel leaves the order shown.
				if(responseInfo.result.equals("success")){
					Toast.makeText(context,responseInfo.msg , Toast.LENGTH_SHORT).show();
					finish();
				}else{
					Toast.makeText(context,responseInfo.msg , Toast.LENGTH_SHORT).show();
				}
			}

			public void onRequestFailure(HttpException error, String msg) {
				Toast.makeText(context,"网络连接超时", Toast.LENGTH_SHORT).show();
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

}
