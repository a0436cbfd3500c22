/*
 * Pages through the GOODS endpoint for the current customer, PAGE_SIZE rows at a time, with a
 * prompt panel when nothing comes back. Pull-down, prompt taps and onRefreshData set mPageNum to 1
 * and replace the rows; pull-up moves to the next page and appends. onResume starts a pull refresh
 * only when a customer id exists, then calls the host's isshowlogin.
 */
package com.vellanex.columbus.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.adapter.GoodsActivityAdapter2;
import com.vellanex.columbus.bean.response.GoodsOne;
import com.vellanex.columbus.goods.GoodsActivity2;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshBase;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class Goods1fragment extends Fragment{
	private View view;
	private PullToRefreshListView listview;
	private GoodsActivityAdapter2 adapter;
	
	/**
	 * One-based page placed in the URL; reset to 1 before a replacing load, raised on pull-up and
	 * lowered after a failed later page.
	 */
	private int mPageNum = 1;
	/**
	 * Host activity cast in onCreate; it is the callback context and receives isshowlogin on each
	 * resume.
	 */
	private GoodsActivity2 context;
	private LinearLayout ly_isshow;
	private LinearLayout prompt_info;
	private int PAGE_SIZE = 20;
	/**
	 * Rows loaded so far; clear and addAll act on this list, then the adapter is notified.
	 */
	private List<GoodsOne.GoodsOne1> mcolumbusBeanList = new ArrayList<GoodsOne.GoodsOne1>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = (GoodsActivity2) getActivity();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = super.onCreateView(inflater, container, savedInstanceState);
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_goods1, container,
					false);
		}
		init(view);
		return view;
	}
	
	private void init(View view) {
		// Built only once, so recreated views reuse the same adapter.
		if(adapter==null){
			adapter= new GoodsActivityAdapter2(context);
		}
		ly_isshow = (LinearLayout) view.findViewById(R.id.ly_isshow);
		prompt_info = (LinearLayout) view.findViewById(R.id.prompt_info);
		prompt_info.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPageNum = 1;
				loadData(true);
			}
		});
		listview = (PullToRefreshListView) view.findViewById(R.id.listview);
		listview.setPullLoadEnabled(true);
		listview.setPullRefreshEnabled(true);
		// The row list goes to the adapter before the adapter is attached to the list.
		adapter.addData(mcolumbusBeanList);
		listview.getRefreshableView().setAdapter(adapter);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				mPageNum = 1;
				loadData(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Raised before the request so the URL names the next page; e.g. after page 2,
				// pull-up requests page 3.
				mPageNum += 1;
				loadData(false);
			}
		});
	}

	private void loadData(final boolean isReset) {
		// Path is customer id, a fixed 0, page and size; e.g. page 3 ends in "/0/3/20".
		String url=ServiceMap.GOODS+"/"+GlobalUtils.getInstance().getCustomerid()+"/"+0+"/"+mPageNum+"/"+PAGE_SIZE;
		TaskManager
				.getInstance()
				.startRequest(
						url,
						null,
						new BaseRequestCallBack<GoodsOne>(context) {
							@Override
							public void onRequestSuccess(GoodsOne responseInfo) {
								//成功返回
								if(responseInfo.result.equals("success")&&responseInfo.data.size()>0){
									if (isReset)
										mcolumbusBeanList.clear();
									if (responseInfo.data.size() > 0) {
										mcolumbusBeanList
												.addAll(responseInfo.data);
										// A page of fewer than 20 rows is taken as the last and
										// turns pull-up off; a full page keeps it on.
										if (PAGE_SIZE > responseInfo.data
												.size()) {
											listview.setPullLoadEnabled(false);
										} else {
											listview.setPullLoadEnabled(true);
										}
										adapter.notifyDataSetChanged();
									}
									ly_isshow.setVisibility(View.VISIBLE);
									prompt_info.setVisibility(View.GONE);
								}else{
									// An empty or failed first page shows the prompt; an empty later
									// page keeps the rows already loaded.
									if(isReset || mcolumbusBeanList.isEmpty()){
										if (isReset)
											mcolumbusBeanList.clear();
										ly_isshow.setVisibility(View.GONE);
										prompt_info.setVisibility(View.VISIBLE);
									}
								}
								// Reached from both branches, so the refresh indicator always
								// stops on success.
								listview.onRefreshComplete();
							}
							
							@Override
							public void onRequestFailure(HttpException error, String msg) {
								// The rows and panels are left as they were; a failed later page is requested again next time.
								if (!isReset && mPageNum > 1)
									mPageNum -= 1;
								Toast.makeText(context, "网络连接超时", Toast.LENGTH_SHORT).show();
								listview.onRefreshComplete();
							}
						});
	}
	public void onRefreshData() {
		// Skipped without a customer id, since the URL is built from it.
		if(GlobalUtils.getInstance().getCustomerid()!=null){
			mPageNum = 1;
			loadData(true);
		}
	}
	@Override
	public void onResume() {
			super.onResume();
			if(GlobalUtils.getInstance().getCustomerid()!=null){
				// Only with a customer id, so no request is made before sign-in.
				listview.doPullRefreshing(true, 500);
			}
			context.isshowlogin();
	}
}
