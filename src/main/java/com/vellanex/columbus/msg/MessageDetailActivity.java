/*
 * Shows one message thread as a pull-to-refresh list and posts new messages to it. onCreate
 * registers a receiver, reads the thread passed as the "theme" extra, wires the views through init
 * and showMsg, then starts a refresh. Each pull-down asks loadMsgDetail for the next page of older
 * messages and inserts it above the current ones. Sending a message, or receiving a broadcast for
 * this activity's action, sets mPageNum to 1 and reloads with isRefresh set, which replaces the
 * list with the newest page. mPageNum and mThemeItemBean are shared by all these paths, and
 * changes to the list show only after notifyDataSetChanged.
 */
package com.vellanex.columbus.msg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.adapter.MsgDetailAdapter;
import com.vellanex.columbus.bean.request.ThemeDetailParam;
import com.vellanex.columbus.bean.response.Response;
import com.vellanex.columbus.bean.response.ThemeDetailResult;
import com.vellanex.columbus.bean.response.ThemeListResult;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshBase;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MessageDetailActivity extends BaseActivity {

    private Context context = this;
    private static final int PAGE_SIZE = 10;
    private PullToRefreshListView listview;
    private ThemeListResult.ThemeItemBean themeBean;
    /**
     * Kept in display order with the oldest messages first; showMsg hands this list object to the
     * adapter and only tells it to redraw afterwards, so the list is changed in place rather than
     * replaced.
     */
    private List<ThemeDetailResult.ThemeDetailBean> mThemeItemBean = new ArrayList<ThemeDetailResult.ThemeDetailBean>();
    private RedDotReceiver receiver;
    private MsgDetailAdapter msgAdapter;
    /**
     * Page index used in the request path; the pull-down listener adds 1 before each load, and
     * sending or a broadcast sets it to 1 for a full reload.
     */
    private int mPageNum = 0;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msgdetail);
        setLeftButtonForBackbutton();
        receiver = new RedDotReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Broadcasts for this action make the open thread reload its newest page through
        // RedDotReceiver.
        intentFilter.addAction("com.vellanex.columbus.MessageDetailActivity");
        registerReceiver(receiver, intentFilter);
        themeBean = (ThemeListResult.ThemeItemBean) getIntent().getSerializableExtra("theme");
        init();
        // init must run first, because showMsg is what finds listview and attaches the refresh
        // listener; calling this earlier would dereference a null listview.
        listview.doPullRefreshing(true, 500);
    }

    /**
     * Called from onDestroy, so whatever listens for the Main action can update once this screen
     * closes.
     */
    private void sendBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.vellanex.columbus.Main");
        sendBroadcast(intent);
    }

    public void init() {
        setTitle(getResources().getString(R.string.msg));
        ImageButton ibtn_send = (ImageButton) findViewById(R.id.ibtn_send);
        ibtn_send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendMsg();
            }
        });
        // On this first call listview is still null, so showMsg sets up the list, adapter and
        // listeners instead of only redrawing.
        showMsg();
    }


    private void loadMsgDetail(boolean isRefresh){
        // An id of 0 means the thread has no id yet (sendMsg fills it in after the first post), so
        // nothing is fetched and only the empty label is shown.
        if (themeBean.id == 0) {
            final TextView tv_no_msg = (TextView) findViewById(R.id.tv_no_msg);
            tv_no_msg.setVisibility(View.VISIBLE);
            listview.onRefreshComplete();
        } else {
            // The path segments are id, page and size; for thread 42 on page 2 this gives
            // GET_MSG_DETAIL + "/42/2/10".
            String surl = ServiceMap.GET_MSG_DETAIL + "/" + themeBean.id
                    + "/" + mPageNum + "/" + PAGE_SIZE;
            TaskManager.getInstance().startRequest(surl, null, new BaseRequestCallBack<ThemeDetailResult>(context) {

                @Override
                public void onRequestSuccess(ThemeDetailResult responseInfo) {
                    if (responseInfo != null && responseInfo.data != null && responseInfo.data.size() > 0) {
                        // A refresh replaces the list and turns pull-down loading back on, which an
                        // earlier short page may have turned off.
                        if(isRefresh){
                            mThemeItemBean.clear();
                            listview.setPullRefreshEnabled(true);
                        }

                        // Fewer than PAGE_SIZE rows means there are no older pages, so pull-down
                        // is switched off; for example, 7 rows on page 3 ends paging.
                        if(responseInfo.data.size() < PAGE_SIZE){
                            listview.setPullRefreshEnabled(false);
                        }
                        // Inserted at index 0 because each later page holds older messages, which
                        // belong above those already shown.
                        mThemeItemBean.addAll(0,responseInfo.data);
                        showMsg();
                    } else {
                        // On an empty result, a toast is shown if messages are already listed; if
                        // none are, the empty label appears.
                        if (mThemeItemBean.size() > 0) {
                            Toast.makeText(MessageDetailActivity.this, R.string.no_has_msg, Toast.LENGTH_SHORT).show();
                        } else {
                            TextView tv_no_msg = (TextView) findViewById(R.id.tv_no_msg);
                            tv_no_msg.setVisibility(View.VISIBLE);
                        }
                    }
                    msgAdapter.notifyDataSetChanged();
                    // Scrolls to the last row, the newest message, after every successful
                    // response.
                    listview.getRefreshableView().setSelection(listview.getRefreshableView().getCount()-1);
                    listview.onPullDownRefreshComplete();
                }

                @Override
                public void onRequestFailure(HttpException error, String msg) {
                    // A failed pull-down undoes its increment so the next pull asks for the same
                    // page again; a refresh already has its page set to 1 and needs no undo.
                    if (!isRefresh) {
                        mPageNum -= 1;
                    }
                    showNoNetwork();
                    listview.onRefreshComplete();
                }

            });
        }
    }


    private void showNoNetwork() {
        // The no-network label appears only when there is nothing listed; otherwise the loaded
        // messages stay and a toast reports the failure.
        if (mThemeItemBean.size() > 0) {
            Toast.makeText(MessageDetailActivity.this, R.string.no_net_work, Toast.LENGTH_SHORT).show();
        } else {
            TextView tv_no_msg = (TextView) findViewById(R.id.tv_no_msg);
            tv_no_msg.setVisibility(View.GONE);
            TextView tv_no_net = (TextView) findViewById(R.id.tv_no_net);
            tv_no_net.setVisibility(View.VISIBLE);
        }
    }

    private void showMsg() {
        // listview doubles as a set-up flag: the block below runs once, and later calls only
        // redraw.
        if (listview == null) {
            RelativeLayout rl_emp = (RelativeLayout) findViewById(R.id.rl_emp);
            // Tapping the empty view clears both labels and retries from the start; mPageNum is
            // set to 0 because the pull-down listener adds 1 before loading.
            rl_emp.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    TextView tv_no_msg = (TextView) findViewById(R.id.tv_no_msg);
                    tv_no_msg.setVisibility(View.GONE);
                    TextView tv_no_net = (TextView) findViewById(R.id.tv_no_net);
                    tv_no_net.setVisibility(View.GONE);
                    mPageNum = 0;
                    listview.doPullRefreshing(true, 500);
                }
            });

            listview = (PullToRefreshListView) findViewById(R.id.listview);
            listview.setEmptyView(rl_emp);
            if (msgAdapter == null) {
                msgAdapter = new MsgDetailAdapter(this, themeBean.consultantpic, GlobalUtils.getInstance().getHeadUrl());
            }
            msgAdapter.setThemeItemList(mThemeItemBean);
            listview.getRefreshableView().setAdapter(msgAdapter);
            // Only pull-down is used, to load older messages; the pull-up callback is empty.
            listview.setPullLoadEnabled(false);
            listview.setPullRefreshEnabled(true);
            listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    //加载信息 向上滚动
                    mPageNum+=1;
                    loadMsgDetail(false);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                }
            });

            listview.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                }
            });

        }
        msgAdapter.notifyDataSetChanged();
    }

    public void sendMsg() {
        EditText et_send = (EditText) findViewById(R.id.etx_send);
        // Empty input gives a prompt toast and sends no request.
        if (et_send.getText() != null && et_send.getText().length() > 0) {
            String content = et_send.getText().toString();
            ThemeDetailParam themeDetailParam = new ThemeDetailParam();
            themeDetailParam.content = content;
            themeDetailParam.consultantid = themeBean.consultantid;
            themeDetailParam.who = 1;
            // The thread id may still be 0 for a new thread; the success handler then reads the
            // server-assigned id from the response.
            themeDetailParam.themeid = themeBean.id;
            themeDetailParam.customerid = GlobalUtils.getInstance().getCustomerid();
            TaskManager.getInstance().startRequest(ServiceMap.POST_THEME_DETAIL_ADD, themeDetailParam, new BaseRequestCallBack<Response>(context) {

                @Override
                public void onRequestSuccess(Response responseInfo) {
                    if (responseInfo != null) {
                        if (responseInfo.result.equals("success")) {
                            // Page 1 with isRefresh true makes loadMsgDetail clear the list and
                            // rebuild it from the newest page.
                            mPageNum = 1;
                            if(themeBean.id == 0){
                                 // When the thread had no id, the response data carries the new
                                 // one as a decimal string; once it is set, the reload below
                                 // fetches the thread instead of showing the empty label.
                                 if(responseInfo.data.length() > 0){
                                     themeBean.id = Integer.parseInt(responseInfo.data);
                                 }
                            }
                            loadMsgDetail(true);
                        } else {
                            Toast.makeText(MessageDetailActivity.this, R.string.submit_fail, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(MessageDetailActivity.this, R.string.submit_fail, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onRequestFailure(HttpException error, String msg) {
                    Toast.makeText(MessageDetailActivity.this, R.string.submit_fail, Toast.LENGTH_SHORT).show();
                }
            });
            // The input box is cleared as soon as the request starts, before its result is known.
            et_send.setText("");
        } else {
            Toast.makeText(MessageDetailActivity.this, R.string.please_input_msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The broadcast goes out first, then the receiver registered in onCreate is unregistered,
        // pairing that registration.
        sendBroadcast();
        unregisterReceiver(receiver);
    }

    @Override
    protected void leftBtnClicked() {
        finish();
    }

    @Override
    protected void rightBtnClicked() {
    }


    /**
     * Reloads the newest page whenever the action registered in onCreate arrives; onReceive runs
     * on the main thread, so it can update the list directly.
     */
    public class RedDotReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
              mPageNum = 1;
              loadMsgDetail(true);
        }
    }

}
