/*
 * Lists classroom packages for the current customer, split into three types (0, 1, 2) chosen by
 * radio buttons and kept in selecttype. Loading takes two requests in a fixed order. loadData
 * calls loadGoodData for types 0 and 1, or loadGoodData2 for type 2, to fetch the customer's goods
 * and collect their unique package ids into mlist. Only then does loadData2 post those ids with
 * the page number and size and fill mcolumbusBeanList for the adapter. selecttype is also copied
 * into the host MoreActivity2 and decides which goods object an item click passes on.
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
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.adapter.LessionAdapter3;
import com.vellanex.columbus.bean.request.MyIds;
import com.vellanex.columbus.bean.response.ClassGoods;
import com.vellanex.columbus.bean.response.ClassroomResponse2;
import com.vellanex.columbus.lession.ClassListActivity;
import com.vellanex.columbus.lession.MoreActivity2;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ClassesFragment2 extends Morefragment {

	/**
	 * Created once in getBaseAdapter and reused, so later list changes reach the screen through
	 * notifyDataSetChanged.
	 */
	private LessionAdapter3 fragmentAdapter = null;

	/**
	 * Rows shown by the adapter, which loadData2 appends to page by page and which onItemClick
	 * indexes by position.
	 */
	private List<ClassroomResponse2.Classroom2> mcolumbusBeanList = new ArrayList<>();

	private LinearLayout ly_rdbutton;

	private RadioButton rb_weikaibo, rb_zhibozhong, rb_kedianbo;

	/**
	 * 0, 1 or 2 from the radio buttons. It picks the endpoints, the client-side filter in
	 * loadData2 and the goods object sent on click.
	 */
	private int selecttype = 0;

	/**
	 * Assigned only in getBaseAdapter, yet the radio listeners write to it, so getBaseAdapter must
	 * have run before any button is checked.
	 */
	private MoreActivity2 activity;

	@Override
	public BaseAdapter getBaseAdapter() {
		// Lazy creation: the host activity is cast to MoreActivity2 and the default display width
		// is passed to the adapter on the first call only.
		if (fragmentAdapter == null) {
			WindowManager wm = (WindowManager) getActivity().getSystemService(
					Context.WINDOW_SERVICE);
			activity = (MoreActivity2) getActivity();
			int width = wm.getDefaultDisplay().getWidth();
			fragmentAdapter = new LessionAdapter3(activity, width);
			fragmentAdapter.setData(mcolumbusBeanList);
		}
		return fragmentAdapter;
	}

	@Override
	public void initChiled(View view) {
		listview = (PullToRefreshListView) view.findViewById(R.id.listview);
		// ListView divider heights are in pixels, so this is 16 px between rows.
		listview.getRefreshableView().setDividerHeight(16);
		ly_rdbutton = (LinearLayout) view.findViewById(R.id.ly_rdbutton);
		ly_rdbutton.setVisibility(View.VISIBLE);
		rb_weikaibo = (RadioButton) view.findViewById(R.id.rb_weikaibo);
		rb_zhibozhong = (RadioButton) view.findViewById(R.id.rb_zhibozhong);
		rb_kedianbo = (RadioButton) view.findViewById(R.id.rb_kedianbo);
		// All three listeners follow one pattern: a checked button stores its type here and in the
		// host activity, takes the highlight colour and asks the list to refresh. An unchecked
		// button gets the plain text colour back.
		rb_weikaibo
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							selecttype = 0;
							activity.selecttype = selecttype;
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
							activity.selecttype = selecttype;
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
							activity.selecttype = selecttype;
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
		// Type 2 fetches goods from a different endpoint; both paths end in loadData2 with the
		// same paging arguments.
		if (selecttype == 2) {
			loadGoodData2(isReset, pageNum, pageSize, listview);
		} else {
			loadGoodData(isReset, pageNum, pageSize, listview);
		}
	}

	/**
	 * Posts the ids in mlist, so it must run after loadGoodData or loadGoodData2 has filled them.
	 * The page asked for is sent in the path.
	 */
	private void loadData2(final boolean isReset, int pageNum,
			final int pageSize, final PullToRefreshListView listview) {
		String url = "";
		// Type 2 uses its own page endpoint; types 0 and 1 share one and are told apart later by
		// filtering on liveState.
		if (selecttype == 2) {
			url = ServiceMap.GET_DIANBO_GOODS2;
		} else {
			url = ServiceMap.GET_CLASSROOM_GOODS2;
		}
		// For example, pageNum 2 and pageSize 10 give the base URL plus "/2/10".
		url = url + "/" + pageNum + "/" + pageSize;
		final MyIds myIds = new MyIds();
		myIds.ids = mlist;
		TaskManager.getInstance().startRequest(url, myIds,
				new BaseRequestCallBack<ClassroomResponse2>(getActivity()) {

					@Override
					public void onRequestSuccess(final ClassroomResponse2 responseInfo) {
						// A null or empty reply skips to the else branch, and the list keeps what
						// it had.
						if (responseInfo != null && responseInfo.data != null
								&& responseInfo.data.size() > 0) {
							// Cleared only on a reset, so loading more pages appends to the rows
							// already shown.
							if (isReset)
								mcolumbusBeanList.clear();
							List<ClassroomResponse2.Classroom2> data = responseInfo.data;
							// In every returned classroom, sub-classes with liveState 2 are
							// dropped and packageDetails is replaced by the kept ones.
							for (int i = 0; i < data.size(); i++) {
								ClassroomResponse2.Classroom2 classroom2 = data
										.get(i);
								List<ClassroomResponse2.Smallclasses2> list = new ArrayList<>();
								for (int j = 0; j < classroom2.packageDetails
										.size(); j++) {
									ClassroomResponse2.Smallclasses2 smallclasses2 = classroom2.packageDetails
											.get(j);
									if (smallclasses2.liveState != 2) {
										list.add(smallclasses2);
									}
								}
								classroom2.packageDetails = list;
							}
							// Type 2 keeps every classroom. Types 0 and 1 keep only classrooms
							// whose liveState equals selecttype, so with type 1 a classroom at
							// liveState 0 is skipped.
							for (int i = 0; i < responseInfo.data.size(); i++) {
								ClassroomResponse2.Classroom2 classroom2 = responseInfo.data
										.get(i);
								if (selecttype == 2) {
									mcolumbusBeanList.add(classroom2);
								} else {
									if (selecttype == classroom2.liveState)
										mcolumbusBeanList.add(classroom2);
								}
							}
							fragmentAdapter.notifyDataSetChanged();
							// Paging stops on a short page. With pageSize 10, a reply of 7 rows
							// turns pull-to-load off, while 10 rows keeps it on. The count is
							// taken before filtering.
							if (pageSize > responseInfo.data.size()) {
								listview.setPullLoadEnabled(false);
							} else {
								listview.setPullLoadEnabled(true);
							}
							// Filtering can leave types 0 and 1 with no rows even though the
							// server sent some; that case gets layout 4, the same as an empty
							// reply.
							if (selecttype != 2
									&& mcolumbusBeanList.size() < 1) {
								setupLayout(4);
							} else {
								setupLayout(3);
							}
						} else {
							if (mcolumbusBeanList != null
									&& mcolumbusBeanList.size() == 0) {
								setupLayout(4);
							}
							if (isReset) {
								setupLayout(4);
							}
						}
						// Reached on every success branch, so the refresh indicator is always
						// closed.
						listview.onRefreshComplete();
					}

					@Override
					public void onRequestFailure(HttpException error, String msg) {
						// On failure the rows already loaded stay in the list.
						setupLayout(4);
						listview.onRefreshComplete();
					}
				}, 4);
	}

	/**
	 * Package ids shared between the goods step and the page step. They are cleared only on a
	 * reset, so later pages post all ids gathered so far. The contains check keeps each id once,
	 * at the cost of a linear scan per id.
	 */
	private List<Integer> mlist = new ArrayList<>();

	private void loadGoodData(final boolean isReset, int pageNum,
			final int pageSize, final PullToRefreshListView listview) {
		// The customer id from GlobalUtils is appended as a path segment; this request takes no
		// paging arguments.
		String url = ServiceMap.GET_CLASSROOM_GOODS + "/"
				+ GlobalUtils.getInstance().getCustomerid();
		TaskManager.getInstance().startRequest(url, null,
				new BaseRequestCallBack<ClassGoods>(getActivity()) {
					@Override
					public void onRequestSuccess(ClassGoods responseInfo) {
						if (isReset)
							mlist.clear();
						List<ClassGoods.ClassGoods1> data = responseInfo.data;
						for (int i = 0; i < data.size(); i++) {
							ClassGoods.ClassGoods1 classGoods1 = data.get(i);
							if (!mlist.contains(classGoods1.package_id)) {
								mlist.add(classGoods1.package_id);
							}
						}
						// The page request starts only here, after mlist is filled, which keeps
						// the order loadData2 depends on.
						loadData2(isReset, pageNum, pageSize, listview);
					}

					@Override
					public void onRequestFailure(HttpException error, String msg) {
						Toast.makeText(getActivity(), "直播订单列表获取失败",
								Toast.LENGTH_SHORT).show();
						// On failure loadData2 is never called, so the rows stay as they were.
						setupLayout(4);
						listview.onRefreshComplete();
					}
				}, 4);
	}

	/**
	 * Same as loadGoodData except for the goods endpoint, which is used for type 2.
	 */
	private void loadGoodData2(final boolean isReset, int pageNum,
			final int pageSize, final PullToRefreshListView listview) {
		String url = ServiceMap.GET_DIANBO_GOODS + "/"
				+ GlobalUtils.getInstance().getCustomerid();
		TaskManager.getInstance().startRequest(url, null,
				new BaseRequestCallBack<ClassGoods>(getActivity()) {
					@Override
					public void onRequestSuccess(ClassGoods responseInfo) {
						if (isReset)
							mlist.clear();
						List<ClassGoods.ClassGoods1> data = responseInfo.data;
						for (int i = 0; i < data.size(); i++) {
							ClassGoods.ClassGoods1 classGoods1 = data
									.get(i);
							if (!mlist.contains(classGoods1.package_id)) {
								mlist.add(classGoods1.package_id);
							}
						}
						loadData2(isReset, pageNum, pageSize, listview);
					}

					@Override
					public void onRequestFailure(HttpException error, String msg) {
						Toast.makeText(getActivity(), "直播订单列表获取失败",
								Toast.LENGTH_SHORT).show();
						setupLayout(4);
						listview.onRefreshComplete();
					}
				}, 4);
	}

	@Override
	public void onItemClick(int position) {
		// position indexes mcolumbusBeanList directly, so it must match the adapter's row order.
		ClassroomResponse2.Classroom2 moreReaponse1 = mcolumbusBeanList.get(position);
		MoreActivity2 at = (MoreActivity2) getActivity();
		ClassGoods classgoods;
		// Type 2 sends the host's classgoods2; types 0 and 1 send classgoods.
		if (selecttype == 2) {
			classgoods = at.classgoods2;
		} else {
			classgoods = at.classgoods;
		}
		Intent intent = new Intent(getActivity(), ClassListActivity.class);
		intent.putExtra("data", moreReaponse1);
		intent.putExtra("classgoods", classgoods);
		// selecttype goes along with the item so ClassListActivity receives the same type this
		// list was filtered by.
		intent.putExtra("selecttype", selecttype);
		startActivity(intent);
	}

	@Override
	public List getList() {
		return mcolumbusBeanList;
	}

}
