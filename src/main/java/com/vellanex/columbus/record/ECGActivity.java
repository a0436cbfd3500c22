/*
 * Shows the records of one category, chosen by the "code" extra, as a paged pull-to-refresh list
 * fetched for the current customer. Pull-down and the empty-state view reload page 1 and replace
 * the rows; pull-up requests the next page and appends it. mPageNum and mThemeItemBean are shared
 * between these triggers and the request callback. The callback also switches between the list and
 * the empty view, and it turns pull-up off when the server runs out of items.
 */
package com.vellanex.columbus.record;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.adapter.ECGActivityAdapter;
import com.vellanex.columbus.bean.response.QingTiJianDataInfoResponse;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshBase;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据详情列表
 */
public class ECGActivity extends BaseActivity {

	private ECGActivityAdapter adapter;
	private PullToRefreshListView listview;
	private LinearLayout ly_zidongceliang, ly_shoudongjilv;
	private List<QingTiJianDataInfoResponse.QingTiJianDataInfoResponse1> mThemeItemBean = new ArrayList<QingTiJianDataInfoResponse.QingTiJianDataInfoResponse1>();
	/**
	 * Page length sent to the server. A page shorter than this is treated as the last one.
	 */
	private int PAGE_SIZE = 20;
	/**
	 * 1-based number of the page to request next. Callers set or increment it before loadData, and
	 * a failed load-more moves it back.
	 */
	private int mPageNum = 1;
	private String name;
	private String code;
	private LinearLayout ly_data;
	private RelativeLayout lyall;
	private Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qing_ti_jian_datainfo);
		name = getIntent().getStringExtra("name");
		code = getIntent().getStringExtra("code");
		setTitle(name);
		init();
	}

	private void init() {
		ly_zidongceliang = (LinearLayout) findViewById(R.id.ly_zidongceliang);
		// The standards section and the manual-entry row with its divider are hidden. The
		// InputDataActivity listener below is not reachable while they stay hidden.
		findViewById(R.id.ly_all_biaozhun).setVisibility(View.GONE);
		ly_shoudongjilv = (LinearLayout) findViewById(R.id.ly_shoudongjilv);
		View view_line = findViewById(R.id.view_line);
		view_line.setVisibility(View.GONE);
		ly_shoudongjilv.setVisibility(View.GONE);
		ly_zidongceliang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, DeviceActivity.class);
				startActivity(intent);
			}
		});

		ly_shoudongjilv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent2 = new Intent(context, InputDataActivity.class);
				intent2.putExtra("name", name);
				intent2.putExtra("code", code);
				startActivity(intent2);
			}
		});
		ly_data = (LinearLayout) findViewById(R.id.ly_data);
		lyall = (RelativeLayout) findViewById(R.id.lyall);
		// lyall is the empty-state view, and tapping it retries from page 1.
		lyall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPageNum = 1;
				loadData(true);
			}
		});
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		listview.setPullLoadEnabled(true);
		listview.setPullRefreshEnabled(true);
		if(adapter == null)
			adapter = new ECGActivityAdapter(context);
		// loadData later clears and refills this same list object in place, then notifies the
		// adapter.
		adapter.addData(mThemeItemBean);
		listview.getRefreshableView().setAdapter(adapter);

		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				mPageNum = 1;
				loadData(true);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				mPageNum++;
				loadData(false);
			}
		});
		mPageNum = 1;
		loadData(true);
	}

	private void loadData(final boolean isRefresh) {
		// The path segments are code, customer id, page and page size. For example, code "x",
		// customer 42 and page 2 give ".../x/42/2/20".
		String url = ServiceMap.QING_TI_JIAN_LIST_INFO + "/" + code
				+ "/" + GlobalUtils.getInstance().getCustomerid() + "/"
				+ mPageNum + "/" + PAGE_SIZE;
		TaskManager.getInstance().startRequest(url, null,
				new BaseRequestCallBack<QingTiJianDataInfoResponse>(
						context){

					@Override
					public void onRequestSuccess(
							QingTiJianDataInfoResponse responseInfo) {

						if (responseInfo != null && responseInfo.data != null
								&& responseInfo.data.size() > 0) {
							// A refresh drops the old rows only once new ones have arrived. It
							// also re-enables pull-up that an earlier short page may have turned
							// off.
							if (isRefresh) {
								mThemeItemBean.clear();
								listview.setPullLoadEnabled(true);
							}
							// For example, 20 items keep pull-up on, while 13 items mark the end.
							if (responseInfo.data.size() < PAGE_SIZE)
								listview.setPullLoadEnabled(false);

							mThemeItemBean.addAll(responseInfo.data);
							
							lyall.setVisibility(View.GONE);
							ly_data.setVisibility(View.VISIBLE);
						} else {
							// An empty page while rows exist means the end was reached, so pull-up
							// stops and the rows stay. With no rows at all, the empty view
							// replaces the list.
							if (mThemeItemBean.size() > 0)
								listview.setPullLoadEnabled(false);
							else{
								ly_data.setVisibility(View.GONE);
								lyall.setVisibility(View.VISIBLE);
							}
						}
						listview.onRefreshComplete();
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onRequestFailure(HttpException error, String msg) {
						Toast.makeText(context, "网络连接超时", Toast.LENGTH_SHORT)
								.show();
						// Undoes the increment from onPullUpToRefresh: a failed page 3 leaves
						// mPageNum at 2, so the next pull-up asks for page 3 again. Refreshes stay
						// on page 1.
						if (!isRefresh && mPageNum > 1)
							mPageNum--;
						listview.onRefreshComplete();
					}
				}, 1);
	}

	@Override
	protected void leftBtnClicked() {
		finish();
	}

	@Override
	protected void rightBtnClicked() {
	}
}
