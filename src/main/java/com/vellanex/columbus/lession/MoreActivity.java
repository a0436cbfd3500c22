/*
 * Single-page list screen whose content depends on the "type" and "type2" intent extras. onCreate
 * sets up the title and the right button. It then starts two requests that fill the public
 * classgoods and classgoods2 fields when they return, and builds a one-page ViewPager whose
 * fragment is chosen by "type". The right button reopens this same activity with type 3 and the
 * current type as type2, so the title then comes from the type2 branch.
 */
package com.vellanex.columbus.lession;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.adapter.ViewPagerAdapter;
import com.vellanex.columbus.bean.response.ClassGoods;
import com.vellanex.columbus.fragment.ArticleFragment;
import com.vellanex.columbus.fragment.ClassesFragment;
import com.vellanex.columbus.fragment.Morefragment;
import com.vellanex.columbus.fragment.MyClassesFragment;
import com.vellanex.columbus.fragment.SmallClassesFragment;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;
import com.vellanex.columbus.view.pagerindicator.TabPageIndicator2;

import java.util.ArrayList;
import java.util.List;

public class MoreActivity extends BaseActivity {
	private int currentItem = 0;
	private TabPageIndicator2 indicator;
	private ViewPager pager;
	private Context context = this;
	private List<String> title = new ArrayList<String>();
	public int selecttype;
	/**
	 * Filled from GET_CLASSROOM_GOODS when loadGoodData succeeds; it stays null until then, or for
	 * good if the request fails.
	 */
	public ClassGoods classgoods;
	/**
	 * Filled the same way from GET_DIANBO_GOODS by loadGoodData2, independently of classgoods.
	 */
	public ClassGoods classgoods2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_more);
		// init must run before showData, because showData sets the adapter on the pager that init
		// looks up.
		init();
		loadGoodData();
		loadGoodData2();
		loadData();
	}

	private void loadGoodData() {
		// For customer id "c7", the path is GET_CLASSROOM_GOODS + "/c7".
		String url = ServiceMap.GET_CLASSROOM_GOODS + "/"
				+ GlobalUtils.getInstance().getCustomerid();
		TaskManager.getInstance().startRequest(url, null,
				new BaseRequestCallBack<ClassGoods>(context) {

					@Override
					public void onRequestSuccess(ClassGoods responseInfo) {
						classgoods = responseInfo;
					}

					@Override
					public void onRequestFailure(HttpException error,
							String msg) {
						Toast.makeText(context, "直播订单列表获取失败",
								Toast.LENGTH_SHORT).show();
					}
				}, 4);
	}

	private void loadGoodData2() {
		String url = ServiceMap.GET_DIANBO_GOODS + "/"
				+ GlobalUtils.getInstance().getCustomerid();
		TaskManager.getInstance().startRequest(url, null,
				new BaseRequestCallBack<ClassGoods>(context) {

					@Override
					public void onRequestSuccess(ClassGoods responseInfo) {
						classgoods2 = responseInfo;
					}

					@Override
					public void onRequestFailure(HttpException error,
							String msg) {
						Toast.makeText(context, "直播订单列表获取失败",
								Toast.LENGTH_SHORT).show();
					}
				}, 4);
	}

	private void init() {
		final int nType = getIntent().getIntExtra("type", 0);
		int nType2 = getIntent().getIntExtra("type2", 0);
		ImageButton btn_right = (ImageButton) findViewById(R.id.btn_right);
		// Types 0, 1 and 2 each set their own title and show the right button. Any other type
		// falls through to the type2 branch, where the button keeps the visibility it has in the
		// layout.
		if (nType == 0) {
			setTitle(getResources().getString(R.string.jiankangzhishi));
			title.add(getResources().getString(R.string.jiankangzhishi));
			btn_right.setVisibility(View.VISIBLE);
			btn_right.setImageDrawable(getResources().getDrawable(
					R.drawable.guanzhu_image));
		} else if (nType == 1) {
			setTitle(getResources().getString(R.string.weiketang));
			title.add(getResources().getString(R.string.weiketang));
			btn_right.setVisibility(View.VISIBLE);
			btn_right.setImageDrawable(getResources().getDrawable(
					R.drawable.guanzhu_image));
		} else if (nType == 2) {
			setTitle(getResources().getString(R.string.gongzuofang));
			title.add(getResources().getString(R.string.gongzuofang));
			btn_right.setVisibility(View.VISIBLE);
			btn_right.setImageDrawable(getResources().getDrawable(
					R.drawable.guanzhu_image));
		} else {
			// A type2 of 0 gives the shoucang title, and 1 and 2 give the guanzhu title. A type2
			// of 3 gives the guanzhu title with the myweiketang label; any other value sets no
			// title.
			if (nType2 == 0) {
				setTitle(getResources().getString(R.string.shoucang));
				title.add(getResources().getString(R.string.shoucang));
			} else if (nType2 == 1) {
				setTitle(getResources().getString(R.string.guanzhu));
				title.add(getResources().getString(R.string.guanzhu));
			} else if (nType2 == 2) {
				setTitle(getResources().getString(R.string.guanzhu));
				title.add(getResources().getString(R.string.guanzhu));
			} else if (nType2 == 3) {
				setTitle(getResources().getString(R.string.guanzhu));
				title.add(getResources().getString(R.string.myweiketang));
			}
		}
		pager = (ViewPager) findViewById(R.id.pager);
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// For example, from type 1 the button starts type 3 with type2 1, which shows the
				// guanzhu title and, in showData, MyClassesFragment.
				Intent intent = new Intent(context, MoreActivity.class);
				intent.putExtra("type", 3);
				intent.putExtra("type2", nType);
				startActivity(intent);
			}
		});
	}

	private void loadData() {
		showData();
	}

	private void showData() {

		// The extras are read again here rather than passed along from init.
		final int nType = getIntent().getIntExtra("type", 0);
		getIntent().getIntExtra("type2", 0);
		final int nPageId = getIntent().getIntExtra("pageid", 0);
		ViewPagerAdapter moreViewPagerAdapter = new ViewPagerAdapter(
				getSupportFragmentManager(), 1);
		moreViewPagerAdapter
				.setFragmentListener(new ViewPagerAdapter.FragmentListener() {
					@Override
					public Morefragment getFragment(int postion) {

						// The position argument is ignored, and the fragment depends only on type.
						// Type 0 gives ArticleFragment, 1 gives ClassesFragment set to the
						// "pageid" extra, and 2 gives SmallClassesFragment. Anything else,
						// including the 3 sent by the right button, gives MyClassesFragment.
						Morefragment fragment = null;
						if (nType == 0) {
							fragment = new ArticleFragment();

						} else if (1 == nType) {
							fragment = new ClassesFragment();
							((ClassesFragment) fragment).setPageId(nPageId);
						} else if (2 == nType) {
							fragment = new SmallClassesFragment();

						} else {
							fragment = new MyClassesFragment();

						}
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
