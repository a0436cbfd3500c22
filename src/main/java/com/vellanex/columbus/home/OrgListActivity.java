/*
 * Shows the organizations of the current city as a paged list with pull-down refresh and pull-up
 * load-more, and opens a detail screen for a tapped row. The refresh listener set up in initView
 * is the only caller of loadData. loadData requests one page, and its callback merges the rows
 * into mcolumbusBeanList, which is passed to the adapter. setupLayout switches between the list
 * and the loading, no-data and not-logged-in panels. onResume resets paging and asks setupLayout
 * for the loading state, whose doPullRefreshing call starts the first load.
 */
package com.vellanex.columbus.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lidroid.xutils.exception.HttpException;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.adapter.OrgListActivityAdapter;
import com.vellanex.columbus.bean.response.OrgListResponse;
import com.vellanex.columbus.mycenter.LoginActivity;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshBase;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表页服务的机构列表
 */
public class OrgListActivity extends BaseActivity {
    private OrgListActivityAdapter adapter;
    private PullToRefreshListView listview;
    /**
     * Handed to adapter.setData in initView and then changed in place by loadData. The item click
     * reads rows from it by position, so its order must match what the adapter shows, and each
     * change is followed by notifyDataSetChanged.
     */
    private List<OrgListResponse.OrgListResponse1> mcolumbusBeanList = new ArrayList<>();
    private Context context = this;
    //---------------相应窗口状态--------------//
    public final int UI_LOADING = 1;// 正在加载
    public final int UI_NO_NET = 2; // 网络连接错误
    public final int UI_SETUP_DATA = 3; //有数据
    public final int UI_NO_SERVICE = 4;// 无数据
    //--------------分页参数-----------------//
    public final int PAGE_SIZE = 20;  //每页多少个数据
    /**
     * Page last requested, starting at 1. Pull-down sets it back to 1, and pull-up adds one before
     * requesting, so after two pull-ups from a fresh load it is 3.
     */
    private int mPageNum = 1;//第几页

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_list);
        setTitle("机构列表");

        initView();
    }

    private void initView() {
        if (adapter == null) {
            adapter = new OrgListActivityAdapter(context);
        }
        adapter.setData(mcolumbusBeanList);
        listview = (PullToRefreshListView) findViewById(R.id.listview);
        listview.setPullLoadEnabled(true);
        listview.setPullRefreshEnabled(true);
        listview.getRefreshableView().setAdapter(adapter);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always restarts from page 1 and passes isReset true, so the callback
                // drops the old rows before adding the new ones.
                mPageNum = 1;
                loadData(true, mPageNum, PAGE_SIZE);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mPageNum = mPageNum + 1;
                loadData(false, mPageNum, PAGE_SIZE);
            }
        });
        listview.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row at the tapped position is sent whole as extra "bean" to
                // OrgDetailsActivity.
                OrgListResponse.OrgListResponse1 orgListResponse1 = mcolumbusBeanList.get(position);
                Intent intent = new Intent(context, OrgDetailsActivity.class);
                intent.putExtra("bean", orgListResponse1);
                startActivity(intent);
            }
        });
    }
    /**
     * Without a customer id no request is sent: the not-logged-in panel (status 5) is shown and
     * the refresh indicator is stopped. With isReset true the list is replaced; otherwise the page
     * is appended.
     */
    public void loadData(final boolean isReset, final int pageNum, final int pageSize) {
        if(GlobalUtils.getInstance().getCustomerid() == null){
            setupLayout(5);
            listview.onRefreshComplete();
        }else {
            // The request path holds the list endpoint, the current city id and the page asked for.
            String url = ServiceMap.ORG_LIST+"/"+GlobalUtils.getInstance().getnCurrentCityId()+"/"+pageNum+"/"+pageSize;
            TaskManager.getInstance().startRequest(url, null,
                    new BaseRequestCallBack<OrgListResponse>(context) {
                        @Override
                        public void onRequestSuccess(OrgListResponse responseInfo) {
                            if (responseInfo != null && responseInfo.data != null && responseInfo.data.size() > 0) {
                                if (isReset) {
                                    mcolumbusBeanList.clear();
                                }
                                mcolumbusBeanList.addAll(responseInfo.data);
                                adapter.notifyDataSetChanged();
                                // A short page marks the end. With pageSize 20, a reply of 13 rows
                                // turns pull-up loading off, while a full 20 keeps it on for the
                                // next page.
                                if (pageSize > responseInfo.data.size()) {
                                    listview.setPullLoadEnabled(false);
                                } else {
                                    listview.setPullLoadEnabled(true);
                                }
                                setupLayout(UI_SETUP_DATA);
                            } else {
                                if (mcolumbusBeanList != null && mcolumbusBeanList.size() == 0) {
                                    setupLayout(UI_NO_SERVICE);
                                }
                                if (isReset) {
                                    setupLayout(UI_NO_SERVICE);
                                }
                            }
                            // Reached on both success paths, so the pull indicator stops whether
                            // or not rows arrived.
                            listview.onRefreshComplete();
                        }

                        @Override
                        public void onRequestFailure(HttpException error, String msg) {
                            // Any request failure shows the no-data panel and hides the list, even
                            // if rows were already loaded.
                            setupLayout(UI_NO_SERVICE);
                            listview.onRefreshComplete();
                        }
                    }, 4);
        }

    }

    /**
     * 根据不同的状态显示不同的视图
     */
    public void setupLayout(int nUIStatus) {
        // Views are looked up on each call, and each branch decides which of the list and the
        // three panels is visible. A status value not handled below only hides rl_no_net.
        RelativeLayout rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
        RelativeLayout rl_no_data2 = (RelativeLayout) findViewById(R.id.rl_no_data2);

        RelativeLayout rl_no_net = (RelativeLayout) findViewById(R.id.rl_no_net);
        Button bt_sign_in = (Button) findViewById(R.id.bt_sign_in);
        rl_no_net.setVisibility(View.GONE);
        // Loading keeps the list visible and starts a pull-down refresh on it; this is the step
        // that leads to loadData when the screen opens and on retry.
        if (nUIStatus == UI_LOADING) {  //加载中
            listview.doPullRefreshing(true, 500);
            listview.setVisibility(View.VISIBLE);
            rl_no_data.setVisibility(View.GONE);
            rl_no_data2.setVisibility(View.GONE);
            rl_no_net.setVisibility(View.GONE);
        } else if (nUIStatus == UI_NO_NET) { //网络连接超时
            listview.setVisibility(View.GONE);
            rl_no_net.setVisibility(View.VISIBLE);
            rl_no_data.setVisibility(View.GONE);
            rl_no_data2.setVisibility(View.GONE);
            rl_no_net.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setupLayout(UI_LOADING);
                    mcolumbusBeanList.clear();
                }
            });
        } else if (nUIStatus == UI_SETUP_DATA) { //获取到的有数据
            listview.setVisibility(View.VISIBLE);
            rl_no_net.setVisibility(View.GONE);
            rl_no_data.setVisibility(View.GONE);
            rl_no_data2.setVisibility(View.GONE);
        } else if (nUIStatus == UI_NO_SERVICE) { //无服务
            rl_no_data.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
            rl_no_net.setVisibility(View.GONE);
            rl_no_data.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A retry tap clears the old rows and redraws the empty list before refreshing
                    // again.
                    setupLayout(UI_LOADING);
                    mcolumbusBeanList.clear();
                    adapter.notifyDataSetChanged();
                    listview.doPullRefreshing(true, 500);
                }
            });
        }else if (nUIStatus == 5){ //未登录
            rl_no_data2.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
            rl_no_net.setVisibility(View.GONE);
            bt_sign_in.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the screen comes back to the front, so the list reloads from page 1, for
        // example after returning from LoginActivity.
        mPageNum = 1;
        setupLayout(UI_LOADING);
    }


    @Override
    protected void leftBtnClicked() {
        finish();
    }

    @Override
    protected void rightBtnClicked() {

    }
}
