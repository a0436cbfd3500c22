/*
 * Supplies a paged list of classroom entries to the Morefragment base. The adapter is built lazily
 * over one list that this class owns. loadData fetches one page from a URL with a fixed "/1"
 * segment, then the page number and page size. Its callback replaces or appends rows, switches
 * pull-up loading on or off and calls setupLayout with 3 when there is data and 4 when there is
 * none or the request fails. Item clicks index into the same list, so positions line up with
 * adapter rows.
 */
package com.vellanex.columbus.fragment;

import android.content.Context;
import android.view.WindowManager;
import android.widget.BaseAdapter;

import com.lidroid.xutils.exception.HttpException;
import com.vellanex.columbus.adapter.LessionAdapter;
import com.vellanex.columbus.bean.response.ClassroomResponse;
import com.vellanex.columbus.lession.ClassMng;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 课堂 小班课
 *
 */
public class SmallClassesFragment extends Morefragment {
	/**
	 * Created on the first getBaseAdapter call. The success path of loadData calls
	 * notifyDataSetChanged on it, so getBaseAdapter must run before any reply with rows arrives.
	 */
	private LessionAdapter fragmentAdapter = null;
	/**
	 * Handed to the adapter once through setData. Later clear and addAll calls, followed by
	 * notifyDataSetChanged, are how new pages reach the screen.
	 */
	private List<ClassroomResponse.Classroom> mcolumbusBeanList = new ArrayList<ClassroomResponse.Classroom>();

	@Override
	public BaseAdapter getBaseAdapter() {
		if (fragmentAdapter == null) {
			WindowManager wm = (WindowManager) getActivity().getSystemService(
					Context.WINDOW_SERVICE);
			@SuppressWarnings("deprecation")
			int width = wm.getDefaultDisplay().getWidth();
			fragmentAdapter = new LessionAdapter(getActivity());
			fragmentAdapter.setData(mcolumbusBeanList);
		}
		return fragmentAdapter;
	}

	@Override
	public void loadData(final boolean isReset, final int pageNum,
			final int pageSize,final PullToRefreshListView listview) {
		// Example: page 2 with size 10 requests GET_CLASSROOM + "/1/2/10".
		String url = ServiceMap.GET_CLASSROOM + "/1" +"/"+ pageNum +"/"+ pageSize ;
		TaskManager.getInstance().startRequest(url, null,
				new BaseRequestCallBack<ClassroomResponse>(getActivity()) {

					@Override
					public void onRequestSuccess(ClassroomResponse responseInfo) {
						if (responseInfo != null && responseInfo.data != null&& responseInfo.data.size() > 0) {
							if (isReset) {
								// 清空数据
								mcolumbusBeanList.clear();
							}
							mcolumbusBeanList.addAll(responseInfo.data);
							fragmentAdapter.notifyDataSetChanged();
							// A short page means there are no more pages. For example, 7 rows
							// against a pageSize of 10 turns pull-up off, and a full page turns it
							// back on.
							if (pageSize > responseInfo.data.size()) {
								listview.setPullLoadEnabled(false);
							} else {
								listview.setPullLoadEnabled(true);
							}
								setupLayout(3);
						} else {
							// With an empty reply, layout 4 is shown when the list holds nothing,
							// or on any reset even if old rows remain. An empty load-more page
							// leaves the existing rows and layout as they are.
							if (mcolumbusBeanList != null
									&& mcolumbusBeanList.size() == 0) {
								setupLayout(4);
							}
							if (isReset) {
								setupLayout(4);
							}
						}
						// Reached on both branches, so the refresh indicator always stops after a
						// reply.
						listview.onRefreshComplete();
					}

					@Override
					public void onRequestFailure(HttpException error, String msg) {
						setupLayout(4);
						listview.onRefreshComplete();
					}
				},0);
	}

	@Override
	public void onItemClick(int position) {
		// The list position is used directly as the index, so it relies on the list matching the
		// adapter's rows.
		ClassroomResponse.Classroom moreReaponse1 = mcolumbusBeanList.get(position);
		ClassMng.startClassActivity(getActivity(), moreReaponse1);
	}

	@Override
	public List getList() {
		return mcolumbusBeanList;
	}

}
