/*
 * Builds the app's home screen. It loads five lists from the server at the same time and shows a
 * loading panel until all of them have arrived, then fills the banner, recommendation list,
 * horizontal pager, live-session view and text switcher in one pass. The five lists are fields of
 * the activity, and setUpdata draws only once every one is non-null. Each loader sends up to three
 * requests and switches to a no-network panel on its last failure or empty reply; tapping that
 * panel reloads everything. A location client runs alongside to record the current city, and a
 * broadcast receiver shows or hides the message red dot.
 */
package com.vellanex.columbus.home;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.util.LogUtils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.umeng.analytics.MobclickAgent;
import com.vellanex.analyze.datacollection.VellanexAnalyze;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.adapter.HomeJiangzhishiAdapter;
import com.vellanex.columbus.bean.response.ClassroomResponse;
import com.vellanex.columbus.bean.response.ClassroomResponse.Classroom;
import com.vellanex.columbus.bean.response.DarenLiveResponse;
import com.vellanex.columbus.bean.response.DarenLiveResponse.DarenLive;
import com.vellanex.columbus.bean.response.EvaluationListResponse;
import com.vellanex.columbus.bean.response.EvaluationListResponse.EvaluationListResponse1;
import com.vellanex.columbus.bean.response.HomeAdvertisementViewPage;
import com.vellanex.columbus.bean.response.HomeAdvertisementViewPage.HomeAdvertisementViewPage1;
import com.vellanex.columbus.bean.response.HomeClassPageResponse;
import com.vellanex.columbus.bean.response.HomeClassPageResponse.HomeClassPageResponse1;
import com.vellanex.columbus.bean.response.MoreReaponse.MoreReaponse1;
import com.vellanex.columbus.bean.response.WeiKeTangRecommendResponse;
import com.vellanex.columbus.bean.response.WeiKeTangRecommendResponse.WeiKeTangRecommend;
import com.vellanex.columbus.darenlive.LiveHomeActivity;
import com.vellanex.columbus.darenlive.ViewLiveActivity;
import com.vellanex.columbus.lession.ClassListActivity;
import com.vellanex.columbus.lession.ClassMng;
import com.vellanex.columbus.lession.MoreActivity;
import com.vellanex.columbus.msg.MessageActivity;
import com.vellanex.columbus.record.QingTiJianActivity;
import com.vellanex.columbus.record.RecordActivity2;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;
import com.vellanex.columbus.view.AutoImageLunboView;
import com.vellanex.columbus.view.AutoImageLunboView.AutoImageLunboViewOnClickListener;
import com.vellanex.columbus.view.DarenLiveView;
import com.vellanex.columbus.view.DarenLiveView.DarenLiveViewOnClickListener;
import com.vellanex.columbus.view.HorizontalPagerView;
import com.vellanex.columbus.view.HorizontalPagerView.HorizontalPagerViewOnClickListener;
import com.vellanex.columbus.view.ListViewForScrollView;
import com.vellanex.columbus.view.MyScrollView;
import com.vellanex.columbus.view.MyScrollView.OnScrollChangedListener;
import com.vellanex.columbus.view.MyTextSwitcher;

import java.util.List;

/**
 * Request code for the city picker started from leftBtnClicked.
 */
public class HomeActivity extends BaseActivity { static final int RQ_SELECITY = 100;
 /**
  * Each of the five response lists below starts null and is set only by its loader on a non-empty
  * reply; any list that is still null keeps setUpdata from drawing.
  */
 private List<HomeAdvertisementViewPage1> advertisementList;
 private AutoImageLunboView autoImageView;
 private HomeJiangzhishiAdapter mHomeJiangzhishiAdapter = null;
 private ListViewForScrollView mlistview_home_jiankangzhishi = null;
 static final int WEI_KE_TANG_SIZE = 5;
 /**
  * Panel states for setupLayout. UI_NO_SERVICE matches none of its branches, so passing it leaves
  * all three panels hidden.
  */
 static final int UI_LOADING = 1;
 static final int UI_NO_NET = 2;
 static final int UI_SETUP_DATA = 3;
 static final int UI_NO_SERVICE = 4;
 private List<WeiKeTangRecommend> mWeiKeTangList;
 private List<HomeClassPageResponse1> mHomeClassPageList;
 private List<DarenLive> mDarenLiveList;
 private HorizontalPagerView mWeiKetangHorizontalPagerView;
 private DarenLiveView mDarenLiveView;
 private MyTextSwitcher mProfileSwitcher;
 private List<EvaluationListResponse1> mTestingList;
 private RelativeLayout rl_loading;
 /**
  * Holds the activity so anonymous listeners and request callbacks can start activities and show
  * toasts without qualifying this.
  */
 private Context context = this;
 private RedDotReceiver receiver;
 
