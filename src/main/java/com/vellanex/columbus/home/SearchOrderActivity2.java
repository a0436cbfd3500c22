/*
 * Shows the current customer's pending order and polls until it is taken. loadData fetches the
 * order for the customer id, stores it in bean, then requests the package's children by ssid and
 * fills the views through setData. Refresh schedules selectPage2 one minute later, and every reply
 * or failure schedules the next poll. When the polled order reaches state 1 the screen opens
 * SearchOrderActivity3 and finishes. isdestroy is cleared in onDestroy so pending polls stop, and
 * the cancel button stays disabled while its request runs.
 */
package com.vellanex.columbus.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.DateUtils;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.bean.response.PackageDetailsResponse;
import com.vellanex.columbus.bean.response.Response;
import com.vellanex.columbus.bean.response.SelectPage;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;

public class SearchOrderActivity2 extends BaseActivity  {

	private TextView tv_service_time; // 服务时间

	private TextView tv_service_address; // 服务地址

	private TextView tv_service_object; // 服务项目

	private TextView tv_service_price; // 参考费用

	private TextView tv_phone; // 联系电话

	private TextView tv_beizhu; // 留言备注

	private TextView et_count; // 服务数量

	private TextView tv_jibie; // 咨询师级别

	private TextView tv_xingbie; // 咨询师性别

	private TextView tv_yijia; // 是否议价

	private TextView tv_tpname; // 服务提供人

	private TextView people_num; // 发售人数

	private TextView tv_coupon_money2; // 优惠券金额
	private LinearLayout coupon;
	private Button rl_quxiao; // 取消订单

	private LinearLayout ll_time;
	private LinearLayout ly_more_service;
	private LinearLayout ly_first_service_time;
	private LinearLayout ly_after_service_time;
	private TextView tv_first_service_time;
	private TextView tv_after_service_time;
	private TextView tv_more_service;
	private ImageView iv_my_icon;
	private TextView tv_service_name;
	private TextView tv_price;
	private TextView tv_price2;
	private TextView tv_service_name2;
	private ImageView iv_icon;
	private ImageView iv_icon2;
	private Context context=this;

