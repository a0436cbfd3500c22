/*
 * Lists providers for a service or a search in a city, page by page, using a location when one is
 * known, and opens a detail screen for a tapped row. The location lives in mHashMapLocation.
 * initData seeds it from the global current location or the search parameters, and it is later
 * replaced by an address picked in AddressActivity or by a network fix; each replacement resets to
 * page 1 and reloads. loadData picks one of three endpoints, and its callback fills
 * mcolumbusBeanList, toggles pull-up paging and switches between the list, no-data and no-network
 * views.
 */
package com.vellanex.columbus.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lidroid.xutils.exception.HttpException;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.adapter.SelectColumbusAdapter;
import com.vellanex.columbus.bean.request.PostService3Param;
import com.vellanex.columbus.bean.request.PostServiceParam;
import com.vellanex.columbus.bean.request.SearchParam;
import com.vellanex.columbus.bean.response.ColumbusResult;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshBase;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ColumbusActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Server page size; a page shorter than this marks the end of the list and turns off pull-up
	 * loading.
	 */
	static final int PAGE_SIZE = 20;
	private List<ColumbusResult.ColumbusBean> mcolumbusBeanList=new ArrayList<ColumbusResult.ColumbusBean>();
	/**
	 * One-based page index sent in the request path; it is reset to 1 whenever the list is
	 * reloaded from the start.
	 */
	private int mPageNum = 1;
	PullToRefreshListView listview;
	SelectColumbusAdapter serviceAdapter;
	static final int REQUEST_CODE_ADDRESS = 200;
	private LocationClient mLocationClient;
	private BDLocationListener locationListener;
	static final String LOCATION_KEY_LAT = "lat";
	static final String LOCATION_KEY_LON = "long";
	static final String LOCATION_KEY_ADDRESS = "address";
	/**
	 * Set from the launching intent; true switches to the search endpoint with searchParam and
	 * hides the address bar.
	 */
	private boolean mIsSearch = false;
	SearchParam searchParam;
	private int mServiceid;
	private String address;
	private String date;
	private int page;
	private int mCityid;

	static final int UI_LOADING = 1;
	static final int UI_NO_NET = 2;
	static final int UI_SETUP_DATA = 3;
	static final int UI_NO_SERVICE = 4;

	private Context context = this;

	/**
	 * Holds the address, latitude and longitude under the three LOCATION_KEY constants. An empty
	 * map means no location is known, which decides both the endpoint and the address text.
	 */
	private HashMap<String, Object> mHashMapLocation = new HashMap<String, Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_columbus);
		setLeftButtonForBackbutton();
        setTitle(getResources().getString(R.string.columbus_server));
		// initData has to run before initView, which reads the location map for the address text
		// and the adapter's reference point.
		initData();
		initView();
		setupLayout(UI_LOADING);
		// onCreate calls no loadData directly; the first page comes from the list's refresh.
		listview.doPullRefreshing(true, 500);
	}

	private void initData(){
		address = getIntent().getStringExtra("address");
		date = getIntent().getStringExtra("date");
		page = getIntent().getIntExtra("page", 0);
		mIsSearch = getIntent().getBooleanExtra("isSearch", false);
		mCityid = getIntent().getIntExtra("cityid", 0);
		if (mIsSearch==false) {
			mServiceid = getIntent().getIntExtra("serviceid", 0);
			// Outside search mode the globally known location is used only when the chosen city is
			// the current one. Otherwise the map stays empty and the list is requested without
			// coordinates.
			if (GlobalUtils.getInstance().isCurrentCity(mCityid)) {
				BDLocation loc = GlobalUtils.getInstance().getCurrentLocation();
				setLocation(loc.getAddrStr(), loc.getLatitude(), loc.getLongitude());
			}
			LinearLayout ll_address = (LinearLayout) findViewById(R.id.ll_address);
			ll_address.setVisibility(View.VISIBLE);
		}else{
			LinearLayout ll_address = (LinearLayout) findViewById(R.id.ll_address);
			ll_address.setVisibility(View.GONE);
			searchParam=(SearchParam)getIntent().getSerializableExtra("param");
			// In search mode the map holds a null address with the search coordinates, so it
			// counts as non-empty.
			setLocation(null, searchParam.latitude, searchParam.longitude);
		}
	}

	private void initView() {
		TextView tv_address = (TextView) findViewById(R.id.tv_address);
		tv_address.setOnClickListener(this);
		if (mHashMapLocation != null && mHashMapLocation.isEmpty() == false) {
			tv_address.setText((String) mHashMapLocation.get(LOCATION_KEY_ADDRESS));
		} else {
			// With no location, the hint text depends on whether the chosen city is the current
			// one.
			if (GlobalUtils.getInstance().isCurrentCity(mCityid) == false) {
				tv_address.setText(R.string.no_has_address1);
			} else {
				tv_address.setText(R.string.no_has_address);
			}
		}
		findViewById(R.id.ibtn_gps).setOnClickListener(this);
		
		listview=(PullToRefreshListView) findViewById(R.id.listview);
		
		serviceAdapter=new SelectColumbusAdapter(this);
		serviceAdapter.setData(mcolumbusBeanList);
		// These coordinates are null when no location is set, since the map returns null for
		// missing keys.
		serviceAdapter.setBDLocation((Double) mHashMapLocation.get(LOCATION_KEY_LAT), (Double) mHashMapLocation.get(LOCATION_KEY_LON));
		listview.getRefreshableView().setAdapter(serviceAdapter);
		listview.setPullLoadEnabled(true);
		listview.setPullRefreshEnabled(true);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mPageNum=1;
				loadData(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				listview.onRefreshComplete();
				// The page is advanced before the request; a failed request undoes this in
				// onRequestFailure.
				++mPageNum;
				loadData(false);
			}
		});
		listview.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				ColumbusResult.ColumbusBean columbusBean = mcolumbusBeanList.get(position);
				Intent intent = new Intent(ColumbusActivity.this,ColumbusDetailActivity.class);
				// This forwards the address from the launching intent; an address picked later is
				// not written to this field.
				intent.putExtra("tv_address",address);
				intent.putExtra("page", page);
				intent.putExtra("date", date);
				intent.putExtra("bean", columbusBean);
				intent.putExtra("distance", serviceAdapter.getDistance(position));
				startActivity(intent);
			}
		});
	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Both retry views clear the list and start a fresh refresh from the loading state.
		case R.id.rl_no_net:
		case R.id.rl_no_data:
			setupLayout(UI_LOADING);
			mcolumbusBeanList.clear();
			listview.doPullRefreshing(true, 500);
			break;
		case R.id.tv_address:
			Intent intent = new Intent(this,AddressActivity.class);
			// The chosen address comes back through onActivityResult under REQUEST_CODE_ADDRESS.
			intent.putExtra("cityname", GlobalUtils.getInstance().getCityNameWithCityid(mCityid));
			startActivityForResult(intent, REQUEST_CODE_ADDRESS);
			break;
		case R.id.ibtn_gps:
			ImageView ibtn_gps = (ImageView) findViewById(R.id.ibtn_gps);
			// The spinning GPS icon doubles as state: a tap while it spins cancels the lookup, and
			// any other tap starts the spin and a new lookup.
			if(ibtn_gps.getAnimation() != null && ibtn_gps.getAnimation().hasStarted()) {
				ibtn_gps.clearAnimation();
				stopLocation();
			}else{
				Animation animation = AnimationUtils.loadAnimation(this, R.anim.gps_loading_anim);
				ibtn_gps.startAnimation(animation); 
				getLocation();
			}
			break;
		}
	}

	/**
	 * Shows one of the list, no-network and no-data views for each state. The two error views get
	 * this activity as their click listener, so tapping them retries.
	 */
	private void setupLayout(int nUIStatus) {
		RelativeLayout rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
		RelativeLayout rl_no_net = (RelativeLayout) findViewById(R.id.rl_no_net);
		rl_no_net.setVisibility(View.GONE);
		if (nUIStatus == UI_LOADING) {
			listview.setVisibility(View.VISIBLE);
			rl_no_data.setVisibility(View.GONE);
			rl_no_net.setVisibility(View.GONE);
		} else if (nUIStatus == UI_NO_NET) {
			listview.setVisibility(View.GONE);
			rl_no_net.setVisibility(View.VISIBLE);
			rl_no_data.setVisibility(View.GONE);
			rl_no_net.setOnClickListener(this);
		} else if (nUIStatus == UI_SETUP_DATA) {
			listview.setVisibility(View.VISIBLE);
			rl_no_net.setVisibility(View.GONE);
			rl_no_data.setVisibility(View.GONE);
		} else if (nUIStatus == UI_NO_SERVICE) {
			rl_no_data.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
			rl_no_net.setVisibility(View.GONE);
			rl_no_data.setOnClickListener(this);
		}
	}

	private void loadData(final boolean isReset) {
		BaseRequestCallBack<ColumbusResult> mBaseRequsetCallback = new BaseRequestCallBack<ColumbusResult>(context) {

			@Override
			public void onRequestSuccess(ColumbusResult responseInfo) {

				// A missing or empty page shows the no-service view only if nothing is listed yet,
				// so an empty later page leaves the loaded rows visible.
				if (responseInfo == null || responseInfo.data == null || responseInfo.data.size() <= 0) {
					if (mcolumbusBeanList != null && mcolumbusBeanList.size() == 0) {
						setupLayout(UI_NO_SERVICE);
					}
				} else {
					// A reset request replaces the list; a paging request appends to it.
					if (isReset) {
						mcolumbusBeanList.clear();
					}
					if (responseInfo.data.size() > 0) {
						mcolumbusBeanList.addAll(responseInfo.data);
						// Example: a page of 12 rows is below PAGE_SIZE 20, so pull-up is
						// disabled; a full page of 20 keeps it enabled because more may follow.
						if (PAGE_SIZE > responseInfo.data.size()) {
							listview.setPullLoadEnabled(false);
						} else {
							listview.setPullLoadEnabled(true);
						}
						serviceAdapter.notifyDataSetChanged();
						setupLayout(UI_SETUP_DATA);
					}
				}
				listview.onRefreshComplete();
			}

			@Override
			public void onRequestFailure(HttpException error, String msg) {
				// Undoes the page increment from a pull-up. For example, a failed page 3 returns
				// mPageNum to 2, so the next pull-up asks for page 3 again.
				if (!isReset) {
					mPageNum--;
				}
				// The no-network view replaces the list only when nothing is loaded; otherwise the
				// existing rows stay.
				if (mcolumbusBeanList == null || mcolumbusBeanList.size() == 0) {
					setupLayout(UI_NO_NET);
				}
				listview.onRefreshComplete();
			}
		};
		// The path is endpoint/city/page/size, so city 5 and page 2 give "/5/2/20" after the
		// endpoint. With a known location the coordinates go in the body, without one only the
		// service id goes, and search mode sends the stored search parameters.
		if(mIsSearch==false){
			if (mHashMapLocation != null && mHashMapLocation.isEmpty() == false) {
				PostServiceParam post = new PostServiceParam();
				post.serviceid = mServiceid;
				post.latitude = (Double)mHashMapLocation.get(LOCATION_KEY_LAT);
				post.longitude = (Double)mHashMapLocation.get(LOCATION_KEY_LON);
				TaskManager.getInstance().startRequest(ServiceMap.GET_COLUMBUS_LIST+"/"+mCityid+"/"+mPageNum+"/"+PAGE_SIZE, post, mBaseRequsetCallback);
			}else{
				PostService3Param post2=new PostService3Param();
				post2.serviceid=mServiceid;
				TaskManager.getInstance().startRequest(ServiceMap.GET_COLUMBUS_LIST3+"/"+mCityid+"/"+mPageNum+"/"+PAGE_SIZE, post2, mBaseRequsetCallback);
			}
		}else{
			TaskManager.getInstance().startRequest(ServiceMap.GET_COLUMBUS_LIST2+"/"+mCityid+"/"+mPageNum+"/"+PAGE_SIZE, searchParam, mBaseRequsetCallback);
		}
	}

	@Override
	protected void leftBtnClicked() {
		finish();
	}

	@Override
	protected void rightBtnClicked() {
	}

	@Override
	protected void onDestroy() {
		// Stops and unregisters any running location client before the activity is torn down.
		stopLocation();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the request code and a non-null intent are checked. AddressActivity sends no intent
		// when it closes on an empty address, so that case is skipped.
		if (REQUEST_CODE_ADDRESS == requestCode && null != data) {
			String city = data.getStringExtra("city");
			String name = data.getStringExtra("name");
			String address = data.getStringExtra("address");
			double latitude = data.getDoubleExtra("latitude", 0);
			double longitude = data.getDoubleExtra("longitude", 0);

			// City and address are joined with no separator, both for the stored location and for
			// the label.
			setLocation(city+address, latitude, longitude);
			TextView tv_address = (TextView) findViewById(R.id.tv_address);
			tv_address.setText(city+address);
			serviceAdapter.setBDLocation(latitude, longitude);
			mPageNum = 1;
			loadData(true);
		}
	}

	private void setLocation(String address, Double lat, Double lon) {
		// Clearing first means the map holds the three keys after each call, even when their
		// values are null.
		mHashMapLocation.clear();
		mHashMapLocation.put(LOCATION_KEY_ADDRESS, address);
		mHashMapLocation.put(LOCATION_KEY_LAT, lat);
		mHashMapLocation.put(LOCATION_KEY_LON, lon);
	}

	private void stopLocation() {
		// Only a started client is stopped, so calling this with no lookup running, or after one
		// has finished, does nothing.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
			mLocationClient.unRegisterLocationListener(locationListener);
		}
	}

	private void getLocation() {
		// Each tap creates a new client. Its listener stays registered until a fix with a city
		// arrives, the user cancels or the screen is destroyed.
		mLocationClient = new LocationClient(getApplicationContext());
		locationListener = new BDLocationListener() {

			@Override
			public void onReceivePoi(BDLocation loc) {}

			@Override
			public void onReceiveLocation(BDLocation loc) {
				// Fixes without a city are logged and ignored; the client keeps reporting each
				// second until one has a city.
				if (loc != null && loc.getCity() != null) {
					mLocationClient.stop();
					mLocationClient.unRegisterLocationListener(locationListener);
					ImageView ibtn_gps = (ImageView) findViewById(R.id.ibtn_gps);
					if(ibtn_gps.getAnimation() != null && ibtn_gps.getAnimation().hasStarted()) {
						ibtn_gps.clearAnimation();
					}
					// Only a network-type fix updates the global location and the list. A fix of
					// any other type that has a city still stops the client and the spin but
					// changes nothing else.
					if (loc.getLocType() == BDLocation.TypeNetWorkLocation) {
						GlobalUtils.getInstance().setCurrentLocation(loc);
						// The new fix is used only when it falls in the chosen city; otherwise the
						// label shows the out-of-city hint and the list is left as is.
						if (GlobalUtils.getInstance().isCurrentCity(mCityid)) {
							TextView tv_address = (TextView) findViewById(R.id.tv_address);
							tv_address.setText(loc.getAddrStr());
							setLocation(loc.getAddrStr(), loc.getLatitude(), loc.getLongitude());
							serviceAdapter.setBDLocation(loc.getLatitude(), loc.getLongitude());
							mPageNum = 1;
							loadData(true);
						} else {
							TextView tv_address = (TextView) findViewById(R.id.tv_address);
							tv_address.setText(R.string.no_has_address1);
						}
					}
				} else {
					Log.d("mylog", "定位失败，等待下次定位  "+ (loc != null ? String.valueOf(loc.getLocType()) : "null"));
				}
			}
		};
		mLocationClient.registerLocationListener(locationListener);
		LocationClientOption option = new LocationClientOption();
		// GPS is off and network positioning is preferred, with bd09ll coordinates and full
		// address details requested; the 1000 ms scan span makes the client repeat the request.
		option.setOpenGps(false);
		option.setCoorType("bd09ll");
		option.setPriority(LocationClientOption.NetWorkFirst);
		option.setAddrType("all");
		option.setScanSpan(1000);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		// An immediate request is made only if the client reports that it has started.
		if (mLocationClient.isStarted()) {
			mLocationClient.requestLocation();
		}
	}
}
