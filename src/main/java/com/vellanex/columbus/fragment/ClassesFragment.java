/*
 * Lists classroom packages in a paged pull-to-refresh list filtered by one of three radio tabs,
 * and opens ClassListActivity for the classroom tapped. The checked tab sets selecttype, which
 * picks both the request URL in loadData and the goods object handed on by onItemClick.
 * getBaseAdapter also stores the MoreActivity that loadData writes selecttype into, so it must run
 * before the first load. setPageId chooses which tab initChiled checks first.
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

public class ClassesFragment extends Morefragment {
	private MoreActivity activity;
	private LessionAdapter2 fragmentAdapter = null;

	/** 课堂数据 */
	private List<ClassroomResponse2.Classroom2> mcolumbusBeanList = new ArrayList<ClassroomResponse2.Classroom2>();
	private RadioButton rb_weikaibo, rb_zhibozhong,rb_kedianbo;
	private LinearLayout ly_rdbutton;
	/**选择的课堂*/
	private int selecttype = 0;
	/**
	 * Read only in initChiled, so it has to be set before that runs.
	 */
	private int mPageId = 0;

	@Override
	public BaseAdapter getBaseAdapter() {

		if (fragmentAdapter == null) {
			WindowManager wm = (WindowManager) getActivity()
					.getSystemService(Context.WINDOW_SERVICE);
			activity = (MoreActivity) getActivity();
			// The adapter is given the display width in pixels.
			int width = wm.getDefaultDisplay().getWidth();
			fragmentAdapter = new LessionAdapter2(activity, width);
			fragmentAdapter.setData(mcolumbusBeanList);
		}
		return fragmentAdapter;
	}
	
	public void setPageId(int pid){
		this.mPageId = pid;
	}

	@Override
	public void loadData(final boolean isReset, int pageNum, final int pageSize,
			final PullToRefreshListView listview) {
		// Keeps the activity's selecttype in step with the tab each time a page is requested.
		activity.selecttype=selecttype;
		
		String url = "";
		// Example: with pageNum 1 and pageSize 10, tab 2 requests GET_CLASSROOM3 + "/2/1/10". Tab
		// 1 requests GET_CLASSROOM2 + "/2/1/1/10", with the tab number as an extra path segment.
		if(selecttype == 2){
			//点播（选中的）
			url = ServiceMap.GET_CLASSROOM3 +"/2/"+pageNum +"/" +pageSize;
		}else{
			//除点播外
			url = ServiceMap.GET_CLASSROOM2 +"/2/"+ selecttype +"/"+ pageNum +"/" +pageSize;
		}

		TaskManager.getInstance().startRequest(url, null,new BaseRequestCallBack<ClassroomResponse2>(getActivity()) {
			@Override
			public void onRequestSuccess(ClassroomResponse2 responseInfo) {
				if (responseInfo != null && responseInfo.data != null && responseInfo.data.size() > 0) {
					// The old items are cleared only when the reset reply has data; an empty reset
					// reply leaves them in place.
					if (isReset) {
						mcolumbusBeanList.clear();
					}
					
					List<ClassroomResponse2.Classroom2> data = responseInfo.data;
					// Each returned classroom's packageDetails is replaced in place with a copy
					// that leaves out entries whose liveState is 2. A classroom whose entries are
					// all in state 2 is still listed, with an empty list.
					for(int i =0;i<data.size();i++){
						ClassroomResponse2.Classroom2 classroom2 = data.get(i);
						List<ClassroomResponse2.Smallclasses2> list = new ArrayList<ClassroomResponse2.Smallclasses2>();
						for (int j =0;j<classroom2.packageDetails.size();j++) {
							ClassroomResponse2.Smallclasses2 smallclasses2 = classroom2.packageDetails.get(j);
							if(smallclasses2.liveState!=2){
								list.add(smallclasses2);
							}
						}
						classroom2.packageDetails = list;
					}
					
					mcolumbusBeanList.addAll(responseInfo.data);
					fragmentAdapter.notifyDataSetChanged();
					// A short page ends paging; for example, asking for 10 and getting 7 turns
					// pull-up loading off.
					if (pageSize > responseInfo.data.size()) {
						listview.setPullLoadEnabled(false);
					}else{
						listview.setPullLoadEnabled(true);
					}
					
					setupLayout(3);
						
				} else {
					
					// An empty reply switches to state 4 when nothing is listed or the load was a
					// reset.
					if (mcolumbusBeanList != null&& mcolumbusBeanList.size() == 0) {
						setupLayout(4);
					}
					if(isReset){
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
		}, 4);
	}

	@Override
	public void onItemClick(int position) {
		// The position indexes the backing list directly.
		ClassroomResponse2.Classroom2 moreReaponse1 = mcolumbusBeanList.get(position);
		
		MoreActivity at = (MoreActivity) getActivity();
		ClassGoods classgoods;
		//点播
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

	@Override
	public void initChiled(View view) {
		listview = (PullToRefreshListView) view.findViewById(R.id.listview);
		listview.getRefreshableView().setDividerHeight(16);
		ly_rdbutton = (LinearLayout) view.findViewById(R.id.ly_rdbutton);
		ly_rdbutton.setVisibility(View.VISIBLE);
		rb_weikaibo = (RadioButton) view.findViewById(R.id.rb_weikaibo);
		rb_zhibozhong = (RadioButton) view.findViewById(R.id.rb_zhibozhong);
		rb_kedianbo = (RadioButton) view.findViewById(R.id.rb_kedianbo);
		rb_weikaibo
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checking a tab records its type, highlights it and starts a refresh that
						// reloads with the new type; unchecking only restores the normal text
						// colour.
						if (isChecked) {
							selecttype = 0;
							rb_weikaibo.setTextColor(getActivity()
									.getResources().getColor(
											R.color.bottom_color));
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
									.getResources().getColor(
											R.color.bottom_color));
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
							.getResources().getColor(
									R.color.bottom_color));
					listview.doPullRefreshing(true, 500);
				} else {
					rb_kedianbo.setTextColor(getActivity()
							.getResources().getColor(
									R.color.text_color));
				}
			}
		});

		// Checking the button here fires its listener, so the first load runs with the matching
		// type. A page id other than 0, 1 or 2 leaves every tab unchecked and starts no load.
		if (mPageId == 0) {
			rb_weikaibo.setChecked(true);
		}else if(mPageId == 1){
			rb_zhibozhong.setChecked(true);
		}else if(mPageId == 2){
			rb_kedianbo.setChecked(true);
		}
	}
}
