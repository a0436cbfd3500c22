/*
 * Shows a city's service groups as swipeable pages with a tab indicator and left/right arrow
 * buttons. onCreate reads the city id, shows the loading panel and calls loadData. The request
 * callback either stores the returned groups and switches setupLayout to the content state, or
 * shows the no-network panel on failure or empty data. setupLayout is the single place that
 * toggles panels, and its content state builds the pager from serviceGropuBeanList. currentItem is
 * shared between the page-change listener and the arrow buttons.
 */
package com.vellanex.columbus.home;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.util.LogUtils;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.adapter.ServiceViewPagerAdapter;
import com.vellanex.columbus.bean.response.ServiceResult;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;
import com.vellanex.columbus.view.AutoImageLunboView;
import com.vellanex.columbus.view.pagerindicator.TabPageIndicator;

import java.util.List;

public class ServiceListActivity extends BaseActivity {
	
	/**
	 * Panel states passed to setupLayout; UI_NO_SERVICE has no branch there, so passing it leaves
	 * every panel hidden.
	 */
	static final int UI_LOADING = 1;
	static final int UI_NO_NET = 2;
	static final int UI_SETUP_DATA = 3;
	static final int UI_NO_SERVICE = 4;
	 
	/**
	 * Passed as the Context of the request callback created in loadData.
	 */
	private Context context = this;				// tricky, 获取真正的Context
	private List<ServiceResult.ServiceGroupBean> serviceGropuBeanList;
	
	private ViewPager pager;
    private TabPageIndicator indicator;
    /**
     * Index of the selected page, updated when a page is selected and read by the arrow buttons to
     * bound their moves.
     */
    private int currentItem = 0;
    
    private int mCityId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home2);

		// 设置左侧按钮的样式
		setLeftButtonForBackbutton();
		// 设置标题
		setTitle(getResources().getString(R.string.select_service));

		// Defaults to 0 when the intent carries no "cityid" extra; the value becomes the last path
		// segment of the request.
		mCityId = getIntent().getIntExtra("cityid", 0);

		setupLayout(UI_LOADING);

		loadData();
	}
	
	private void initLayout() {
	}
	
	/**
	 * Hides the banner and all three panels first, then shows at most one, so states never
	 * overlap; the banner stays hidden in every state.
	 */
	private void setupLayout(int nUIStatus) {
		RelativeLayout rl_no_net = (RelativeLayout) findViewById(R.id.rl_no_net);
		LinearLayout ll_content = (LinearLayout) findViewById(R.id.ll_content);
		RelativeLayout rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		
		AutoImageLunboView lunbo = (AutoImageLunboView) findViewById(R.id.lunbo);
		lunbo.setVisibility(View.GONE);
		rl_no_net.setVisibility(View.GONE);
		ll_content.setVisibility(View.GONE);
		rl_loading.setVisibility(View.GONE);
		
		if (nUIStatus == UI_LOADING) {
			rl_loading.setVisibility(View.VISIBLE);
		} else if (nUIStatus == UI_NO_NET) {
			rl_no_net.setVisibility(View.VISIBLE);
			// Tapping the no-network panel retries: it goes back to the loading panel, then sends
			// a fresh request.
			rl_no_net.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setupLayout(UI_LOADING);
					loadData();
				}
			});
		} else if (nUIStatus == UI_SETUP_DATA) {
			ll_content.setVisibility(View.VISIBLE);
			setupLayoutData();
		}
	}
	
	private void loadData() {
		// The URL is the service-list path plus "/" and the city id, e.g. city 12 gives
		// GET_SERVICE_LIST + "/12"; no request params are sent.
		TaskManager.getInstance().startRequest(ServiceMap.GET_SERVICE_LIST + "/" + mCityId, null,
				new BaseRequestCallBack<ServiceResult>(context) {

					@Override
					public void onRequestFailure(HttpException error, String msg) {
						LogUtils.e("ServiceMap.GET_SERVICE_LIST http error "
								+ msg);
						setupLayout(UI_NO_NET);
					}

					@Override
					public void onRequestSuccess(ServiceResult responseInfo) {
						// A null response, null data or an empty list is treated like a network
						// failure and shows the retry panel.
						if (responseInfo != null && (responseInfo.data != null)
								&& (responseInfo.data.size() > 0)){
							serviceGropuBeanList = responseInfo.data;
							
							setupLayout(UI_SETUP_DATA);
						} else {
							setupLayout(UI_NO_NET);
						}
					}

				});
	}

	private void setupLayoutData() {
		setListView();
	}
	 
	private void setListView(){	
		if(serviceGropuBeanList == null)
			return;
		
		pager = (ViewPager) findViewById(R.id.pager);
        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        
        ServiceViewPagerAdapter adapter = new ServiceViewPagerAdapter(getSupportFragmentManager(), serviceGropuBeanList);
        pager.setAdapter(adapter);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				currentItem = position;
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
        indicator.setViewPager(pager);
        // Reapplies the tracked index, which is 0 on the first build.
        indicator.setCurrentItem(currentItem);
        
        ImageView iv_edit_left = (ImageView) findViewById(R.id.iv_edit_left);
		ImageView iv_edit_right = (ImageView) findViewById(R.id.iv_edit_right);
		
		iv_edit_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stops at the first page; with currentItem 0 the tap does nothing.
				if(currentItem > 0){
					indicator.setCurrentItem(currentItem - 1);
				}
			}
		});
		iv_edit_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With 3 groups, size-1 is 2, so the arrow moves forward from page 0 or 1 and does
				// nothing on the last page, 2.
				if((serviceGropuBeanList.size() -1) > currentItem){
					indicator.setCurrentItem(currentItem + 1);
				}
			}
		});
	}

	@Override
	protected void leftBtnClicked() {
		this.finish();
	}

	@Override
	protected void rightBtnClicked() {
		
	}
}
