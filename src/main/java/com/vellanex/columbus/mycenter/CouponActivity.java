/*
 * Shows the customer's coupons in a pull-to-refresh list that loads when the screen opens and
 * reloads after a coupon is added. The plus button opens CouponAddActivity with request 200, and
 * the returned code is posted to ADD_COUPON. When started with RESULT_CODE 400, tapping a usable
 * coupon checks it against the passed total and, for service-bound coupons, the passed serviceid.
 * A coupon that passes is sent back with its price and couponsign. coupon_data holds the list that
 * taps index by position, and every successful load ends with a broadcast.
 */
package com.vellanex.columbus.mycenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.Utils.GsonUtils;
import com.vellanex.columbus.adapter.CouponActivityAdapter;
import com.vellanex.columbus.bean.response.CouponJsonBean;
import com.vellanex.columbus.bean.response.CouponResult;
import com.vellanex.columbus.bean.response.Response;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshBase;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshListView;

import java.util.List;

public class CouponActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private Context context = this;
	private PullToRefreshListView listview;// 下拉刷新
	private LinearLayout prompt_info;
	private LinearLayout ly_listview;
	private CouponActivityAdapter madapter;
	private List<CouponResult.CouponResult1> coupon_data;
	private Typeface tf;
	/**
	 * Read from the launching intent (0 if absent); 400 turns on selection mode, and it is also
	 * used as the result code.
	 */
	private int RESULT_CODE;
	private int serviceid;
	/**
	 * Service amount passed in by the caller; a coupon is accepted only if its price is strictly
	 * below it.
	 */
	private int total;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon);
		tf = Typeface.createFromAsset(getAssets(), "fonts/ziti.ttf");
		RESULT_CODE = getIntent().getIntExtra("RESULT_CODE", 0);
		serviceid = getIntent().getIntExtra("serviceid", 0);
		total = getIntent().getIntExtra("total", 0);
		init();
	}

	// 发送广播
	private void sendBroadcast() {
		// Carries only the action, no extras.
		Intent intent = new Intent();
		intent.setAction("com.vellanex.columbus.Main");
		sendBroadcast(intent);
	}

	private void init() {
		((TextView) findViewById(R.id.center_text)).setText(R.string.mycenter_coupon);
		// 设置专门的图片按钮
		ImageButton btn_right = (ImageButton) findViewById(R.id.btn_right);
		btn_right.setVisibility(View.VISIBLE);
		// Clicks go to onClick below, which opens the add screen.
		btn_right.setOnClickListener(this);
		btn_right.setImageDrawable(getResources().getDrawable(
				R.drawable.btn_add));

		prompt_info = (LinearLayout) findViewById(R.id.prompt_info);
		ly_listview = (LinearLayout) findViewById(R.id.ly_listview);

		listview = (PullToRefreshListView) findViewById(R.id.listview);
		if (madapter == null) {
			madapter = new CouponActivityAdapter(context, tf, RESULT_CODE);
		}
		listview.getRefreshableView().setAdapter(madapter);
		listview.getRefreshableView().setOnItemClickListener(this);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				lodeData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});
		// Starts the first load through the pull-down path, so lodeData runs from the listener
		// just like a manual refresh.
		listview.doPullRefreshing(true, 500);
	}

	private void lodeData() {
		String url = ServiceMap.COUPON   + "/"
				+ GlobalUtils.getInstance().getCustomerid();
		TaskManager.getInstance().startRequest(url, null,
				new BaseRequestCallBack<CouponResult>(context) {

					@Override
					public void onRequestSuccess(
							com.vellanex.columbus.bean.response.CouponResult responseInfo) {
						// Three cases: a non-empty success list is shown and stored; an empty
						// success list keeps the list area visible; anything else shows
						// prompt_info and hides the list. Each case passes responseInfo.data to
						// the adapter.
						if (responseInfo.result.equals("success")
								&& responseInfo.data != null&&responseInfo.data.size()>0) {
								// Only this case stores the list in coupon_data, which onItemClick
								// reads by position.
								addData(responseInfo.data);
								//判定数据是否存在
								prompt_info.setVisibility(View.GONE);
								ly_listview.setVisibility(View.VISIBLE);
								madapter.addData(responseInfo.data);
								madapter.notifyDataSetChanged();
						} else if(responseInfo.result.equals("success")&&responseInfo.data != null&&responseInfo.data.size()<1){
							prompt_info.setVisibility(View.GONE);
							ly_listview.setVisibility(View.VISIBLE);
							madapter.addData(responseInfo.data);
							madapter.notifyDataSetChanged();
						} else {
							prompt_info.setVisibility(View.VISIBLE);
							ly_listview.setVisibility(View.GONE);
							madapter.addData(responseInfo.data);
							madapter.notifyDataSetChanged();
						}
						//发送广播
						sendBroadcast();
						// Called on both success and failure so the refresh indicator always
						// stops.
						listview.onPullDownRefreshComplete();
					}

					@Override
					public void onRequestFailure(HttpException error,
							String msg) {
						Toast.makeText(context,"网络连接超时",Toast.LENGTH_SHORT).show();
						listview.onPullDownRefreshComplete();
					}
				});
	}

	protected void addData(List<com.vellanex.columbus.bean.response.CouponResult.CouponResult1> data) {
		coupon_data = data;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_right:
		case R.id.tv_right:
			// 跳转到添加优惠券界面
			Intent intent = new Intent(this, CouponAddActivity.class);
			startActivityForResult(intent, 200);

			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Outside selection mode (RESULT_CODE not 400) taps do nothing.
		if (RESULT_CODE == 400) {
			CouponResult.CouponResult1 couponResult1 = coupon_data.get(position);
			// 判断该优惠券是否可用
			int usestate = couponResult1.usestate;
			// Only usestate 0 is handled; any other value is ignored without a message.
			if (usestate == 0) {
				Intent intent = new Intent();
				// 判断优惠券的一些属性信息
				int contype = couponResult1.contype;
				if (contype == 0) {
					//判断所得金额是否大于0
					if(total-couponResult1.price<=0){
						Toast.makeText(context, "服务金额大于优惠券金额才可使用", Toast.LENGTH_SHORT).show();
					}else{
						intent.putExtra("price", couponResult1.price);
						//返回优惠券的签名
						intent.putExtra("couponsign", couponResult1.couponsign);
						// The caller receives RESULT_CODE (400) as the result code, with price and
						// couponsign extras.
						setResult(RESULT_CODE, intent);
						finish();
					}
				} else if (contype == 1) {
					// For contype 1 the coupon's conjson names a serviceid that must equal the one
					// this screen was opened with; contype values other than 0 and 1 do nothing.
					CouponJsonBean bean = (CouponJsonBean) GsonUtils.parseJsonString(
							couponResult1.conjson, CouponJsonBean.class);
					// 判断优惠券类型是否和服务类型相匹配
					if (serviceid == bean.serviceid) {
						if(total-couponResult1.price<=0){
							Toast.makeText(context, "服务金额大于优惠券金额才可使用", Toast.LENGTH_SHORT).show();
						}else{
							intent.putExtra("price", couponResult1.price);
							//返回优惠券的签名
							intent.putExtra("couponsign", couponResult1.couponsign);
							setResult(RESULT_CODE, intent);
							finish();
						}
					} else {
						Toast.makeText(context, "所选优惠券和服务不匹配",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked; CouponAddActivity supplies data only when a non-empty code is
		// confirmed, and closing it any other way leaves data null.
		if (requestCode == 200 && data != null) {
			String code = data.getStringExtra("code");
			String url = ServiceMap.ADD_COUPON + "/" + GlobalUtils.getInstance().getCustomerid() + "/"
					+ code;
			TaskManager.getInstance().startRequest(url, null,
					new BaseRequestCallBack<Response>(context) {
						@Override
						public void onRequestSuccess(Response responseInfo) {
							if (responseInfo != null) {
								if (responseInfo.result.equals("success")) {
									Toast.makeText(context, "添加成功", Toast.LENGTH_SHORT).show();
									// Reloads the list through the pull-down path so the new
									// coupon appears; results other than "success" and "failed"
									// show nothing.
									listview.doPullRefreshing(true, 500);
								} else if (responseInfo.result.equals("failed")){
									Toast.makeText(context, "添加失败", Toast.LENGTH_SHORT).show();
								}
							}
						}

						@Override
						public void onRequestFailure(HttpException error, String msg) {
							Toast.makeText(context, "网络连接超时", Toast.LENGTH_SHORT).show();
						}

					});
		}
	}

	@Override
	protected void leftBtnClicked() {
		finish();
	}

	@Override
	protected void rightBtnClicked() {

	}
}
