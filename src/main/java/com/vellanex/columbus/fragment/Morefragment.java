/*
 * Base class for the list screens. It inflates one layout holding a pull-to-refresh list and three
 * placeholder panels, and setupLayout switches among them. Subclasses supply the adapter, loading,
 * row clicks and the backing list. Pull-down calls loadData with reset and page 1, pull-up calls
 * it with the next page, and each loader then calls setupLayout and onRefreshComplete.
 * onCreateView builds in order (initChiled hook, list, adapter, listeners), then enters the
 * loading state, which starts the first load.
 */
package com.vellanex.columbus.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.vellanex.columbus.R;
import com.vellanex.columbus.mycenter.LoginActivity;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshBase;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshListView;

import java.util.List;

public abstract class Morefragment extends Fragment{
    private View view;
    /**
     * The four named status codes for setupLayout; setupLayout also handles an unnamed code 5,
     * which shows the sign-in panel.
     */
    public final int UI_LOADING = 1;//界面加载中...
    public final int UI_NO_NET = 2;// 界面没有网络
    public final int UI_SETUP_DATA = 3;//界面数据加载完毕
    public final int UI_NO_SERVICE = 4;// 数据请求异常
    public PullToRefreshListView listview;


    /**
     * Page size sent on every load. mPageNum is 1 after any reset and rises by one per pull-up, so
     * it tracks the last page requested, not the last one received.
     */
    public final int PAGE_SIZE = 20;
    public int mPageNum = 1;
    private Context context;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The support Fragment's default returns null, so the layout is normally inflated here.
        view = super.onCreateView(inflater, container, savedInstanceState);
        if(view==null){
            view= inflater.inflate(R.layout.fragment_more, container, false);
        }
       context = getActivity();
        // initView must finish before setupLayout, which reads listview and view.
        initView(view,getActivity());
        setupLayout(UI_LOADING);
        return view;
    }
    private void initView(View view, Context con){
        // Runs before the list is looked up, so a subclass can adjust the inflated layout but
        // cannot use getListView yet.
        initChiled(view);
        PullToRefreshListView listView = (PullToRefreshListView) view.findViewById(R.id.listview);
        this.listview=listView;
        if(isRefresh()){
            listview.setPullLoadEnabled(true);
            listview.setPullRefreshEnabled(true);
        }else{
            listview.setPullLoadEnabled(false);
            listview.setPullRefreshEnabled(false);
        }
        // listview is set before getBaseAdapter runs, so subclasses may call getListView inside
        // it.
        listview.getRefreshableView().setAdapter(getBaseAdapter());
        // 设置监听器
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 初始化页码
                mPageNum = 1;
                loadData(true, mPageNum, PAGE_SIZE, listview);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // After pages 1 and 2, a pull-up raises mPageNum to 3 and asks for page 3 without
                // reset.
                mPageNum++;
                loadData(false, mPageNum, PAGE_SIZE, listview);
            }
        });

        listview.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Morefragment.this.onItemClick(position);
            }
        });
    }


    public void initChiled(View view){

    };
    public abstract BaseAdapter getBaseAdapter();
    public abstract void loadData(boolean isReset, int pageNum, int pageSize, final PullToRefreshListView listView);
    public abstract void onItemClick(int position );
    public abstract List getList();
    /**
     * Each call first hides the no-network panel, then shows the panel for the given status; an
     * unknown status changes nothing more.
     */
    public void  setupLayout(int nUIStatus){
        RelativeLayout rl_no_data = (RelativeLayout) view.findViewById(R.id.rl_no_data);
        RelativeLayout rl_no_data2 = (RelativeLayout) view.findViewById(R.id.rl_no_data2);
        RelativeLayout rl_no_net = (RelativeLayout) view.findViewById(R.id.rl_no_net);
        Button bt_sign_in=(Button)view.findViewById(R.id.bt_sign_in);
        rl_no_net.setVisibility(View.GONE);
        if(nUIStatus==UI_LOADING){
            // With refresh enabled, the load is handed to the list's doPullRefreshing; otherwise
            // page 1 is loaded directly with reset.
            if(isRefresh()){
                listview.doPullRefreshing(true, 500);
            }else{
                mPageNum = 1;
                loadData(true, mPageNum, PAGE_SIZE, listview);
            }

            listview.setVisibility(View.VISIBLE);
            rl_no_data.setVisibility(View.GONE);
            rl_no_data2.setVisibility(View.GONE);
            rl_no_net.setVisibility(View.GONE);
        }else if(nUIStatus==UI_NO_NET){
            listview.setVisibility(View.GONE);
            rl_no_net.setVisibility(View.VISIBLE);
            rl_no_data.setVisibility(View.GONE);
            rl_no_data2.setVisibility(View.GONE);
            // Tapping the no-network panel re-enters the loading state, then empties the backing
            // list if there is one.
            rl_no_net.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {// 没有网络
                    setupLayout(UI_LOADING);
                    List list =getList();
                    if(list!=null){
                        list.clear();
                    }
                }
            });

        }else if(nUIStatus==UI_SETUP_DATA){
            listview.setVisibility(View.VISIBLE);
            rl_no_net.setVisibility(View.GONE);
            rl_no_data.setVisibility(View.GONE);
            rl_no_data2.setVisibility(View.GONE);
        }else if(nUIStatus==UI_NO_SERVICE){
            rl_no_data.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
            rl_no_net.setVisibility(View.GONE);
            // Tapping the no-data panel re-enters the loading state, clears the backing list and
            // starts a pull refresh on the list.
            rl_no_data.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { // 没有数据
                    setupLayout(UI_LOADING);
                    getList().clear();
                    listview.doPullRefreshing(true, 500);

                }
            });

        }else if(nUIStatus==5){
            // Status 5 shows the second no-data panel, whose sign-in button opens LoginActivity.
            rl_no_data2.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
            rl_no_net.setVisibility(View.GONE);
            bt_sign_in.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//登录
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                }


            });
        }


    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Reloads page 1 with reset when the fragment becomes visible to the user, but only once
        // its view exists and the list is showing. A tab made visible before onCreateView is
        // skipped, and its first load still comes from onCreateView.
        if (isVisibleToUser &&isVisible()&&listview!=null&&listview.getVisibility()==View.VISIBLE) {
            mPageNum = 1;
            loadData(true, mPageNum, PAGE_SIZE, listview);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
    @Override
    public void onResume() {
        super.onResume();

    }
    public PullToRefreshListView getListView(){
        return listview;
    }

    /**
     * A subclass returning false disables both pull directions, and setupLayout then loads page 1
     * directly.
     */
    public boolean isRefresh(){
        return true;
    }
}
