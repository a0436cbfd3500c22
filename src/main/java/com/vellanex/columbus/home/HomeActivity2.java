/*
 * Drives the home screen. It first locates the device with the Baidu location client, then fetches
 * the open city list and matches the located city name to a city id. With that id it loads the
 * advertisement carousel and the grouped service list. Each network result moves the screen
 * through setupLayout among the loading, no-network, content and no-service panels, and the
 * content state fills the carousel and a ViewPager of service-group pages. The current city's name
 * and id live in the GlobalUtils singleton, which the requests and the launched activities read.
 * Picking another city in SelectCityActivity comes back through onActivityResult and reloads both
 * requests for the new id.
 */
package com.vellanex.columbus.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;
import com.vellanex.analyze.datacollection.VellanexAnalyze;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.adapter.HomeViewPagerAdapter;
import com.vellanex.columbus.bean.response.HomeAdvertisementViewPage;
import com.vellanex.columbus.bean.response.OpenCityList;
import com.vellanex.columbus.bean.response.ServiceResult;
import com.vellanex.columbus.mycenter.CouponActivity;
import com.vellanex.columbus.mycenter.LoginActivity;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;
import com.vellanex.columbus.view.AutoImageLunboView;
import com.vellanex.columbus.view.pagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity2 extends BaseActivity{

	/**
	 * States passed to setupLayout. Each one shows a single panel; UI_SETUP_DATA shows the loading
	 * panel instead of content while the services are still null.
	 */
	static final int UI_LOADING = 1;
	static final int UI_NO_NET = 2;
	static final int UI_SETUP_DATA = 3;
	static final int UI_NO_SERVICE = 4;
	private AutoImageLunboView autoImageView;
	private List<HomeAdvertisementViewPage.HomeAdvertisementViewPage1> advertisementList;
	/**
	 * Service groups from the latest successful service-list request. The field stays null until
	 * then, and setupLayout uses that null to keep the loading panel up.
	 */
	private List<ServiceResult.ServiceGroupBean> serviceGropuBeanList;
	private ArrayList<Fragment> arrayList;
	private ViewPager pager;
	private TabPageIndicator indicator;
	/**
	 * Index of the selected service-group page. The indicator's page listener keeps it current and
	 * the left and right arrows read it. It is kept when the adapter is rebuilt, so a rebuilt
	 * pager reopens on the same index.
	 */
	private int currentItem=0;
	private Context context=this;
	/**
	 * Request code for SelectCityActivity; onActivityResult acts only on results that carry it.
	 */
	static final int RQ_SELECITY = 100;
	
    private LocationClient mLocationClient;
    /**
     * Held in a field so the same instance can be unregistered both on the first fix with a city
     * and in onDestroy.
     */
    private BDLocationListener locationListener;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home2);
		setTitle(getResources().getString(R.string.app_name));
		initLayout();
		// Starts the chain. The location callback triggers the city-list request, and that request
		// triggers the carousel and service requests; the loading panel shows until a result
		// arrives.
		getLocation();
		setupLayout(UI_LOADING);
	}
	private void initLayout(){
		findViewById(R.id.btn_left).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_right).setVisibility(View.VISIBLE);
		findViewById(R.id.ibtn_left).setVisibility(View.GONE);
		
		autoImageView=(AutoImageLunboView) findViewById(R.id.lunbo);
		pager=(ViewPager) findViewById(R.id.pager);
		indicator=(TabPageIndicator) findViewById(R.id.indicator);
		
		// Handles a carousel tap by the ad's type at the tapped position; a type outside 0 to 4
		// does nothing.
		autoImageView.setAutoImageLunboViewOnClickListener(new AutoImageLunboView.AutoImageLunboViewOnClickListener() {
			
			@Override
			public void onClick(int postion) {
				Log.e("mylog", "postion "+postion);

				HomeAdvertisementViewPage.HomeAdvertisementViewPage1 homeAdvertisementViewPage1=advertisementList.get(postion);
				if (homeAdvertisementViewPage1.type==1) {  //type 1服务 0网页 2注册 3订单查询 4优惠券
					
					MobclickAgent.onEvent(context, "columbus_firstpage_click_advertforfunc");
					VellanexAnalyze.postAction("columbus_firstpage_click_advertforfunc");

					Intent intent=new Intent(HomeActivity2.this,ColumbusActivity2.class);
					intent.putExtra("cityid", GlobalUtils.getInstance().getnCurrentCityId());
					// For a service ad the content field holds the service id as text; parseInt
					// throws NumberFormatException if it is not a whole number.
					Integer serviceid=Integer.parseInt(homeAdvertisementViewPage1.content);
					intent.putExtra("serviceid", serviceid);
				
					startActivity(intent);
				}else if (homeAdvertisementViewPage1.type==0) {
					
					MobclickAgent.onEvent(context, "columbus_firstpage_click_advertforweb");
					VellanexAnalyze.postAction("columbus_firstpage_click_advertforweb");

					Intent intent=new Intent(HomeActivity2.this,AdverActivity.class);
					intent.putExtra("id", homeAdvertisementViewPage1.id);

					startActivity(intent);
				} else if (homeAdvertisementViewPage1.type == 2) {
					//注册
					if(GlobalUtils.getInstance().getCustomerid()==null){
						Intent intent = new Intent(HomeActivity2.this,LoginActivity.class);
						startActivity(intent);
					}else{
						Toast.makeText(context, "您已经注册过", Toast.LENGTH_SHORT).show();
					}
				} else if (homeAdvertisementViewPage1.type == 3) {
					//我的订单
					Intent intent = new Intent(HomeActivity2.this,SearchOrderActivity.class);
					startActivity(intent);
				} else if (homeAdvertisementViewPage1.type == 4) {
					//优惠券
					if(GlobalUtils.getInstance().getCustomerid()!=null){
						Intent intent = new Intent(HomeActivity2.this, CouponActivity.class);
						startActivity(intent);
					}else{
						Intent intent = new Intent(HomeActivity2.this, LoginActivity.class);
						startActivity(intent);
					}
				}
			}
		});
		// The city button stays hidden until setCityName has a city name to show.
		LinearLayout btn_left = (LinearLayout) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.GONE);
		
	}
	
	private void setCityName(String strCity){
		LinearLayout btn_left = (LinearLayout) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.VISIBLE);
		TextView left_title = (TextView) findViewById(R.id.left_title);
		left_title.setText(strCity);
	}
	
	/**
	 * Hides all four panels and then shows the one for the given state, so callers can switch
	 * between states in any order. Each call also sets a new click listener on the panel it shows.
	 */
	private void setupLayout(int nUIStatus) {
		
		RelativeLayout rl_no_net = (RelativeLayout) findViewById(R.id.rl_no_net);
		LinearLayout ll_content = (LinearLayout) findViewById(R.id.ll_content);
		RelativeLayout rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		RelativeLayout rl_no_city = (RelativeLayout) findViewById(R.id.rl_no_city);
		
		rl_no_net.setVisibility(View.GONE);
		ll_content.setVisibility(View.GONE);
		rl_loading.setVisibility(View.GONE);
		rl_no_city.setVisibility(View.GONE);

		if (UI_LOADING == nUIStatus) {
			rl_loading.setVisibility(View.VISIBLE);
			// The search button is hidden while loading and shown again by the content state.
			setHiddenRightButton(true);
		} else if ( UI_NO_NET == nUIStatus) {
			
			rl_no_net.setVisibility(View.VISIBLE);
			rl_no_net.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A retry from the no-network panel restarts at the city-list request, not at
					// location, and matches against the city name already stored in GlobalUtils.
					setupLayout(UI_LOADING);
					loadCityList();
				}
			});
		} else if (UI_SETUP_DATA == nUIStatus) {
			
			// Both the carousel callback and the service callback reach this state, in either
			// order. If the carousel answers first, the services are still null, so the loading
			// panel stays and setupLayoutData fills only the carousel.
			if (serviceGropuBeanList!=null) {
				ll_content.setVisibility(View.VISIBLE);
			} else {
				rl_loading.setVisibility(View.VISIBLE);
			}
			setHiddenRightButton(false);
			setupLayoutData();
		} else if (UI_NO_SERVICE == nUIStatus) {
			rl_no_city.setVisibility(View.VISIBLE);
			rl_no_city.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Same request code as the title-bar city button, so both pickers return
					// through onActivityResult.
					Intent intent = new Intent(HomeActivity2.this, SelectCityActivity.class);
					startActivityForResult(intent, RQ_SELECITY);
				}
			});
		}
	}

	
	private void loadData(){
		GlobalUtils.getInstance().getnCurrentCityId();
		// The city id is appended to the endpoint path; city id 12, for example, requests
		// GET_SERVICE_LIST followed by /12.
		TaskManager.getInstance().startRequest(ServiceMap.GET_SERVICE_LIST+"/"+GlobalUtils.getInstance().getnCurrentCityId(), null, new BaseRequestCallBack<ServiceResult>(context){

			@Override
			public void onRequestFailure(HttpException error, String msg) {
				LogUtils.e("ServiceMap.GET_SERVICE_LIST http error " + msg);
				setupLayout(UI_NO_NET);
			}

			@Override
			public void onRequestSuccess(ServiceResult responseInfo) {
				// A null or empty group list is handled like a network failure and shows the
				// no-network panel with its retry.
				if (responseInfo!=null&&responseInfo.data!=null&&responseInfo.data.size()>0) {
					serviceGropuBeanList=responseInfo.data;
					setupLayout(UI_SETUP_DATA);
				}else {
					setupLayout(UI_NO_NET);
				}
			}
		});
	}


	/**
	 * Returns the stored list itself, which is null before the first successful load.
	 */
	public List<ServiceResult.ServiceGroupBean> getData(){
		return serviceGropuBeanList;
	}
	private void loadCityList() {
		TaskManager.getInstance().startRequest(ServiceMap.OPEN_CITY_LIST,
				null, new BaseRequestCallBack<OpenCityList>(context) {
					@Override
					public void onRequestFailure(HttpException error, String msg) {
						LogUtils.e("ServiceMap.OPEN_CITY_LIST http error " + msg);
						setupLayout(UI_NO_NET);
					}

					@Override
					public void onRequestSuccess(OpenCityList responseInfo) {
						if (responseInfo != null&&responseInfo.data!=null&&responseInfo.data.size()>0) {
							// The whole open-city list goes into GlobalUtils before matching,
							// whether or not a match is found.
							GlobalUtils.getInstance().setCityList(responseInfo.data);
							int n=0;
							// Matches by exact city name, and the first match sets the city id and
							// starts both requests. With three cities and no match, the loop ends
							// with n equal to 3, the list size, and the no-service panel asks the
							// user to pick a city.
							for (; n<responseInfo.data.size(); n++){    
								OpenCityList.OpenCityList1 openCity=responseInfo.data.get(n);
								if (openCity.name.equals(GlobalUtils.getInstance().getStrCurrentCity())) {
									GlobalUtils.getInstance().setnCurrentCityId(openCity.id);
									loadLunbo();
									loadData();
									break;
								}
							}
							if (n==responseInfo.data.size()) {
								setupLayout(UI_NO_SERVICE);
							}
						}else {
							setupLayout(UI_NO_NET);
						}
					}
				});
		
	}

	private void loadLunbo(){
				
		TaskManager.getInstance().startRequest(
				ServiceMap.HOME_ADVERTISEMENT_VIEW_PAGE+"/"+GlobalUtils.getInstance().getnCurrentCityId(), null,
				new BaseRequestCallBack<HomeAdvertisementViewPage>(context) {
					@Override
					public void onRequestFailure(HttpException error, String msg) {
						LogUtils.e("ServiceMap.HOME_ADVERTISEMENT_VIEW_PAGE http error " + msg);
						setupLayout(UI_NO_NET);
					}

					@Override
					public void onRequestSuccess(HomeAdvertisementViewPage responseInfo) {
						
						Log.e("mylog", "ServiceMap.HOME_ADVERTISEMENT_VIEW_PAGE onRequestSuccess");
						// A failure of either request shows the no-network panel, whichever
						// answers first. A later success from the other request switches the
						// screen back to the content state.
						if (responseInfo != null&&responseInfo.data!=null&&responseInfo.data.size()>0) {
							advertisementList=responseInfo.data;
							setupLayout(UI_SETUP_DATA);
						}else {
							setupLayout(UI_NO_NET);
						}
					}
				});
		
	}
	
	
	/**
	 * Fills the carousel before the pager. Each part is skipped while its own list is still null.
	 */
	private void setupLayoutData(){
		setupLunboView();
		setListView();
	}
	
	private void setListView(){
		if (serviceGropuBeanList!=null) {
			
			// Runs on every switch to the content state, so each call builds a fresh adapter and
			// binds the indicator again over the stored group list.
			HomeViewPagerAdapter viewPagerAdapter= new HomeViewPagerAdapter(getSupportFragmentManager(), serviceGropuBeanList);
			
			pager.setAdapter(viewPagerAdapter);
			
			indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					currentItem=position;
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}
			});
			indicator.setViewPager(pager);
			// Reopens the page last selected.
			indicator.setCurrentItem(currentItem);
			
			ImageView iv_edit_left = (ImageView) findViewById(R.id.iv_edit_left);
    		ImageView iv_edit_right = (ImageView) findViewById(R.id.iv_edit_right);

    		iv_edit_left.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				// The arrows step one page and stop at the ends. With three groups, left does
    				// nothing on page 0, and right does nothing on page 2 because 3 - 1 is not
    				// greater than 2.
    				if(currentItem>0)
    					indicator.setCurrentItem(currentItem-1);
    			}
    		});
    		iv_edit_right.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				if(serviceGropuBeanList.size()-1>currentItem)
    					indicator.setCurrentItem(currentItem+1);
    			}
    		});
		}
	}
	private void setupLunboView(){
		// Fills the carousel only after the ads have loaded; the click handler indexes the same ad
		// list by position.
		if (advertisementList!=null) {
			List<String> urlList =new ArrayList<String>();
			for (int n = 0; n < advertisementList.size(); n++) {
				urlList.add(advertisementList.get(n).pic);
			}
			autoImageView.setupLayoutByImageUrl(advertisementList);
		}
	}
	
	
	private void getLocation() {  // 获取自己的位置信息
		mLocationClient = new LocationClient(getApplicationContext());

		locationListener = new BDLocationListener() {
			private boolean mCityListAsked;

			@Override
			public void onReceiveLocation(BDLocation location) {

				// A fix without a city keeps the client running and waits for the next scan; the
				// first one still loads the city list, so a city can be chosen by hand.
				if (location == null || location.getCity() == null) {
					Log.d("mylog","定位失败，等待下次定位  "+(location != null ? location.getLocType() : ""));
					if (!mCityListAsked) {
						mCityListAsked = true;
						loadCityList();
					}
				} else {
					// Stops scanning and unregisters after the first fix that has a city, so the
					// one-second scan set below sends no more fixes.
					mLocationClient.stop();
					mLocationClient.unRegisterLocationListener(locationListener);
					
					// Only a network-based fix stores the location and city name. Any other fix
					// type shows the no-service panel, yet the city-list request below still runs
					// and matches against whatever city name was stored before.
					if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
						
						GlobalUtils.getInstance().setCurrentLocation(location);
						GlobalUtils.getInstance().setStrCurrentCity(location.getCity());
						setCityName(GlobalUtils.getInstance().getStrCurrentCity());
						
					}else{
						setupLayout(UI_NO_SERVICE);
					}
					// Runs once, after the first callback with a city.
					loadCityList();
				}
			}
						
			@Override
			public void onReceivePoi(BDLocation arg0) {
			}
		};
		mLocationClient.registerLocationListener(locationListener);

		// Network-first location with GPS off, bd09ll coordinates, address type set to all, and a
		// scan every 1000 ms until a fix with a city arrives.
		LocationClientOption option = new LocationClientOption();
		
		option.setOpenGps(false);
		option.setCoorType("bd09ll");
		option.setPriority(LocationClientOption.NetWorkFirst);
		option.setAddrType("all");
		option.setScanSpan(1000);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		 // A location is requested only if the client reports that it has started.
		 if (mLocationClient.isStarted()) {
			 mLocationClient.requestLocation();
		 }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A pick that comes back without data is ignored, and picking the current city again does
		// nothing; a missing id extra reads as 0.
		if (requestCode == RQ_SELECITY&&data!=null) {
			String s_city=data.getStringExtra("s_city");
			int id_city=data.getIntExtra("id_city", 0);
			if (!s_city.equals(GlobalUtils.getInstance().getStrCurrentCity())) {
				setCityName(s_city);
				GlobalUtils.getInstance().setStrCurrentCity(s_city);
				GlobalUtils.getInstance().setnCurrentCityId(id_city);
				loadLunbo();
				loadData();
				// Shows the loading panel while the new city's ads and services load.
				setupLayout(UI_LOADING);
			}
		}
	}
	@Override
	protected void leftBtnClicked() {
		// Opens the city picker from the title bar's left button.
		Intent intent = new Intent(getParent(), SelectCityActivity.class);
		startActivityForResult(intent, RQ_SELECITY);
	}
	@Override
	protected void rightBtnClicked() {
		MobclickAgent.onEvent(this, "columbus_firstpage_click_searchbutton");
		VellanexAnalyze.postAction("columbus_firstpage_click_searchbutton");

		Intent intent = new Intent(getParent(), SearchOrderActivity.class);
		startActivity(intent);
	}
	/**
	 * Each resume counts as a home-page visit for both analytics calls; MobclickAgent.onResume is
	 * paired with the onPause call below.
	 */
	@Override
	public void onResume() {
	    super.onResume();
	    MobclickAgent.onResume(this);
	    MobclickAgent.onEvent(this, "columbus_firstpage_click");
	    VellanexAnalyze.postAction("columbus_firstpage_click");

	}

	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		// Stops location updates and removes the listener so no fix reaches this activity after it
		// is destroyed.
		if (mLocationClient != null) {
			mLocationClient.stop();
			mLocationClient.unRegisterLocationListener(locationListener);
		}
		super.onDestroy();
	}
}
