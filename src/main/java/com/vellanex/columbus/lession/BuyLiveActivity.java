/*
 * Lets the user pick a price option for the course in extra "data" and place the order. initPrice
 * builds the option list once from the course's prices. The adapter shows the options in a grid
 * and tracks the chosen index, which both showMoney and submitGoods read. A successful order opens
 * Reservations2Activity with the order number and total, returns RESULT_OK to the caller and
 * closes this page.
 */
package com.vellanex.columbus.lession;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.adapter.BuyLiveActivityAdapter;
import com.vellanex.columbus.bean.request.ZhiBoParam;
import com.vellanex.columbus.bean.response.ClassroomResponse2;
import com.vellanex.columbus.bean.response.ZhiBoResponse;
import com.vellanex.columbus.goods.Reservations2Activity;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 购买课程：extras "data"（Smallclasses2）和"selecttype"（2 点播，其他 直播）。
 * 选择价格后下单，再进入支付页Reservations2Activity，并返回一个Intent让详情页刷新订单
 */
public class BuyLiveActivity extends BaseActivity {

	private ClassroomResponse2.Smallclasses2 mClassroom;
	private int selecttype;
	private BuyLiveActivityAdapter adapter;
	private List<ClassroomResponse2.Smallclasses3> prices = new ArrayList<ClassroomResponse2.Smallclasses3>();
	private TextView tv_money;
	private Button bt_buy;
	private Context context = this;
	/** 点播按天购买的天数 */
	private final int[] DAYS = { 7, 30 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_live);
		setTitle("购买课程");
		// The title line and initPrice dereference mClassroom, so the extra must be present.
		mClassroom = (ClassroomResponse2.Smallclasses2) getIntent().getSerializableExtra("data");
		// A missing selecttype defaults to 0 and is treated as live; only 2 selects on-demand.
		selecttype = getIntent().getIntExtra("selecttype", 0);
		((TextView) findViewById(R.id.tv_title)).setText(mClassroom.title);
		tv_money = (TextView) findViewById(R.id.tv_total);
		// initPrice runs before addData, so the adapter receives the filled list.
		initPrice();
		adapter = new BuyLiveActivityAdapter(context, selecttype);
		adapter.addData(prices);
		GridView gv_price = (GridView) findViewById(R.id.gv_price);
		gv_price.setAdapter(adapter);
		gv_price.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.setposition(position);
				adapter.notifyDataSetChanged();
				showMoney();
			}
		});
		showMoney();
		bt_buy = (Button) findViewById(R.id.bt_buy);
		bt_buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isLogin2(context)) {
					submitGoods();
				}
			}
		});
	}

	/**
	 * 直播一个价格；点播按次（perPrice）或按天（dayPrice×天数）
	 */
	private void initPrice() {
		ClassroomResponse2 response = new ClassroomResponse2();
		// A live course gets a single option of type 1 priced at livePrice.
		if (selecttype != 2) {
			ClassroomResponse2.Smallclasses3 live = response.new Smallclasses3();
			live.type = 1;
			live.price = mClassroom.livePrice;
			prices.add(live);
		} else {
			ClassroomResponse2.Smallclasses3 once = response.new Smallclasses3();
			once.type = 1;
			once.price = mClassroom.perPrice;
			prices.add(once);
			// For on-demand, the per-use option is always at index 0.
			double dayPrice = 0;
			// If dayPrice is missing or not a number, the day options are left out and only the
			// per-use option is offered.
			try {
				dayPrice = Double.parseDouble(mClassroom.dayPrice);
			} catch (Exception e) {
				return;
			}
			for (int i = 0; i < DAYS.length; i++) {
				ClassroomResponse2.Smallclasses3 day = response.new Smallclasses3();
				day.type = 2;
				day.duration = DAYS[i];
				// Day price times days, rounded. For example, dayPrice "2.5" gives 17.5, which
				// rounds to 18 for 7 days, and gives 75 for 30 days.
				day.price = (int) Math.round(dayPrice * DAYS[i]);
				prices.add(day);
			}
		}
	}

	private void showMoney() {
		// The adapter's isshow is used as the index into prices.
		tv_money.setText("¥" + prices.get(adapter.isshow).price);
	}

	private void submitGoods() {
		final ClassroomResponse2.Smallclasses3 price = prices.get(adapter.isshow);
		ZhiBoParam param = new ZhiBoParam();
		param.detail_id = mClassroom.id;
		param.package_id = mClassroom.package_id;
		param.customer_id = GlobalUtils.getInstance().getCustomerid();
		param.buyType = price.type;
		param.timeDuration = price.duration;
		// Always one copy, with this course as the only package detail.
		param.buybulk = 1;
		param.packageDetails = new ArrayList<Integer>();
		param.packageDetails.add(mClassroom.id);
		// The parameters are the same for both types; only the endpoint differs.
		String url = selecttype == 2 ? ServiceMap.SUBMIT_DIANBO_GOODS : ServiceMap.SUBMIT_ZHIBO_GOODS;
		// Disabled while the request runs so repeated taps do not create extra orders; both
		// callbacks enable it again.
		bt_buy.setEnabled(false);
		TaskManager.getInstance().startRequest(url, param, new BaseRequestCallBack<ZhiBoResponse>(context) {
			@Override
			public void onRequestSuccess(ZhiBoResponse responseInfo) {
				bt_buy.setEnabled(true);
				if (responseInfo != null && responseInfo.result.equals("success") && responseInfo.data != null) {
					Intent intent = new Intent(context, Reservations2Activity.class);
					intent.putExtra("ordernum", responseInfo.data.ordernum);
					intent.putExtra("money", responseInfo.data.totalPrice);
					intent.putExtra("name_info", mClassroom.title);
					intent.putExtra("peoplenum", 1);
					// Reservations2Activity gets type 2 for on-demand and 1 for any other value.
					intent.putExtra("type", selecttype == 2 ? 2 : 1);
					startActivity(intent);
					// Tells the opening page that an order was created, even though payment has
					// not happened yet.
					setResult(RESULT_OK, new Intent());
					finish();
				} else if (responseInfo != null) {
					Toast.makeText(context, responseInfo.msg, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onRequestFailure(HttpException error, String msg) {
				bt_buy.setEnabled(true);
				Toast.makeText(context, "网络连接超时", Toast.LENGTH_SHORT).show();
			}
		}, 4);
	}

	@Override
	protected void leftBtnClicked() {
		finish();
	}

	@Override
	protected void rightBtnClicked() {

	}
}
