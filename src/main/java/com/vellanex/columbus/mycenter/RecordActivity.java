/*
 * Shows the wallet history as a paged pull-to-refresh list. Pulling down resets mPageNum to 1 and
 * replaces the rows; pulling up advances the page and appends. Both gestures call loadData, which
 * builds the page URL from the customer id, page number and page size. It then edits
 * mcolumbusBeanList, the list the adapter receives in init, and calls notifyDataSetChanged. The
 * first load is triggered by doPullRefreshing at the end of init.
 */
package com.vellanex.columbus.mycenter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.adapter.RecordActivityAdapter;
import com.vellanex.columbus.bean.response.QianBaoHistoryResponse;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshBase;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 意图：我的钱包历史记录界面
 */
public class RecordActivity extends BaseActivity {

    /**
     * One-based page number; it is incremented before a pull-up load and decremented back if that
     * request fails.
     */
    private int mPageNum = 1;
    /**
     * Rows requested per page; a shorter page is taken as the last one.
     */
    private int PAGE_SIZE = 20;
    private LinearLayout ly_listview;
    private PullToRefreshListView listview;
    private List<QianBaoHistoryResponse.QianBaoHistoryResponse1> mcolumbusBeanList = new ArrayList<QianBaoHistoryResponse.QianBaoHistoryResponse1>();
    private RecordActivityAdapter madapter;
    private Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        setTitle("记录");
        init();
    }

    private void init() {
        listview = (PullToRefreshListView) findViewById(R.id.listview);
        ly_listview = (LinearLayout) findViewById(R.id.ly_listview);

        if (madapter == null){
            madapter = new RecordActivityAdapter(context);
        }
        madapter.addData(mcolumbusBeanList);
        listview.getRefreshableView().setAdapter(madapter);

        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mPageNum = 1;
                loadData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mPageNum++;
                loadData(false);
            }
        });

        // Starts a refresh without a user gesture so the first page loads on open.
        listview.doPullRefreshing(true,500);
    }

    private void loadData(final boolean isReset) {
        // For customer 42 on page 2 this yields QIANBAO_HISTORY + "/42/2/20".
        String url = ServiceMap.QIANBAO_HISTORY+"/"+GlobalUtils.getInstance().getCustomerid()+"/"+mPageNum +"/"+PAGE_SIZE;
        TaskManager.getInstance().startRequest(url,null,new BaseRequestCallBack<QianBaoHistoryResponse>(context) {

            @Override
            public void onRequestSuccess(QianBaoHistoryResponse responseInfo) {
                if (responseInfo.result.equals("success") && responseInfo.data.size() > 0){
                    if (isReset){
                        mcolumbusBeanList.clear();
                    }
                    if (responseInfo.data.size() > 0){
                        mcolumbusBeanList.addAll(responseInfo.data);
                        // A full 20-row page keeps pull-up loading enabled; a 7-row page disables
                        // it because no later page is expected.
                        if(PAGE_SIZE > responseInfo.data.size()){
                            listview.setPullLoadEnabled(false);
                        }else{
                            listview.setPullLoadEnabled(true);
                        }
                        madapter.notifyDataSetChanged();
                    }
                    ly_listview.setVisibility(View.VISIBLE);
                }else {
                    // On a reset the list is emptied and its container hidden; an empty later
                    // page keeps the rows already loaded.
                    if (isReset || mcolumbusBeanList.isEmpty()) {
                        if (isReset) {
                            mcolumbusBeanList.clear();
                        }
                        ly_listview.setVisibility(View.GONE);
                    }
                }
                // Called on every success path so the refresh indicator always stops.
                listview.onRefreshComplete();
            }

            @Override
            public void onRequestFailure(HttpException error, String msg) {
                Toast.makeText(context,"网络连接超时",Toast.LENGTH_SHORT).show();
                // A failed pull-up reverts the page so the next pull-up retries the same one; a
                // failed reset leaves the page at 1.
                if (!isReset) {
                    mPageNum--;
                }
                listview.onRefreshComplete();
            }
        });
    }

    @Override
    protected void leftBtnClicked() {
        finish();
    }

    @Override
    protected void rightBtnClicked() {

    }
}
