/*
 * Builds the live listing screen, with the intent extra "type" choosing the pager contents. Type 0
 * hides the title and shows three tabs (hot, theme, concern), and the 1-based extra "pageid" picks
 * the starting tab. Type 1 shows a single hot-list page filtered by the "themeid" extra, titled
 * with "themename", and hides the tab strip.
 */
package com.vellanex.columbus.darenlive;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.adapter.ViewPagerAdapter;
import com.vellanex.columbus.fragment.LiveConcernFragment;
import com.vellanex.columbus.fragment.LiveHotFragment;
import com.vellanex.columbus.fragment.LiveThemeFragment;
import com.vellanex.columbus.fragment.Morefragment;
import com.vellanex.columbus.view.TabPageIndicator;

/**
 * 
 * 美女达人页面
 * 
 */
public class LiveHomeActivity extends BaseActivity {
	
	private ViewPager mPager;//页卡内容
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_livelist);
		initlayout();
		
	}


	private void initlayout() {
		int type=getIntent().getIntExtra("type", 0);
		// For any type other than 0 or 1 no branch runs, so the pager is given this null adapter.
		ViewPagerAdapter moreViewPagerAdapter = null;
		if(type==0){
			hiddenTitle();
			moreViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), 3);
			moreViewPagerAdapter.setFragmentListener(new ViewPagerAdapter.FragmentListener() {
				@Override
				public Morefragment getFragment(int postion) {
					// Position 0 maps to hot, 1 to theme, and every other position to concern; the
					// adapter count of 3 limits this to positions 0 to 2.
					if(postion==0){
						return new LiveHotFragment();
					}else if(1==postion){
						return new LiveThemeFragment();
					}else{
						return new LiveConcernFragment();
					}
				}
			});
		}else if(type==1){
			TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.tabpageid);
			indicator.setVisibility(View.GONE);
			final String themename=getIntent().getStringExtra("themename");
			final int themeid=getIntent().getIntExtra("themeid", 0);
			setTitle(themename);
			moreViewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), 1);
			moreViewPagerAdapter.setFragmentListener(new ViewPagerAdapter.FragmentListener() {
				
				@Override
				public Morefragment getFragment(int postion) {
					LiveHotFragment hotFragment=new LiveHotFragment();
					// Turning off the hot mode and setting the theme id makes the reused hot
					// fragment list that theme's entries instead.
					hotFragment.setIsHot(false);
					hotFragment.setThemeId(themeid);
					return hotFragment;
				}
			});
		}

		mPager = (ViewPager) findViewById(R.id.idpager);
		mPager.setOffscreenPageLimit(3);
		mPager.setAdapter(moreViewPagerAdapter);
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.tabpageid);
		// The strip is bound in both branches, even though type 1 has already hidden it.
		indicator.setViewPager(mPager);
		int pagepd=getIntent().getIntExtra("pageid", 0);
		// A pageid of 0 keeps the first tab; otherwise it is 1-based, so pageid 3 selects item 2,
		// the concern tab. It only takes effect for type 0.
		if(type==0&&pagepd!=0){
			mPager.setCurrentItem(pagepd-1);
		}
	}


	@Override
	protected void leftBtnClicked() {
		finish();
	};

	@Override
	protected void rightBtnClicked() {

	};

}
