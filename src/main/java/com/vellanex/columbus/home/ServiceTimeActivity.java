/*
 * Shows service times for the order number passed as "ordernum". init binds an empty adapter in
 * onCreate. onResume calls loadData, which requests SRRVICE_TIME/ordernum and gives a non-empty
 * success list to the adapter. Because onResume follows onCreate, the adapter already exists when
 * the response arrives.
 */
package com.vellanex.columbus.home;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.lidroid.xutils.exception.HttpException;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.adapter.ServiceTimeActivityAdapter;
import com.vellanex.columbus.bean.response.ServiceTimeResponse;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;

/**
 * 服务时间列表
 * 
 */
public class ServiceTimeActivity extends BaseActivity {
	private Context context = this;

	private ListView listview;
	private ServiceTimeActivityAdapter adapter;

	private String ordernum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_time);
		setTitle("服务时间");
		ordernum = getIntent().getStringExtra("ordernum");
		init();
	}

	private void init() {
		listview = (ListView) findViewById(R.id.listview);
		
		if(adapter==null){
			adapter = new ServiceTimeActivityAdapter(this);
		}
		
		listview.setAdapter(adapter);
	}

	public void loadData() {
		
		String url = ServiceMap.SRRVICE_TIME + "/" + ordernum;

		TaskManager.getInstance().startRequest(url, null, new BaseRequestCallBack<ServiceTimeResponse>(context) {
			@Override
			public void onRequestSuccess(ServiceTimeResponse loginResponse) {
				// A null response, a null list, a non-success result or an empty list leaves the
				// adapter unchanged.
				if (loginResponse != null) {
					if (loginResponse.data != null && loginResponse.result.equals("success")) {
						if (loginResponse.data.size() > 0) {
							adapter.addData(loginResponse.data);
							adapter.notifyDataSetChanged();
						}
					}
				}
			}

			@Override
			public void onRequestFailure(HttpException error, String msg) {
			}
		});
	}

	/**
	 * Runs on every return to the screen, including the first after onCreate, so the times are
	 * requested again each time it resumes.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		loadData();
	}

	@Override
	protected void leftBtnClicked() {
		finish();
	}

	@Override
	protected void rightBtnClicked() {

	}
}
