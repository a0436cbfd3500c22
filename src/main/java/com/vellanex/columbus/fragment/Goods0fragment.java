/*
 * Shows one unpaged list from the GOODS_DAIQUEREN endpoint for the current customer id, with a
 * prompt panel when nothing usable comes back. Pull-down, pull-up, prompt taps and onRefreshData
 * all run the same loadData. onResume starts a pull refresh only when a customer id exists, then
 * calls the host's isshowlogin. A tapped row opens SearchOrderActivity2 or PackageDetailsActivity
 * depending on its ispackage value.
 */
package com.vellanex.columbus.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.adapter.GoodsActivityAdapter0;
import com.vellanex.columbus.bean.response.GoodsFragment0Response;
import com.vellanex.columbus.goods.GoodsActivity2;
import com.vellanex.columbus.home.PackageDetailsActivity;
import com.vellanex.columbus.home.SearchOrderActivity2;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshBase;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshListView;

import java.util.List;

public class Goods0fragment extends Fragment {
	private View view;
	private PullToRefreshListView listview;
	private GoodsActivityAdapter0 adapter;
	/**
	 * Host activity cast in onCreate; it is the request callback's context and receives
	 * isshowlogin on each resume.
	 */
	private GoodsActivity2 context;
	private LinearLayout ly_isshow;
	private LinearLayout prompt_info;
	/**
	 * Latest non-empty response rows, replaced on each such success and indexed by click position;
	 * null until the first one.
	 */
	private List<GoodsFragment0Response.GoodsFragment0Response1> data;
	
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
		// Built only once, so the same adapter is reattached when the view is recreated.
		if(adapter==null){
			adapter= new GoodsActivityAdapter0(context);
		}
		ly_isshow = (LinearLayout) view.findViewById(R.id.ly_isshow);
		prompt_info = (LinearLayout) view.findViewById(R.id.prompt_info);
		prompt_info.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadData();
			}
		});
		listview = (PullToRefreshListView) view.findViewById(R.id.listview);
		// Pull-up starts off because the request has no page number; its listener would only
		// repeat the same load.
		listview.setPullLoadEnabled(false);
		listview.setPullRefreshEnabled(true);
		listview.getRefreshableView().setAdapter(adapter);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				loadData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData();
			}
		});
		listview.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						GoodsFragment0Response.GoodsFragment0Response1 goodsFragment0Response1 = data.get(position);
						// ispackage 0 opens the search-order screen with no extras, 1 passes the
						// row as "bean", and any other value does nothing.
						if(goodsFragment0Response1.ispackage==0){
							//是搜索订单
							Intent intent=new Intent(context,SearchOrderActivity2.class);
							startActivity(intent);
						}else if(goodsFragment0Response1.ispackage==1){
							//跳转物品订单详情
							Intent intent=new Intent(context,PackageDetailsActivity.class);
							intent.putExtra("bean", goodsFragment0Response1);
							startActivity(intent);
						}
						
					}
			});
		
	}
	
	private void loadData() {
		// URL is the endpoint plus the customer id, and the request carries no body.
		String url=ServiceMap.GOODS_DAIQUEREN+"/"+GlobalUtils.getInstance().getCustomerid();
		TaskManager.getInstance().startRequest(url,null,new BaseRequestCallBack<GoodsFragment0Response>(context) {
			@Override
			public void onRequestSuccess(GoodsFragment0Response responseInfo) {
				//成功返回
				if(responseInfo.result.equals("success")&&responseInfo.data.size()>0){
					data = responseInfo.data;
					adapter.addData(responseInfo.data);
					ly_isshow.setVisibility(View.VISIBLE);
					prompt_info.setVisibility(View.GONE);
					adapter.notifyDataSetChanged();
				}else{
					ly_isshow.setVisibility(View.GONE);
					prompt_info.setVisibility(View.VISIBLE);
				}
				listview.onRefreshComplete();
			}
			
			@Override
			public void onRequestFailure(HttpException error, String msg) {
				// A failure only toasts, leaving rows and panels as they were.
				Toast.makeText(context, "网络连接超时", Toast.LENGTH_SHORT).show();
				listview.onRefreshComplete();
			}
		});
	}

	public void onRefreshData() {
		// Skipped without a customer id, since the URL is built from it.
		if(GlobalUtils.getInstance().getCustomerid()!=null){
			loadData();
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
