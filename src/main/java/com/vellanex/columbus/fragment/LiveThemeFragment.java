/*
 * Shows live broadcasts grouped by category, one list row per group, from a single request with no
 * paging. loadData fetches everything, parseData splits the reply into runs of equal categoryId,
 * and the adapter draws each run as a row. Taps go through two adapter listeners set up in
 * getBaseAdapter. A group's "more" action opens LiveHomeActivity for that category, and an item
 * tap opens the viewer or shows a toast, depending on the broadcast's state.
 */
package com.vellanex.columbus.fragment;

import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.adapter.LiveThemeFragmentAdapter;
import com.vellanex.columbus.bean.response.DarenLiveResponse;
import com.vellanex.columbus.bean.response.DarenLiveResponse.DarenLive;
import com.vellanex.columbus.darenlive.LiveHomeActivity;
import com.vellanex.columbus.darenlive.ViewLiveActivity;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class LiveThemeFragment extends Morefragment {

    private LiveThemeFragmentAdapter fragmentAdapter = null;
    /**
     * Each inner list is one category group built by parseData. A group is never empty, because it
     * is created only when an item is about to be added to it.
     */
    private List<List<DarenLive> > mcolumbusBeanList = new ArrayList< List<DarenLive> >();


    @Override
    public BaseAdapter getBaseAdapter() {
        if (fragmentAdapter == null) {
            // Morefragment assigns the list view before calling getBaseAdapter, so getListView is
            // non-null here.
            PullToRefreshListView listView = getListView();
            listView.getRefreshableView().setDividerHeight(30);

            // The cast requires the list view's parent to be a LinearLayout; the 20 pixel top
            // margin is set on that existing params object.
            LinearLayout.LayoutParams mplayoutparam=(LinearLayout.LayoutParams)listView.getLayoutParams();
            mplayoutparam.setMargins(0,20,0,0);
            fragmentAdapter = new LiveThemeFragmentAdapter(getActivity());
            fragmentAdapter.setData(mcolumbusBeanList);
            fragmentAdapter.setMoreOnClickListener(new LiveThemeFragmentAdapter.MoreOnClickListener() {
                @Override
                public void onClick(int postion) {
                    BaseActivity bs=(BaseActivity)getActivity();
                    Intent intent=new Intent(bs, LiveHomeActivity.class);
                    intent.putExtra("type",1);

                    // The first item of the tapped group supplies the category name and id, sent
                    // with type 1. Groups are never empty, so get(0) always has an item.
                    intent.putExtra("themename",mcolumbusBeanList.get(postion).get(0).category.name);
                    intent.putExtra("themeid",mcolumbusBeanList.get(postion).get(0).category.id);
                    bs.startActivityWithCheckLogin(intent);

                }
            });
            fragmentAdapter.setItemGroupOnClickListener(new LiveThemeFragmentAdapter.ItemGroupOnClickListener() {
                @Override
                public void onClick(int nGroup, int position) {
                    DarenLive darenLive=mcolumbusBeanList.get(nGroup).get(position);
                    BaseActivity bs=(BaseActivity)getActivity();
                    // Same rule as LiveHotFragment.onItemClick: state 1, or state 2 with a
                    // recordsUrl, opens ViewLiveActivity behind the login check; state 0 and any
                    // other state only show a toast.
                    if(darenLive.state==1||(darenLive.state==2&&darenLive.recordsUrl!=null)){
                        Intent intent = new Intent(bs, ViewLiveActivity.class);
                        intent.putExtra("darenLive", darenLive);

                        bs.startActivityWithCheckLogin(intent);
                    }else if(darenLive.state==0){
                        Toast.makeText(getActivity(),"直播未开始",Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(getActivity(),"直播已结束",Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        return fragmentAdapter;
    }

    /**
     * Taps reach the data through the adapter listeners set in getBaseAdapter, so the list-level
     * click does nothing here.
     */
    @Override
    public void onItemClick(int postion) {

    }

    @Override
    public void loadData(final boolean isReset, final int pageNum, final int pageSize, final PullToRefreshListView listview) {
        // The URL has no page parts, so pageNum and pageSize are not used for this request.
        String url = ServiceMap.DAREN_LIVE_CATEGORYSHOW;

        TaskManager.getInstance().startRequest(url, null,
                new BaseRequestCallBack<DarenLiveResponse>(getActivity()) {

                    @Override
                    public void onRequestSuccess(DarenLiveResponse responseInfo) {
                        if (responseInfo != null && responseInfo.data != null
                                && responseInfo.data.size() > 0) {
                            if(isReset){
                                mcolumbusBeanList.clear();
                            }
                            // Runs after any clear; on a non-reset call, parseData adds the new
                            // groups after the existing ones.
                            parseData(responseInfo);
                            fragmentAdapter.notifyDataSetChanged();
                            // The reply is not paged, so pull-up stays off whatever its size.
                            listview.setPullLoadEnabled(false);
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
    public List getList() {
        return mcolumbusBeanList;
    }

    private void parseData(DarenLiveResponse response){
        // Groups consecutive items by categoryId without sorting, so ids 3,3,5,3 give three
        // groups: [3,3], [5] and [3].
        int nCurrentCategoryId=0;
        List<DarenLive> currentList=null;
        for(int n=0;n<response.data.size();n++){
            if(nCurrentCategoryId!=response.data.get(n).categoryId){
                currentList=new ArrayList<DarenLive>();
                mcolumbusBeanList.add(currentList);
                nCurrentCategoryId=response.data.get(n).categoryId;

            }
            currentList.add(response.data.get(n));
        }
    }
}
