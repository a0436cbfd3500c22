/*
 * Shows the current customer's saved articles in a paged pull-to-refresh list. loadData builds a
 * URL from the customer id, page number and page size, then appends the returned rows to
 * mcolumbusBeanList, which the adapter displays. A click copies the chosen row's fields into a
 * ClassroomResponse.Classroom and opens ServiceInfoActivity with it, along with the row's url and
 * title.
 */
package com.vellanex.columbus.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;

import com.lidroid.xutils.exception.HttpException;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.GlobalUtils;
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

public class CollectionArticleFragment extends Morefragment {

	private MorefragmentAdapter fragmentAdapter = null;
	private List<MoreReaponse.MoreReaponse1> mcolumbusBeanList = new ArrayList<>();

	@Override
	public void initChiled(View view) {
		// This screen has no type buttons, so only the list view is bound.
		listview = (PullToRefreshListView) view.findViewById(R.id.listview);
	}

	@Override
	public BaseAdapter getBaseAdapter() {
		// The adapter is built once and given mcolumbusBeanList, so later appends show after
		// notifyDataSetChanged.
		if (fragmentAdapter == null) {
			fragmentAdapter = new MorefragmentAdapter(getActivity());
			fragmentAdapter.setData(mcolumbusBeanList);
		}
		return fragmentAdapter;
	}

	@Override
	public void loadData(final boolean isReset, final int pageNum,
			final int pageSize, final PullToRefreshListView listview) {
		// For example, page 1 with size 10 gives the endpoint, then "/<customer id>/1/10".
		String url = ServiceMap.JIANKANGZHISHI_SHOUCANG + "/"
				+ GlobalUtils.getInstance().getCustomerid() + "/" + pageNum
				+ "/" + pageSize;
		TaskManager.getInstance().startRequest(url, null,
				new BaseRequestCallBack<MoreReaponse>(getActivity()) {
					@Override
					public void onRequestSuccess(MoreReaponse responseInfo) {
						if (responseInfo != null && responseInfo.data != null
								&& responseInfo.data.size() > 0) {
							// Cleared only on a reset, so pulling up for more appends the next
							// page.
							if (isReset)
								mcolumbusBeanList.clear();
							mcolumbusBeanList.addAll(responseInfo.data);
							fragmentAdapter.notifyDataSetChanged();
							// With pageSize 10, a reply of fewer than 10 rows turns pull-to-load
							// off.
							if (pageSize > responseInfo.data.size()) {
								listview.setPullLoadEnabled(false);
							} else {
								listview.setPullLoadEnabled(true);
							}
							setupLayout(3);
						} else {
							// An empty reply leaves the list as it is and chooses layout 4 if
							// nothing is shown yet or if this was a reset.
							if (mcolumbusBeanList != null
									&& mcolumbusBeanList.size() == 0) {
								setupLayout(4);
							}
							if (isReset) {
								setupLayout(4);
							}
						}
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
		// Classroom is an inner class, so it is created through a new ClassroomResponse instance.
		// The article's contentabstract fills its descabstract.
		ClassroomResponse.Classroom itemData = new ClassroomResponse().new Classroom();
		MoreReaponse.MoreReaponse1 moreReaponse1 = mcolumbusBeanList.get(position);
		itemData.id = moreReaponse1.id;
		itemData.title = moreReaponse1.title;
		itemData.url_share = moreReaponse1.url_share;
		itemData.imagesmall = moreReaponse1.imagesmall;
		itemData._panelname = moreReaponse1._panelname;
		itemData.descabstract = moreReaponse1.contentabstract;
		Intent intent = new Intent(getActivity(), ServiceInfoActivity.class);
		intent.putExtra("data", itemData);
		intent.putExtra("url", moreReaponse1.url);
		intent.putExtra("title", moreReaponse1.title);
		getActivity().startActivity(intent);
	}

	@Override
	public List getList() {
		return mcolumbusBeanList;
	}

}
