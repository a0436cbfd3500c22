/*
 * Fills a paged list from a remote endpoint and opens a detail screen when an entry is tapped.
 * getBaseAdapter creates one adapter bound to the list mcolumbusBeanList. loadData requests a page
 * by number and size, then replaces or extends that list and turns pull-to-load on or off.
 * onItemClick copies the tapped entry into a ClassroomResponse.Classroom for ServiceInfoActivity.
 * The success path calls notifyDataSetChanged on the adapter field, so getBaseAdapter must have
 * run before any response arrives.
 */
package com.vellanex.columbus.fragment;

import android.content.Intent;
import android.widget.BaseAdapter;

import com.lidroid.xutils.exception.HttpException;
import com.vellanex.columbus.adapter.MorefragmentAdapter;
import com.vellanex.columbus.bean.response.ClassroomResponse;
import com.vellanex.columbus.bean.response.MoreReaponse;
import com.vellanex.columbus.home.ServiceInfoActivity;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ArticleFragment extends Morefragment {
	/**
	 * The adapter is given this same list reference, so in-place changes made by loadData are what
	 * the list view shows.
	 */
	private List<MoreReaponse.MoreReaponse1> mcolumbusBeanList = new ArrayList<MoreReaponse.MoreReaponse1>();
	private MorefragmentAdapter fragmentAdapter = null;

	@Override
	public BaseAdapter getBaseAdapter() {
		// The adapter is built once; later calls return the same instance.
		if (fragmentAdapter == null) {
			fragmentAdapter = new MorefragmentAdapter(getActivity());
			fragmentAdapter.setData(mcolumbusBeanList);
		}
		return fragmentAdapter;
	}

	@Override
	public void loadData(final boolean isReset, final int pageNum,
			final int pageSize, final PullToRefreshListView listview) {

		// The page number and size become path segments, e.g. pageNum 2 and pageSize 10 give the
		// base URL followed by "/2/10".
		String mUrl = ServiceMap.JIANKANGZHISHI + "/" + pageNum + "/"
				+ pageSize;
		TaskManager.getInstance().startRequest(mUrl, null,
				new BaseRequestCallBack<MoreReaponse>(getActivity()) {

					@Override
					public void onRequestSuccess(MoreReaponse responseInfo) {
						if (responseInfo != null && responseInfo.data != null
								&& responseInfo.data.size() > 0) {
							// A reset drops the pages gathered so far; otherwise the new page is
							// appended after them.
							if (isReset) {
								mcolumbusBeanList.clear();
							}
							mcolumbusBeanList.addAll(responseInfo.data);
							fragmentAdapter.notifyDataSetChanged();
							// A page shorter than pageSize is taken as the last one: with pageSize
							// 10, 7 items disable pull-to-load, while exactly 10 items keep it
							// enabled.
							if (pageSize > responseInfo.data.size()) {
								listview.setPullLoadEnabled(false);
							} else {
								listview.setPullLoadEnabled(true);
							}
							setupLayout(3);
						} else {
							// An empty or null response leaves the list contents as they are and
							// calls setupLayout(4) when the list is empty or the request was a
							// reset.
							if (mcolumbusBeanList != null
									&& mcolumbusBeanList.size() == 0) {
								setupLayout(4);
							}

							if (isReset) {
								setupLayout(4);
							}

						}
						// This runs on both branches so the refresh indicator always stops after a
						// response.
						listview.onRefreshComplete();
					}

					@Override
					public void onRequestFailure(HttpException error, String msg) {
						setupLayout(4);

						listview.onRefreshComplete();
					}
				}, 0);
	}

	@Override
	public void onItemClick(int position) {
		ClassroomResponse mcr = new ClassroomResponse();
		ClassroomResponse.Classroom club = mcr.new Classroom();
		// The position indexes mcolumbusBeanList directly, so it must lie within the list's
		// current size.
		MoreReaponse.MoreReaponse1 column = mcolumbusBeanList.get(position);
		club.id = column.id;
		club.title = column.title;
		club.url_share = column.url_share;
		club.imagesmall = column.imagesmall;
		club._panelname = column._panelname;
		club.descabstract = column.contentabstract;
		Intent intent = new Intent(getActivity(), ServiceInfoActivity.class);
		intent.putExtra("data", club);
		intent.putExtra("url", column.url);
		intent.putExtra("title", column.title);
		getActivity().startActivity(intent);
	}

	@Override
	public List getList() {
		return mcolumbusBeanList;
	}

}
