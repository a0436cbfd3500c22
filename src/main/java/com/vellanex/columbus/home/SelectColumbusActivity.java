/*
 * Shows one page of consultants for the city and search parameter passed in the intent. onCreate
 * reads param and cityid, sets the loading state, attaches an adapter over the still-empty list
 * and sends the first request. setupLayout switches states: a failure shows a no-network banner
 * that retries on tap, a non-empty result stores the list and rebuilds the adapter, and an empty
 * result leaves the list as it was. mPageNum is not changed anywhere here, so each request asks
 * for page 1 of PAGE_SIZE entries.
 */
package com.vellanex.columbus.home;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.util.LogUtils;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.adapter.SelectColumbusAdapter;
import com.vellanex.columbus.bean.request.SearchParam;
import com.vellanex.columbus.bean.response.ColumbusResult;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class SelectColumbusActivity extends BaseActivity {
	/**
	 * Number of consultants requested per page, placed in the URL.
	 */
	static final int PAGE_SIZE = 20;
	
	//布局
	static final int UI_LOADING = 1;
	static final int UI_NO_NET = 2;
	static final int UI_SETUP_DATA = 3;
	static final int UI_NO_SERVICE = 4;
	
	private List<ColumbusResult.ColumbusBean> columbusBeanList = new ArrayList<ColumbusResult.ColumbusBean>();
	/**
	 * Search parameter from the intent, passed to startRequest with each list request.
	 */
	SearchParam param;
	
	private int mPageNum = 1;		//页码
	/**
	 * City id from the intent, 0 when the intent has no cityid extra.
	 */
	private int mCityid = 0;
	
	@Override
	protected void leftBtnClicked() {
		finish();
	}

	@Override
	protected void rightBtnClicked() {
		
	}
	
	private Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_columbus);
		setLeftButtonForBackbutton();
		setTitle(getResources().getString(R.string.columbus_server));
		param = (SearchParam) getIntent().getSerializableExtra("param");
		mCityid = getIntent().getIntExtra("cityid", 0);
		setupLayout(UI_LOADING);
		
		setListView();
		
		loadData();
	}

	private void setupLayout(int nUIStatus) {
		// The banner is hidden first so that every state starts without it. Only UI_NO_NET shows
		// it again.
		RelativeLayout rl_no_net = (RelativeLayout) findViewById(R.id.rl_no_net);
		rl_no_net.setVisibility(View.GONE);
		switch (nUIStatus) {
		case UI_LOADING:
			break;
		case UI_NO_NET:
			rl_no_net.setVisibility(View.VISIBLE);
			// A tap hides the banner again and sends the request once more.
			rl_no_net.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setupLayout(UI_LOADING);
					loadData();
				}
			});
			break;
		case UI_SETUP_DATA:
			setupLayoutData();
			break;
		// UI_LOADING and UI_NO_SERVICE change nothing beyond hiding the banner, so the list keeps
		// whatever adapter it already has.
		case UI_NO_SERVICE:
			break;
		}
	}

	private void loadData() {

		// The URL takes city, page and page size as path segments. For example, cityid 3 gives
		// GET_COLUMBUS_LIST + "/3/1/20".
		String url = ServiceMap.GET_COLUMBUS_LIST + "/" + mCityid + "/" + mPageNum + "/" + PAGE_SIZE;
		
		TaskManager.getInstance().startRequest(url, param,
				new BaseRequestCallBack<ColumbusResult>(context) {

					@Override
					public void onRequestFailure(HttpException error, String msg) {
						LogUtils.e("ServiceMap.GET_SERVICE_LIST http error " + msg);
						setupLayout(UI_NO_NET);
					}

					@Override
					public void onRequestSuccess(ColumbusResult responseInfo) {
						// A non-empty list replaces the stored consultants. A null or empty result
						// switches to UI_NO_SERVICE.
						if (responseInfo != null
								&& responseInfo.data != null
								&& responseInfo.data.size() > 0) {
							columbusBeanList = responseInfo.data;
							setupLayout(UI_SETUP_DATA);
						} else {
							setupLayout(UI_NO_SERVICE);
						}
					}
				});

	}
	
	/**
	 * Redisplays the list, using the consultants just stored by the successful request.
	 */
	private void setupLayoutData() {
		setListView();
	}

	/**
	 * Builds a fresh adapter of the stored consultants each time it runs, so UI_SETUP_DATA replaces
	 * the adapter set in onCreate.
	 */
	private void setListView() {
		PullToRefreshListView listview = (PullToRefreshListView) findViewById(R.id.listview);
		SelectColumbusAdapter serviceAdapter = new SelectColumbusAdapter(this);		//创建适配器
		serviceAdapter.setData(columbusBeanList);
		listview.getRefreshableView().setAdapter(serviceAdapter);
		listview.getRefreshableView().setDivider(null);

		listview.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
	}

}
