/*
 * Lists live entries fetched page by page for the current customer and lets each one be cancelled
 * or opened. getBaseAdapter lazily builds the adapter and wires two callbacks: one sends a
 * cancel-follow request through cancenlConcern, the other chooses by the entry's state whether to
 * show a toast or open ViewLiveActivity. loadData appends each non-empty page to the shared
 * mcolumbusBeanList, replacing it on a reset, and disables pull-up after a short page. A
 * successful cancel removes that entry from the same list and refreshes the adapter.
 */
package com.vellanex.columbus.fragment;

import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.adapter.LiveConcernFragmentAdapter;
import com.vellanex.columbus.bean.response.DarenLiveResponse;
import com.vellanex.columbus.bean.response.Response;
import com.vellanex.columbus.darenlive.ViewLiveActivity;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/***
 * 达人直播 关注
 * 
 *
 */
public class LiveConcernFragment extends Morefragment   {



	/**
	 * Built lazily in getBaseAdapter; loadData and cancenlConcern both notify it.
	 */
	private LiveConcernFragmentAdapter fragmentAdapter =null;
	/**
	 * Rows shown by the adapter; shrunk by cancenlConcern and returned by getList.
	 */
	private List<DarenLiveResponse.DarenLive> mcolumbusBeanList = new ArrayList<DarenLiveResponse.DarenLive>();

	@Override
	public BaseAdapter getBaseAdapter() {
		if (fragmentAdapter == null) {
			fragmentAdapter = new LiveConcernFragmentAdapter(getActivity());

			fragmentAdapter.setData(mcolumbusBeanList);
			// The adapter's cancel callback hands the tapped entry to cancenlConcern.
			fragmentAdapter.setCancelConcernListener(new LiveConcernFragmentAdapter.CancelConcernListener() {


				@Override
				public void onClick(DarenLiveResponse.DarenLive dar) {
					cancenlConcern(dar);
				}


			});

			// Opening rule: state 0 shows a not-started toast; state 1, or state 2 with a
			// recordsUrl, opens the viewer; anything else, e.g. state 2 without a recordsUrl,
			// shows an ended toast.
			fragmentAdapter.setCancelConcernOnClickListener(new LiveConcernFragmentAdapter.CancelConcernOnClickListener() {


				@Override
				public void onClick(DarenLiveResponse.DarenLive dar) {

					// 跳到展示页面
					if (dar.state == 0) {
						Toast.makeText(getActivity(),"直播未开始",Toast.LENGTH_SHORT).show();
					} else  if (dar.state == 1||(dar.state==2&&dar.recordsUrl!=null)) {
						// Requires the host to be a BaseActivity; the entry goes to the viewer as
						// the "darenLive" extra.
						BaseActivity bs=(BaseActivity)getActivity();
						bs.startActivityWithCheckLogin(new Intent(bs, ViewLiveActivity.class)
								.putExtra("darenLive", dar));
					
					} else {
						Toast.makeText(getActivity(),"直播已结束",Toast.LENGTH_SHORT).show();
					}

				}


			});
		}
		return fragmentAdapter;
	}





	@Override
	public void loadData(final boolean isReset, int pageNum, final int pageSize, final PullToRefreshListView listview) {

		// Builds DAREN_LVIE_CONCERN/customerId/page/size.
		String url = ServiceMap.DAREN_LVIE_CONCERN+"/" + GlobalUtils.getInstance().getCustomerid()+"/"+pageNum+"/"+pageSize;
		TaskManager.getInstance().startRequest(url, null,
				new BaseRequestCallBack<DarenLiveResponse>(getActivity()) {
					@Override
					public void onRequestSuccess(DarenLiveResponse responseInfo) {

						// Only a non-null, non-empty page counts as data; the response's result
						// field is not checked here.
						if (responseInfo!=null&&responseInfo.data!=null&&responseInfo.data.size()>0) {
							if (isReset) {
								// Clearing happens only when a reset actually returns rows.
								mcolumbusBeanList.clear();
							}

							mcolumbusBeanList.addAll(responseInfo.data);
							fragmentAdapter.notifyDataSetChanged();
							if (pageSize > responseInfo.data.size()) {
								listview.setPullLoadEnabled(false);
							} else {
								listview.setPullLoadEnabled(true);
							}

							setupLayout(3);// 显示数据视图
						} else {
							// An empty append with rows present changes nothing; an empty reset
							// keeps the old rows but switches to setupLayout(4).
							if (mcolumbusBeanList != null && mcolumbusBeanList.size() == 0) {
								setupLayout(4);// 空数据
							}
							if (isReset) {
								setupLayout(4);
							}

						}
						listview.onRefreshComplete();
					}

					@Override
					public void onRequestFailure(HttpException error, String msg) {
						// Network failure always switches to setupLayout(4), whatever is loaded.
						setupLayout(4);
						listview.onRefreshComplete();
					}
				});
	}

	public void cancenlConcern(final DarenLiveResponse.DarenLive dar) {

		// Sends DAREN_Live_SET_FOLLOW/entryId/customerId/1 for the tapped entry.
		String url = ServiceMap.DAREN_Live_SET_FOLLOW+"/"+dar.id+"/"+ GlobalUtils.getInstance().getCustomerid()+"/"+1;
		TaskManager.getInstance().startRequest(url,null,
				new BaseRequestCallBack<Response>(getActivity()) {

					@Override
					public void onRequestSuccess(Response responseInfo) {
						if (responseInfo != null && responseInfo.result.equals("success")) {// 取消关注成功
							Toast.makeText(getActivity(), "取消关注成功", Toast.LENGTH_SHORT).show();
							// List.remove(Object) matches by equals, and only happens after a
							// success result.
							mcolumbusBeanList.remove(dar);// 移除
						} else {
							Toast.makeText(getActivity(), "取消关注失败", Toast.LENGTH_SHORT).show();
						}
						// Notifies after either outcome, though only success changes the list.
						fragmentAdapter.notifyDataSetChanged();
					}

					@Override
					public void onRequestFailure(HttpException error, String msg) {
						// On network failure the list is untouched and the adapter is not
						// notified.
						Toast.makeText(getActivity(), "取消关注失败", Toast.LENGTH_SHORT).show();
					}
				},4);
	}



	@Override
	public void onItemClick(int position) {

	}

	@Override
	public List getList() {
		return mcolumbusBeanList;
	}


}
