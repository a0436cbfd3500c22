/*
 * Builds the whole home screen as one list row from four lists: advertisements, recommendations,
 * class pages and live entries. Each is supplied through its own setter, and getCount reports the
 * row only once all four are non-null. getView then inflates the page, fills the banner carousel,
 * the recommendation list, the horizontal class pager and the live section, and wires the click
 * handlers. Navigation goes through the HomeListener from setHomeListener; the one exception is a
 * recommendation whose type is not 1, which ClassMng starts with the stored context. Banner clicks
 * are routed by type in toBannderView, and getBannerViewHeight reads the carousel kept from the
 * latest getView.
 */
package com.vellanex.columbus.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.vellanex.analyze.datacollection.VellanexAnalyze;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.bean.response.ClassroomResponse;
import com.vellanex.columbus.bean.response.DarenLiveResponse;
import com.vellanex.columbus.bean.response.HomeAdvertisementViewPage;
import com.vellanex.columbus.bean.response.HomeClassPageResponse;
import com.vellanex.columbus.bean.response.MoreReaponse;
import com.vellanex.columbus.bean.response.WeiKeTangRecommendResponse;
import com.vellanex.columbus.darenlive.LiveHomeActivity;
import com.vellanex.columbus.home.AdverActivity;
import com.vellanex.columbus.home.ColumbusActivity3;
import com.vellanex.columbus.home.SearchOrderActivity;
import com.vellanex.columbus.home.ServiceInfoActivity;
import com.vellanex.columbus.lession.ClassListActivity;
import com.vellanex.columbus.lession.ClassMng;
import com.vellanex.columbus.lession.MoreActivity;
import com.vellanex.columbus.mycenter.CouponActivity;
import com.vellanex.columbus.mycenter.LoginActivity;
import com.vellanex.columbus.record.EvaluationListActivity;
import com.vellanex.columbus.record.QingTiJianActivity;
import com.vellanex.columbus.view.AutoImageLunboView;
import com.vellanex.columbus.view.DarenLiveView;
import com.vellanex.columbus.view.HorizontalPagerView;
import com.vellanex.columbus.view.ListViewForScrollView;

import java.util.List;

