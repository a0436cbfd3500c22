/*
 * Lists the services of one ServiceGroupBean passed as "bean" through a FragmentAdapter, titles
 * the screen with the group's name, and shows a toast when GlobalUtils reports the default city.
 * selectPage asks the server whether the customer has an open order. orderstate 0 opens
 * SearchOrderActivity2 and 1 opens SearchOrderActivity3, each with the order data and a reminder
 * toast. Any other state opens SearchOrderActivity for the service at the given position.
 */
package com.vellanex.columbus.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.MainActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.adapter.FragmentAdapter;
import com.vellanex.columbus.bean.response.SelectPage;
import com.vellanex.columbus.bean.response.ServiceResult;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;

public class ServiceListActivity2 extends BaseActivity {
	private Context context = this;

	private ListView listview;
	private FragmentAdapter adapter;

	private ServiceResult.ServiceGroupBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_list);
		bean = (ServiceResult.ServiceGroupBean) getIntent().getSerializableExtra("bean");
		
		// bean is read first because both the title and init use it.
		setTitle(bean.name);

		init();
		
		if(GlobalUtils.getInstance().isDefaultCity()){
			Toast.makeText(this, R.string.city_default_alert, 100).show();
		}
	}

	private void init() {
		if (adapter == null) {
			adapter = new FragmentAdapter(this);
		}

		adapter.addData(bean.servicelist);

		// The layout's info header is hidden on this screen.
		findViewById(R.id.ly_title_info).setVisibility(View.GONE);

		listview = (ListView) findViewById(R.id.listview);
		listview.setAdapter(adapter);
	}

	/**
	 * 查询当前订单状态，未完成则跳转到该订单，否则进入下单页面
	 * 
	 * @param position
	 */
	@SuppressWarnings("unused")
	private void selectPage(final int position) {
		String url = ServiceMap.SELECT_PAGE + "/" + GlobalUtils.getInstance().getCustomerid();

		TaskManager.getInstance().startRequest(url, null, new BaseRequestCallBack<SelectPage>(context) {
			@Override
			public void onRequestSuccess(SelectPage loginResponse) {
				if (loginResponse != null) {
					if (loginResponse.result.equals("success")) {
						// orderstate is boxed, so it is null-checked before the comparison; a null
						// state falls through to the new-order branch.
						if (loginResponse.data.orderstate != null && loginResponse.data.orderstate == 0) {
							Intent intent = new Intent(getBaseContext(), SearchOrderActivity2.class);
							intent.putExtra("ordinfo", loginResponse.data);
							startActivity(intent);
							Toast.makeText(context, "请先完成当前发单", Toast.LENGTH_SHORT).show();
						} else if (loginResponse.data.orderstate != null && loginResponse.data.orderstate == 1) {
							Intent intent = new Intent(getBaseContext(), SearchOrderActivity3.class);
							intent.putExtra("ordinfo", loginResponse.data);
							startActivity(intent);
							Toast.makeText(context, "请先完成当前发单", Toast.LENGTH_SHORT).show();
						} else {
							// Sets the shared MainActivity flag before opening the order form with
							// the chosen service and pushtype 0. position indexes
							// bean.servicelist, the same list the adapter was given.
							MainActivity.dialogisshow = true;
							ServiceResult.ServiceBean item = bean.servicelist.get(position);

							Intent intent = new Intent(getBaseContext(), SearchOrderActivity.class);
							intent.putExtra("service", item);
							intent.putExtra("pushtype", 0);
							startActivity(intent);
						}
					}
				}
			}

			// A failed request does nothing, so no screen opens.
			@Override
			public void onRequestFailure(HttpException error, String msg) {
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
