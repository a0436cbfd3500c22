/*
 * Shows the health record categories as tabs of a ViewPager, loading the category list from the
 * server once when the screen is created. onCreate sets up the views and the add button, then
 * loadData requests the types; on a successful, non-empty reply showData builds the pager adapter
 * from the category list and binds the tab indicator to the pager. The right button opens
 * CreateRecordActivity to add a record.
 */
package com.vellanex.columbus.record;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.adapter.RecordViewPagerAdapter;
import com.vellanex.columbus.bean.response.CreateRecordResponse;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;
import com.vellanex.columbus.view.pagerindicator.TabPageIndicator;

import java.util.List;

public class RecordActivity extends BaseActivity {
	private Context context=this;
	private ViewPager pager;
	private TabPageIndicator indicator;
	private List<CreateRecordResponse.CreateRecordResponse1> data;	//类型数据
	private int currentItem = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, because Android rejects window
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main_record);
        setTitle("健康云档案");
        init();
        loadData();
    }
	private void init() {
		pager=(ViewPager) findViewById(R.id.pager);
		indicator=(TabPageIndicator) findViewById(R.id.indicator);
		ImageView btn_right=(ImageView) findViewById(R.id.btn_right);
		btn_right.setImageDrawable(getResources().getDrawable(R.drawable.btn_add));
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 Intent intent=new Intent(context, CreateRecordActivity.class);
				 startActivity(intent);
			}
		});
	}
	private void loadData() {
		String url=ServiceMap.CHUANGJIANDANGAN_LEIXING;
		TaskManager.getInstance().startRequest(url,null,
				new BaseRequestCallBack<CreateRecordResponse>(context) {
					@Override
					public void onRequestSuccess(CreateRecordResponse responseInfo) {
						// A reply counts as usable only when result is "success" and data holds at
						// least one entry; any other non-null reply shows the server's msg, while
						// a null reply shows nothing.
						if (responseInfo != null&&responseInfo.data!=null &&responseInfo.result.equals("success") && responseInfo.data.size()>0) {
							data=responseInfo.data;
							showData(data);
						}else if (responseInfo != null) {
							Toast.makeText(context, responseInfo.msg, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onRequestFailure(HttpException error, String msg) {
						// Any failure, whatever its cause, shows the same timeout toast and leaves
						// the tabs unbuilt.
						Toast.makeText(context, "网络连接超时", Toast.LENGTH_SHORT).show();
					}
				}, 1);
	}
    private void showData(List<CreateRecordResponse.CreateRecordResponse1> data) {
    	if (data != null) {
			RecordViewPagerAdapter recortViewPagerAdapter=new RecordViewPagerAdapter(getSupportFragmentManager(),data);
			pager.setAdapter(recortViewPagerAdapter);
			// indicator的监听器
			indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(final int arg0) {
					// currentItem remembers the selected tab so that setCurrentItem in showData
					// reopens it; on the first call it is 0, the first category.
					currentItem = arg0;
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
			// 绑定indicator
			indicator.setViewPager(pager, this);
			// 设置默认索引
			indicator.setCurrentItem(currentItem);
			// 设置可见
			indicator.setVisibility(View.VISIBLE);
		}
	}

	@Override
    protected void leftBtnClicked() {
        finish();
    }

    @Override
    protected void rightBtnClicked() {
        
    }
}
