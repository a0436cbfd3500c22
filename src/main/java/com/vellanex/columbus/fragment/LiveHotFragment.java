/*
 * Shows a pull-to-refresh list of live broadcasts, fetched page by page from one of two endpoints.
 * setIsHot picks the endpoint, and setThemeId gives the category that the non-hot endpoint needs.
 * Morefragment drives the flow: it calls getBaseAdapter while building the view, then calls
 * loadData on first show, on pull-down (reset, page 1) and on pull-up (next page). Both loaders
 * add or replace rows in one list, refresh the adapter, turn pull-up on or off from the page size,
 * and switch the layout state.
 */
package com.vellanex.columbus.fragment;

import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.adapter.LiveHotFragmentAdapter;
import com.vellanex.columbus.bean.response.DarenLiveResponse;
import com.vellanex.columbus.bean.response.DarenLiveResponse.DarenLive;
import com.vellanex.columbus.darenlive.ViewLiveActivity;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class LiveHotFragment extends Morefragment {

    /**
     * Created on the first getBaseAdapter call, which Morefragment makes before any load, so the
     * request callbacks can call notifyDataSetChanged on it.
     */
    private LiveHotFragmentAdapter fragmentAdapter = null;
    /**
     * Rows of every page loaded so far, in page order; onItemClick indexes it with the list view's
     * row position.
     */
    private List<DarenLive> mcolumbusBeanList = new ArrayList<DarenLive>();
    /**
     * loadData reads this to pick the endpoint. setIsHot and setThemeId must be called before the
     * view is created, because onCreateView already starts the first load.
     */
    private boolean mIsHot=true;
    private int themeid;
    @Override
    public BaseAdapter getBaseAdapter() {
        if (fragmentAdapter == null) {
            fragmentAdapter = new LiveHotFragmentAdapter(getActivity());
            fragmentAdapter.setData(mcolumbusBeanList);
            getListView().getRefreshableView().setDividerHeight(30);
        }

        return fragmentAdapter;
    }
    /**
     * The path is endpoint/pageNum/pageSize, so page 2 of size 20 requests DAREN_LIVE_HOT_LIST +
     * "/2/20".
     */
    private void loadHotData(final boolean isReset, final int pageNum, final int pageSize, final PullToRefreshListView listview ){
        String url = ServiceMap.DAREN_LIVE_HOT_LIST+ "/" + pageNum + "/" + pageSize;

        TaskManager.getInstance().startRequest(url, null,
                new BaseRequestCallBack<DarenLiveResponse>(getActivity()) {

                    @Override
                    public void onRequestSuccess(DarenLiveResponse responseInfo) {
                        // A null reply, null data or an empty page all take the else branch, so
                        // only a page with items changes the list.
                        if (responseInfo != null && responseInfo.data != null
                                && responseInfo.data.size() > 0) {
                            if(isReset){
                                mcolumbusBeanList.clear();
                            }
                            mcolumbusBeanList.addAll(responseInfo.data);

                            fragmentAdapter.notifyDataSetChanged();
                            // A short page marks the end: with pageSize 20, a reply of 12 items
                            // turns pull-up loading off, while exactly 20 keeps it on.
                            if (pageSize > responseInfo.data.size()) {
                                listview.setPullLoadEnabled(false);
                            } else {
                                listview.setPullLoadEnabled(true);
                            }
                            setupLayout(UI_SETUP_DATA);
                        }else{
                            // An empty reply shows the no-data layout when nothing is loaded yet,
                            // or on any reset even if older rows remain; an empty follow-up page
                            // leaves the current rows visible.
                            if(mcolumbusBeanList!=null&&mcolumbusBeanList.size()==0){
                                setupLayout(UI_NO_SERVICE);
                            }
                            if(isReset){
                                setupLayout(UI_NO_SERVICE);
                            }

                        }
                        // Called for both data and no-data replies, as on failure, so the list's
                        // refresh indicator always stops.
                        listview.onRefreshComplete();
                    }
                    @Override
                    public void onRequestFailure(HttpException error, String msg) {
                        setupLayout(UI_NO_SERVICE);
                        listview.onRefreshComplete();
                    }
                });
    }
    private void loadLiveList(final boolean isReset, final int pageNum, final int pageSize, final PullToRefreshListView listview ){
        // Same flow as loadHotData, but the path adds themeid: theme 7, page 1, size 20 gives
        // DAREN_LIVE_CATEGORY_LIST + "/7/1/20".
        String url = ServiceMap.DAREN_LIVE_CATEGORY_LIST + "/" + themeid+  "/" + pageNum + "/" + pageSize;

        TaskManager.getInstance().startRequest(url, null,
                new BaseRequestCallBack<DarenLiveResponse>(getActivity()) {

                    @Override
                    public void onRequestSuccess(DarenLiveResponse responseInfo) {
                        if (responseInfo != null && responseInfo.data != null
                                && responseInfo.data.size() > 0) {
                            if(isReset){
                                mcolumbusBeanList.clear();
                            }
                            mcolumbusBeanList.addAll(responseInfo.data);

                            fragmentAdapter.notifyDataSetChanged();
                            if (pageSize > responseInfo.data.size()) {
                                listview.setPullLoadEnabled(false);
                            } else {
                                listview.setPullLoadEnabled(true);
                            }
                            setupLayout(UI_SETUP_DATA);
                        }else{
                            if(mcolumbusBeanList!=null&&mcolumbusBeanList.size()==0){
                                setupLayout(UI_NO_SERVICE);
                            }
                            if(isReset){
                                setupLayout(UI_NO_SERVICE);
                            }

                        }
                        listview.onRefreshComplete();
                    }
                    @Override
                    public void onRequestFailure(HttpException error, String msg) {
                        setupLayout(UI_NO_SERVICE);
                        listview.onRefreshComplete();
                    }
                });
    }
    @Override
    public void loadData(boolean isReset, int pageNum, int pageSize, PullToRefreshListView listview) {
        if(mIsHot){
            loadHotData(isReset,pageNum,pageSize,listview);
        }else{
            loadLiveList(isReset,pageNum,pageSize,listview);
        }
    }
    public void setIsHot(boolean ishot){
        mIsHot=ishot;
    }
    public void setThemeId(int nid){
        themeid=nid;
    }

    @Override
    public void onItemClick(final int position) {
        DarenLive darenLive=mcolumbusBeanList.get(position);

        // State 1, or state 2 with a recordsUrl, opens ViewLiveActivity through the host's login
        // check, passing the whole DarenLive as an extra. State 0 and every other state only show
        // a toast. The host activity must be a BaseActivity.
        if(darenLive.state==1||(darenLive.state==2&&darenLive.recordsUrl!=null)){
            Intent intent = new Intent(getActivity(), ViewLiveActivity.class);
            intent.putExtra("darenLive", darenLive);
            BaseActivity ba=(BaseActivity)getActivity();

            ba.startActivityWithCheckLogin(intent);
        }else if(darenLive.state==0){
            Toast.makeText(getActivity(),"直播未开始",Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(getActivity(),"直播已结束",Toast.LENGTH_SHORT).show();
        }


    }

    @Override
    public List getList() {
        return mcolumbusBeanList;
    }
}
