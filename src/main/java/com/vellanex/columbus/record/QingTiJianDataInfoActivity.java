/*
 * Lists the records of one type, named by the "name" and "code" extras, in pages of PAGE_SIZE
 * fetched from QING_TI_JIAN_LIST_INFO for the signed-in customer. onResume resets to page 1 and
 * reloads, so both the first load and every return from DeviceActivity or InputDataActivity
 * refresh the list. Pull-down and taps on the empty-state view replace the list with page 1, while
 * pull-up advances mPageNum and appends. Results go into mThemeItemBean, which the adapter
 * received at init, and each success callback then calls notifyDataSetChanged.
 */
package com.vellanex.columbus.record;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.adapter.QingTiJianDataInfoActivityAdapter;
import com.vellanex.columbus.bean.response.QingTiJianDataInfoResponse;
import com.vellanex.columbus.mycenter.LoginActivity;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshBase;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class QingTiJianDataInfoActivity extends BaseActivity{
	private Context context = this;
	private PullToRefreshListView listview;
	private QingTiJianDataInfoActivityAdapter adapter;
	/**
	 * This is the adapter's backing list. Only a refresh that returns data clears it; any other
	 * success with data appends to it.
	 */
	private List<QingTiJianDataInfoResponse.QingTiJianDataInfoResponse1> mThemeItemBean = new ArrayList<QingTiJianDataInfoResponse.QingTiJianDataInfoResponse1>();
	private int PAGE_SIZE = 20;
	/**
	 * The 1-based page number sent in the URL. Pull-up increments it before the request, and a
	 * failed load-more steps it back.
	 */
	private int mPageNum = 1;
	private String name;
	private String code;
	private RelativeLayout lyall;
	private LinearLayout ly_zidongceliang;
	private LinearLayout ly_shoudongjilv;
	private LinearLayout ly_data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qing_ti_jian_datainfo);
		name = getIntent().getStringExtra("name");
		code = getIntent().getStringExtra("code");
		setTitle(name);
		init();
	}

	private void init() {
		ly_zidongceliang = (LinearLayout) findViewById(R.id.ly_zidongceliang);
		ly_shoudongjilv = (LinearLayout) findViewById(R.id.ly_shoudongjilv);
		ly_zidongceliang.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,DeviceActivity.class);
				startActivity(intent);
			}
		});
		ly_shoudongjilv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,InputDataActivity.class);
				intent.putExtra("name", name);
				intent.putExtra("code", code);
				startActivity(intent);
			}
		});
		ly_data = (LinearLayout) findViewById(R.id.ly_data);
		lyall = (RelativeLayout) findViewById(R.id.lyall);
		// lyall is the empty-state view, and tapping it retries from page 1.
		lyall.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPageNum = 1;
				loadData(true);
			}
		});
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		// Both pull directions start enabled. The callbacks turn pull-up off when a page comes
		// back short or empty, and a refresh that returns data turns it back on.
		listview.setPullLoadEnabled(true);
		listview.setPullRefreshEnabled(true);
		if (adapter==null) {
			adapter = new QingTiJianDataInfoActivityAdapter(context);
		}
		adapter.addData(mThemeItemBean);
		listview.getRefreshableView().setAdapter(adapter);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mPageNum=1;
				loadData(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				mPageNum++;
				loadData(false);
			}
		});
	}

	private void loadData(final boolean isRefresh) {
		// Without a customer id no request is sent and LoginActivity opens. Because onResume calls
		// this method, returning here after login triggers the load.
		if (GlobalUtils.getInstance().getCustomerid()==null) {
			Intent intent = new Intent(context,LoginActivity.class);
			startActivity(intent);
		}else{
			// With mPageNum at 2, the URL ends with code, customer id, 2 and 20, separated by
			// slashes.
			String url = ServiceMap.QING_TI_JIAN_LIST_INFO+"/"+code+"/"+GlobalUtils.getInstance().getCustomerid()+"/"+mPageNum+"/"+PAGE_SIZE;
			TaskManager.getInstance().startRequest(url, null,
					new BaseRequestCallBack<QingTiJianDataInfoResponse>(context) {

						@Override
						public void onRequestSuccess(QingTiJianDataInfoResponse responseInfo) {
							if (responseInfo!=null&&responseInfo.data!=null&&responseInfo.data.size()>0) {
								if(isRefresh){
									mThemeItemBean.clear();
									listview.setPullLoadEnabled(true);
								}
								// A page shorter than PAGE_SIZE is treated as the last one: 13
								// items disables pull-up, while exactly 20 leaves it on.
								if (responseInfo.data.size()<PAGE_SIZE) {
									listview.setPullLoadEnabled(false);
								}
								mThemeItemBean.addAll(responseInfo.data);
								lyall.setVisibility(View.GONE);
								ly_data.setVisibility(View.VISIBLE);
							}else if(mThemeItemBean.size()>0){
								listview.setPullLoadEnabled(false);
							}else{
								ly_data.setVisibility(View.GONE);
								lyall.setVisibility(View.VISIBLE);
							}
							// This runs on every success path so the pull header or footer stops
							// its indicator.
							listview.onRefreshComplete();
							adapter.notifyDataSetChanged();
						}
						
						@Override
						public void onRequestFailure(HttpException error, String msg) {
							Toast.makeText(context, "网络连接超时", Toast.LENGTH_SHORT).show();
							// Stepping back after a failed pull-up makes the next pull-up request
							// the same page again. A failed refresh keeps the current list.
							if (!isRefresh && mPageNum > 1) {
								mPageNum--;
							}
							listview.onRefreshComplete();
						}
					}, 1);
		}
	}
	
	/**
	 * onCreate only sets up views. The first request comes from here, since Android runs onResume
	 * after onCreate and whenever the activity returns to the foreground.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mPageNum = 1;
		loadData(true);
	}
	
	@Override
	protected void leftBtnClicked() {
		finish();
	}
	@Override
	protected void rightBtnClicked() {
		
	}
}
