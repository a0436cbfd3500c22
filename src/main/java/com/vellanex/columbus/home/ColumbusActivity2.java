/*
 * Runs a service picker screen built from a carousel of services taken from the ServiceResult
 * intent extra, a pager of four day tabs and an address row. initData reads the intent extras
 * first. initView then builds the tab titles, wires the carousel callbacks and flattens the
 * service groups into bean, so that a carousel position indexes bean. The selected service
 * (myservice, mServiceid), the current tab (currentItem) and the location map are shared state.
 * The carousel callbacks, onActivityResult and the Baidu location listener update them, and the
 * public getters expose them to other code such as the pager adapter, which is handed this
 * activity.
 */
package com.vellanex.columbus.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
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
import com.vellanex.columbus.adapter.ColumbusViewPagerAdapter;
import com.vellanex.columbus.bean.request.SearchParam;
import com.vellanex.columbus.bean.response.ServiceResult;
import com.vellanex.columbus.fragment.Columbusfragment;
import com.vellanex.columbus.view.AutoImageLunboView2;
import com.vellanex.columbus.view.pagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 选择哥伦布
 *
 */
public class ColumbusActivity2 extends BaseActivity implements View.OnClickListener {

    /**
     * Tab strip bound to pager in initView; its page listener keeps currentItem in step with the
     * visible tab.
     */
    TabPageIndicator indicator;
    // 图片循环
    private AutoImageLunboView2 autoImageView;

    /**
     * Keys of mHashMapLocation; the lat and long keys are public so code holding
     * getmHashMapLocation can look the values up.
     */
    static final String LOCATION_KEY_ADDRESS = "address";
    public static final String LOCATION_KEY_LAT = "lat";
    public static final String LOCATION_KEY_LON = "long";
    /**
     * Service id from the pageid extra; 0 means no preset, otherwise initView moves the carousel
     * to the service with that id.
     */
    private int pageid;

    static final int UI_LOADING = 1;
    static final int UI_NO_NET = 2;
    static final int UI_SETUP_DATA = 3;
    static final int UI_NO_SERVICE = 4;

    /****
     * 变量区域
     */
    // ViewPager 控制
    private ViewPager pager;
    // 当前 ViewPager 中的位置
    private int currentItem = 0;
    // ViewPager 适配器
    private ColumbusViewPagerAdapter viewPagerAdapter;
    // 选择服务，请求代码
    private int serviceCode = 500;
    // 添加地址成功，请求代码
    static final int REQUEST_CODE_ADDRESS = 200;
    /**
     * Id of the selected service, starting from the serviceid extra and then following carousel
     * taps and the selection screen's result.
     */
    private int mServiceid;
    public int mCityid;
    private boolean mIsSearch = false;
    public SearchParam searchParam;
    /**
     * Selected service behind getminnum, getmaxnum, getservicename, getserviceprice and
     * getserviceduring; set from the service extra, a pageid match, a carousel tap or the
     * selection screen.
     */
    private ServiceResult.ServiceBean myservice;
    private String myaddress;

    private Context context = this;
    /**
     * Grouped services from the ServiceResult extra; initView flattens them into the carousel, and
     * they are passed unchanged to SelectServiceActivity.
     */
    private ServiceResult groupBean;