	/**
	 * Set only by a package reply that succeeds with at least one child; until then it is null,
	 * and that null is what the more-service link passes on.
	 */
	private PackageDetailsResponse.PackageDetailsResponse1 package_details;
	/**
	 * The order from the first SELECT_PAGE reply; null until it succeeds, yet offsend reads its
	 * ordernum.
	 */
	private SelectPage.SelectPage2 bean;
	/**
	 * Starts true and becomes false in onDestroy; both Refresh and the delayed runnable check it,
	 * which ends the poll chain.
	 */
	private boolean isdestroy=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_order_2);
		setTitle("预约");
		// Views are looked up first because every later step writes into them; polling starts at
		// once, independent of whether the first load succeeds.
		init();
		loadData();
		Refresh();
	}

	private void loadData() {
		String url = ServiceMap.SELECT_PAGE+"/"+GlobalUtils.getInstance().getCustomerid();
		TaskManager.getInstance().startRequest(url, null, new BaseRequestCallBack<SelectPage>(context) {
			public void onRequestSuccess(SelectPage responseInfo) {
				// A failed or non-"success" reply does nothing, so the views keep their layout
				// defaults and only the poll keeps running.
				if (responseInfo != null&&responseInfo.result.equals("success")) {
					bean=responseInfo.data;
					// Calls the int overload, which first writes placeholder texts into both time
					// fields; setData then overwrites the after-time always and the first time
					// only for packages.
					loadData(bean.ssid);
					setData();
				}
			};

			public void onRequestFailure(HttpException error, String msg) {

			};
		});
	}

	private void init() {
		tv_service_time = (TextView) findViewById(R.id.tv_service_time);

		tv_service_address = (TextView) findViewById(R.id.tv_service_address);

		tv_service_object = (TextView) findViewById(R.id.tv_service_object);

		tv_service_price = (TextView) findViewById(R.id.tv_service_price);

		tv_phone = (TextView) findViewById(R.id.tv_phone);

		tv_beizhu = (TextView) findViewById(R.id.tv_beizhu);

		et_count = (TextView) findViewById(R.id.et_count);

		tv_jibie = (TextView) findViewById(R.id.tv_jibie);

		tv_xingbie = (TextView) findViewById(R.id.tv_xingbie);

		tv_yijia = (TextView) findViewById(R.id.tv_yijia);

		tv_tpname = (TextView) findViewById(R.id.tv_tpname);

		tv_coupon_money2 = (TextView) findViewById(R.id.tv_coupon_money);

		people_num = (TextView) findViewById(R.id.people_num);

		coupon = (LinearLayout) findViewById(R.id.coupon);

		rl_quxiao = (Button) findViewById(R.id.rl_quxiao);
		rl_quxiao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Disabled before sending so repeated taps cannot issue duplicate cancels; both
				// callbacks turn it back on.
				rl_quxiao.setClickable(false);
				offsend();
			}
		});
		ll_time = (LinearLayout) findViewById(R.id.ll_time);
		ly_more_service = (LinearLayout) findViewById(R.id.ly_more_service);
		ly_first_service_time = (LinearLayout) findViewById(R.id.ly_first_service_time);
		ly_first_service_time.setOnClickListener(this);
		ly_after_service_time = (LinearLayout) findViewById(R.id.ly_after_service_time);
		ly_after_service_time.setOnClickListener(this);
		tv_after_service_time = (TextView) findViewById(R.id.tv_after_service_time);
		tv_first_service_time = (TextView) findViewById(R.id.tv_first_service_time);
		tv_more_service = (TextView) findViewById(R.id.tv_more_service);
		tv_more_service.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context, SendPackageActivity.class);
				intent.putExtra("bean", package_details);
				startActivity(intent);
				
			}
		});
		iv_my_icon = (ImageView) findViewById(R.id.iv_my_icon);

		iv_icon = (ImageView) findViewById(R.id.iv_icon);
		iv_icon2 = (ImageView) findViewById(R.id.iv_icon2);
		tv_service_name = (TextView) findViewById(R.id.tv_service_name);
		tv_service_name2 = (TextView) findViewById(R.id.tv_service_name2);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_price2 = (TextView) findViewById(R.id.tv_price2);
	}

	private void setData() {
		String price="";
		// ispackage 0 shows the time row and a per-duration price, e.g. ordermoney 200 and during
		// 2 give "参考价:200" + priceunit + "/2" + duringunit. ispackage 1 shows the package rows and
		// omits the duration. Any other value leaves price empty and visibility unchanged.
		if(bean.ispackage==0){
			ll_time.setVisibility(View.VISIBLE);
			ly_more_service.setVisibility(View.GONE);
			price="参考价:"+bean.ordermoney+context.getResources().getString(R.string.priceunit)+"/"+bean.during+context.getResources().getString(R.string.duringunit);
		}else if(bean.ispackage==1){
			ll_time.setVisibility(View.GONE);
			ly_more_service.setVisibility(View.VISIBLE);
			tv_first_service_time.setText(DateUtils.getDataString(bean.createtime));
			price="参考价:"+bean.ordermoney+context.getResources().getString(R.string.priceunit);
		}
		String time="";
		if (bean.otherservicetimeperiod==0) {
			time="不限";
		}else if(bean.otherservicetimeperiod==1){
			time="上午";
		}else if(bean.otherservicetimeperiod==2){
			time="下午";
		}else{
			time="晚上";
		}
		tv_after_service_time.setText(time);
		tv_service_time.setText(DateUtils.getDataString(bean.advancetime) );
		tv_service_address.setText(bean.address);
		tv_service_object.setText(bean.servicename);
		tv_service_price.setText(price);
		tv_phone.setText(bean.phone);
		tv_beizhu.setText(bean.memo);
		et_count.setText(bean.orderperperson+"");
		tv_tpname.setText(bean.tpname);
		// Values 0, 1 and 2 each have a label; any other value leaves the view's previous text.
		if (bean.canbargaining == 1) {
			tv_yijia.setText("需要");
		} else if (bean.canbargaining == 0) {
			tv_yijia.setText("不需要");

		} else if (bean.canbargaining == 2) {
			tv_yijia.setText("不限");
		}
		String jibie="";
		// The level arrives as a string, compared against "0" to "3"; anything else shows an empty
		// label.
		if (bean.consultantlevel.equals("0")) {
			jibie="不限";
		} else if (bean.consultantlevel.equals("1")) {
			jibie="初级";

		} else if (bean.consultantlevel.equals("2")) {
			jibie="中级";
		} else if (bean.consultantlevel.equals("3")) {
			jibie="高级";
		}
		tv_jibie.setText(jibie);
		String xingbie="";
		if (bean.consultantgender == 0) {
			xingbie="女";
		} else if (bean.consultantgender == 1) {
			xingbie="男";

		} else if (bean.consultantgender == 2) {
			xingbie="不限";
		}
		tv_xingbie.setText(xingbie);
		// The coupon row is hidden below 1, e.g. for 0, but its amount text is still written
		// either way.
		if (bean.couponmoney < 1) {
			coupon.setVisibility(View.GONE);
		} else {
			coupon.setVisibility(View.VISIBLE);
		}
		tv_coupon_money2.setText(bean.couponmoney + "元");
		people_num.setText(bean.pushCount+"");
		ImageLoader.getInstance().displayImage(bean.currentservicepic, iv_my_icon);
	}
	private void offsend() {
		String url=ServiceMap.CANCEL_BILLING+"/"+bean.ordernum;
		TaskManager.getInstance().startRequest(url, null, new BaseRequestCallBack<Response>(context) {
			public void onRequestSuccess(Response responseInfo) {
				if(responseInfo!=null&&responseInfo.result.equals("success")){
					Toast.makeText(context,responseInfo.msg , Toast.LENGTH_SHORT).show();
					finish();
				}else if(responseInfo!=null){
					Toast.makeText(context,responseInfo.msg , Toast.LENGTH_SHORT).show();
				}
				// Re-enabled after any reply, including a "success" that has already called
				// finish.
				rl_quxiao.setClickable(true);
			}

			public void onRequestFailure(HttpException error, String msg) {
				rl_quxiao.setClickable(true);
				Toast.makeText(context,"网络连接超时", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void Refresh() {
		// Each call posts a single check 60000 ms later; selectPage2 calls Refresh again when its
		// request ends, so the interval is one minute plus the request time.
		if(isdestroy==true){
			new Handler().postDelayed(new Runnable() {
				public void run() {
					// the activity may have been destroyed while waiting
					if(isdestroy){
						selectPage2();
					}
				}
			}, 60000);
		}
	}
	private void selectPage2() {
		String url = ServiceMap.SELECT_PAGE+"/"+GlobalUtils.getInstance().getCustomerid();
		TaskManager.getInstance().startRequest(url, null, new BaseRequestCallBack<SelectPage>(context) {
			public void onRequestSuccess(SelectPage responseInfo) {
				if (responseInfo != null&&responseInfo.result.equals("success")) {
					// State 1 hands the fresh order to SearchOrderActivity3 under "ordinfo" and
					// finishes; Refresh still runs next, but the runnable finds isdestroy false
					// once onDestroy has run.
					if (responseInfo.data.orderstate == 1) {
						Intent intent = new Intent(getBaseContext(),
								SearchOrderActivity3.class);
						intent.putExtra("ordinfo", responseInfo.data);
						startActivity(intent);
						finish();
					} 
					Refresh();
				} 
			};

			public void onRequestFailure(HttpException error, String msg) {
				// Failures also reschedule, so a network error does not end the polling.
				Refresh();
			};
		});
	}
	private void loadData(int id) {
		// Placeholder texts in the hint colour are set before the request, so they show until a
		// value replaces them.
		tv_first_service_time.setText( "请选择首次上门服务时间");
		tv_first_service_time.setTextColor(getResources().getColor(R.color.text_color2));
		tv_after_service_time.setText( "请选择后续大概服务时间");
		tv_after_service_time.setTextColor(getResources().getColor(R.color.text_color2));
		String url = ServiceMap.PACKAGE_DETAILS + "/" + id;
		TaskManager.getInstance().startRequest(url, null, new BaseRequestCallBack<PackageDetailsResponse>(context) {
			public void onRequestSuccess(PackageDetailsResponse responseInfo) {
				// Needs non-null data, result "success" and at least one child; a one-child
				// package uses index 0 for both rows.
				if (responseInfo != null&&responseInfo.data!=null&&responseInfo.result.equals("success")&&responseInfo.data.children.size()>0) {
					package_details=responseInfo.data;
					// The first two children are shown as the package's two services; a package of
					// one child hides the second row.
					PackageDetailsResponse.PackageDetailsResponse2 bean=package_details.children.get(0);
					PackageDetailsResponse.PackageDetailsResponse2 bean2=package_details.children.get(package_details.children.size()>1?1:0);
					((View) iv_icon2.getParent()).setVisibility(package_details.children.size()>1?View.VISIBLE:View.GONE);
					ImageLoader imageLoader=ImageLoader.getInstance();
					imageLoader.displayImage(bean.childpic, iv_icon);
					imageLoader.displayImage(bean2.childpic, iv_icon2);
					String price="";
					String price2="";
					// For a child with sprice 80 and childduring 1 this gives "80" + priceunit +
					// "/1" + duringunit.
					price=bean.sprice+context.getResources().getString(R.string.priceunit)+"/"+bean.childduring+context.getResources().getString(R.string.duringunit);
					price2=bean2.sprice+context.getResources().getString(R.string.priceunit)+"/"+bean2.childduring+context.getResources().getString(R.string.duringunit);
					tv_service_name.setText(bean.childname);
					tv_service_name2.setText(bean2.childname);
					tv_price.setText(price);
					tv_price2.setText(price2);
					// Forces the package layout whenever children exist, overriding what setData
					// chose from ispackage.
					ly_more_service.setVisibility(View.VISIBLE);
					ll_time.setVisibility(View.GONE);
				} else if(responseInfo!=null&&!responseInfo.result.equals("success")){
					Toast.makeText(context, responseInfo.msg, Toast.LENGTH_SHORT).show();
				}
			};

			public void onRequestFailure(HttpException error, String msg) {
				Toast.makeText(context, "网络连接超时", Toast.LENGTH_SHORT).show();
			};
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops further polling; a request already in flight still completes and calls Refresh,
		// which then schedules nothing.
		isdestroy=false;
	}

	@Override
	protected void leftBtnClicked() {
		finish();

	}

	@Override
	protected void rightBtnClicked() {

	}
	

}
