/*
 * Lists the reviews of one consultant, eight per page, under a header built from the bean passed
 * in the Intent. A pull-down refresh reloads page 1 and replaces the list, while a pull-up loads
 * the next page and appends to it. Both go through loadData, which fills the data list that the
 * adapter shows. setupLayout switches between the no-network and no-data overlays, and a tap on
 * either overlay comes back through onClick to start a fresh refresh.
 */
package com.vellanex.columbus.home;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.adapter.EvaluateAdapter;
import com.vellanex.columbus.bean.response.ColumbusResult;
import com.vellanex.columbus.bean.response.EvaluateResult;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;
import com.vellanex.columbus.view.CircularImageView;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshBase;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class EvaluateActivity extends BaseActivity {

	static final int UI_LOADING = 0x01;
	static final int UI_NO_NET = 0x02;
	static final int UI_SETUP_DATA = 0x03;
	static final int UI_NO_SERVICE = 0x04;
	/**
	 * Number of reviews asked for per page; a page shorter than this is taken as the last one.
	 */
	static final int PAGE_SIZE = 8;

	/**
	 * Handed to the adapter through setData, so changes made here appear once notifyDataSetChanged
	 * is called.
	 */
	public List<EvaluateResult.EvaluateBean> data = new ArrayList<EvaluateResult.EvaluateBean>();
	private ColumbusResult.ColumbusBean bean;
	private EvaluateAdapter adapter;
	private PullToRefreshListView listview;
	/**
	 * 1-based page number sent in the request path.
	 */
	private int mPageNum = 1;
	private Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_columbus_evaluate);
		setLeftButtonForBackbutton();
		initView();

	}

	@Override
	protected void leftBtnClicked() {
		finish();
	}

	@Override
	protected void rightBtnClicked() {

	}

	private void initView() {
		bean = (ColumbusResult.ColumbusBean) this.getIntent().getSerializableExtra("bean");
		String strdistance = this.getIntent().getStringExtra("distance");
		this.setTitle(bean.username);
		CircularImageView iv_msg_header = (CircularImageView) findViewById(R.id.iv_msg_header);
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(bean.photo, iv_msg_header);
		TextView tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name.setText(bean.username);
		TextView professional = (TextView) findViewById(R.id.professional);
		professional.setVisibility(View.GONE);
		TextView tv_distance = (TextView) findViewById(R.id.tv_distance);
		tv_distance.setText(strdistance);
		TextView tv_order = (TextView) findViewById(R.id.tv_order);
		String string = getResources().getString(R.string.columbus_score);
		// columbus_score is a format string that receives ordercount.
		tv_order.setText(String.format(string, bean.ordercount));
		RatingBar score = (RatingBar) findViewById(R.id.score);
		score.setRating(bean.score);
		adapter = new EvaluateAdapter(this);
		adapter.setData(data);
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		listview.getRefreshableView().setAdapter(adapter);
		listview.setPullLoadEnabled(true);
		listview.setPullRefreshEnabled(true);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				setupLayout(UI_LOADING);
				// Going back to page 1 with isReset true makes a successful response replace the
				// list instead of adding to it.
				mPageNum = 1;
				loadData(true);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The page moves forward before the request, and the failure path in loadData
				// steps it back so a retry asks for the same page.
				mPageNum++;
				loadData(false);
			}
		});
		listview.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
					}
				});
		// Starts the first load as a pull-down refresh, with a delay argument of 500.
		listview.doPullRefreshing(true, 500);
	}

	private void loadData(final boolean isReset) {
		// The path is id, page and size, so bean.id 12 on page 2 gives GET_COLUMBUS_ASSESS +
		// "/12/2/8".
		TaskManager.getInstance().startRequest(
				ServiceMap.GET_COLUMBUS_ASSESS + "/" + bean.id + "/" + mPageNum
						+ "/" + PAGE_SIZE,
				null,
				new BaseRequestCallBack<EvaluateResult>(context) {
					@Override
					public void onRequestSuccess(EvaluateResult responseInfo) {
						// A null or empty first page shows the no-data layout; a later empty page
						// only disables pull-up. The list is not cleared in that case.
						if (responseInfo != null && responseInfo.data != null&& responseInfo.data.size() > 0) {
							if (isReset) {
								data.clear();
							}
							data.addAll(responseInfo.data);
							// Fewer rows than PAGE_SIZE, such as 5 of 8, marks the last page and
							// turns pull-up off. A full page of 8 keeps it on, so an exact
							// multiple of 8 costs one more request that comes back empty.
							if (PAGE_SIZE > responseInfo.data.size()) {
								listview.setPullLoadEnabled(false);
							} else {
								listview.setPullLoadEnabled(true);
							}
							adapter.notifyDataSetChanged();
							setupLayout(UI_SETUP_DATA);
						} else if (isReset || data.isEmpty()) {
							setupLayout(UI_NO_SERVICE);
						} else {
							listview.setPullLoadEnabled(false);
						}
						// Runs on every success path so the list leaves its refreshing state
						// whatever the response held.
						listview.onRefreshComplete();
					}

					@Override
					public void onRequestFailure(HttpException error,String msg) {
						// Only a load-more undoes its page step; a reset stays at page 1.
						if (!isReset) {
							mPageNum--;
						}
						// The no-network overlay is shown even when earlier pages are already in
						// the list.
						setupLayout(UI_NO_NET);
						listview.onRefreshComplete();
					}

				});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// setupLayout makes this activity the click listener of both overlays, so a tap on either
		// turns pull-down back on and reloads from page 1.
		case R.id.rl_no_net:
		case R.id.rl_no_data:

			setupLayout(UI_LOADING);
			listview.setPullRefreshEnabled(true);
			listview.doPullRefreshing(true, 500);
			break;
		default:
			break;
		}
	}

	private void setupLayout(int nUIStatus) {

		RelativeLayout rl_no_net = (RelativeLayout) findViewById(R.id.rl_no_net);
		RelativeLayout rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);

		// Both overlays are hidden first so each state starts with nothing shown. UI_LOADING,
		// UI_SETUP_DATA and any unknown status then leave both hidden.
		rl_no_net.setVisibility(View.GONE);
		rl_no_data.setVisibility(View.GONE);

		if (nUIStatus == UI_LOADING) {
			rl_no_net.setVisibility(View.GONE);
			rl_no_data.setVisibility(View.GONE);
		} else if (nUIStatus == UI_NO_NET) {
			rl_no_net.setVisibility(View.VISIBLE);
			rl_no_data.setVisibility(View.GONE);
			rl_no_net.setOnClickListener(this);
		} else if (nUIStatus == UI_SETUP_DATA) {
			rl_no_net.setVisibility(View.GONE);
			rl_no_data.setVisibility(View.GONE);
		} else if (nUIStatus == UI_NO_SERVICE) {
			rl_no_net.setVisibility(View.GONE);
			rl_no_data.setVisibility(View.VISIBLE);
			rl_no_data.setOnClickListener(this);
		}

	}
}
