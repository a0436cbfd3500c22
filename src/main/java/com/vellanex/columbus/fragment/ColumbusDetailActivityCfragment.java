/*
 * Shows a paged list of evaluations for the host bean's id, with pull-down to reload from page 1
 * and pull-up to fetch the next page. mPageNum is shared by the refresh listeners, the prompt
 * click and loadData, which builds the request path from it. The data list is handed to the
 * adapter once, and the callbacks clear and append to it in place before notifying. The callbacks
 * also switch between the list container ly_isshow and the empty prompt prompt_info, and tapping
 * the prompt reloads page 1.
 */
package com.vellanex.columbus.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.vellanex.columbus.R;
import com.vellanex.columbus.adapter.DeviceActivityAdapter3;
import com.vellanex.columbus.bean.response.EvaluateResult;
import com.vellanex.columbus.home.ColumbusDetailActivity2;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshBase;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ColumbusDetailActivityCfragment extends Fragment {
	private ColumbusDetailActivity2 context;
	private DeviceActivityAdapter3 adapter;
	private PullToRefreshListView listview;
	private View view;
	/**
	 * Page numbers start at 1; a pull-up advances the page before requesting it, and a failed
	 * pull-up steps it back.
	 */
	private int mPageNum = 1;
	private int PAGE_SIZE = 20;
	public List<EvaluateResult.EvaluateBean> data = new ArrayList<EvaluateResult.EvaluateBean>();
	private LinearLayout ly_isshow;
	private LinearLayout prompt_info;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = (ColumbusDetailActivity2) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = super.onCreateView(inflater, container, savedInstanceState);
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_columbus_detail_c,
					container, false);
		}

		init(view);

		return view;
	}

	private void init(View view) {
		if (adapter == null) {
			adapter = new DeviceActivityAdapter3(context);
		}
		ly_isshow = (LinearLayout) view.findViewById(R.id.ly_isshow);
		prompt_info = (LinearLayout) view.findViewById(R.id.prompt_info);
		prompt_info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPageNum = 1;
				loadData(true);
			}
		});
		listview = (PullToRefreshListView) view.findViewById(R.id.listview);
		listview.setPullLoadEnabled(true);
		listview.setPullRefreshEnabled(true);
		// The adapter gets the live list before any load, so callbacks only need to mutate data
		// and notify.
		adapter.addData(data);
		listview.getRefreshableView().setAdapter(adapter);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mPageNum = 1;
				loadData(true);

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is advanced first because loadData reads mPageNum when it builds the
				// request path.
				mPageNum += 1;
				loadData(false);
			}

		});

		listview.doPullRefreshing(true, 500);
	}

	private void loadData(final boolean isReset) {
		BaseRequestCallBack<EvaluateResult> mBaseRequsetCallback = new BaseRequestCallBack<EvaluateResult>(context) {

			@Override
			public void onRequestSuccess(EvaluateResult responseInfo) {

				if (responseInfo != null && responseInfo.data != null
						&& responseInfo.data.size() > 0) {
					if (isReset) {
						data.clear();
					}
					data.addAll(responseInfo.data);
					// With PAGE_SIZE 20 and 12 items returned, the page is the last one, so
					// pull-up loading is disabled.
					if (PAGE_SIZE > responseInfo.data.size()) {
						listview.setPullLoadEnabled(false);
					} else {
						listview.setPullLoadEnabled(true);
					}
					adapter.notifyDataSetChanged();
					// A non-empty page always shows the list and hides the empty prompt.
					ly_isshow.setVisibility(View.VISIBLE);
					prompt_info.setVisibility(View.GONE);
				} else {
					// An empty page hides ly_isshow and shows prompt_info only when no entries remain;
					// old entries are only cleared on a reset.
					if (data != null) {
						if (isReset) {
							data.clear();
						}
						if (data.isEmpty()) {
							ly_isshow.setVisibility(View.GONE);
							prompt_info.setVisibility(View.VISIBLE);
						}
					}
				}
				// Ends the refresh animation for either pull direction, whether or not the page
				// had items.
				listview.onRefreshComplete();
			}

			@Override
			public void onRequestFailure(HttpException error, String msg) {
				// The rollback lets a retry fetch the same page: a failed pull-up to page 3 resets
				// mPageNum to 2, so the next pull-up asks for 3 again.
				if (!isReset) {
					mPageNum -= 1;
				}
				// Every failure shows the same fixed toast, and the entries already loaded stay
				// visible.
				Toast.makeText(context, "网络连接超时", Toast.LENGTH_SHORT).show();
				listview.onRefreshComplete();

			}
		};
		// With bean id 42 on page 1, the path is GET_COLUMBUS_ASSESS followed by "/42/1/20".
		TaskManager.getInstance().startRequest(
				ServiceMap.GET_COLUMBUS_ASSESS + "/" + context.bean.id + "/"
						+ mPageNum + "/" + PAGE_SIZE, null, mBaseRequsetCallback);
	}

}