public class HomeAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater mInflater;
	
	/**
	 * Each list stays null until its setter runs; getCount treats null as "not loaded yet", while
	 * an empty list counts as loaded.
	 */
	private List<HomeAdvertisementViewPage.HomeAdvertisementViewPage1> advertisementList = null;
	private List<WeiKeTangRecommendResponse.WeiKeTangRecommend> mWeKeTangList = null;
	private List<HomeClassPageResponse.HomeClassPageResponse1> mHomeClassPage = null;
	private List<DarenLiveResponse.DarenLive> mDarenLivelist = null;
	/**
	 * Replaced on every getView call; getBannerViewHeight reads it, so it refers to the carousel
	 * of the most recently built page.
	 */
	AutoImageLunboView mAutoImageView;
	
	public HomeAdapter(Context ct){
		context = ct;
		mInflater = LayoutInflater.from(ct);
	}

	/**
	 * Each setter replaces its list and calls notifyDataSetChanged. They can run in any order; the
	 * page appears with whichever setter supplies the last missing list.
	 */
	public void setHomeAdvertisementViewPage1(List<HomeAdvertisementViewPage.HomeAdvertisementViewPage1> l){
		advertisementList = l;
		notifyDataSetChanged();
	}
	
	public void setWeiKeTang(List<WeiKeTangRecommendResponse.WeiKeTangRecommend> list){
		mWeKeTangList = list;
		notifyDataSetChanged();
	}
	
	public void setHomeClassPage(List<HomeClassPageResponse.HomeClassPageResponse1> list){
		mHomeClassPage = list;
		notifyDataSetChanged();
	}
	
	public void setDarenLive(List<DarenLiveResponse.DarenLive> list){
		mDarenLivelist = list;
		notifyDataSetChanged();
	}
	/**
	 * For example, with advertisements, recommendations and class pages set but the live list
	 * still null, this returns 0 and nothing is drawn; after setDarenLive it returns 1.
	 */
	@Override
	public int getCount() {
		// 整个首页作为单个条目，所有数据都加载后才显示
		if (advertisementList == null || mWeKeTangList == null || mHomeClassPage == null || mDarenLivelist == null) {
			return 0;
		}
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a fresh page on every call and ignores convertView, because the adapter has a
		// single row. All listeners below are therefore rebuilt each time the list redraws.
		convertView = mInflater.inflate(R.layout.item_home1, null);
		mAutoImageView = (AutoImageLunboView) convertView.findViewById(R.id.lunbo);
		// The carousel reports the clicked index, which is used directly on advertisementList. The
		// carousel was built from that same list in setupLunboView, so the indices line up.
		mAutoImageView.setAutoImageLunboViewOnClickListener(new AutoImageLunboView.AutoImageLunboViewOnClickListener() {
			
			@Override
			public void onClick(int postion) {
				Log.e("mylog", "postion " + postion);
				toBannderView(advertisementList.get(postion));

			}
		});
		setupLunboView(mAutoImageView);
		
		// One listener is shared by the three live entry views below, so each of them opens
		// LiveHomeActivity.
		View.OnClickListener liveOnClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mHomeListener!=null){
					mHomeListener.startActivity(new Intent(context,LiveHomeActivity.class));
				}
				
			}
		};
		
		LinearLayout ll_livelist = (LinearLayout) convertView.findViewById(R.id.ll_livelist);
		ll_livelist.setOnClickListener(liveOnClickListener);
		
		LinearLayout ll_darenzhibo = (LinearLayout) convertView.findViewById(R.id.ll_darenzhibo);
		ll_darenzhibo.setOnClickListener(liveOnClickListener);
		
		LinearLayout ll_daren = (LinearLayout) convertView.findViewById(R.id.ll_daren);
		ll_daren.setOnClickListener(liveOnClickListener);
		
		// getCount already returns 0 while this list is null, so when a page is drawn this check
		// passes.
		if (mWeKeTangList != null) {
			final HomeJiangzhishiAdapter mHomeJiangzhishiAdapter = new HomeJiangzhishiAdapter(context);
			mHomeJiangzhishiAdapter.setData(mWeKeTangList);
			ListViewForScrollView mlistview_home_jiankangzhishi = (ListViewForScrollView) convertView.findViewById(R.id.listview_home_jiankangzhishi);
			mlistview_home_jiankangzhishi.setAdapter(mHomeJiangzhishiAdapter);
			mlistview_home_jiankangzhishi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					WeiKeTangRecommendResponse.WeiKeTangRecommend recommend = (WeiKeTangRecommendResponse.WeiKeTangRecommend) mHomeJiangzhishiAdapter.getItem(position);
					// For type 1, the recommend field holds MoreReaponse1 JSON. Its fields are
					// copied into a Classroom, which goes to ServiceInfoActivity as "data" along
					// with the url. The "title" extra comes from the outer recommendation, not
					// from the parsed payload.
					if (recommend.type == 1) {
						Gson gson = new Gson();
						MoreReaponse.MoreReaponse1 moreReaponse1 = gson.fromJson(recommend.recommend, MoreReaponse.MoreReaponse1.class);
						ClassroomResponse.Classroom classroom = new ClassroomResponse().new Classroom();
						classroom.title = moreReaponse1.title;
						classroom.url_share = moreReaponse1.url_share;
						classroom.imagesmall = moreReaponse1.imagesmall;
						classroom._panelname = moreReaponse1._panelname;
						classroom.descabstract = moreReaponse1.contentabstract;
						Intent intent = new Intent(context,ServiceInfoActivity.class);
						intent.putExtra("data", classroom);
						intent.putExtra("url", moreReaponse1.url);
						intent.putExtra("title", recommend.title);
						if(mHomeListener!= null){
							mHomeListener.startActivity(intent);
						}
					}else {
						// Other types carry Classroom JSON directly. It is opened through ClassMng
						// with the adapter's context rather than the listener, so this path runs
						// even when no HomeListener is set.
						Gson gson = new Gson();
						ClassroomResponse.Classroom classroom = gson.fromJson(recommend.recommend, ClassroomResponse.Classroom.class);
						ClassMng.startClassActivity(context, classroom);
					} 
				}
			});
		}
		
		
		
		// Both this view and ll_weiketang open MoreActivity with type 1, while ly_jiankangzhishi
		// opens it with type 0.
		LinearLayout ly_weiketang = (LinearLayout) convertView.findViewById(R.id.ly_weiketang);
		ly_weiketang.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,MoreActivity.class);
				intent.putExtra("type", 1);
				if(mHomeListener!=null){
					mHomeListener.startActivity(intent);
				}
			}
		});
		
		if (mHomeClassPage != null) {
			HorizontalPagerView mWeiKetangHorizontalPagerView = (HorizontalPagerView) convertView.findViewById(R.id.weiketang_pagerview);
			// The click listener is attached before setupLayoutByImageUrl builds the pages; each
			// click passes the clicked page's data, and that page's recommend value is forwarded
			// as "data".
			mWeiKetangHorizontalPagerView.setHorizontalPagerViewOnClickListener(new HorizontalPagerView.HorizontalPagerViewOnClickListener() {
				
				@Override
				public void onClick(int postion, HomeClassPageResponse.HomeClassPageResponse1 data) {
					Intent intent = new Intent(context, ClassListActivity.class);
					intent.putExtra("data", data.recommend);
					if(mHomeListener!=null){
						mHomeListener.startActivity(intent);
					}
				}
			});
			mWeiKetangHorizontalPagerView.setupLayoutByImageUrl(mHomeClassPage);
		}
		
		LinearLayout ll_weiketang = (LinearLayout) convertView.findViewById(R.id.ll_weiketang);
		ll_weiketang.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,MoreActivity.class);
				intent.putExtra("type", 1);
				if(mHomeListener!= null){
					mHomeListener.startActivity(intent);
				}
			}
		});
		
		LinearLayout ly_jiankangzhishi = (LinearLayout) convertView.findViewById(R.id.ly_jiankangzhishi);
		ly_jiankangzhishi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,MoreActivity.class);
				intent.putExtra("type", 0);
				
				if(mHomeListener!= null){
					mHomeListener.startActivity(intent);
				}
			}
		});
		
		
		LinearLayout ll_jiankangzice = (LinearLayout) convertView.findViewById(R.id.ll_jiankangzice);
		ll_jiankangzice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,EvaluationListActivity.class);
				intent.putExtra("type", 5);
				intent.putExtra("title", "健康自测");
				if(mHomeListener!= null){
					mHomeListener.startActivity(intent);
				}
			}
		});
		
		LinearLayout ll_weitijian = (LinearLayout) convertView.findViewById(R.id.ll_weitijian);
		ll_weitijian.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,QingTiJianActivity.class);
				if(mHomeListener!= null){
					mHomeListener.startActivity(intent);
				}
			}
		});
		
		// The live section is filled only when exactly three entries arrive. With two or four
		// entries, the view keeps whatever the inflated layout shows.
		if (mDarenLivelist != null && mDarenLivelist.size() == 3) {
			DarenLiveView mDarenLiveView = (DarenLiveView) convertView.findViewById(R.id.darenLiveView);
			mDarenLiveView.setView(mDarenLivelist.get(0), mDarenLivelist.get(1), mDarenLivelist.get(2));
			mDarenLiveView.setDarenLiveViewOnClickListener(new DarenLiveView.DarenLiveViewOnClickListener() {
				
				@Override
				public void onClick(DarenLiveResponse.DarenLive live) {
				}
			});
		}
		
		return convertView;
	}
	

	/**
	 * Dispatches a banner click on its type: 1 opens a function page, 0 opens a web advert by id,
	 * 2, 3 and 4 depend on whether a customer id exists, and any other type does nothing.
	 */
	private void toBannderView(HomeAdvertisementViewPage.HomeAdvertisementViewPage1 page1) {
		if(page1.type == 1){
			int pageid = 0;
			// A null or empty content gives page id 0. Otherwise it must be a decimal number, or
			// Integer.parseInt throws NumberFormatException out of the click callback. For
			// example, content "12" sends 12 as both serviceid and pageid.
			if (page1.content !=null && page1.content.length() > 0) {
				pageid = Integer.parseInt(page1.content);	
			}
			MobclickAgent.onEvent(context, "columbus_firstpage_click_advertforfunc");
			VellanexAnalyze.postAction("columbus_firstpage_click_advertforfunc");
			Intent intent = new Intent(context,ColumbusActivity3.class);
			intent.putExtra("cityid", GlobalUtils.getInstance().getnCurrentCityId());
			intent.putExtra("serviceid", pageid);
			intent.putExtra("pageid", pageid);
			
			if(mHomeListener != null){
				mHomeListener.startActivity(intent);
			}
		}else if (page1.type == 0) {
			MobclickAgent.onEvent(context, "columbus_firstpage_click_advertforweb");
			VellanexAnalyze.postAction("columbus_firstpage_click_advertforweb");
			Intent intent = new Intent(context,AdverActivity.class);
			intent.putExtra("id", page1.id);
			if (mHomeListener != null) {
				mHomeListener.startActivity(intent);
			}
		}else if (page1.type == 2) {
			// Type 2: without a customer id the login screen opens; with one, a toast is shown and
			// no screen opens.
			if (GlobalUtils.getInstance().getCustomerid() == null) {
				Intent intent = new Intent(context,LoginActivity.class);
				if(mHomeListener!= null){
					mHomeListener.startActivity(intent);
				}
			}else {
				Toast.makeText(context, "您已经注册过", Toast.LENGTH_SHORT).show();
			}

		}else if (page1.type == 3) {
			// Type 3 opens the login screen when no customer id exists, otherwise
			// SearchOrderActivity.
			if (GlobalUtils.getInstance().getCustomerid() == null) {
				Intent intent = new Intent(context,LoginActivity.class);
				if(mHomeListener!= null){
					mHomeListener.startActivity(intent);
				}
			}else {
				Intent intent = new Intent(context,SearchOrderActivity.class);
				if(mHomeListener!= null){
					mHomeListener.startActivity(intent);
				}
			}
		}else if (page1.type == 4) {
			// Type 4 tests the opposite way round from types 2 and 3, but the outcome is the same
			// pattern: CouponActivity with a customer id, the login screen without one.
			if (GlobalUtils.getInstance().getCustomerid() != null) {
				Intent intent = new Intent(context,CouponActivity.class);
				if(mHomeListener!= null){
					mHomeListener.startActivity(intent);
				}
			}else {
				Intent intent = new Intent(context,LoginActivity.class);
				if(mHomeListener!= null){
					mHomeListener.startActivity(intent);
				}
			}

		}
	}
	
	private void setupLunboView(AutoImageLunboView view){
		if(advertisementList!=null){
			view.setupLayoutByImageUrl(advertisementList);
		}
	}
	
	/**
	 * Returns 0 before the first getView. A View also reports height 0 until it has been laid out.
	 */
	public int getBannerViewHeight(){
		if (mAutoImageView!=null) {
			return mAutoImageView.getHeight();
		}
		return 0;
	}
	
	/**
	 * The host implements this so the adapter can launch screens without owning an Activity; this
	 * class only calls startActivity.
	 */
	public interface HomeListener{
		public void startActivity(Intent intent);
		public void startActivityForResult(Intent intent);
	}
	
	/**
	 * Null until setHomeListener is called. Every launch except the ClassMng path checks it, so
	 * clicks before then do nothing.
	 */
	private HomeListener mHomeListener;
	
	public void setHomeListener(HomeListener ls){
		this.mHomeListener = ls;
	}

}