 /**
  * Kept as fields so the listener can stop and unregister itself after the first usable fix, and
  * onDestroy can do the same if that fix never came.
  */
 private LocationClient mLocationClient;
 private BDLocationListener locationListener;
 
 /**
  * Set by setTitleLayout, which onCreate calls before the page can scroll; the scroll listener
  * reads its layout height.
  */
 RelativeLayout titleinclude = null;
 
 @Override
 protected void leftBtnClicked() {
  // Builds the intent from the parent activity; the result comes back tagged with RQ_SELECITY.
  Intent intent = new Intent(getParent(), SelectCityActivity.class);
  startActivityForResult(intent, RQ_SELECITY);
 }
 
 /**
  * Remaining request attempts per loader. loadData resets each one to 3, and every call decrements
  * it before sending. The first request takes it to 2, the first retry to 1 and the second retry
  * to 0, and a failure at 0 shows the no-network panel instead of retrying, so a loader sends at
  * most three requests.
  */
 int mClassdataCount = 3;
 int mLounboCount = 3;
 int mloadWeiKetangCount = 3;
 int mloadDaRenReccomend = 3;
 int mloadTestingData = 3;
 @Override
 protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  setContentView(R.layout.activity_home);
  receiver = new RedDotReceiver();
  IntentFilter filter = new IntentFilter();
  filter.addAction("com.vellanex.columbus.MessageActivity");
  this.registerReceiver(receiver, filter);
  // Location starts before the layout is wired, so its callback may call setupLayout at any point
  // after this.
  getLocation();
  initLayout();
  // Starts with the transparent title, matching a page scrolled to the top, and sets titleinclude
  // before the scroll listener can use it.
  setTitleLayout(true);
  // Shows the loading panel first; only setUpdata, once all five lists exist, switches to the
  // content.
  setupLayout(UI_LOADING);
  loadData();
 }
 
 private void getLocation() {
  mLocationClient = new LocationClient(getApplicationContext());
     locationListener = new BDLocationListener() {
   
        @Override
        public void onReceivePoi(BDLocation arg0) {
         
        }
   
        @Override
        public void onReceiveLocation(BDLocation location) {
         // A fix without a city is ignored and the client keeps running, so the next periodic fix
         // gets another try.
         if (location != null && location.getCity() != null) {
          // Stops after the first fix that has a city, whatever its type, so no further callbacks
          // arrive.
          mLocationClient.stop();
          mLocationClient.unRegisterLocationListener(locationListener);
          // 161: network location result
          if (location.getLocType() == 161) {
           GlobalUtils.getInstance().setCurrentLocation(location);
           GlobalUtils.getInstance().setStrCurrentCity(location.getCity());
          } else {
           // Other fix types record nothing and call setupLayout(UI_NO_SERVICE), which hides the
           // content, loading and no-network panels alike.
           setupLayout(UI_NO_SERVICE);
          }
         } else {
          Log.d("mylog","定位失败，等待下次定位  "+(location != null ? location.getLocType() : ""));
         }
        }
   
       };
       mLocationClient.registerLocationListener(locationListener);
       // Network-first with GPS off, bd09ll coordinates and the full address, with a scan span of
       // 1000 so fixes keep arriving until one carries a city.
       LocationClientOption option = new LocationClientOption();
       option.setOpenGps(false);
       option.setCoorType("bd09ll");
       option.setPriority(LocationClientOption.NetWorkFirst);
       option.setAddrType("all");
       option.setScanSpan(1000);
       mLocationClient.setLocOption(option);
       mLocationClient.start();
       // requestLocation is sent only when start() has left the client running.
       if (mLocationClient.isStarted()){
        mLocationClient.requestLocation();
       }
 }
 /**
  * Resets every attempt counter before calling its loader, so a reload from the no-network panel
  * gets three fresh attempts each. The five requests run at the same time, and their callbacks may
  * finish in any order.
  */
 private void loadData() {
  mLounboCount = 3;
  loadLunbo();
  mClassdataCount = 3;
  classdata();
  mloadWeiKetangCount = 3;
  loadWeiKetang();
  mloadDaRenReccomend = 3;
  loadDaRenReccomend();
  mloadTestingData = 3;
  loadTestingData();
 }
 private void setUpdata() {
  // Draws only when all five lists are set. The callback of whichever request finishes last does
  // the drawing, and earlier callbacks fall through to the log below.
  if (advertisementList != null && mWeiKeTangList != null &&mHomeClassPageList != null && mDarenLiveList != null && mTestingList != null) {
   setupLunboView();
   setdata(mWeiKeTangList);
   setupWekKetangView(mHomeClassPageList);
   // Maps list size to the view's three slots: one item fills only the third slot, two fill the
   // first two, and three fill all of them. The loader stores only non-empty lists, so the else
   // branch is reached for four or more items and clears every slot.
   if (mDarenLiveList.size() == 1) {
    mDarenLiveView.setView(null, null, mDarenLiveList.get(0));
   } else if (mDarenLiveList.size() == 2) {
    mDarenLiveView.setView(mDarenLiveList.get(0), mDarenLiveList.get(1), null);
   } else if (mDarenLiveList.size() == 3) {
    mDarenLiveView.setView(mDarenLiveList.get(0), mDarenLiveList.get(1), mDarenLiveList.get(2));
   } else {
     mDarenLiveView.setView(null, null, null);
   }
   
   if (mTestingList.size() > 0)
    mProfileSwitcher.setData(mTestingList);
   setupLayout(UI_SETUP_DATA);
  } else
  {
   // Only logs which lists are still missing; the loading panel stays on screen meanwhile.
   boolean isadvertisementListNull = false;
   boolean ismWeiKeTangListNull = false;
   boolean ismHomeClassPageListNull = false;
   boolean ismDarenLiveListNull = false;
   boolean ismTestingListNull = false;
   if (advertisementList == null)
    isadvertisementListNull = true;
   if (mWeiKeTangList == null)
    ismWeiKeTangListNull = true;
   if (mHomeClassPageList == null)
    ismHomeClassPageListNull = true;
   if (mDarenLiveList == null)
    ismDarenLiveListNull = true;
   if (mTestingList == null)
    ismTestingListNull = true;
   Log.e("mylog","isadvertisementListNull "+isadvertisementListNull+" ismWeiKeTangListNull "+ismWeiKeTangListNull +
     "  ismHomeClassPageListNull "+ismHomeClassPageListNull+ " ismDarenLiveListNull "+ ismDarenLiveListNull+
     " ismTestingListNull "+ismTestingListNull);
  }
 }
 /**
  * This zero-argument overload wraps Context.sendBroadcast(Intent) and announces
  * "com.vellanex.columbus.Main" on every resume.
  */
 private void sendBroadcast() {
  Intent intent = new Intent();
  intent.setAction("com.vellanex.columbus.Main");
  // Passing an Intent resolves to the inherited Context.sendBroadcast, not back to this
  // zero-argument method.
  sendBroadcast(intent); // 发送
 }
 
 
 private void setTitleLayout(boolean isTransparent) {
  // Looks up the views on each call and also stores titleinclude for the scroll listener; it
  // switches between the transparent style over the banner and the solid style.
  titleinclude = (RelativeLayout) findViewById(R.id.titleinclude);
  ImageView left_image = (ImageView) findViewById(R.id.left_image);
  
  View line = findViewById(R.id.line);
  ImageButton btn_right = (ImageButton) findViewById(R.id.btn_right);
  btn_right.setImageResource(R.drawable.icon_msg_b);
  
  TextView center_text = (TextView) findViewById(R.id.center_text);
  if (isTransparent) {
   titleinclude.setBackgroundResource(R.drawable.home_trans_bg);
   line.setVisibility(View.GONE);
   left_image.setImageResource(R.drawable.logo_white);
   btn_right.setImageResource(R.drawable.icon_msg_white);
   center_text.setBackgroundResource(R.drawable.input_search);
   center_text.setTextColor(getResources().getColor(R.color.white));
  } else {
   titleinclude.setBackgroundResource(R.color.main_color);
   line.setVisibility(View.VISIBLE);
   left_image.setImageResource(R.drawable.logo_gray);
   btn_right.setImageResource(R.drawable.icon_msg_b);
   center_text.setBackgroundResource(R.drawable.input_search_g);
   center_text.setTextColor(getResources().getColor(R.color.msgtextcolor3));
  }
 }
 private void initLayout() {
  
  // Wires the click targets once. Sections that need login go through startActivityWithCheckLogin,
  // while search and the recommendation list items use plain startActivity.
  View left_btn = findViewById(R.id.left_image);
  left_btn.setVisibility(View.VISIBLE);
  
  ImageButton btn_right = (ImageButton) findViewById(R.id.btn_right);
  btn_right.setImageResource(R.drawable.icon_msg_b);
  btn_right.setOnClickListener(new OnClickListener() {
   public void onClick(View arg0) {
    startActivityWithCheckLogin(new Intent(HomeActivity.this, MessageActivity.class));
   }
  });
  
  TextView center_text = (TextView)findViewById(R.id.center_text);
  center_text.setOnClickListener(new OnClickListener() {
   
   public void onClick(View v) {
    startActivity(new Intent(context,SearchActivity.class));
   }
  });
  
  autoImageView = (AutoImageLunboView) findViewById(R.id.lunbo);
  autoImageView.setAutoImageLunboViewOnClickListener(new AutoImageLunboViewOnClickListener() {
   private int pageid;
   public void onClick(int postion) {
     
   }
  });

  LinearLayout ll_darenzhibo = (LinearLayout)findViewById(R.id.ll_darenzhibo);
  ll_darenzhibo.setOnClickListener(new OnClickListener() {
   
   public void onClick(View v) {
    startActivityWithCheckLogin(new Intent(HomeActivity.this,LiveHomeActivity.class));
   }
  });
  
  LinearLayout ll_daren = (LinearLayout)findViewById(R.id.ll_daren);
  ll_daren.setOnClickListener(new OnClickListener() {
   
   public void onClick(View v) {
    startActivityWithCheckLogin(new Intent(HomeActivity.this,LiveHomeActivity.class));
   }
  });
  
  // The adapter starts empty; setdata fills it with the recommendation list when setUpdata draws.
  mHomeJiangzhishiAdapter = new HomeJiangzhishiAdapter(this);
  mlistview_home_jiankangzhishi = (ListViewForScrollView) findViewById(R.id.listview_home_jiankangzhishi);
  mlistview_home_jiankangzhishi.setAdapter(mHomeJiangzhishiAdapter);
  mlistview_home_jiankangzhishi.setOnItemClickListener(new OnItemClickListener() {
   
   public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
    // Items are WeiKeTangRecommend entries whose recommend field holds a JSON string. Type 1 is
    // parsed as MoreReaponse1, and any other type is parsed directly as Classroom.
    WeiKeTangRecommend data1 = (WeiKeTangRecommend)mHomeJiangzhishiAdapter.getItem(arg2);
    if (data1.type==1) {
     Gson gson = new Gson();
     MoreReaponse1 data2=  gson.fromJson(data1.recommend, MoreReaponse1.class);
     // Classroom is an inner class, so an enclosing ClassroomResponse instance is needed to create
     // it. The copied fields give ServiceInfoActivity a Classroom, with contentabstract moved into
     // descabstract.
     ClassroomResponse bean2 = new ClassroomResponse();
     Classroom classroom = bean2.new Classroom();
     classroom.id = data2.id;
     classroom.title = data2.title;
     classroom.url_share = data2.url_share;
     classroom.imagesmall = data2.imagesmall;
     classroom._panelname = data2._panelname;
     classroom.descabstract = data2.contentabstract;
     Intent intent = new Intent(context,ServiceInfoActivity.class);
     intent.putExtra("data", classroom);
     intent.putExtra("url", data2.url);
     intent.putExtra("title", data1.title);
     startActivity(intent);
    } else {
     Gson gson = new Gson();
     Classroom classroom =  gson.fromJson(data1.recommend, Classroom.class);
     ClassMng.startClassActivity(HomeActivity.this,classroom);
    }
   }
  });
  
  LinearLayout ly_weiketang = (LinearLayout)findViewById(R.id.ly_weiketang);
  ly_weiketang.setOnClickListener(new OnClickListener() {
   
   public void onClick(View arg0) {
    Intent intent = new Intent(context,MoreActivity.class);
    // Type 1 opens MoreActivity on this section; the row at ly_jiankangzhishi passes type 0
    // instead.
    intent.putExtra("type", 1);
    startActivityWithCheckLogin(intent);
   }
  });
  
  mWeiKetangHorizontalPagerView = (HorizontalPagerView) findViewById(R.id.weiketang_pagerview);
  mWeiKetangHorizontalPagerView.setHorizontalPagerViewOnClickListener(new HorizontalPagerViewOnClickListener() {
   
   public void onClick(int postion,HomeClassPageResponse1 data) {
    Intent intent = new Intent(context,ClassListActivity.class);
    // Forwards the pager item's recommend field unchanged.
    intent.putExtra("data", data.recommend);
    startActivityWithCheckLogin(intent);
   }
  });
  
  LinearLayout ll_weiketang = (LinearLayout)findViewById(R.id.ll_weiketang);
  ll_weiketang.setOnClickListener(new OnClickListener() {
   
   public void onClick(View v) {
    Intent intent = new Intent(context,MoreActivity.class);
    intent.putExtra("type", 1);
    startActivityWithCheckLogin(intent);
   }
  });
  
  LinearLayout ly_jiankangzhishi = (LinearLayout)findViewById(R.id.ly_jiankangzhishi);
  ly_jiankangzhishi.setOnClickListener(new OnClickListener() {
   
   public void onClick(View v) {
    Intent intent = new Intent(context,MoreActivity.class);
    intent.putExtra("type", 0);
    startActivityWithCheckLogin(intent);
   }
  });
  
  LinearLayout ll_jiankangzice = (LinearLayout)findViewById(R.id.ll_jiankangzice);
  ll_jiankangzice.setOnClickListener(new OnClickListener() {
   
   public void onClick(View v) {
    Intent intent = new Intent(context,RecordActivity2.class);
    startActivityWithCheckLogin(intent);
   }
  });
  
  LinearLayout ll_weitijian = (LinearLayout)findViewById(R.id.ll_weitijian);
  ll_weitijian.setOnClickListener(new OnClickListener() {
   
   public void onClick(View v) {
    Intent intent = new Intent(context,QingTiJianActivity.class);
    startActivityWithCheckLogin(intent);
   }
  });
  
  MyScrollView scrollview = (MyScrollView) findViewById(R.id.scrollview);
  scrollview.setOnScrollChangedListener(new OnScrollChangedListener() {
   
   public void onScrollChanged(int l, int t, int oldl, int oldt) {
    // The title stays transparent while the scroll offset is less than the banner height minus the
    // title height. With a 600 px banner and a 150 px title, it is transparent for offsets under
    // 450 and solid from 450 on.
    if (t<autoImageView.getViewHeight()-titleinclude.getLayoutParams().height) {
     setTitleLayout(true);
    } else {
     setTitleLayout(false);
    }
   }
  });
  
  mDarenLiveView = (DarenLiveView)findViewById(R.id.darenLiveView);
  mDarenLiveView.setDarenLiveViewOnClickListener(new DarenLiveViewOnClickListener() {
   
   public void onClick(DarenLive darenLive) {
    // State 1, or state 2 with a recording URL, opens the viewer. State 0 and every other case,
    // including state 2 without a URL, only show a toast.
    if (darenLive.state == 1 || (darenLive.state==2 && darenLive.recordsUrl != null)) {
     Intent intent = new Intent(HomeActivity.this,ViewLiveActivity.class);
     intent.putExtra("darenLive", darenLive);
     startActivityWithCheckLogin(intent);
    } else if (darenLive.state == 0) {
     Toast.makeText(HomeActivity.this, "直播未开始", Toast.LENGTH_SHORT).show();
    } else  {
     Toast.makeText(HomeActivity.this, "直播已结束", Toast.LENGTH_SHORT).show();
    }
   }
  });
  
  mProfileSwitcher = (MyTextSwitcher) findViewById(R.id.profileSwitcher);
 }
 private void setupLayout(int nUIStatus)
 {
  RelativeLayout rl_no_net  = (RelativeLayout)findViewById(R.id.rl_no_net);
  LinearLayout ll_content  = (LinearLayout)findViewById(R.id.ll_content);
  rl_loading  = (RelativeLayout)findViewById(R.id.rl_loading);
  
  // Hides all three panels first, so after the branch exactly one is visible, or none for an
  // unmatched status.
  ll_content.setVisibility(View.GONE);
  rl_loading.setVisibility(View.GONE);
  rl_no_net.setVisibility(View.GONE);
  if (nUIStatus == UI_LOADING) {
   rl_loading.setVisibility(View.VISIBLE);
   rl_no_net.setVisibility(View.GONE);
  } else if (nUIStatus == UI_NO_NET) {
   rl_loading.setVisibility(View.GONE);
   rl_no_net.setVisibility(View.VISIBLE);
   
   // Turns the no-network panel into a retry button that shows loading again and restarts all five
   // loads; the listener is set again each time this state is entered.
   rl_no_net.setOnClickListener(new OnClickListener() {
    
    public void onClick(View arg0) {
     setupLayout(UI_LOADING);
     loadData();
    }
   });
  } else if (nUIStatus == UI_SETUP_DATA) {
   ll_content.setVisibility(View.VISIBLE);
  }
 }
 
 /**
  * 课程推荐
  */
 private void classdata() {
  // Without a customer id the request uses 0 as the last path segment; with one, the id takes its
  // place.
  String url = ServiceMap.WEIKETANG_RECOMMEND+"/0";
  if (GlobalUtils.getInstance().getCustomerid() != null)
   url = ServiceMap.WEIKETANG_RECOMMEND+"/"+GlobalUtils.getInstance().getCustomerid();
  mClassdataCount--;
  TaskManager.getInstance().startRequest(url, null, new BaseRequestCallBack<WeiKeTangRecommendResponse>(context) {
   @Override
   public void onRequestSuccess(WeiKeTangRecommendResponse responseInfo) {
    // A null or empty list counts like a failure and is retried while attempts remain.
    if (responseInfo != null && responseInfo.data != null &&  responseInfo.data.size() > 0) {
     mWeiKeTangList = responseInfo.data;
     setUpdata();
    } else {
     Log.e("mylog", "responseInfo.data " + (responseInfo != null && responseInfo.data != null ? responseInfo.data.size() : 0));
     if (mClassdataCount == 0)
      setupLayout(UI_NO_NET);
     else
      classdata();
    }
   }
   @Override
   public void onRequestFailure(HttpException error, String msg) {
    Log.d("mylog", "WEIKETANG_RECOMMEND onRequestFailure msg  " + msg);
    Log.d("mylog", "WEIKETANG_RECOMMEND onRequestFailure  error " + error);
    if (mClassdataCount == 0) {
     setupLayout(UI_NO_NET);
     // Of the five loaders, only this one shows a toast on its last failure.
     Toast.makeText(context, "网络连接超时", Toast.LENGTH_SHORT).show();
    } else
     classdata();
   }
  }, 0);
 }
 /**
  * 轮播广告
  */
 private void loadLunbo() {
  mLounboCount--;
  TaskManager.getInstance().startRequest(ServiceMap.HOME_BANNER_WHOLE, null, new BaseRequestCallBack<HomeAdvertisementViewPage>(context) {
   @Override
   public void onRequestSuccess(HomeAdvertisementViewPage responseInfo) {
    LogUtils.e("ServiceMap.HOME_ADVERTISEMENT_VIEW_PAGE onRequestSuccess");
    if (responseInfo != null && responseInfo.data != null &&  responseInfo.data.size() > 0) {
     advertisementList = responseInfo.data;
     setUpdata();
    } else {
     // On an empty reply with no attempts left, the whole page goes to the no-network panel, even
     // if other lists have already arrived.
     if (mLounboCount == 0) {
      HomeActivity.this.setupLayout(UI_NO_NET);
      Log.e("mylog", "ServiceMap.HOME_ADVERTISEMENT_VIEW_PAGE onRequestSuccess no data");
     } else
      loadLunbo();
    }
   }
   @Override
   public void onRequestFailure(HttpException error, String msg) {
    if (mLounboCount == 0) {
     LogUtils.e("ServiceMap.HOME_ADVERTISEMENT_VIEW_PAGE http error " + msg);
     setupLayout(UI_NO_NET);
    } else {
     loadLunbo();
    }
   }
  });
 }
 private void setdata(List<WeiKeTangRecommend> data)
 {
  // Ignores a null or empty list, leaving the adapter's earlier data in place.
  if (mHomeJiangzhishiAdapter!= null && data != null &&data.size()>0)
  {
   mHomeJiangzhishiAdapter.setData(data);
   mHomeJiangzhishiAdapter.notifyDataSetChanged();
  }
 }
 private void setupLunboView()
 {
  if (advertisementList != null)
   autoImageView.setupLayoutByImageUrl(advertisementList);
 }
 @Override
 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
  // The city chosen in SelectCityActivity is not read here; the result goes only to the
  // superclass.
  super.onActivityResult(requestCode, resultCode, data);
 }
 
 private void loadWeiKetang() {
  mloadWeiKetangCount--;
  TaskManager.getInstance().startRequest(ServiceMap.HOME_CLASS_VIEW_PAGE, null, new BaseRequestCallBack<HomeClassPageResponse>(context) {
   @Override
   public void onRequestSuccess(HomeClassPageResponse responseInfo) {
    Log.e("mylog", "ServiceMap.HOME_ADVERTISEMENT_VIEW_PAGE onRequestSuccess");
    if (responseInfo != null && responseInfo.data != null &&  responseInfo.data.size() > 0) {
     mHomeClassPageList = responseInfo.data;
     setUpdata();
    } else {
     if (mloadWeiKetangCount == 0)
      HomeActivity.this.setupLayout(UI_NO_NET);
     else
      loadWeiKetang();
    }
   }
   @Override
   public void onRequestFailure(HttpException error, String msg) {
    LogUtils.e("ServiceMap.HOME_ADVERTISEMENT_VIEW_PAGE http error " + msg);
    if (mloadWeiKetangCount == 0) 
     setupLayout(UI_NO_NET);
    else
     loadWeiKetang();
   } 
  });
 } 
 /**
  * Uses the same three-attempt scheme as the other loaders, counted in mloadDaRenReccomend; the
  * stored list feeds the three slots of the live view in setUpdata.
  */
 private void loadDaRenReccomend() {
  mloadDaRenReccomend--;
  TaskManager.getInstance().startRequest(ServiceMap.DAREN_LIVE_RECOMMEND, null, new BaseRequestCallBack<DarenLiveResponse>(context) {
   @Override
   public void onRequestSuccess(DarenLiveResponse responseInfo) {
    if (responseInfo != null && responseInfo.data != null &&  responseInfo.data.size() > 0) {
     mDarenLiveList = responseInfo.data;
     setUpdata();
    } else {
     if (mloadDaRenReccomend == 0) 
      HomeActivity.this.setupLayout(UI_NO_NET);
     else
      loadDaRenReccomend();
    }
   }
   @Override
   public void onRequestFailure(HttpException error, String msg) {
    if (mloadDaRenReccomend == 0) {
     HomeActivity.this.setupLayout(UI_NO_NET);
    } else {
     loadDaRenReccomend();
    }
   }
  });
 }
 private void loadTestingData() {
  mloadTestingData--;
  String url = ServiceMap.LIANGBIAO_LIST +"/"+5;
  TaskManager.getInstance().startRequest(url, null, new BaseRequestCallBack<EvaluationListResponse>(context) {
   @Override
   public void onRequestSuccess(EvaluationListResponse responseInfo) {
    // Besides a non-empty list, this reply must carry result "success"; any other result is
    // treated like an empty reply and retried.
    if (responseInfo != null && responseInfo.result.equals("success") && responseInfo.data != null && responseInfo.data.size() > 0) {
     mTestingList = responseInfo.data;
     setUpdata();
    } else {
     if (mloadTestingData == 0)
      setupLayout(UI_NO_NET);
     else 
      loadTestingData();
    }
   }
   @Override
   public void onRequestFailure(HttpException error, String msg) {
    if (mloadTestingData == 0)
     setupLayout(UI_NO_NET);
    else
     loadTestingData();
   }
  }, 1);
 }
 private void setupWekKetangView(List<HomeClassPageResponse1> d  )
 {
  // The pager's item clicks open ClassListActivity through the listener set in initLayout.
  mWeiKetangHorizontalPagerView.setupLayoutByImageUrl(d);
 }
 @Override
 protected void rightBtnClicked() {
 }
 /**
  * On a UI_LOADING message it posts UI_NO_NET to mLoadDataHandler 100 ms later; it handles no
  * other message itself.
  */
 class  LoadDataHandler extends Handler
 {
  @Override
  public void handleMessage(Message msg) {
   super.handleMessage(msg);
   if (msg.what == UI_LOADING) {
    mLoadDataHandler.sendEmptyMessageDelayed(UI_NO_NET, 100);
   }
  }
 }
 LoadDataHandler mLoadDataHandler;
 @Override
 public void onResume() {
  super.onResume();
  MobclickAgent.onResume(this);
  // Records the page view with both MobclickAgent and VellanexAnalyze on every resume, along with
  // the broadcast below.
  MobclickAgent.onEvent(this,"columbus_firstpage_click");
  VellanexAnalyze.postAction("columbus_firstpage_click");
  sendBroadcast();
  // Turns off the device Bluetooth adapter on each resume, when the device has one.
  BluetoothAdapter mBluetoothAdapter= BluetoothAdapter.getDefaultAdapter();  
  if (mBluetoothAdapter != null) {
   mBluetoothAdapter.disable();
  } 
 }
 @Override
 public void onPause() {
  super.onPause();
  MobclickAgent.onPause(this);
 }
 @Override
 protected void onDestroy() {
  // Covers the case where no fix with a city arrived, so the listener never stopped the client
  // itself.
  if (mLocationClient != null) {
   mLocationClient.stop();
   mLocationClient.unRegisterLocationListener(locationListener);
  }
  super.onDestroy();
 }
 /**
  * This receiver is registered in onCreate for the "com.vellanex.columbus.MessageActivity" action.
  * Without a customer id the dot is always hidden, whatever the count. A missing "customermsg"
  * extra reads as 0 and also hides it.
  */
 public class RedDotReceiver extends BroadcastReceiver{  
  @Override  
  public void onReceive(Context context, Intent intent) {
   if (GlobalUtils.getInstance().getCustomerid() != null) {
    int msg_count = intent.getIntExtra("customermsg", 0);
    if (msg_count==0)
     findViewById(R.id.red_dot).setVisibility(View.GONE);
    else 
     findViewById(R.id.red_dot).setVisibility(View.VISIBLE);
   } else 
    findViewById(R.id.red_dot).setVisibility(View.GONE);
  }  
 } 
}
