/*
 * Shows the signed-in customer's health record entries in a pull-to-refresh list so the user can
 * pick one and hand it back to the calling screen. loadData builds a paged request from mPageNum
 * and PAGE_SIZE. Its callback merges the results into mcolumbusBeanList, the list given to the
 * adapter in init, then calls setupLayout to switch between the list and the no-data panel.
 * Pull-down and onResume reset mPageNum to 1 and replace the entries, while pull-up increments it
 * and appends. Tapping an entry returns it as the "data" extra with result code 4 and closes the
 * screen.
 */
package com.vellanex.columbus.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.adapter.RecordfragmentAdapter;
import com.vellanex.columbus.bean.response.RecordFragmentResonse;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshBase;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选则记录 
 */
public class AddRecordActivity extends BaseActivity {
    private PullToRefreshListView listview;
    private RecordfragmentAdapter fragmentAdapter;
    
    /**
     * Status codes for setupLayout; each one selects which of the list, the no-data panel and the
     * no-network panel is visible.
     */
    private final int UI_LOADING = 1;  //加载中
    private final int UI_NO_NET = 2;   //无网络
    private final int UI_SETUP_DATA = 3;  //有数据
    private final int UI_NO_SERVICE = 4;  //无数据
    
    /**
     * Rows requested per page; a page shorter than this is treated as the last one.
     */
    private final int PAGE_SIZE = 20;
    /**
     * Backing list handed to the adapter in init; the load callback and the panel retry handlers
     * clear and fill it, then notify the adapter.
     */
    private List<RecordFragmentResonse.RecordFragmentResonse1> mcolumbusBeanList = new ArrayList<RecordFragmentResonse.RecordFragmentResonse1>();
    /**
     * 1-based page index sent in the request URL.
     */
    private int mPageNum = 1;
    private Context context = this;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_addrecord);
        this.setTitle("健康云档案");
        init();
        
    }
    private void init(){
        fragmentAdapter = new RecordfragmentAdapter(context);
        fragmentAdapter.setData(mcolumbusBeanList);
        listview = (PullToRefreshListView) findViewById(R.id.listview);
        listview.setPullLoadEnabled(true);//允许上拉加载  
        listview.setPullRefreshEnabled(true);//允许下拉刷新  
        listview.getRefreshableView().setAdapter(fragmentAdapter);
        
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Refresh restarts at the first page and, through isReset, replaces the current
                // entries instead of appending.
                mPageNum = 1;
                loadData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advances to the next page before requesting it; the fetched entries are appended
                // to the list.
                mPageNum++;
                loadData(false);
            }
        });
        
        listview.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                  RecordFragmentResonse.RecordFragmentResonse1 bean = mcolumbusBeanList.get(position);
                  Intent intent = new Intent();
                  intent.putExtra("data", bean);
                  // Returns the chosen entry to the starting activity under the "data" key with
                  // result code 4, which the caller has to match when reading the result.
                  setResult(4, intent);
                  finish();
            }
        });
    }
    
    /**
     * 请求数据
     */
    private void loadData(final boolean isReset){
    	// Path segments are customer id, page and page size, so page 3 gives GET_RECORD_INFO +
    	// "/<id>/3/20". Each '/' char is appended as text because the left operand is already a
    	// String.
    	String url = ServiceMap.GET_RECORD_INFO + '/' + GlobalUtils.getInstance().getCustomerid() + '/'
                + mPageNum + '/' + PAGE_SIZE;
        TaskManager.getInstance().startRequest(url, null, new BaseRequestCallBack<RecordFragmentResonse>(context){

            @Override
            public void onRequestSuccess(RecordFragmentResonse responseInfo) {
            	
            	// Only a non-empty page changes the list; null or empty data falls to the else
            	// branch and leaves the current entries untouched.
            	if (responseInfo != null && responseInfo.data != null && responseInfo.data.size() >0) {
                    if(isReset){
                        mcolumbusBeanList.clear();
                    }
                    
                    mcolumbusBeanList.addAll(responseInfo.data);
                    // Example: 12 rows back with PAGE_SIZE 20 means there is no further page, so
                    // pull-up loading is turned off; a full 20 rows keeps it on.
                    if (PAGE_SIZE > responseInfo.data.size()) {
                        listview.setPullLoadEnabled(false);
                    } else {
                        listview.setPullLoadEnabled(true);
                    }
                    fragmentAdapter.notifyDataSetChanged();
                    setupLayout(UI_SETUP_DATA);
            	} else {
            	    // With nothing loaded, or on a reset request that came back empty, the no-data
            	    // panel replaces the list; the old rows are not cleared in that case. An empty
            	    // page while appending keeps the existing rows visible.
            	    if (mcolumbusBeanList!=null && mcolumbusBeanList.size() == 0) {
            	        setupLayout(UI_NO_SERVICE);
            	    }
            	    
            	    if (isReset) {
            	        setupLayout(UI_NO_SERVICE);
                    }
                }
            	// Reached on every success path, so the pull indicator stops whether or not data
            	// arrived.
            	listview.onRefreshComplete();
            }

            @Override
            public void onRequestFailure(HttpException error, String msg) {
            	// Any failure shows the timeout toast and the no-data panel, hiding rows that were
            	// already loaded.
            	Toast.makeText(AddRecordActivity.this.context, "网络连接超时", Toast.LENGTH_SHORT).show();
            	setupLayout(UI_NO_SERVICE);
            	listview.onRefreshComplete();
            }
        }, 1);
    }
    private void setupLayout(int nUIStatus) {
        // Both panels are looked up again on every call, and the no-network panel is hidden before
        // the branch is chosen.
        RelativeLayout rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
        RelativeLayout rl_no_net = (RelativeLayout) findViewById(R.id.rl_no_net);
        rl_no_net.setVisibility(View.GONE);
        if (nUIStatus == UI_LOADING) {
            listview.setVisibility(View.VISIBLE);
            rl_no_data.setVisibility(View.GONE);
            rl_no_net.setVisibility(View.GONE);
        } else if (nUIStatus == UI_NO_NET) {    // 无网络
            listview.setVisibility(View.GONE);
            rl_no_net.setVisibility(View.VISIBLE);
            rl_no_data.setVisibility(View.GONE);

            // Tapping this panel switches back to the list layout, empties the entries and asks
            // the list to start a pull refresh.
            rl_no_net.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setupLayout(UI_LOADING);
                    mcolumbusBeanList.clear();
                    listview.doPullRefreshing(true, 500);
                }
            });
        } else if (nUIStatus == UI_SETUP_DATA) {
            listview.setVisibility(View.VISIBLE);
            rl_no_net.setVisibility(View.GONE);
            rl_no_data.setVisibility(View.GONE);
        } else if (nUIStatus == UI_NO_SERVICE) {
            rl_no_data.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
            rl_no_net.setVisibility(View.GONE);
            // Same retry as the no-network panel, plus an adapter notify so the emptied list is
            // shown before the refresh starts.
            rl_no_data.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setupLayout(UI_LOADING);
                    mcolumbusBeanList.clear();
                    fragmentAdapter.notifyDataSetChanged();
                    listview.doPullRefreshing(true, 500);
                }
            });

        }

    }
    @Override
    public void onResume() {
        super.onResume();
        // Whenever the screen comes to the front it reloads from page 1 and replaces what was
        // shown.
        mPageNum = 1;
        loadData(true);
    }
    @Override
    protected void leftBtnClicked() {
        finish();
    }

    @Override
    protected void rightBtnClicked() {

    }
}
