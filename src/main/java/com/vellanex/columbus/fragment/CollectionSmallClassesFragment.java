/*
 * Shows the customer's saved classrooms as a paged list and opens a class when an entry is tapped.
 * getBaseAdapter lazily builds one adapter over the shared list mcolumbusBeanList, and getList
 * exposes that same list. loadData requests a page by customer id, page number and page size, then
 * appends to or replaces that list in its callback. The success path calls notifyDataSetChanged on
 * fragmentAdapter, so getBaseAdapter must run before a successful load returns.
 */
package com.vellanex.columbus.fragment;

import android.content.Context;
import android.view.WindowManager;
import android.widget.BaseAdapter;

import com.lidroid.xutils.exception.HttpException;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.adapter.LessionAdapter;
import com.vellanex.columbus.bean.response.ClassroomResponse;
import com.vellanex.columbus.lession.ClassMng;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class CollectionSmallClassesFragment extends Morefragment {

	private LessionAdapter fragmentAdapter = null;

	private List<ClassroomResponse.Classroom> mcolumbusBeanList = new ArrayList<ClassroomResponse.Classroom>();

	@Override
	public BaseAdapter getBaseAdapter() {
		// The adapter is created only once and is given the shared list, so later appends and
		// clears show after a notify.
		if (fragmentAdapter == null) {
			WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
			@SuppressWarnings("deprecation")
			int width = wm.getDefaultDisplay().getWidth();
			fragmentAdapter = new LessionAdapter(getActivity());
			fragmentAdapter.setData(mcolumbusBeanList);
		}
		return fragmentAdapter;
	}

	@Override
	public void loadData(final boolean isReset, int pageNum, final int pageSize, final PullToRefreshListView listview) {

		// With customer id 7, page 2 and size 10, the path is JIANKANGWEIKE_SHOUCANG followed by
		// "/7/2/10".
		String url = ServiceMap.JIANKANGWEIKE_SHOUCANG + "/" + GlobalUtils.getInstance().getCustomerid() + "/" + pageNum + "/" + pageSize;

		TaskManager.getInstance().startRequest(url, null, new BaseRequestCallBack<ClassroomResponse>(getActivity()) {
			@Override
			public void onRequestSuccess(ClassroomResponse responseInfo) {
				if (null != responseInfo && null != responseInfo.data && responseInfo.data.size() > 0) {
					// A reset drops earlier pages before the new page is appended; a plain page
					// load only appends.
					if (isReset) {
						mcolumbusBeanList.clear();

					}

					mcolumbusBeanList.addAll(responseInfo.data);
					fragmentAdapter.notifyDataSetChanged();

					// A short page marks the end: with pageSize 10 and 4 items returned, pull-up
					// loading is turned off.
					if (pageSize > responseInfo.data.size()) {
						listview.setPullLoadEnabled(false);
					} else {
						listview.setPullLoadEnabled(true);
					}

					setupLayout(3);
				} else {
					// A null or empty response changes no items, even on a reset, but
					// setupLayout(4) still runs when the list is empty or the load was a reset.
					if (null != mcolumbusBeanList && mcolumbusBeanList.size() == 0) {
						setupLayout(4);
					}

					if (isReset) {

						setupLayout(4);
					}
				}
				// Runs on both branches so the pull indicator always stops after a response.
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

		// Position indexes the shared list directly, the same list the adapter draws from.
		ClassroomResponse.Classroom moreReaponse = mcolumbusBeanList.get(position);
		ClassMng.startClassActivity(getActivity(), moreReaponse);
	}

	@Override
	public List getList() {
		return mcolumbusBeanList;
	}

}