    static final int PAGE_SIZE = 20;
    // 日期范围
    private List<String> titlelist = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature is requested before setContentView, because Android needs window
        // features set before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_select_columbus2);
        setLeftButtonForBackbutton();
        setTitle(getResources().getString(R.string.columbus_server));
        pageid = getIntent().getIntExtra("pageid", 0);
        // initData must run first: initView reads groupBean, and a pageid match there overwrites
        // the myservice that initData loaded.
        initData();
        initView();
    }

    /****
     * 私有方法
     */
    //初始化数据
    private void initData() {
        // Missing extras read as 0.
        mServiceid = this.getIntent().getIntExtra("serviceid", 0);
        mCityid = this.getIntent().getIntExtra("cityid", 0);
        groupBean = (ServiceResult) getIntent().getSerializableExtra("ServiceResult");
        myservice = (ServiceResult.ServiceBean) getIntent().getSerializableExtra("service");
        // With mIsSearch false the address row is shown; the other branch hides it and seeds the
        // location map from the search parameters with a null address.
        if (!mIsSearch) {
            GlobalUtils.getInstance().isCurrentCity(mCityid);
            LinearLayout ll_address = (LinearLayout) findViewById(R.id.ll_address);
            ll_address.setVisibility(View.VISIBLE);
        } else {
            LinearLayout ll_address = (LinearLayout) findViewById(R.id.ll_address);
            ll_address.setVisibility(View.GONE);
            searchParam = (SearchParam) getIntent().getSerializableExtra("param");
            setLocation(null, searchParam.latitude, searchParam.longitude);
        }
    }

    // 初始化View
    private void initView() {
        // Clearing first keeps exactly four titles if this runs again.
        if (titlelist != null)
            titlelist.clear();
        titlelist.add("今天");
        titlelist.add("明天");
        titlelist.add("后天");
        // Fourth tab is the date three days ahead: 1000*60*60*24*3 = 259,200,000 ms, which fits in
        // int, added to the current time in milliseconds.
        titlelist.add(DateUtils.getDateWithDate(new Date(new Date().getTime() + 1000 * 60 * 60 * 24 * 3)));

        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        pager = (ViewPager) findViewById(R.id.pager);
        viewPagerAdapter = new ColumbusViewPagerAdapter(getSupportFragmentManager(), titlelist, ColumbusActivity2.this);
        autoImageView = (AutoImageLunboView2) findViewById(R.id.lunbo);
        autoImageView.setActivity(ColumbusActivity2.this);
        // Tapping a carousel image opens AdverActivity for that service; postion indexes bean,
        // which is filled further down in this method before any tap can arrive.
        autoImageView.setAutoImageLunboViewOnClickListener(new AutoImageLunboView2.AutoImageLunboViewOnClickListener2() {
            @Override
            public void onClick(int postion) {
                ServiceResult.ServiceBean serviceBean = bean.get(postion);
                Intent intent = new Intent(context, AdverActivity.class);
                intent.putExtra("id", serviceBean.id);
                intent.putExtra("service", 200);
                intent.putExtra("name", serviceBean.name);
                context.startActivity(intent);
            }
        });


        // Makes the tapped service the selected one, then asks the fragment for the current tab to
        // refresh with it.
        autoImageView.setAutoImageLunboViewOnClickListener2(new AutoImageLunboView2.AutoImageLunboViewOnClickListener3() {
            @Override
            public void onClick(int postion) {
                mServiceid = bean.get(postion).id;
                myservice = bean.get(postion);
                Columbusfragment columbusfragment = (Columbusfragment) viewPagerAdapter.getItem(currentItem);
                columbusfragment.onRefresh(context);


            }
        });
        // Opens the full selection list; the choice comes back in onActivityResult under
        // serviceCode 500.
        autoImageView.setSelectServiceOnClickLister(new AutoImageLunboView2.SelectService() {
            @Override
            public void onClick() {
                Intent intent = new Intent(context, SelectServiceActivity.class);
                intent.putExtra("ServiceResult", groupBean);
                startActivityForResult(intent, serviceCode);
            }
        });
        // Flattens the groups in order into parallel lists, so urlList[i] is the picture of
        // bean[i]; groups of 3 and 2 services give carousel positions 0 to 4.
        List<String> urlList = new ArrayList<String>();
        bean = new ArrayList<ServiceResult.ServiceBean>();
        for (int i = 0; i < groupBean.data.size(); i++) {
            ServiceResult.ServiceGroupBean serviceGroupBean = groupBean.data.get(i);
            for (int x = 0; x < serviceGroupBean.servicelist.size(); x++) {
                ServiceResult.ServiceBean serviceBean = serviceGroupBean.servicelist.get(x);
                urlList.add(serviceBean.pic);
                bean.add(serviceBean);
            }
        }
        autoImageView.setupLayoutByImageUrl(urlList, bean);
        TextView tv_address = (TextView) findViewById(R.id.tv_address);
        tv_address.setOnClickListener(this);
        // Placeholder until an address is chosen or located; getmyaddress does not treat prompt
        // text as an address.
        tv_address.setText(R.string.no_has_address);

        pager.setAdapter(viewPagerAdapter);
        // currentItem is tracked so the carousel callback refreshes the fragment of the visible
        // tab.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                currentItem = arg0;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        indicator.setViewPager(pager);
        indicator.setCurrentItem(currentItem);
        // With a pageid, the first service whose id matches becomes selected and the carousel
        // jumps to its index; with no match, myservice keeps the service extra.
        if (pageid != 0) {
            for (int x = 0; x < bean.size(); x++) {
                ServiceResult.ServiceBean serviceBean = bean.get(x);
                if (serviceBean.id == pageid) {
                    myservice = serviceBean;
                    autoImageView.setCurrentItem(x);
                    autoImageView.setinfo(x);
                    // Ends the search at the first match; nothing else in initView follows.
                    return;
                }
            }
        }

    }

    private List<ServiceResult.ServiceBean> bean;

    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_address:
                Intent intent = new Intent(this, AddressActivity.class);
                // AddressActivity receives the name of the city for mCityid.
                intent.putExtra("cityname", GlobalUtils.getInstance().getCityNameWithCityid(mCityid));
                this.startActivityForResult(intent, REQUEST_CODE_ADDRESS);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are routed by request code only, and resultCode is not examined; a null data
        // skips both branches.
        if (requestCode == REQUEST_CODE_ADDRESS && data != null) {
            double latitude = data.getDoubleExtra("latitude", 0);
            double longitude = data.getDoubleExtra("longitude", 0);
            // Both coordinates must be above zero; a missing extra reads as 0 and so lands in the
            // toast branch.
            if (latitude > 0 && longitude > 0) {
                final String city = data.getStringExtra("city");
                data.getStringExtra("name");
                // myaddress keeps only the address part; the city is prepended just for the label
                // and the map, so city "A" with address "B" shows "AB".
                myaddress = data.getStringExtra("address");

                setLocation(city + myaddress, latitude, longitude);
                final TextView tv_address = (TextView) findViewById(R.id.tv_address);
                tv_address.setText(city + myaddress);
                tv_address.setTextColor(getResources().getColor(R.color.color_gray));
            } else {
                Toast.makeText(context, "地理位置信息错误，请重新选取！", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == serviceCode && data != null) {
            // The returned service becomes selected even if it is not in bean; the carousel moves
            // only on an id match.
            ServiceResult.ServiceBean service = (ServiceResult.ServiceBean) data.getSerializableExtra("pointservice");
            myservice = service;
            mServiceid = service.id;
            for (int i = 0; i < bean.size(); i++) {
                ServiceResult.ServiceBean serviceBean = bean.get(i);
                if (service.id == serviceBean.id) {
                    autoImageView.setCurrentItem(i);
                    return;
                }
            }

        }
    }

    private HashMap<String, Object> mHashMapLocation = new HashMap<String, Object>();

    /**
     * Rebuilds the whole map, so each call drops the previous address; address may be null, as in
     * the search branch.
     */
    private void setLocation(String address, Double latitude, Double longitude) {
        mHashMapLocation.clear();
        mHashMapLocation.put(LOCATION_KEY_ADDRESS, address);
        mHashMapLocation.put(LOCATION_KEY_LAT, latitude);
        mHashMapLocation.put(LOCATION_KEY_LON, longitude);
    }

    private LocationClient mLocationClient;

    /**
     * Acts only on a started client, so a call before getLocation or after the listener has
     * stopped it does nothing.
     */
    private void stopLocation() {
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
            mLocationClient.unRegisterLocationListener(locationListener);
        }
    }

    private BDLocationListener locationListener;

    /**
     * Starts a network-first Baidu location request; the listener stops the client after the first
     * fix that has a city, so only one usable result is applied despite the 1000 ms scan span.
     */
    private void getLocation() {
        mLocationClient = new LocationClient(getApplicationContext());
        locationListener = new BDLocationListener() {

            @Override
            public void onReceivePoi(BDLocation arg0) {

            }

            @Override
            public void onReceiveLocation(BDLocation location) {
                // Fixes without a city are only logged, and the client keeps scanning every 1000
                // ms until one arrives.
                if (location != null && location.getCity() != null) {
                    mLocationClient.stop();
                    mLocationClient.unRegisterLocationListener(locationListener);
                    // Only network fixes change anything; other fix types stop the client and
                    // leave the label and map as they were.
                    if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                        GlobalUtils.getInstance().setCurrentLocation(location);
                        // The located address is used only when isCurrentCity reports true for
                        // mCityid; otherwise the label asks the user to set the address by hand.
                        boolean isCurrentCity = GlobalUtils.getInstance().isCurrentCity(mCityid);
                        if (isCurrentCity) {
                            TextView tv_address = (TextView) findViewById(R.id.tv_address);
                            tv_address.setText(location.getAddrStr());
                            setLocation(location.getAddrStr(), location.getLatitude(), location.getLongitude());
                        } else {
                            TextView tv_address = (TextView) findViewById(R.id.tv_address);
                            tv_address.setText(R.string.no_has_address1);
                        }
                    }
                } else {
                    Log.d("mylog", "定位失败，等待下次定位  " + (location != null ? location.getLocType() : ""));
                }
            }
        };
        mLocationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(false);// 不打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setPriority(LocationClientOption.NetWorkFirst);
        // Requesting all address details is what fills getCity and getAddrStr, which the listener
        // relies on.
        option.setAddrType("all");
        option.setScanSpan(1000);
        mLocationClient.setLocOption(option);
        mLocationClient.start();

        // requestLocation is issued only once start has taken effect.
        if (mLocationClient.isStarted()) {
            mLocationClient.requestLocation();
        }
    }

    @Override
    protected void leftBtnClicked() {
        finish();
    }

    @Override
    protected void rightBtnClicked() {
    }

    /**
     * Null until setLocation has run, because the map starts empty.
     */
    public Double getlat() {
        return (Double) mHashMapLocation.get(LOCATION_KEY_LAT);
    }

    public Double getlong() {
        return (Double) mHashMapLocation.get(LOCATION_KEY_LON);
    }

    public boolean getmIsSearch() {
        return mIsSearch;
    }

    /**
     * Returns the map field itself, so callers see any later setLocation changes.
     */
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
     * This getter and the ones below read myservice, so they reflect whichever service was
     * selected last.
     */
    public int getminnum() {
        return myservice.minnum;
    }

    public int getmaxnum() {
        return myservice.maxnum;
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

    public ServiceResult.ServiceBean getservicebean() {
        return myservice;
    }

    /**
     * Prefers the address returned by AddressActivity. Otherwise it falls back on the label, which
     * may hold a located address, and returns an empty string when the label shows one of the two
     * prompt texts.
     */
    public String getmyaddress() {

        if (myaddress == null) {

            final TextView tv_address = (TextView) findViewById(R.id.tv_address);
            String place = tv_address.getText().toString().trim();
            // 提示文字不算地址
            if (!place.equals("请输入您的上门服务地址") && !place.equals("还没有位置信息,请手动设置")) {
                return place;

            } else {
                return "";
            }
        }

        return myaddress;
    }
}
