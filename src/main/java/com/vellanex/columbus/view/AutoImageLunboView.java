/*
 * Shows a full-width banner carousel of advertisements and opens a screen when a banner is tapped.
 * setupLayoutByImageUrl builds one ImageView page and one indicator dot per ad, gives the pages to
 * a ViewPager starting at item 500, and maps the pager's current item back to an ad through a
 * modulo and each page's tag. A nested Handler advances the pager every 5000 ms while the view is
 * attached; dragging cancels the pending advance and going idle schedules the next one. A tap
 * calls skipBanner, which chooses the destination from the ad's type and, for some types, first
 * checks login state or loaded service data.
 */
package com.vellanex.columbus.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.vellanex.analyze.datacollection.VellanexAnalyze;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.adapter.MyPagerAdapter;
import com.vellanex.columbus.bean.response.HomeAdvertisementViewPage;
import com.vellanex.columbus.bean.response.ServiceResult;
import com.vellanex.columbus.darenlive.LiveHomeActivity;
import com.vellanex.columbus.darenlive.ViewLiveActivity;
import com.vellanex.columbus.home.AdverActivity;
import com.vellanex.columbus.home.ColumbusActivity3;
import com.vellanex.columbus.home.SearchOrderActivity;
import com.vellanex.columbus.home.SetHomeIcon;
import com.vellanex.columbus.lession.ClassListActivity;
import com.vellanex.columbus.lession.MoreActivity;
import com.vellanex.columbus.mycenter.CouponActivity;
import com.vellanex.columbus.mycenter.LoginActivity;
import com.vellanex.columbus.record.EvaluationListActivity;
import com.vellanex.columbus.record.RecordActivity2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AutoImageLunboView extends RelativeLayout{
	
	private ViewPager viewPager;
	private LinearLayout indicateLayout;
	
	/**
	 * Holds the list from the last setupLayoutByImageUrl call; each page's Integer tag is an index
	 * into it.
	 */
	private List<HomeAdvertisementViewPage.HomeAdvertisementViewPage1> mAdvertisementList = null;
	
	private AutoImageLunboViewOnClickListener mAutoImageLunboViewOnClickListener;
	public void setAutoImageLunboViewOnClickListener(AutoImageLunboViewOnClickListener li){
		mAutoImageLunboViewOnClickListener = li;
	}
	public interface AutoImageLunboViewOnClickListener{
		void onClick(int position);
	}
	
	/**
	 * Pages in ad order; listIndView holds the matching dots at the same indexes.
	 */
	List<View> listView = new ArrayList<View>();
	List<ImageView> listIndView = new ArrayList<ImageView>();
	
	/**
	 * Banner height in pixels, fixed once in setupView; it stays 0 if setupView never ran.
	 */
	private int mHegiht = 0;
	
	//width=height*a
	//height=width*1/a
	public AutoImageLunboView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only this constructor calls setupView; the other two leave viewPager, indicateLayout and
		// the height unset.
		setupView(attrs);
	}
	
	public AutoImageLunboView(Context context) {
		super(context);
	}
	
	public AutoImageLunboView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
	
	
	private void setupView(AttributeSet attrs){
		// With the default 0.5, the height is half the screen width.
		float scale = 0.5f;
		
		if (attrs != null) {
			TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.autoImageLunboViewElement);
			// Reads styleable index 0; for example, a scale of 0.4 on a 1080 px wide display gives
			// 432 px.
			scale = typedArray.getFloat(0, 0.5f);
			typedArray.recycle();
		}
		
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);  
		// Uses the whole display width, not the width the parent offers, so the banner assumes it
		// spans the screen.
		int width = wm.getDefaultDisplay().getWidth();  
		// Inflated without a root, so the width and height passed to addView below become its
		// layout params.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.view_lunbo, null);
		viewPager = (ViewPager)view.findViewById(R.id.view_pager);
		indicateLayout = (LinearLayout)view.findViewById(R.id.indicater_layout);
		mHegiht = (int)(width * scale);
		addView(view, width, mHegiht);
		
		if(listView.size()>0 ){
			viewPager.setAdapter(new MyPagerAdapter(listView));
		}
	}
	
	public int getViewHeight(){
		return mHegiht;
	}
	
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Resumes autoplay after reattachment, but only when pages already exist.
		if(viewPager != null && listView.size() > 0){
			mUpdateHandler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Drops every pending message first, so the handler stops advancing a pager that is no
		// longer on screen.
		mUpdateHandler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}
	
	private void setIndView(){
		// Requires at least one page, or the modulo divides by zero. Example with 3 ads at item
		// 500: 500 % 3 = 2, so page 2 is read, its tag 2 is taken, and dot 2 gets ind_s.
		int postion = viewPager.getCurrentItem() % listView.size();
		ImageView imageView = (ImageView)listView.get(postion);
		postion = (Integer)imageView.getTag();
		
		for(int n=0 ; n<listIndView.size() ; n++ ){
			ImageView inv = listIndView.get(n);
			if(n==postion){
				inv.setImageResource(R.drawable.ind_s);
			}else{
				inv.setImageResource(R.drawable.ind_n);
			}
		}
	}
	
	public void setupLayoutByImageUrl(List<HomeAdvertisementViewPage.HomeAdvertisementViewPage1> adv){
		// A null list throws. An empty list still replaces mAdvertisementList but keeps the
		// previous pages and dots.
		if(adv == null)
			throw new NullPointerException();
		
		mAdvertisementList = adv;
		
		ImageView pageItem;
		int len = adv.size();
		if(len > 0){
			listView.clear();
			listIndView.clear();
			indicateLayout.removeAllViews();
			
			for(int index = 0; index < len; index++){
				pageItem = new ImageView(getContext());
				pageItem.setScaleType(ImageView.ScaleType.FIT_XY);
				// The image loads asynchronously into the page; FIT_XY stretches it to fill the
				// banner box.
				ImageLoader.getInstance().displayImage(adv.get(index).pic, pageItem);
				// Stores the ad index, which setIndView and the click handler read back to find
				// the ad.
				pageItem.setTag(index);
				pageItem.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Resolves the ad from the pager's current item at click time rather than
						// capturing index in the closure.
						int postion = viewPager.getCurrentItem() % listView.size();
						ImageView imageView = (ImageView)listView.get(postion);
						skipBanner(mAdvertisementList.get((Integer)imageView.getTag()));
					}
				});
				listView.add(pageItem);
				
				ImageView inview = new ImageView(getContext());
				// 10 px of left padding spaces the dots; their images are set by setIndView.
				inview.setPadding(10, 0, 0, 0);
				indicateLayout.addView(inview);
				listIndView.add(inview);
			}
			
			if(viewPager != null){
				viewPager.setAdapter(new MyPagerAdapter(listView));
				// ViewPager limits the requested item to the adapter's count, so landing on 500
				// depends on MyPagerAdapter reporting more items than that; the modulo lookups
				// then map any item to a page.
				viewPager.setCurrentItem(500);
				setIndView();
				// The setter replaces any earlier listener, so repeated setup calls do not stack
				// listeners.
				viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			        @Override
			        public void onPageSelected(int position) {
			            setIndView();
			        }
			        @Override
			        public void onPageScrolled(int i, float v, int i1) {
			            
			        }
			        @Override
			        public void onPageScrollStateChanged(int i) {
			            switch (i){
			                case ViewPager.SCROLL_STATE_IDLE:// 没有滑动
			                	// An idle state after an automatic advance also queues an update
			                	// here, so two can be pending; the handler removes the extra one
			                	// the next time it handles a message.
			                	mUpdateHandler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);
			                    break;
			                case ViewPager.SCROLL_STATE_DRAGGING:// 手指做了触屏动作
			                	// This message falls to the default case, but the handler strips
			                	// pending updates before the switch, so autoplay stays off until
			                	// the pager goes idle again.
			                	mUpdateHandler.sendEmptyMessage(ImageHandler.MSG_KEEP_SILENT);
			                    break;
			                case ViewPager.SCROLL_STATE_SETTLING:// 松手后，滚动页面至新设定的页面
			                    break;
			            }
			        }
			    });

				// Starts autoplay; an update already queued by onAttachedToWindow is collapsed in
				// the same way.
				mUpdateHandler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);
			}
		}
	}
	
	
	/**
	 * An inner class, so it reaches viewPager directly; its no-argument constructor binds it to
	 * the Looper of the thread that builds the view.
	 */
	class ImageHandler extends Handler {
		protected static final int MSG_UPDATE_IMAGE  = 1;
		protected static final int MSG_KEEP_SILENT   = 2;
		protected static final int MSG_BREAK_SILENT  = 3;
		protected static final int MSG_PAGE_CHANGED  = 4;
		
		protected static final long MSG_DELAY = 5000;// 发送消息的间隔时间

		protected ImageHandler() {
		}

		
	    @Override
	    public void handleMessage(Message msg) {
	        super.handleMessage(msg);
	        // Any message first cancels queued updates, so after handling at most the one update
	        // it sends itself remains queued.
	        if (this.hasMessages(MSG_UPDATE_IMAGE)) { // 清除掉所有更新状态
	            this.removeMessages(MSG_UPDATE_IMAGE);
	        }
	        
	        switch (msg.what) {
	            case MSG_UPDATE_IMAGE:// 如果收到自动更新状态，继续发送自动滚动消息
	            	// Moves forward one item every MSG_DELAY ms; the item number keeps growing and
	            	// the modulo maps it to a page.
	            	viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
	                this.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
	                break;
	            case MSG_BREAK_SILENT:// 在一定毫秒后重新自动滚动
                	this.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
	        		break;
	        	default:
	        		break;
	        }
	    }
	}
	
	
	
	/**
	 * Initialized before any constructor body runs, so it is ready for the lifecycle callbacks and
	 * the page listener.
	 */
	private ImageHandler mUpdateHandler = new ImageHandler();
	
	
	// Opens the screen that matches the banner's type
	private void skipBanner(HomeAdvertisementViewPage.HomeAdvertisementViewPage1 page){
		// Type 0 opens AdverActivity with the ad id and logs the event to both analytics services.
		if(page.type == 0){
			MobclickAgent.onEvent(getContext(), "columbus_firstpage_click_advertforweb");
			VellanexAnalyze.postAction("columbus_firstpage_click_advertforweb");
			Intent intent = new Intent(getContext(), AdverActivity.class);
			intent.putExtra("id", page.id);
			getContext().startActivity(intent);
		}else if(page.type == 1 && GlobalUtils.getInstance().getServiceData() != null){
			int pageid = 0;
			if(page.content != null && page.content.length() > 0)
				pageid = Integer.parseInt(page.content);
			MobclickAgent.onEvent(getContext(), "columbus_firstpage_click_advertforfunc");
			VellanexAnalyze.postAction("columbus_firstpage_click_advertforfunc");
			
			Intent intent = new Intent(getContext(), ColumbusActivity3.class);
			intent.putExtra("cityid", GlobalUtils.getInstance().getnCurrentCityId());
			intent.putExtra("serviceid", pageid);
			intent.putExtra("pageid", pageid);
			// ColumbusActivity3 lists the city's services and preselects the one whose name it is given
			intent.putExtra("ServiceResult", GlobalUtils.getInstance().getServiceData());
			// Scans every group; if several services match, the last one's name wins, and with no
			// match no name extra is added.
			for (ServiceResult.ServiceGroupBean group : GlobalUtils.getInstance().getServiceData().data)
				for (ServiceResult.ServiceBean service : group.servicelist)
					if (service.id == pageid) intent.putExtra("name", service.name);
			getContext().startActivity(intent);
		}else if(page.type == 2){
			// Type 2 sends signed-out users to login and shows a toast to signed-in ones.
			if(GlobalUtils.getInstance().getCustomerid() == null){
				Intent intent = new Intent(getContext(), LoginActivity.class);
				getContext().startActivity(intent);
			}else{
				Toast.makeText(getContext(), "您已经注册过", Toast.LENGTH_SHORT).show();
			}
		}else if(page.type == 3){
			if(GlobalUtils.getInstance().getCustomerid() == null){
				Intent intent = new Intent(getContext(), LoginActivity.class);
				getContext().startActivity(intent);
			}else if(GlobalUtils.getInstance().getServiceData() != null){
				Intent intent = new Intent(getContext(), SearchOrderActivity.class);
				// the order form is for one service: the one content names
				for (ServiceResult.ServiceGroupBean group : GlobalUtils.getInstance().getServiceData().data)
					for (ServiceResult.ServiceBean service : group.servicelist)
						if (service.id == Integer.parseInt(page.content)) intent.putExtra("service", service);
				getContext().startActivity(intent);
			}
		}else if(page.type == 4){
			// Type 4 shows coupons when signed in, otherwise the login screen.
			if(GlobalUtils.getInstance().getCustomerid() != null){
				Intent intent = new Intent(getContext(), CouponActivity.class);
				getContext().startActivity(intent);
			}else{
				Intent intent = new Intent(getContext(), LoginActivity.class);
				getContext().startActivity(intent);
			}
		}else if(page.type == 5){
			Intent intent = new Intent(getContext(), ClassListActivity.class);
			int pageid = Integer.parseInt(page.content);
			intent.putExtra("downloadPackage", true);
		    intent.putExtra("packageid", pageid);
		    // From here on, the hosting Context must be a BaseActivity, or the cast throws
		    // ClassCastException.
		    BaseActivity ba = (BaseActivity)getContext();
			ba.startActivityWithCheckLogin(intent);	
		}else if(page.type == 6){
			Intent intent = new Intent(getContext(), MoreActivity.class);
			intent.putExtra("type", 1);
			int pageid = Integer.parseInt(page.content);
			intent.putExtra("pageid", pageid);
			BaseActivity ba = (BaseActivity)getContext();
			ba.startActivityWithCheckLogin(intent);
		}else if(page.type == 7){
			int nPage = Integer.parseInt(page.content);
			Intent intent = new Intent(getContext(), ViewLiveActivity.class);
			intent.putExtra("isdownload", true);
			intent.putExtra("liveid", nPage);
			BaseActivity ba = (BaseActivity)getContext();
			ba.startActivityWithCheckLogin(intent);
		}else if(page.type == 8){
			Intent intent = new Intent(getContext(), LiveHomeActivity.class);
			intent.putExtra("type", 0);
			int nPage = Integer.parseInt(page.content);
			// Content 0, 1 and 2 map to pageid 1, 2 and 3; any other value adds no pageid extra.
			if(nPage==0)
				intent.putExtra("pageid", 1);
			else if(nPage==1)
				intent.putExtra("pageid", 2);
			else if(nPage==2)
				intent.putExtra("pageid", 3);
			BaseActivity ba = (BaseActivity)getContext();
			ba.startActivityWithCheckLogin(intent);
		}else if(page.type == 9){
			Intent intent = new Intent(getContext(), EvaluationListActivity.class);
			intent.putExtra("type", 5);
			intent.putExtra("title", "健康自测");
			BaseActivity ba = (BaseActivity)getContext();
			ba.startActivityWithCheckLogin(intent);
		}else if(page.type == 10){
			// nothing to open
		}else if(page.type == 11 && GlobalUtils.getInstance().getServiceData() != null){
			//service item
			Intent intent = new Intent(getContext(), SetHomeIcon.class);
			// The cast lets the list go in as a Serializable extra, so the runtime list must
			// really be serializable.
			intent.putExtra("bean", (Serializable)GlobalUtils.getInstance().getServiceData().data);
			BaseActivity ba = (BaseActivity)getContext();
			ba.startActivityWithCheckLogin(intent);
		}else if(page.type == 12){
			//record
			Intent intent = new Intent(getContext(), RecordActivity2.class);
			// Types not listed here, and type 1 or 11 without service data, fall through without
			// opening anything.
			BaseActivity ba = (BaseActivity)getContext();
			ba.startActivityWithCheckLogin(intent);
		}
	}
	
}
