/*
 * Pages through evaluations of the organization given by the "id" extra in a pull-to-refresh list.
 * onResume resets to page 1 and calls setupLayout(UI_LOADING), which asks the list to
 * pull-refresh. The refresh listener calls loadData with a reset for pull-down and with the next
 * page for pull-up. Rows gather in mcolumbusBeanList, the list handed to the adapter in initView.
 * setupLayout switches among the list, no-data, no-net and sign-in panels. Without a customer id
 * in GlobalUtils, no request is sent and the sign-in panel shows.
 */
package com.vellanex.columbus.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lidroid.xutils.exception.HttpException;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.adapter.OrgEvaluateActivityAdapter;
import com.vellanex.columbus.bean.response.OrgEvaluateActivityResponse;
import com.vellanex.columbus.mycenter.LoginActivity;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshBase;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class OrgEvaluateActivity extends BaseActivity {

	private PullToRefreshListView listview;
	private OrgEvaluateActivityAdapter adapter;
	public final int UI_LOADING = 1;
	public final int UI_NO_NET = 2;
	public final int UI_SETUP_DATA = 3;
	public final int UI_NO_SERVICE = 4;
	/**
	 * Rows requested per page; a reply shorter than this turns off pull-up loading.
	 */
	public final int PAGE_SIZE = 20;
	/**
	 * One-based page index. It is raised before a pull-up request and lowered again if that
	 * request fails.
	 */
	private int mPageNum = 1;
	private Context context = this;
	private List<OrgEvaluateActivityResponse.OrgEvaluateActivityResponse1> mcolumbusBeanList = new ArrayList<OrgEvaluateActivityResponse.OrgEvaluateActivityResponse1>();
	private String orgid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_org_list);
		String title = getIntent().getStringExtra("title");
		setTitle(title+"评价");
		orgid = getIntent().getStringExtra("id");
		initView();
	}
	
	private void initView(){
		if (adapter == null) {
			adapter = new OrgEvaluateActivityAdapter(context);
		}
		
		// The adapter gets this very list object, so clear and addAll followed by
		// notifyDataSetChanged update the view; assigning a new list to the field would leave the
		// adapter on the old one.
		adapter.setData(mcolumbusBeanList);
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		listview.setPullLoadEnabled(true);
		listview.setPullRefreshEnabled(true);
		listview.getRefreshableView().setAdapter(adapter);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down always restarts from page 1 and replaces the rows.
				mPageNum = 1 ;
				loadData(true, mPageNum, PAGE_SIZE);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				mPageNum ++;
				loadData(false, mPageNum, PAGE_SIZE);
			}
		});
	}

	public void loadData(final boolean isReset,int pageNum,final int pageSize) {
		if (GlobalUtils.getInstance().getCustomerid() == null) {
			// 5 is the not-signed-in state and has no named constant; the refresh is completed so
			// the spinner stops.
			setupLayout(5);
			listview.onRefreshComplete();
		}else {
			// For example, orgid "7" on page 2 requests ORG_SERVICE_EVA + "/7/2/20".
			String url = ServiceMap.ORG_SERVICE_EVA + "/"+ orgid + "/" + pageNum + "/" + pageSize;
			TaskManager.getInstance().startRequest(url, null, new BaseRequestCallBack<OrgEvaluateActivityResponse>(context){

				@Override
				public void onRequestSuccess(OrgEvaluateActivityResponse responseInfo) {
					if (responseInfo != null && responseInfo.data != null && responseInfo.data.size() > 0) {
						if (isReset) {
							mcolumbusBeanList.clear();
						}
						mcolumbusBeanList.addAll(responseInfo.data);
						adapter.notifyDataSetChanged();
						// For example, 20 rows keeps pull-up on, while 13 rows marks the last page
						// and turns it off.
						if (pageSize > responseInfo.data.size()) {
							listview.setPullLoadEnabled(false);
						}else {
							listview.setPullLoadEnabled(true);
						}
						setupLayout(UI_SETUP_DATA);
					}else {
						// An empty reply shows the no-data panel when nothing is loaded yet or
						// when this was a reset. An empty later page leaves the loaded rows
						// visible.
						if(mcolumbusBeanList != null &&mcolumbusBeanList.size() == 0){
							setupLayout(UI_NO_SERVICE);
						}
						if (isReset) {
							setupLayout(UI_NO_SERVICE);
						}
					}
					listview.onRefreshComplete();
				}

				@Override
				public void onRequestFailure(HttpException error,String msg) {
					 // Only a failed pull-up rolls the page back, so the next pull-up asks for the
					 // same page again.
					 if (!isReset) {
						 mPageNum--;
					 }
					 if (isReset || mcolumbusBeanList.size() == 0) {
						 setupLayout(UI_NO_SERVICE);
					 }
					 listview.onRefreshComplete();
				}
				
			},4);
		}
		
	}
	
	/**
	 * 更新界面的布局
	 */
	public void setupLayout(int nUIStatus) {
		// Views are looked up on every call. The no-net panel is hidden first, so only the branch
		// that wants it shows it again. Any state other than 1 to 5 just hides it.
		RelativeLayout rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
		RelativeLayout rl_no_data2 = (RelativeLayout) findViewById(R.id.rl_no_data2);
		RelativeLayout rl_no_net = (RelativeLayout) findViewById(R.id.rl_no_net);
		Button bt_sign_in = (Button) findViewById(R.id.bt_sign_in);
		rl_no_net.setVisibility(View.GONE);
		if (nUIStatus == UI_LOADING) {
			// 发起一个下拉刷新
			listview.doPullRefreshing(true, 500);
			listview.setVisibility(View.VISIBLE);
			rl_no_data.setVisibility(View.GONE);
			rl_no_data2.setVisibility(View.GONE);
			rl_no_net.setVisibility(View.GONE);
		}else if(nUIStatus == UI_NO_NET){

			listview.setVisibility(View.GONE);
			rl_no_net.setVisibility(View.VISIBLE);
			rl_no_data.setVisibility(View.GONE);
			rl_no_data2.setVisibility(View.GONE);
			
			rl_no_net.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Retrying from the no-net panel starts a fresh pull refresh and drops the
					// loaded rows.
					setupLayout(UI_LOADING);
					mcolumbusBeanList.clear();
				}
			});	
		}else if (nUIStatus == UI_SETUP_DATA) {
			//成功
			listview.setVisibility(View.VISIBLE);
			rl_no_net.setVisibility(View.GONE);
			rl_no_data.setVisibility(View.GONE);
			rl_no_data2.setVisibility(View.GONE);
		}else if (nUIStatus == UI_NO_SERVICE) {
			
			//没有数据
			rl_no_data.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
			rl_no_net.setVisibility(View.GONE);
			
			// Tapping the empty panel clears the rows, refreshes the adapter and starts a pull
			// refresh from page 1.
			rl_no_data.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					setupLayout(UI_LOADING);
					mcolumbusBeanList.clear();
					adapter.notifyDataSetChanged();
					listview.doPullRefreshing(true, 500);
				}
			});	
		}else if (nUIStatus == 5) {
			// 未登录
			rl_no_data2.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
			rl_no_net.setVisibility(View.GONE);

			// Sign-in opens LoginActivity. On return, onResume reloads from page 1 and checks the
			// customer id again.
			bt_sign_in.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 跳转到登录界面
					Intent intent = new Intent(context,LoginActivity.class);
					startActivity(intent);
				}
			});
			
		}
	}
	

	@Override
	public void onResume() {
		super.onResume();
		// Each time the screen returns to the front, paging restarts at 1 and a refresh begins, so
		// the list is rebuilt rather than resumed.
		mPageNum = 1 ;
		setupLayout(UI_LOADING);
	}

	@Override
	protected void rightBtnClicked() {
		
	}

	@Override
	protected void leftBtnClicked() {
		finish();
	}
}
