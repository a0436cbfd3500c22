/*
 * Hosts a service-booking screen that pairs a service carousel with 30 day pages for today onward.
 * Launch intent extras supply the service groups, the chosen service, a city id and an optional
 * search mode, all read before any view is wired. The service groups are flattened into one list,
 * so a carousel position is also an index into that list. Two ViewPagers, one of date labels and
 * one of content pages, keep each other on the same index, which is stored in currentItem.
 * Fragments read the chosen service, location, address and day back through the public getters.
 */
package com.vellanex.columbus.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.DateUtils;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.adapter.ColumbusViewPagerAdapter2;
import com.vellanex.columbus.adapter.MyPagerAdapter3;
import com.vellanex.columbus.bean.request.SearchParam;
import com.vellanex.columbus.bean.response.ServiceResult;
import com.vellanex.columbus.bean.response.ServiceResult.ServiceBean;
import com.vellanex.columbus.bean.response.ServiceResult.ServiceGroupBean;
import com.vellanex.columbus.fragment.Columbusfragment;
import com.vellanex.columbus.view.AutoImageLunboView2;
import com.vellanex.columbus.view.AutoImageLunboView2.AutoImageLunboViewOnClickListener2;
import com.vellanex.columbus.view.AutoImageLunboView2.AutoImageLunboViewOnClickListener3;
import com.vellanex.columbus.view.AutoImageLunboView2.SelectService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ColumbusActivity3 extends BaseActivity implements OnClickListener{

	private ViewPager pager;
	public int mCityid;
	private ViewPager view_pager_title;
	private ColumbusViewPagerAdapter2 viewPagerAdapter;
	private AutoImageLunboView2 autoImageView;
	private int mServiceid;
	private List<String> titlelist;
	private int currentItem=0;
	private ArrayList<TextView> arrayList2;
	private LocationClient mLocationClient;
	// 搜索条件
	public SearchParam searchParam;
	// 是否是从搜索页面跳转过来的
	private boolean mIsSearch = false;
	/**
	 * Shared by both pagers and read by the fragment refresh; it is the selected day index, 0 for
	 * today up to 29.
	 */
	static final int PAGE_SIZE = 20;
	private int serviceCode=500;
	private ServiceResult groupBean;
	private List<ServiceBean> bean;
	private ServiceBean myservice;
	private Context context=this;;
	/**
	 * 保存定位的相关信息
	 */
	private HashMap<String, Object> mHashMapLocation = new HashMap<String, Object>();
	/**
	 * 定位的几个相关Key
	 */
	public static final String LOCATION_KEY_LAT = "lat";
	public static final String LOCATION_KEY_LON = "long";
	static final String LOCATION_KEY_ADDRESS = "address";
	private BDLocationListener locationListener;
	//title
	private String serviceNmae;

	static final int REQUEST_CODE_ADDRESS = 200;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_columbus3);
		
		setLeftButtonForBackbutton();
		setTitle(getResources().getString(R.string.columbus_server));
		
		pageid = getIntent().getIntExtra("pageid", 0);		
		serviceNmae = getIntent().getStringExtra("name");
		// initData must run before initView, which reads groupBean and loops over its data without
		// a null check, so the intent must carry a "ServiceResult" extra.
		initData();
		initView();
	}
	private void initData() {
		mServiceid = getIntent().getIntExtra("serviceid", 0);
		mCityid = getIntent().getIntExtra("cityid", 0);
		groupBean = (ServiceResult) getIntent()
				.getSerializableExtra("ServiceResult");
		myservice = (ServiceBean) getIntent()
				.getSerializableExtra("service");
		mIsSearch = getIntent().getBooleanExtra("isSearch", false);
		// Normal mode shows the address row; search mode hides it and seeds the location map from
		// the search parameters with a null address, so the intent must then carry "param".
		if (!mIsSearch) {
			GlobalUtils.getInstance().isCurrentCity(mCityid);
			LinearLayout ll_address = (LinearLayout) findViewById(R.id.ll_address);
			ll_address.setVisibility(View.VISIBLE);
		} else {
			LinearLayout ll_address = (LinearLayout) findViewById(R.id.ll_address);
			ll_address.setVisibility(View.GONE);
			searchParam = (SearchParam) getIntent().getSerializableExtra(
					"param");
			setLocation(null, searchParam.latitude, searchParam.longitude);
		}
	}
	// 0x01--显示正在加载页面
		static final int UI_LOADING = 0x01;
		// 0x02--您现在处于没有网络的状态
		static final int UI_NO_NET = 0x02;
		// 0x03--有数据并显示
		static final int UI_SETUP_DATA = 0x03;
		// 0x04--没有数据
		static final int UI_NO_SERVICE = 0x04;
	private void initView() {
		// setTitle fills arrayList2, and the content adapter below is built from that list, so
		// this call has to come first.
		setTitle();

		pager = (ViewPager) findViewById(R.id.pager);
		viewPagerAdapter=new ColumbusViewPagerAdapter2(
				getSupportFragmentManager(),
				arrayList2,ColumbusActivity3.this	);
		autoImageView=(AutoImageLunboView2) findViewById(R.id.lunbo);
		autoImageView.setActivity(ColumbusActivity3.this);
		autoImageView.setAutoImageLunboViewOnClickListener(new AutoImageLunboViewOnClickListener2() {
			// postion indexes bean, which is filled below in the same order as the carousel image
			// URLs.
			public void onClick(int postion) {
				ServiceBean serviceBean = bean.get(postion);
				Intent intent = new Intent(context, AdverActivity.class);
				intent.putExtra("id", serviceBean.id);
				intent.putExtra("service", 200);
				intent.putExtra("name", serviceBean.name);
				context.startActivity(intent);
			}
		});
		autoImageView.setAutoImageLunboViewOnClickListener2(new AutoImageLunboViewOnClickListener3() {
			
			// Switches the chosen service, then asks the adapter for the fragment at currentItem
			// and calls its onRefresh.
			public void onClick(int postion) {
				mServiceid=bean.get(postion).id;
				myservice=bean.get(postion);
				// 刷新当前页
				Columbusfragment item = (Columbusfragment) viewPagerAdapter.getItem(currentItem);
				item.onRefresh(context);
			}
		});
		autoImageView.setSelectServiceOnClickLister(new SelectService() {
			
			public void onClick() {
				Intent intent=new Intent(context,SelectServiceActivity.class);
				intent.putExtra("ServiceResult", groupBean);
				// The picked service comes back in onActivityResult under serviceCode.
				startActivityForResult(intent, serviceCode);
			}
		});
		
		// Flattens every group's services into one list, group by group, keeping urlList and bean
		// aligned. With groups of 2 and 3 services, indices run 0 to 4 and the second group's
		// first service is at index 2.
		List<String> urlList=new ArrayList<String>();
		bean=new ArrayList<ServiceResult.ServiceBean>();
		for (int i = 0; i < groupBean.data.size(); i++) {
			ServiceGroupBean serviceGroupBean = groupBean.data.get(i);
			for (int j = 0; j < serviceGroupBean.servicelist.size(); j++) {
				ServiceResult.ServiceBean serviceBean = serviceGroupBean.servicelist
						.get(j);
				urlList.add(serviceBean.pic);
				bean.add(serviceBean);
			}
		}
		autoImageView.setupLayoutByImageUrl(urlList, bean);
		
		TextView tv_address=(TextView) findViewById(R.id.tv_address);
		tv_address.setOnClickListener(this);
		// getmyaddress treats a placeholder prompt in this view as "no address".
		tv_address.setText(R.string.no_has_address);
		pager.setAdapter(viewPagerAdapter);
		
		pager.setOnPageChangeListener(new OnPageChangeListener() {
			
			// Moves the date-label pager to the same index, so the content and date pagers stay
			// aligned.
			public void onPageSelected(int arg0) {
				currentItem=arg0;
				view_pager_title.setCurrentItem(arg0);
			}
			
			public void onPageScrolled(int arg0, float arg1, int arg2) {
					
			}
			
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
		// Preselects the first service whose name equals the "name" extra; the break means later
		// duplicates are ignored. With no match, myservice keeps the value from the intent.
		for (int i = 0; i < bean.size(); i++) {
			ServiceBean serviceBean=bean.get(i);
			
			if(serviceBean.name.equals(serviceNmae)){
				myservice=serviceBean;
				autoImageView.setCurrentItem(i);
				autoImageView.setinfo(i);
				
				break;
			}
		}

	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		// Opens the address picker for the current city; its result arrives under
		// REQUEST_CODE_ADDRESS.
		case R.id.tv_address:
			Intent intent = new Intent(this, AddressActivity.class);
			String cityname = GlobalUtils.getInstance().getCityNameWithCityid(mCityid);
			intent.putExtra("cityname", cityname);
			startActivityForResult(intent, REQUEST_CODE_ADDRESS);
			break;

		default:
			break;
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both coordinates default to 0 when absent, so a missing or non-positive value takes the
		// error toast path. For example, latitude 0 is rejected, and so is any negative
		// coordinate.
		if (requestCode == REQUEST_CODE_ADDRESS && null != data) {
			final double latitude = data.getDoubleExtra("latitude", 0);
			final double longitude = data.getDoubleExtra("longitude", 0);
			if (latitude > 0 && longitude > 0) {
				String city = data.getStringExtra("city");
				data.getStringExtra("name");
				// Stored so that getmyaddress returns it instead of reading the view text.
				myaddress = data.getStringExtra("address");
				setLocation(city + myaddress, latitude, longitude);
				TextView tv_address = (TextView) findViewById(R.id.tv_address);
				tv_address.setText(city + myaddress);
				tv_address.setTextColor(getResources().getColor(
						R.color.color_gray));
			} else {
				Toast.makeText(context, "地理位置信息错误，请重新选取！", Toast.LENGTH_SHORT)
						.show();
			}
		}else if(requestCode==serviceCode&&null!=data){
			ServiceBean serviceBean= (ServiceBean) data.getSerializableExtra("pointservice");
			 myservice=serviceBean;
			 mServiceid=serviceBean.id;
			 for (int i = 0; i < bean.size(); i++) {
				ServiceBean serviceBean2 = bean.get(i);
				if(serviceBean.id==serviceBean2.id){
					autoImageView.setCurrentItem(i);
					return;
				}
			}
		}
	}
	
	/**
	 * Clears the map before writing all three keys, so no value from an earlier location survives.
	 * The address may be null, as in search mode.
	 */
	private void setLocation(String address, Double latitude, Double longitude) {
		mHashMapLocation.clear();
		mHashMapLocation.put(LOCATION_KEY_ADDRESS, address);
		mHashMapLocation.put(LOCATION_KEY_LAT, latitude);
		mHashMapLocation.put(LOCATION_KEY_LON, longitude);
	}
	// 停止定位服务
	private void stopLocation() {
		// Only stops and unregisters a client that exists and is running.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
			mLocationClient.unRegisterLocationListener(locationListener);
		}
	}

	// 开始定位
	private void getLocation() {
		mLocationClient = new LocationClient(getApplicationContext());
		locationListener = new BDLocationListener() {
			public void onReceiveLocation(BDLocation location) {
				// Fixes with no city are skipped; the client keeps scanning and the next fix calls
				// back again.
				if (location == null || location.getCity() == null) {
					Log.d("mylog", "定位失败，等待下次定位  "
							+ (location != null ? String.valueOf(location.getLocType()) : ""));
					return;
				}

				// The first usable fix ends the scanning, so the label and location are set at
				// most once per start.
				mLocationClient.stop();
				mLocationClient.unRegisterLocationListener(locationListener);
				int locType = location.getLocType();
				// Only network-based fixes update the global location and the address label. The
				// address is shown and stored only if the fix is in the city mCityid; otherwise an
				// alternate message is shown.
				if (locType == BDLocation.TypeNetWorkLocation) {
					GlobalUtils.getInstance().setCurrentLocation(location);
					if (GlobalUtils.getInstance().isCurrentCity(mCityid)) {
						TextView tv_address = (TextView) findViewById(R.id.tv_address);
						tv_address.setText(location.getAddrStr());
						setLocation(location.getAddrStr(),location.getLatitude(), location.getLongitude());	
					} else {
						TextView tv_address = (TextView) findViewById(R.id.tv_address);
						tv_address.setText(R.string.no_has_address1);
					}
				}
			}

			public void onReceivePoi(BDLocation poiLocation) {

			}
		};
		mLocationClient.registerLocationListener(locationListener); 
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(false); // 不打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setPriority(LocationClientOption.NetWorkFirst); // 设置网络优先
		option.setAddrType("all");
		// Requests a fix every 1000 ms, which is why the listener stops the client itself.
		option.setScanSpan(1000);
		mLocationClient.setLocOption(option);

		mLocationClient.start();
		// A location request is sent only if start left the client running.
		if (mLocationClient.isStarted()) {
			mLocationClient.requestLocation();
		}
	}

	private void setTitle() {
		titlelist = new ArrayList<String>();
		arrayList2 = new ArrayList<TextView>();
		// Builds 30 labels: fixed words for today, tomorrow and the day after, then formatted
		// dates.
		for (int i = 0; i < 30; i++) {
			if (i == 0) {
				titlelist.add("今天");
			} else if (i == 1) {
				titlelist.add("明天");
			} else if (i == 2) {
				titlelist.add("后天");
			} else {
				// The 24L keeps the arithmetic in long. For i = 29 the offset is 2,505,600,000 ms,
				// which exceeds the int maximum of 2,147,483,647.
				Date date=new Date(new Date().getTime()+(24L*60*60*1000*i));
				String dateWithDate = DateUtils.getDateWithDate(date );
				titlelist.add(dateWithDate);
			}
		}
		for (int i = 0; i < titlelist.size(); i++) {
			TextView textView=new TextView(this);
			LayoutParams layoutParams=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			textView.setLayoutParams(layoutParams );
			textView.setGravity(Gravity.CENTER);
			textView.setBackgroundResource(R.color.color_white);
			textView.setText(titlelist.get(i));
			textView.setTextColor(getResources().getColor(R.color.text_color2));
			arrayList2.add(textView);
		}
		ImageView tv_arrow_time_left = (ImageView) findViewById(R.id.tv_arrow_time_left);
		tv_arrow_time_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int currentItem = view_pager_title.getCurrentItem();
				// Stops at the first page; the right arrow below likewise stops at index 29.
				if (currentItem > 0) {
					view_pager_title.setCurrentItem(currentItem - 1);
				}
			}
		});
		ImageView tv_arrow_time_right = (ImageView) findViewById(R.id.tv_arrow_time_right);
		tv_arrow_time_right.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				int currentItem = view_pager_title.getCurrentItem();
				if (currentItem < arrayList2.size() - 1) {
					view_pager_title.setCurrentItem(currentItem + 1);
				}

			}
		});

		// Assigned after the arrow listeners are set, which works because they read this field
		// only when clicked.
		view_pager_title = (ViewPager) findViewById(R.id.view_pager_title);
		view_pager_title.setOnPageChangeListener(new OnPageChangeListener() {

			// Mirrors the content pager's handler, so a change on either pager moves the other to
			// the same day.
			public void onPageSelected(int arg0) {
				currentItem = arg0;
				pager.setCurrentItem(arg0);
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageScrollStateChanged(int arg0) {

			}
		});
		view_pager_title.setAdapter(new MyPagerAdapter3(arrayList2));
	}
	/*get方法*/
	
	public Double getlat() {
		// Returns null until setLocation has run, as in normal mode before any address is chosen
		// or located.
		return (Double) mHashMapLocation.get(LOCATION_KEY_LAT);
	}

	public Double getlong() {
		return (Double) mHashMapLocation.get(LOCATION_KEY_LON);
	}

	public boolean getmIsSearch() {
		return mIsSearch;
	}

	public HashMap<String, Object> getmHashMapLocation() {
		return mHashMapLocation;
	}

	public int getmServiceid() {
		return mServiceid;
	}

	public int getcurrentItem() {
		return currentItem;
	}

	public List<String> gettitlelist() {
		
		return titlelist;
	}
	public SearchParam getSearchParam() {
		
		return searchParam;
	}
	/**
	 * This getter and those below read myservice, so they need a service from the intent, the name
	 * match, or a selection.
	 */
	public int getminnum() {
		
		return  myservice.minnum;
	}
	public int getmaxnum() {
		return  myservice.maxnum;
	}
	public int getserviceid() {
		
		return mServiceid;
	}
	public String getservicename() {
		return myservice.name;
	}
	public int getserviceprice() {
		return myservice.price;
	}
	public int getserviceduring() {
		return myservice.during;
	}
	public ServiceBean getservicebean() {
		
		return myservice;
	}
	
	private  String myaddress;
	public String getmyaddress() {
		// Without a picked address, falls back to the label text and returns an empty string if it
		// is one of two placeholder prompts.
		if(myaddress==null){
			
			TextView tv_address = (TextView) findViewById(R.id.tv_address);
			String adress = tv_address.getText().toString().trim();
			if (adress.equals("请输入您的上门服务地址")||adress.equals("还没有位置信息,请手动设置")) {
				return "";
			} else {
				return adress;
			}
			
		}else{
			return myaddress;
		}
	}
	private int pageid;

}
