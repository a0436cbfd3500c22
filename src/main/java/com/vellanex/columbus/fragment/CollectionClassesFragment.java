/*
 * Shows the customer's saved classroom items in a paged list, split into three types (0, 1, 2) by
 * radio buttons. Checking a button stores its type in selecttype and refreshes the list. loadData
 * then puts the type into the request URL, so the server filters the rows and the returned rows
 * are appended to mcolumbusBeanList unchanged. A click opens ClassListActivity with the row, the
 * type and a goods object taken from the host MoreActivity, chosen by type.
 */
package com.vellanex.columbus.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.lidroid.xutils.exception.HttpException;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.adapter.LessionAdapter2;
import com.vellanex.columbus.bean.response.ClassGoods;
import com.vellanex.columbus.bean.response.ClassroomResponse2;
import com.vellanex.columbus.lession.ClassListActivity;
import com.vellanex.columbus.lession.MoreActivity;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class CollectionClassesFragment extends Morefragment {

	private LessionAdapter2 fragmentAdapter = null;

	private List<ClassroomResponse2.Classroom2> mcolumbusBeanList = new ArrayList<>();

	private LinearLayout ly_rdbutton;

	private RadioButton rb_weikaibo, rb_zhibozhong, rb_kedianbo;

	/**
	 * 0, 1 or 2 from the radio buttons. Unlike the live-class screen, it is kept only in this
	 * fragment and is not copied to the host activity.
	 */
	private int selecttype = 0;

	@Override
	public BaseAdapter getBaseAdapter() {
		// The host must be a MoreActivity; the display width is read once and passed to the
		// adapter.
		if (fragmentAdapter == null) {
			WindowManager wm = (WindowManager) getActivity().getSystemService(
					Context.WINDOW_SERVICE);
			MoreActivity activity = (MoreActivity) getActivity();
			int width = wm.getDefaultDisplay().getWidth();
			fragmentAdapter = new LessionAdapter2(activity, width);
			fragmentAdapter.setData(mcolumbusBeanList);
		}
		return fragmentAdapter;
	}

	@Override
	public void initChiled(View view) {
		listview = (PullToRefreshListView) view.findViewById(R.id.listview);
		ly_rdbutton = (LinearLayout) view.findViewById(R.id.ly_rdbutton);
		ly_rdbutton.setVisibility(View.VISIBLE);
		rb_weikaibo = (RadioButton) view.findViewById(R.id.rb_weikaibo);
		rb_zhibozhong = (RadioButton) view.findViewById(R.id.rb_zhibozhong);
		rb_kedianbo = (RadioButton) view.findViewById(R.id.rb_kedianbo);
		// Each listener stores its type, highlights its text and refreshes the list when checked,
		// and restores the plain colour when unchecked.
		rb_weikaibo
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
						if (isChecked) {
							selecttype = 0;
							rb_weikaibo.setTextColor(getActivity()
									.getResources()
									.getColor(R.color.bottom_color));
							listview.doPullRefreshing(true, 500);
						} else {
							rb_weikaibo.setTextColor(getActivity()
									.getResources().getColor(
											R.color.text_color));
						}
					}
				});
		rb_zhibozhong
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
						if (isChecked) {
							selecttype = 1;
							rb_zhibozhong.setTextColor(getActivity()
									.getResources()
									.getColor(R.color.bottom_color));
							listview.doPullRefreshing(true, 500);
						} else {
							rb_zhibozhong.setTextColor(getActivity()
									.getResources().getColor(
											R.color.text_color));
						}
					}
				});
		rb_kedianbo
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
						if (isChecked) {
							selecttype = 2;
							rb_kedianbo.setTextColor(getActivity()
									.getResources()
									.getColor(R.color.bottom_color));
							listview.doPullRefreshing(true, 500);
						} else {
							rb_kedianbo.setTextColor(getActivity()
									.getResources().getColor(
											R.color.text_color));
						}
					}

				});
	}

	@Override
	public void loadData(final boolean isReset, int pageNum, final int pageSize,
			final PullToRefreshListView listview) {
		String url;
		// Type 2 uses its own endpoint without a type segment, for example ".../<customer
		// id>/2/1/10" for page 1, size 10. Types 0 and 1 add selecttype before the paging, as in
		// ".../<customer id>/2/1/1/10" for type 1.
		if (selecttype == 2) {
			url = ServiceMap.DIANBO_SHOUCANG + "/"
					+ GlobalUtils.getInstance().getCustomerid() + "/2/"
					+ pageNum + "/" + pageSize;
		} else {
			url = ServiceMap.ZHIBOJIANGTANG_SHOUCANG + "/"
					+ GlobalUtils.getInstance().getCustomerid() + "/2/"
					+ selecttype + "/" + pageNum + "/" + pageSize;
		}
		TaskManager.getInstance().startRequest(url, null,
				new BaseRequestCallBack<ClassroomResponse2>(getActivity()) {
					@Override
					public void onRequestSuccess(ClassroomResponse2 responseInfo) {
						if (responseInfo != null && responseInfo.data != null
								&& responseInfo.data.size() > 0) {
							if (isReset)
								mcolumbusBeanList.clear();
							// Rows are added exactly as returned, with no filtering by liveState
							// on this screen.
							mcolumbusBeanList.addAll(responseInfo.data);
							fragmentAdapter.notifyDataSetChanged();
							// With pageSize 10, a reply of 7 rows turns pull-to-load off.
							if (pageSize > responseInfo.data.size()) {
								listview.setPullLoadEnabled(false);
							} else {
								listview.setPullLoadEnabled(true);
							}
							setupLayout(3);
						} else {
							// An empty reply keeps the current rows and chooses layout 4 if the
							// list is empty or this was a reset.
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
						// A failed request keeps the rows already loaded.
						setupLayout(4);
						listview.onRefreshComplete();
					}
				}, 4);
	}

	@Override
	public void onItemClick(int position) {
		ClassroomResponse2.Classroom2 moreReaponse1 = mcolumbusBeanList.get(position);
		// The host is cast to MoreActivity to read its goods objects.
		MoreActivity at = (MoreActivity) getActivity();
		ClassGoods classgoods;
		// Type 2 sends classgoods2 and types 0 and 1 send classgoods, so the host must have set
		// the matching field.
		if (selecttype == 2) {
			classgoods = at.classgoods2;
		} else {
			classgoods = at.classgoods;
		}
		Intent intent = new Intent(getActivity(), ClassListActivity.class);
		intent.putExtra("data", moreReaponse1);
		intent.putExtra("classgoods", classgoods);
		intent.putExtra("selecttype", selecttype);
		startActivity(intent);
	}

	@Override
	public List getList() {
		return mcolumbusBeanList;
	}

}
