/*
 * Shows the live bill screen: a one-page pager holding a LiveBillFragment, plus a bottom bar whose
 * exchange entry opens a popup and whose cash-out entry opens ToCashActivity. The popup collects
 * an amount, and submit turns it into an int and appends it, after the customer id, to the
 * exchange service path. Two fields link these steps: et_num is set by duihuan and read by submit,
 * and liveBillFragment is set by the pager adapter and used by the success callback to refresh its
 * list.
 */
package com.vellanex.columbus.darenlive;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.Utils.MyPopupwindow;
import com.vellanex.columbus.adapter.ViewPagerAdapter;
import com.vellanex.columbus.bean.response.Response;
import com.vellanex.columbus.fragment.LiveBillFragment;
import com.vellanex.columbus.fragment.Morefragment;
import com.vellanex.columbus.mycenter.ToCashActivity;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;
import com.vellanex.columbus.view.TabPageIndicator;

public class LiveBillActivity extends BaseActivity {

	/**
	 * Kept as a field so the anonymous listeners and request callbacks can use the activity as
	 * their Context.
	 */
	private Context context = this;
	private LiveBillFragment liveBillFragment;
	private EditText et_num;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_livelist);
		initlayout();
		setTitle(getResources().getString(R.string.live_bill_title));
		
	}


	private void initlayout() {
		TextView tv_right = (TextView) findViewById(R.id.tv_right);
		// The header button gets a label and the exchange handler but is then hidden, so exchange
		// is reached only through ll_duixian.
		tv_right.setText("兑换");
		tv_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				duihuan();
			}
		});
		tv_right.setVisibility(View.GONE);
		LinearLayout ll_duixian = (LinearLayout) findViewById(R.id.ll_duixian);
		ll_duixian.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				duihuan();
			}
		});
		LinearLayout ll_tixian = (LinearLayout) findViewById(R.id.ll_tixian);
		ll_tixian.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LiveBillActivity.this,ToCashActivity.class));
			}
		});
		
		ViewPagerAdapter moreViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), 1);
		// With a page count of 1 the listener builds the only page, and it stores that instance so
		// a later successful exchange can refresh its list.
		moreViewPagerAdapter.setFragmentListener(new ViewPagerAdapter.FragmentListener() {
			@Override
			public Morefragment getFragment(int postion) {
				liveBillFragment=new LiveBillFragment();
				return liveBillFragment;
			}
		});

		ViewPager mPager = (ViewPager) findViewById(R.id.idpager);
		mPager.setOffscreenPageLimit(3);
		mPager.setAdapter(moreViewPagerAdapter);
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.tabpageid);
		// Only one page exists, so the tab strip is hidden and the bottom bar is shown in its
		// place.
		indicator.setVisibility(View.GONE);
		LinearLayout ll_bottom=(LinearLayout) findViewById(R.id.ll_bottom);
		ll_bottom.setVisibility(View.VISIBLE);
	}


	/**
	 * Each call inflates a fresh popup and replaces et_num, so submit always reads the field of
	 * the popup opened most recently.
	 */
	protected void duihuan() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.pop_duihuan_zan, null);
		
		et_num = (EditText) view.findViewById(R.id.et_num);
		Button bt_submit=(Button) view.findViewById(R.id.bt_submit);
		
		final PopupWindow popupwindow = new MyPopupwindow(view, null
		).getInstance();
		popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});
		bt_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String num=et_num.getText().toString().trim();
				// Text that is empty after trimming shows a hint and leaves the popup open;
				// otherwise the popup closes before submit reads the same field again.
				if(num!=null&&num.length()>=1){
					popupwindow.dismiss();
					submit();
				}else{
					Toast.makeText(context, "请填写兑换数目", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		// Taps on the popup's root view, outside the inner controls, close it without submitting.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupwindow.dismiss();
			}
		});

	}


	private void submit() {
		String num=et_num.getText().toString().trim();
		int zan;
		// Non-numeric text, or a value outside int range such as 3000000000, lands in the catch,
		// shows the hint and sends no request.
		try{
			zan=Integer.parseInt(num);
		}catch(NumberFormatException e){
			Toast.makeText(context, "请填写兑换数目", Toast.LENGTH_SHORT).show();
			return;
		}
		// For customer id 12 and amount 50 the request path ends in "/12/50".
		String url=ServiceMap.DAREN_Live_DUIHUAN_YUJIANBI+"/"+GlobalUtils.getInstance().getCustomerid()+"/"+zan;
		TaskManager.getInstance().startRequest(url, null, new BaseRequestCallBack<Response>(context){

				@Override
				public void onRequestSuccess(Response responseInfo) {

					if(responseInfo.result.equals("success")){
						Toast.makeText(context, "兑换成功", Toast.LENGTH_SHORT).show();
						// The refresh depends on liveBillFragment having already been created by
						// the pager adapter.
						liveBillFragment.getListView().doPullRefreshing(true, 500);
					}else{
						Toast.makeText(context, responseInfo.msg, Toast.LENGTH_SHORT).show();
					}
				
				}

			@Override
			public void onRequestFailure(HttpException error, String msg) {
				Toast.makeText(context, "兑换失败，网络连接超时", Toast.LENGTH_SHORT).show();
				
			}
		}, 4);
		
	}

	@Override
	protected void leftBtnClicked() {
		finish();
	};

	@Override
	protected void rightBtnClicked() {
		
	};

}
