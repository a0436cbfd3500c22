/*
 * Lists results for the day picked in the host ColumbusActivity3, loading PAGE_SIZE rows at a time
 * from one of three endpoints and switching between loading, no-network, data and no-service
 * layouts. Pull-down, onResume, setUserVisibleHint and onRefresh set mPageNum to 1 and replace the
 * rows; pull-up moves to the next page and appends. The host supplies search mode, service id,
 * city id, location map, coordinates and address, and setpage supplies the day offset used in
 * requests and in the detail intent. Tapping a row opens ColumbusDetailActivity2, but only when
 * the host holds a non-empty address.
 */
package com.vellanex.columbus.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.lidroid.xutils.exception.HttpException;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.adapter.SelectColumbusfragmentAdapter;
import com.vellanex.columbus.bean.request.PostService3Param;
import com.vellanex.columbus.bean.request.PostServiceParam;
import com.vellanex.columbus.bean.response.ColumbusResult;
import com.vellanex.columbus.home.ColumbusActivity3;
import com.vellanex.columbus.home.ColumbusDetailActivity2;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshBase;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Columbusfragment extends Fragment {
	private View view;
	/**
	 * Rows loaded so far: handed to the adapter in initView, cleared on a replacing load, appended
	 * on each successful page and read by position on item clicks.
	 */
	private List<ColumbusResult.ColumbusBean> mcolumbusBeanList = new ArrayList<ColumbusResult.ColumbusBean>();
	
	private List<String> gettitlelist;
	private int getcurrentItem;
	
	private PullToRefreshListView listview;
	private SelectColumbusfragmentAdapter fragmentAdapter;
 
	/**
	 * One-based page number placed in every request URL; set to 1 before each replacing load,
	 * raised on pull-up and lowered again when that page fails.
	 */
	private int mPageNum = 1;
	/**
	 * Host activity cast in onCreate; loadData and item clicks read their state from it, so
	 * onCreate must have run before either.
	 */
	private ColumbusActivity3 context;
	
	/**
	 * Day offset from today set through setpage, 0 until set; loadData multiplies it by one day
	 * and the detail intent receives it as "page".
	 */
	private int page;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = (ColumbusActivity3) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Falls back to inflating fragment_columbus when the superclass supplies no view.
		view = super.onCreateView(inflater, container, savedInstanceState);
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_columbus, container,
					false);
		}
		initView(view, getActivity());
		
		// Starts with the list shown and both empty panels hidden; the first rows come from the
		// loadData call in onResume.
		setupLayout(UI_LOADING);
		return view;
	}

	private void initView(View view, final Context con) {
		fragmentAdapter = new SelectColumbusfragmentAdapter(con);
		fragmentAdapter.setData(mcolumbusBeanList);

		listview = (PullToRefreshListView) view.findViewById(R.id.listview);
		// Both pull directions start enabled; after each non-empty page loadData turns pull-up off
		// when fewer than PAGE_SIZE rows arrive.
		listview.setPullLoadEnabled(true);
		listview.setPullRefreshEnabled(true);
		listview.getRefreshableView().setAdapter(fragmentAdapter);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				mPageNum = 1;
				loadData(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Raised before the request so the URL names the next page: with pages 1 and 2
				// loaded, pull-up asks for page 3, and a failure steps it back to 2.
				mPageNum += 1;
				loadData(false);
			}
		});
		listview.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
					private ColumbusResult.ColumbusServiceBean serviceBean;

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Titles and selected tab are read from the host at click time; the title
						// at that index is sent as the "date" extra.
						gettitlelist = context.gettitlelist();
						getcurrentItem = context.getcurrentItem();
						// Without a non-empty address no screen opens and only a short toast is
						// shown.
						if(context.getmyaddress()!=null && context.getmyaddress().length() >= 1 ){
							ColumbusResult.ColumbusBean bean = mcolumbusBeanList.get(position);
							serviceBean = bean.servicelist.get(0);
							Intent intent = new Intent(getActivity(),ColumbusDetailActivity2.class);
							intent.putExtra("tv_address", context.getmyaddress());
							intent.putExtra("bean", bean);
							intent.putExtra("page", page);
							intent.putExtra("serviceid", context.getserviceid());
							intent.putExtra("minnum", context.getminnum());
							intent.putExtra("maxnum", context.getmaxnum());
							intent.putExtra("date", gettitlelist.get(getcurrentItem));
							intent.putExtra("ServiceBean", context.getservicebean());
							// Distance is worked out by the adapter for this position from the
							// coordinates loadData gave it.
							intent.putExtra("distance", fragmentAdapter.getDistance(position));
							// The host launches the detail screen through its login check.
							context.startActivityWithCheckLogin(intent);
						}else{
							Toast.makeText(context,"请输入您的上门服务地址" , Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	
	/**
	 * Page length put in request URLs; a shorter page is treated as the last one.
	 */
	static final int PAGE_SIZE = 20;
	
	// layout index constants
	static final int UI_LOADING 	= 1;
	static final int UI_NO_NET 		= 2;
	static final int UI_SETUP_DATA 	= 3;
	static final int UI_NO_SERVICE  = 4;
	
	/**
	 * Views are looked up in view on every call, so this must run after onCreateView; a status
	 * matching no branch only hides the no-network panel.
	 */
	private void setupLayout(int nUIStatus) {
		RelativeLayout rl_no_data = (RelativeLayout) view.findViewById(R.id.rl_no_data);
		RelativeLayout rl_no_net = (RelativeLayout) view.findViewById(R.id.rl_no_net);
		rl_no_net.setVisibility(View.GONE);
		if (nUIStatus == UI_LOADING) {
			listview.setVisibility(View.VISIBLE);
			rl_no_data.setVisibility(View.GONE);
			rl_no_net.setVisibility(View.GONE);
		} else if (nUIStatus == UI_NO_NET) {
			listview.setVisibility(View.GONE);
			rl_no_net.setVisibility(View.VISIBLE);
			rl_no_data.setVisibility(View.GONE);
			
			// Tapping the no-network panel returns to the loading layout, empties the rows and
			// asks the list to start a pull refresh.
			rl_no_net.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					setupLayout(UI_LOADING);
					mcolumbusBeanList.clear();
							
					listview.doPullRefreshing(true, 500);
				}
			
			});
		} else if (nUIStatus == UI_SETUP_DATA) {
			listview.setVisibility(View.VISIBLE);
			rl_no_net.setVisibility(View.GONE);
			rl_no_data.setVisibility(View.GONE);
		}else if(nUIStatus == UI_NO_SERVICE){
			rl_no_data.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
			rl_no_net.setVisibility(View.GONE);
			
			// Same as the no-network panel, but the adapter is also notified so the cleared rows
			// vanish at once.
			rl_no_data.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					setupLayout(UI_LOADING);
					mcolumbusBeanList.clear();
					fragmentAdapter.notifyDataSetChanged();
					listview.doPullRefreshing(true, 500);
				}
			});
			
		}
	}
	
	
	public void loadData(final boolean isReset) {
		// Coordinates go to the adapter before each request so row distances follow the host's
		// current position.
		fragmentAdapter.setBDLocation(context.getlat(), context.getlong());
		BaseRequestCallBack<ColumbusResult> mBaseRequsetCallback = new BaseRequestCallBack<ColumbusResult>(
				context) {
			@Override
			public void onRequestSuccess(ColumbusResult responseInfo) {
				// A non-empty page replaces the rows on reset or is appended otherwise; e.g. 20
				// rows keep pull-up on, 7 rows turn it off.
				if (responseInfo != null && responseInfo.data != null && responseInfo.data.size() > 0) {
					if (isReset){
						mcolumbusBeanList.clear();
					}
					mcolumbusBeanList.addAll(responseInfo.data);
					if (PAGE_SIZE > responseInfo.data.size()){
						listview.setPullLoadEnabled(false);
					}else{
						listview.setPullLoadEnabled(true);
					}
					fragmentAdapter.notifyDataSetChanged();	
					setupLayout(UI_SETUP_DATA); 
				} else {
					// An empty or null response shows the no-service panel when nothing is loaded
					// yet, and on any reset even though earlier rows stay in the list.
					if (mcolumbusBeanList != null && mcolumbusBeanList.size() == 0 ){
							//显示没有满足条件的数据
						setupLayout(UI_NO_SERVICE);
					}
					if (isReset == true) {
						setupLayout(UI_NO_SERVICE);
					}
				}
				// Reached from both branches, so the refresh indicator always stops on success.
				listview.onRefreshComplete();
			}

			@Override
			public void onRequestFailure(HttpException error, String msg) {
				// A failed next page is asked for again on the following pull-up.
				if (!isReset && mPageNum > 1) {
					mPageNum -= 1;
				}
				// With rows already shown they stay visible; only an empty list switches to the
				// no-network panel.
				if (mcolumbusBeanList != null && mcolumbusBeanList.size() == 0 ){
					setupLayout(UI_NO_NET);
				}
				listview.onRefreshComplete();
			}
		};
		
		// offset of the selected day from today
		long intervalMillis = 24;
		// 24 × 3,600,000 = 86,400,000 ms per day; with page 2 the request time is now plus
		// 172,800,000 ms. The long variable keeps the product from overflowing int.
		intervalMillis *= 60 * 60 * 1000;
		intervalMillis *= page;
		long time = new Date().getTime() + intervalMillis;
		
		// Search mode posts the host's search parameters to GET_COLUMBUS_LIST2; otherwise an
		// absent or empty location map posts service id and time to GET_COLUMBUS_LIST3, and a
		// filled map posts address fields and coordinates to GET_COLUMBUS_LIST with the time in
		// the URL.
		if(!context.getmIsSearch()){ 
 			if(context.getmHashMapLocation() == null || context.getmHashMapLocation().isEmpty()){ 
				PostService3Param post = new PostService3Param(); 
				post.serviceid = context.getmServiceid();
				post.time = time;
				TaskManager.getInstance().startRequest(ServiceMap.GET_COLUMBUS_LIST3 + "/" + context.mCityid
						+ "/" + mPageNum + "/" + PAGE_SIZE, post, mBaseRequsetCallback);
 			}
			else
			{
				// Address fields come from the current location in GlobalUtils, coordinates from
				// the host map, whose "lat" and "long" values must be Double for the casts.
				BDLocation currentLocation = GlobalUtils.getInstance().getCurrentLocation();			
				PostServiceParam post = new PostServiceParam();
				post.serviceid = context.getmServiceid();
				post.province = currentLocation.getProvince();
				post.city = currentLocation.getCity();
				post.section = currentLocation.getDistrict();
				post.street = currentLocation.getStreet();
				post.addressinfo = currentLocation.getAddrStr();
				post.latitude = (Double)context.getmHashMapLocation().get("lat");
				post.longitude = (Double)context.getmHashMapLocation().get("long");
	
				TaskManager.getInstance().startRequest(ServiceMap.GET_COLUMBUS_LIST + "/" + context.mCityid
						+ "/" + time+ "/" + mPageNum + "/" + PAGE_SIZE, post, mBaseRequsetCallback);
			}

		}
		else{ 
			TaskManager.getInstance().startRequest(ServiceMap.GET_COLUMBUS_LIST2/*搜索*/
					+ "/" + context.mCityid + "/" + mPageNum + "/" + PAGE_SIZE,context.getSearchParam(),mBaseRequsetCallback); 
				}
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Reloads page 1 only once the view exists and the list is shown; before onCreateView
		// listview is null, and while an empty panel is up nothing loads.
		if (isVisibleToUser && isVisible() && listview != null && listview.getVisibility() == View.VISIBLE) {
			mPageNum  = 1;
			loadData(true);
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	
	@Override
	public void onResume() {
			super.onResume();
			// Every resume reloads page 1 and replaces the rows.
			mPageNum = 1;
			loadData(true);
	}
	/**
	 * Takes effect on the next loadData and the next item click.
	 */
	public void setpage(int page) {
		this.page = page;
	}
	public void onRefresh(Context context2) {
		// Reloads from page 1, the same as a pull-down.
		mPageNum = 1;
		loadData(true);
	}
}
