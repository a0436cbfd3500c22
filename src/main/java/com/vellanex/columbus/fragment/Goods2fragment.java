/*
 * Shows a paged list of goods for the current customer inside a GoodsActivity2 host, using the
 * fixed path segment 1 in each request. The shared state is mPageNum and the accumulated list
 * mcolumbusBeanList. Pulling down or tapping the prompt resets to page 1 and replaces the list;
 * pulling up advances the page and appends. Each response decides whether pull-up loading stays
 * enabled and whether the list container ly_isshow or the prompt_info panel is visible. onResume
 * starts a pull refresh when a customer id is set, and the host can force a reload through
 * onRefreshData.
 */
package com.vellanex.columbus.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.adapter.GoodsActivityAdaptertwo2;
import com.vellanex.columbus.bean.response.GoodsOne;
import com.vellanex.columbus.goods.GoodsActivity2;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshBase;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class Goods2fragment extends Fragment {

    /**
     * 1-based page of the latest request; pull-up increments it before loading, and an empty or
     * failed append rolls it back so the same page is retried.
     */
    private int mPageNum = 1;
    /**
     * Sent as the last URL segment; a page with fewer rows than this disables pull-up, e.g. 13
     * rows < 20 turns loading off.
     */
    private int PAGE_SIZE = 20;

    private PullToRefreshListView listview;
    private GoodsActivityAdaptertwo2 adapter;
    /**
     * Rows gathered across pages, handed to the adapter in init and kept across view recreation.
     */
    private List<GoodsOne.GoodsOne1> mcolumbusBeanList = new ArrayList<GoodsOne.GoodsOne1>();

    private LinearLayout ly_isshow;
    private LinearLayout prompt_info;


    /**
     * Set in onCreate by casting the host activity, so hosting this fragment in any other activity
     * throws ClassCastException there.
     */
    private GoodsActivity2 context;

    private View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = (GoodsActivity2) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The base Fragment implementation returns null, so the layout is inflated below; init
        // then runs on every view creation, rebinding widgets while the adapter and list persist.
        view = super.onCreateView(inflater, container, savedInstanceState);
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_goods2, container,
                    false);
        }

        init(view);

        return view;
    }

    private void init(View view) {
        // The adapter is built once per fragment instance and reused when the view is recreated.
        if (adapter == null) {
            adapter = new GoodsActivityAdaptertwo2(context);
        }

        ly_isshow = (LinearLayout) view.findViewById(R.id.ly_isshow);
        prompt_info = (LinearLayout) view.findViewById(R.id.prompt_info);
        // Tapping the prompt retries from page 1 as a reset load.
        prompt_info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mPageNum = 1;
                loadData(true);
            }
        });


        listview = (PullToRefreshListView) view.findViewById(R.id.listview);
        // Both pull directions start enabled; loadData turns pull-up off after a short page.
        listview.setPullLoadEnabled(true);
        listview.setPullRefreshEnabled(true);


        adapter.addData(mcolumbusBeanList);
        listview.getRefreshableView().setAdapter(adapter);

        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                mPageNum = 1;
                loadData(true);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the request; onRequestSuccess and onRequestFailure
                // step it back when nothing was appended.
                mPageNum++;
                loadData(false);
            }
        });
    }



    private void loadData(final boolean isReset) {
        // Builds GOODS/customerId/1/page/size, e.g. the second pull-up page gives ".../1/2/20".
        String url = ServiceMap.GOODS+"/"+GlobalUtils.getInstance().getCustomerid()+"/"+1+"/"+
                mPageNum+"/"+PAGE_SIZE;

        TaskManager.getInstance().startRequest(url, null, new BaseRequestCallBack<GoodsOne>(context) {
            @Override
            public void onRequestSuccess(GoodsOne responseInfo) {
                // A non-success result and an empty page both take the else branch, which shows
                // prompt_info unless earlier pages are loaded.
                if (responseInfo.result.equals("success")&&responseInfo.data.size()>0) {
                    // The old rows are cleared only once a non-empty page has arrived, so they
                    // stay visible while a reset is in flight.
                    if (isReset) {
                        mcolumbusBeanList.clear();
                    }
                    if (responseInfo.data.size() > 0) {
                        mcolumbusBeanList.addAll(responseInfo.data);
                        // A page shorter than PAGE_SIZE is taken as the last one.
                        if (PAGE_SIZE > responseInfo.data.size()) {
                            listview.setPullLoadEnabled(false);
                        } else {
                            listview.setPullLoadEnabled(true);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    ly_isshow.setVisibility(View.VISIBLE);
                    prompt_info.setVisibility(View.GONE);

                } else {
                    // Undoes the increment from onPullUpToRefresh, e.g. an empty page 3 sets
                    // mPageNum back to 2.
                    if (!isReset) {
                        mPageNum--;
                    }

                    // An empty or unsuccessful append with rows already loaded leaves both the
                    // rows and the list view as they are.
                    if (isReset || mcolumbusBeanList.isEmpty()) {
                        if (isReset) {
                            mcolumbusBeanList.clear();
                        }

                        ly_isshow.setVisibility(View.GONE);
                        prompt_info.setVisibility(View.VISIBLE);
                    }
                }
                // Ends the refresh animation in both branches.
                listview.onRefreshComplete();


            }

            @Override
            public void onRequestFailure(HttpException error, String msg) {
                // On network failure the rows are kept and only the page is rolled back for
                // appends.
                if (!isReset) {
                    mPageNum--;
                }
                Toast.makeText(context, "网络连接超时", Toast.LENGTH_SHORT).show();
                listview.onRefreshComplete();
            }
        });
    }

    /**
     * Reloads from page 1 only when a customer id is present; with none, nothing is requested.
     */
    public void onRefreshData(){
        if (GlobalUtils.getInstance().getCustomerid()!=null) {
            mPageNum = 1;
            loadData(true);
        }
    }





    @Override
    public void onResume() {
        super.onResume();
        if (GlobalUtils.getInstance().getCustomerid()!=null) {
            // Starts the list's own pull-down refresh on every resume that has a customer id,
            // instead of calling loadData directly.
            listview.doPullRefreshing(true,500);
        }
        // Called on every resume, whether or not a customer id is set.
        context.isshowlogin();
    }

}
