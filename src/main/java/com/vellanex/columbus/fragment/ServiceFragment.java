/*
 * Runs the home service tab: finds the user's city, checks it against the server's open-city list,
 * then loads banner ads and service groups for that city into a ServiceHomeAdapter. The loadData
 * override turns paging off. If GlobalUtils already holds a location it shows the stored city and
 * goes to loadCityList; otherwise it first starts a Baidu network location. loadCityList picks the
 * city with setCurrentCity and, when that succeeds, starts both the banner request (loadLunbo) and
 * the service request (private loadData), each switching the layout state through setupLayout.
 * setListView orders the service groups by five ids saved in shared preferences, and
 * onActivityResult runs it again for RQ_CODE_CITY. City, city list and service results are shared
 * through the GlobalUtils singleton.
 */
package com.vellanex.columbus.fragment;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.util.LogUtils;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.Utils.SharedPreferencesUtils;
import com.vellanex.columbus.adapter.ServiceHomeAdapter;
import com.vellanex.columbus.bean.response.HomeAdvertisementViewPage;
import com.vellanex.columbus.bean.response.OpenCityList;
import com.vellanex.columbus.bean.response.ServiceResult;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ServiceFragment extends Morefragment {
    /**
     * Groups from the last service-list response; serviceGropuBeanList2 is the picked and ordered
     * list that setListView rebuilds and hands to the adapter.
     */
    private List<ServiceResult.ServiceGroupBean> serviceGropuBeanList;
    private List<ServiceResult.ServiceGroupBean> serviceGropuBeanList2;

    private List<HomeAdvertisementViewPage.HomeAdvertisementViewPage1> advertisementList;

    /**
     * Request code for activities the adapter starts for a result; onActivityResult rebuilds the
     * service list when it comes back.
     */
    final int RQ_CODE_CITY = 600;

    /**
     * Client and listener are kept so stopLocation can stop and unregister them before a new start
     * and in onDestroy.
     */
    private LocationClient mLocationClient;
    private BDLocationListener locationListener;
    private ServiceHomeAdapter fragmentAdapter = null;

    @Override
    public BaseAdapter getBaseAdapter() {
        // The adapter is made once and returned on every later call; setupLunboView, setListView
        // and setChangeCity write into it, so this must have run before them.
        if (fragmentAdapter == null) {
            fragmentAdapter = new ServiceHomeAdapter(getActivity());
            fragmentAdapter.setServiceHomeAdapterListener(new ServiceHomeAdapter.ServiceHomeAdapterListener() {
                @Override
                public void startActivity(Intent intent) {
                    // Navigation from the adapter goes through the host's login-checking start, so
                    // the host activity has to be a BaseActivity or this cast fails.
                    BaseActivity bs = (BaseActivity) getActivity();
                    bs.startActivityWithCheckLogin(intent);
                }

                // Started from the host activity with RQ_CODE_CITY; whether the result reaches
                // onActivityResult here depends on the host passing it on.
                @Override
                public void startActivityForResult(Intent intent) {
                    ((BaseActivity) getActivity()).startActivityForResult(intent, RQ_CODE_CITY);
                }
            });
        }
        return fragmentAdapter;
    }

    @Override
    public void loadData(boolean isReset, int pageNum, int pageSize, PullToRefreshListView listview) {
        // This tab does not page: both pull directions are off and any running refresh indicator
        // is ended. The arguments do not change what gets loaded.
        getListView().setPullRefreshEnabled(false);
        getListView().setPullLoadEnabled(false);
        getListView().onRefreshComplete();
        // A stored location means a city was already found, so locating is skipped and the stored
        // city name is used.
        if (GlobalUtils.getInstance().getCurrentLocation() == null) {
            getLocation();  //获得当前城市定位
        } else {
            setCityName(GlobalUtils.getInstance().getStrCurrentCity());      //已经定位则直接获得当前城市
            loadCityList();        //获取城市列表
        }
    }

    private void stopLocation() {
        if (mLocationClient != null) {
            mLocationClient.stop();
            mLocationClient.unRegisterLocationListener(locationListener);
        }
    }

    private void getLocation() {
        // Any earlier client is stopped first so two clients never report into this fragment at
        // once.
        stopLocation();
        mLocationClient = new LocationClient(getActivity().getApplicationContext());
        locationListener = new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // A report can arrive after the fragment is detached; then the client is stopped
                // and nothing touches the views.
                if (getActivity() == null) {
                    stopLocation();
                    return;
                }
                // A fix without a city is only logged; the client keeps running and the next
                // periodic report tries again.
                if (location == null || location.getCity() == null) {
                    Log.d("mylog", "定位失败，等待下次定位  " + (location != null ? location.getLocType() : ""));
                } else {
                    mLocationClient.stop();
                    mLocationClient.unRegisterLocationListener(locationListener);
                    // Only a network-based fix is saved as the current location and city; any
                    // other fix type keeps the stored city and calls setupLayout(4).
                    if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                        GlobalUtils.getInstance().setCurrentLocation(location);
                        GlobalUtils.getInstance().setStrCurrentCity(location.getCity());
                        setCityName(GlobalUtils.getInstance().getStrCurrentCity());
                    } else {
                        setupLayout(4);
                    }
                }
                // Runs after every callback while attached, including failed fixes, so the city
                // list loads with whatever city is stored.
                loadCityList();
            }

            @Override
            public void onReceivePoi(BDLocation bdLocation) {
            }
        };
        mLocationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(false);              //不打开GPS
        option.setCoorType("bd09ll");               //设置坐标类型
        option.setPriority(LocationClientOption.NetWorkFirst);      //设置网络定位优先
        option.setAddrType("all");
        option.setScanSpan(1000);                   //设置定位模式，小于1秒则一次定位;大于等于1秒则定时定位
        mLocationClient.setLocOption(option);
        mLocationClient.start();
        // A single location request is made only once the client has started.
        if (mLocationClient.isStarted()) {
            mLocationClient.requestLocation();
        }
    }

    /**
     * Shows the city name in the host activity's title bar, so it needs getActivity() to be
     * non-null and the host layout to contain btn_left and left_title.
     */
    private void setCityName(String strCity) {
        LinearLayout ll_left = (LinearLayout) getActivity().findViewById(R.id.btn_left);
        ll_left.setVisibility(View.VISIBLE);

        //设置城市
        TextView left_title = (TextView) getActivity().findViewById(R.id.left_title);
        left_title.setText(strCity);
    }

    /**
     * Fetches the open cities; a failure or an empty list both call setupLayout(2).
     */
    private void loadCityList() {
        TaskManager.getInstance()
                .startRequest(ServiceMap.OPEN_CITY_NEWLIST, null,
                        new BaseRequestCallBack<OpenCityList>(getActivity()) {
                            @Override
                            public void onRequestFailure(HttpException error, String msg) {
                                LogUtils.e("ServiceMap.OPEN_CITY_LIST http error " + msg);
                                setupLayout(2);
                            }

                            @Override
                            public void onRequestSuccess(OpenCityList responseInfo) {
                                if (responseInfo != null && responseInfo.data != null
                                        && responseInfo.data.size() > 0) {
                                    // If neither the current city nor the default city is open,
                                    // state 4 is shown and nothing more loads.
                                    if (setCurrentCity(getActivity(), responseInfo.data)) {
                                        loadLunbo();
                                        loadData();
                                    } else {
                                        setupLayout(4);
                                    }
                                } else {
                                    setupLayout(2);
                                }
                            }
                        });
    }

    /**
     * Stores the open cities and works out the current city from them; false when neither the
     * current city nor the default city is open. The start (MainActivity) calls it too, so the
     * city is known before this tab is opened.
     */
    public static boolean setCurrentCity(Context context, List<OpenCityList.OpenCityList1> data) {
        // Takes every open city except the default one. With data [A, Default, B] and current city
        // B, the list becomes [A, B], the current id becomes B's id and the default id is left
        // unchanged. With current city C, which is not open, the default becomes current and its
        // id is saved as the default. If Default is not in data either, the result is false.
        List<OpenCityList.OpenCityList1> list = new ArrayList<OpenCityList.OpenCityList1>();

        String strDefaultCity = context.getResources().getString(R.string.city_default);
        OpenCityList.OpenCityList1 currentCity = null;
        OpenCityList.OpenCityList1 defaultCity = null;

        for (int n = 0; n < data.size(); n++) {
            OpenCityList.OpenCityList1 openCity = data.get(n);

            // name is compared with equals on each entry, so an entry with a null name throws a
            // NullPointerException.
            if (openCity.name.equals(GlobalUtils.getInstance()
                    .getStrCurrentCity())) {
                currentCity = openCity;
            }

            if (openCity.name.equals(strDefaultCity)) {
                defaultCity = openCity;
            } else {
                list.add(openCity);
            }
        }

        // The list is saved before the result is known, so it is stored even when false is
        // returned.
        GlobalUtils.getInstance().setCityList(list);

        // If the current city is not open, the default city becomes
        // both default and current.
        if (currentCity == null) {
            if (defaultCity == null) {
                return false;
            }
            GlobalUtils.getInstance().setDefaultCity(defaultCity.id);
            currentCity = defaultCity;
        }
        // Reached only with a city found, so the current city id is always set when true is
        // returned.
        GlobalUtils.getInstance().setnCurrentCityId(currentCity.id);
        return true;
    }

    /**
     * Loads the banner ads for the current city id, which setCurrentCity has to have set first.
     */
    private void loadLunbo() {
        TaskManager.getInstance()
                .startRequest(
                        ServiceMap.HOME_ADVERTISEMENT_VIEW_PAGE
                                + "/"
                                + GlobalUtils.getInstance().getnCurrentCityId(),
                        null,
                        new BaseRequestCallBack<HomeAdvertisementViewPage>(getActivity()) {
                            @Override
                            public void onRequestFailure(HttpException error, String msg) {
                                LogUtils.e("ServiceMap.HOME_ADVERTISEMENT_VIEW_PAGE http error "
                                        + msg);
                                setupLayout(2);
                            }

                            @Override
                            public void onRequestSuccess(HomeAdvertisementViewPage responseInfo) {
                                Log.e("mylog", "ServiceMap.HOME_ADVERTISEMENT_VIEW_PAGE onRequestSuccess");
                                if (responseInfo != null && responseInfo.data != null
                                        && responseInfo.data.size() > 0) {
                                    // Ads are kept in the field before setupLunboView so they can
                                    // be pushed to the adapter.
                                    advertisementList = responseInfo.data;
                                    setupLayout(3);
                                    setupLunboView();
                                } else {
                                    setupLayout(2);
                                }
                            }
                        });
    }

    private void setupLunboView() {
        if (advertisementList != null) {
            fragmentAdapter.setLunData(advertisementList);
        }
    }

    /**
     * Loads the service groups for the current city and saves the whole response in GlobalUtils
     * before the list is built.
     */
    private void loadData() {
        TaskManager.getInstance()
                .startRequest(
                        ServiceMap.GET_SERVICE_LIST + "/"
                                + GlobalUtils.getInstance().getnCurrentCityId(),
                        null, new BaseRequestCallBack<ServiceResult>(getActivity()) {
                            @Override
                            public void onRequestFailure(HttpException error, String msg) {
                                setupLayout(2);
                            }

                            @Override
                            public void onRequestSuccess(ServiceResult responseInfo) {
                                if (responseInfo != null && responseInfo.data != null
                                        && responseInfo.data.size() > 0) {
                                    GlobalUtils.getInstance().setService(responseInfo);
                                    serviceGropuBeanList = responseInfo.data;
                                    GlobalUtils.getInstance().setService(responseInfo);
                                    setupLayout(3);
                                    setListView();
                                } else {
                                    setupLayout(2);
                                }
                            }
                        });
    }

    /**
     * Picks groups whose ids match the preference keys one to five, in that key order, then
     * appends a blank group. For example with one=7, two=3, the other keys unset and group ids [3,
     * 5, 7], the result is [7, 3, blank]. If no saved id matches, the first five groups in server
     * order are used instead.
     */
    private void setListView() {
        if (serviceGropuBeanList != null) {
            // The same list is reused and cleared, so running this again from onActivityResult
            // does not add rows on top of old ones.
            if (serviceGropuBeanList2 == null) {
                serviceGropuBeanList2 = new ArrayList<ServiceResult.ServiceGroupBean>();
            } else {
                serviceGropuBeanList2.clear();
            }

            for (int i = 0; i < serviceGropuBeanList.size(); i++) {
                ServiceResult.ServiceGroupBean serviceGroupBean2 = serviceGropuBeanList.get(i);
                // The saved id is read again for every group; -1 is the value when the key is
                // missing, so a group with id -1 would match an unset key.
                if (serviceGroupBean2.id == SharedPreferencesUtils.getInt(getActivity(), "one", -1)) {

                    serviceGropuBeanList2.add(serviceGroupBean2);
                }
            }
            for (int i = 0; i < serviceGropuBeanList.size(); i++) {
                ServiceResult.ServiceGroupBean serviceGroupBean2 = serviceGropuBeanList.get(i);
                if (serviceGroupBean2.id == SharedPreferencesUtils.getInt(getActivity(), "two", -1)) {
                    serviceGropuBeanList2.add(serviceGroupBean2);
                }
            }
            for (int i = 0; i < serviceGropuBeanList.size(); i++) {
                ServiceResult.ServiceGroupBean serviceGroupBean2 = serviceGropuBeanList.get(i);
                if (serviceGroupBean2.id == SharedPreferencesUtils.getInt(getActivity(), "three", -1)) {
                    serviceGropuBeanList2.add(serviceGroupBean2);
                }
            }
            for (int i = 0; i < serviceGropuBeanList.size(); i++) {
                ServiceResult.ServiceGroupBean serviceGroupBean2 = serviceGropuBeanList.get(i);
                if (serviceGroupBean2.id == SharedPreferencesUtils.getInt(getActivity(), "four", -1)) {
                    serviceGropuBeanList2.add(serviceGroupBean2);
                }
            }
            for (int i = 0; i < serviceGropuBeanList.size(); i++) {
                ServiceResult.ServiceGroupBean serviceGroupBean2 = serviceGropuBeanList.get(i);
                if (serviceGroupBean2.id == SharedPreferencesUtils.getInt(getActivity(), "five", -1)) {
                    serviceGropuBeanList2.add(serviceGroupBean2);
                }
            }

            // Both branches add one blank ServiceGroupBean as the last entry before handing the
            // list to the adapter.
            if (serviceGropuBeanList2.size() > 0) {
                ServiceResult.ServiceGroupBean serviceGroupBean2 = new ServiceResult.ServiceGroupBean();
                serviceGropuBeanList2.add(serviceGroupBean2);
                fragmentAdapter.setServiceList(serviceGropuBeanList2);
            } else {
                for (int i = 0; i < serviceGropuBeanList.size(); i++) {
                    // The i < 5 test limits the fallback to the first five groups, for example 5
                    // of 8.
                    if (i < 5) {
                        serviceGropuBeanList2.add(serviceGropuBeanList.get(i));
                    }
                }
                ServiceResult.ServiceGroupBean serviceGroupBean2 = new ServiceResult.ServiceGroupBean();
                serviceGropuBeanList2.add(serviceGroupBean2);
                fragmentAdapter.setServiceList(serviceGropuBeanList2);
            }
        }
    }

    @Override
    public void onItemClick(int position) {
    }

    /**
     * Shows the new city name, clears the ads and services in the adapter and calls
     * setupLayout(1); no new data is requested here.
     */
    public void setChangeCity(String strCity) {
        setCityName(strCity);
        fragmentAdapter.setServiceList(null);
        fragmentAdapter.setLunData(null);
        setupLayout(1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RQ_CODE_CITY is handled, and resultCode and data are ignored; the list is rebuilt
        // from the saved preference ids and the last service response.
        if (requestCode == RQ_CODE_CITY) {
            setListView();
        }

    }

    @Override
    public void onDestroy() {
        // Location is stopped before the base cleanup so the listener does not keep reporting
        // after the fragment is destroyed.
        stopLocation();
        super.onDestroy();
    }

    @Override
    public List getList() {
        return null;
    }
    @Override
    public boolean isRefresh(){
    	return false;
    }
}
