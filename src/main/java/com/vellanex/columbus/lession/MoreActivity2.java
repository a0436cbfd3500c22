/*
 * Fixed version of the list screen that always shows the myweiketang title and a single
 * ClassesFragment2 page, with no type extras. It starts the same two goods requests as
 * MoreActivity and stores the results in the public classgoods and classgoods2 fields when they
 * succeed. It then attaches the one-page adapter to the pager found in init.
 */
package com.vellanex.columbus.lession;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.adapter.ViewPagerAdapter;
import com.vellanex.columbus.bean.response.ClassGoods;
import com.vellanex.columbus.fragment.ClassesFragment2;
import com.vellanex.columbus.fragment.Morefragment;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;
import com.vellanex.columbus.view.pagerindicator.TabPageIndicator2;

import java.util.ArrayList;
import java.util.List;

//我的微课堂
public class MoreActivity2 extends BaseActivity {
	private int currentItem = 0;
	private TabPageIndicator2 indicator;
	private ViewPager pager;
	private Context context = this;
	private List<String> title = new ArrayList<String>();
	public int selecttype;
	/**
	 * Null until the GET_CLASSROOM_GOODS request succeeds; a failure only shows a toast and leaves
	 * the field null.
	 */
	public ClassGoods classgoods;
	/**
	 * Null until the GET_DIANBO_GOODS request succeeds; a failure likewise only shows a toast.
	 */
	public ClassGoods classgoods2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_more);
		init();
		loadGoodData();
		loadGoodData2();
		// init has to run first, since showData sets the adapter on the pager that init looks up.
		loadData();

	}
	private void loadGoodData()
	{
		// For customer id "c7", the path is GET_CLASSROOM_GOODS + "/c7".
		String url=ServiceMap.GET_CLASSROOM_GOODS+"/"+GlobalUtils.getInstance().getCustomerid();
		TaskManager.getInstance().startRequest(url, null, new BaseRequestCallBack<ClassGoods>(
				context) {

			@Override
			public void onRequestSuccess(ClassGoods responseInfo) {
				classgoods=responseInfo;
			}

			@Override
			public void onRequestFailure(HttpException error,
					String msg) {
				Toast.makeText(context, "直播订单列表获取失败",
						Toast.LENGTH_SHORT).show();
				
			}
		},4);
	}
	private void loadGoodData2()
	{
		// Same customer-id suffix as above, but on the GET_DIANBO_GOODS path.
		String url=ServiceMap.GET_DIANBO_GOODS+"/"+GlobalUtils.getInstance().getCustomerid();
		TaskManager.getInstance().startRequest(url, null, new BaseRequestCallBack<ClassGoods>(
				context) {

			@Override
			public void onRequestSuccess(ClassGoods responseInfo) {
				classgoods2=responseInfo;
			}

			@Override
			public void onRequestFailure(HttpException error,
					String msg) {
				Toast.makeText(context, "直播订单列表获取失败",
						Toast.LENGTH_SHORT).show();
				
			}
		 },4);
		}
	private void init() {
		setTitle(getResources().getString(R.string.myweiketang));
		title.add(getResources().getString(R.string.myweiketang));
		pager = (ViewPager) findViewById(R.id.pager);
	}

	private void loadData() {
		showData();
	}

	private void showData() {

		ViewPagerAdapter moreViewPagerAdapter = new ViewPagerAdapter(
				getSupportFragmentManager(), 1);
		moreViewPagerAdapter
				.setFragmentListener(new ViewPagerAdapter.FragmentListener() {
					@Override
					public Morefragment getFragment(int postion) {

						Morefragment fragment = null;
						// Each position gets a new ClassesFragment2, since the position argument
						// is not used.
						fragment = new ClassesFragment2();
						return fragment;
					}
				});
		pager.setAdapter(moreViewPagerAdapter);

	}

	@Override
	protected void leftBtnClicked() {
		finish();
	}

	@Override
	protected void rightBtnClicked() {

	}

}
