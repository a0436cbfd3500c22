/*
 * Shows four day tabs in a TabHost and marks the selected tab by recoloring its indicator. Each
 * tab hosts a TimeActivity started from an Intent with an "id" of 0 to 3 and a "times" string.
 * setupView builds the tabs through addTabForHost, selects the first one and then registers the
 * change listener, which calls setCurrentTab on each later switch. setCurrentTab needs
 * mCurrentView to already hold the previously selected indicator, so setupView sets it before the
 * first call. Tapping the rl_bg layout closes the screen.
 */
package com.vellanex.columbus.home;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.vellanex.columbus.R;

import java.util.ArrayList;

/**
 * Extends ActivityGroup so that the tabs can run child activities through its
 * LocalActivityManager.
 */
public class TimeSelectActivity extends ActivityGroup{
        private TabHost mTabHost = null;
        /**
         * Indicator view of the tab that was last highlighted. setCurrentTab uses it to undo that
         * highlight before moving on.
         */
        private View mCurrentView = null;
        private int mCurrentTabid = 0;
        /**
         * This list belongs to this instance and is only ever appended to.
         */
        private ArrayList<View> tabViews = new ArrayList<>();
        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_time_select);
                setupView();
                initView();
        }
        /**
         * Resets the previous indicator to a transparent background with a line_color underline.
         * It then takes the TabHost's current tab and gives it a line_color background with a
         * main_color underline. On the first call from setupView, the previous and current views
         * are both tab 0, so tab 0 ends up highlighted.
         */
        private void setCurrentTab(){
                // 修改Tab的背景
                mCurrentView.setBackgroundResource(R.color.color_transparent);
                TextView view = (TextView)mCurrentView.findViewById(R.id.tab_indicator_title);
                View v_line=mCurrentView.findViewById(R.id.v_line);
                v_line.setBackgroundResource(R.color.line_color);
                mCurrentView = mTabHost.getCurrentTabView();
                mCurrentTabid = mTabHost.getCurrentTab();
                mCurrentView.setBackgroundResource(R.color.line_color);
                TextView view1 = (TextView)mCurrentView.findViewById(R.id.tab_indicator_title);
                mCurrentView.findViewById(R.id.v_line).setBackgroundResource(R.color.main_color);
        }

        /**
         * Registered only after the first tab is selected, so this listener handles later switches
         * and setupView calls setCurrentTab itself for the first one.
         */
        private TabHost.OnTabChangeListener mTabChangedListener = new TabHost.OnTabChangeListener() {
                @Override
                public void onTabChanged(String arg0) {
                        TimeSelectActivity.this.setCurrentTab();
                }};

        // 依次装载子Activity
        private void setupView(){
                mTabHost = (TabHost)this.findViewById(R.id.tabhost);

                // 需要这一句才能在本Activity中加载子Activity
                mTabHost.setup(this.getLocalActivityManager());
                LayoutInflater inflater = LayoutInflater.from(this);
                // Every tab gets a TimeActivity Intent built the same way. Only the "id" extra
                // differs, along with the "times" string of the fourth tab.
                Intent today = new Intent(this,TimeActivity.class);
                today.putExtra("id",0);
                today.putExtra("times","1,1,1,0,0,0,0,0,0,0,1,1,1,0,0,0,0,0,0,0,1,1,1,1");
                addTabForHost(inflater,"今天",R.color.line_color,today);

               Intent tomorrow = new Intent(this,TimeActivity.class);
               tomorrow.putExtra("id",1);
               tomorrow.putExtra("times","1,1,1,0,0,0,0,0,0,0,1,1,1,0,0,0,0,0,0,0,1,1,1,1");
                addTabForHost(inflater,"明天",R.color.line_color,tomorrow);

                Intent lastDay = new Intent(this,TimeActivity.class);
                lastDay.putExtra("id",2);
                lastDay.putExtra("times","1,1,1,0,0,0,0,0,0,0,1,1,1,0,0,0,0,0,0,0,1,1,1,1");
                addTabForHost(inflater,"后天",R.color.line_color,lastDay);

                Intent lastlastDay = new Intent(this,TimeActivity.class);
                lastlastDay.putExtra("id",3);
                lastlastDay.putExtra("times","1,1,1,1,1,0,0,0,0,0,1,1,1,1,1,0,0,0,0,0,1,1,1,1");
                addTabForHost(inflater,"3月1",R.color.line_color,lastlastDay);
                // Tab 0 is selected and its indicator is stored in mCurrentView before
                // setCurrentTab runs, so that call has a valid previous view to reset.
                mTabHost.setCurrentTab(0);
                mTabHost.setOnTabChangedListener(mTabChangedListener);
                mCurrentView = mTabHost.getCurrentTabView();
                mCurrentTabid= mTabHost.getCurrentTab();
                setCurrentTab();
        }
//添加tab页
        private void addTabForHost(LayoutInflater inflater,String strId,int colorid,Intent intent){
                View v = inflater.inflate(R.layout.tabhost_time_indicator, null);
                TextView tv = (TextView)v.findViewById(R.id.tab_indicator_title);
                tv.setText(strId);
                View v_line=v.findViewById(R.id.v_line);
                v_line.setBackgroundResource(colorid);
                mTabHost.addTab(mTabHost.newTabSpec(strId)
                        .setIndicator(v)
                        .setContent(intent));
                tabViews.add(v);
        }
        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
                return true;
        }
        /**
         * Tapping the rl_bg layout finishes this activity.
         */
        private void initView() {

                RelativeLayout rl_bg = (RelativeLayout) this.findViewById(R.id.rl_bg);
                rl_bg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                finish();
                        }
                });
        }
}
