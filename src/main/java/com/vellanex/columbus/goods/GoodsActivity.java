/*
 * Shows the signed-in customer's orders in up to three pull-to-refresh lists, with code selecting
 * which list is active (0, 1 or 2). init runs on every onResume. It binds views, attaches the
 * first list's adapter and refresh listener, and wires the tab buttons. It then shows the sign-in
 * panel when there is no customer id, or else starts a refresh of the list that code selects.
 * lodeData builds the request URL from customer id, code, page and PAGE_SIZE. Its callback passes
 * replies to selectPage, which clears or appends that list's own rows and hands them to its
 * adapter. Each list has its own page counter, rows and adapter; lodeData and the refresh-complete
 * calls are shared by all three.
 */
package com.vellanex.columbus.goods;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.umeng.analytics.MobclickAgent;
import com.vellanex.analyze.datacollection.VellanexAnalyze;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.adapter.GoodsActivityAdapter;
import com.vellanex.columbus.adapter.GoodsActivityAdapterthree;
import com.vellanex.columbus.adapter.GoodsActivityAdaptertwo;
import com.vellanex.columbus.bean.response.GoodsOne;
import com.vellanex.columbus.mycenter.LoginActivity;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshBase;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单主页面
 *
 */
public class GoodsActivity extends BaseActivity {

	private Context context = this;
	private PullToRefreshListView listview;
	/**
	 * Index of the active list. It is sent as a URL segment and checked again when each reply
	 * arrives. The tab handlers set it to 0 or 2, and it keeps its value across resumes.
	 */
	private int code = 0;
	/**
	 * The header's centre title view, despite its name.
	 */
	private TextView findViewById;
	private GoodsActivityAdapter adapter;
	private GoodsActivityAdaptertwo adaptertwo;
	private GoodsActivityAdapterthree adapterthree;
	/**
	 * sign_in is shown when logged out, and each ly_listview wraps one list. prompt_info is the
	 * empty-result panel, and tapping it reloads page 1.
	 */
	private LinearLayout sign_in,ly_listview,prompt_info,ly_listview2,ly_listview3;
	private Button bt_sign_in;
	/**
	 * Page counters, one per list, starting at 1. Pull-down resets a counter to 1, pull-up
	 * increments it before the request, and a failed load-more rolls it back.
	 */
	private int mPageNum = 1;
	/**
	 * The URL always uses PAGE_SIZE, while selectPage compares each list's reply against that
	 * list's own size. All three sizes are 20, so the checks agree.
	 */
	private int PAGE_SIZE = 20;
	private int mPageNum2 = 1;
	private int PAGE_SIZE2 = 20;
	private int mPageNum3 = 1;
	private int PAGE_SIZE3 = 20;
	private TextView goods_current, goods_all, goods_No_evaluation;
	/**
	 * Rows accumulated across pages for each list. On each update, the whole list is passed to its
	 * adapter.
	 */
	private List<GoodsOne.GoodsOne1> mcolumbusBeanList = new ArrayList<GoodsOne.GoodsOne1>();
	private List<GoodsOne.GoodsOne1> mcolumbusBeanList2 = new ArrayList<GoodsOne.GoodsOne1>();
	private List<GoodsOne.GoodsOne1> mcolumbusBeanList3 = new ArrayList<GoodsOne.GoodsOne1>();

	private PullToRefreshListView listview2;
	private PullToRefreshListView listview3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views are bound in init from onResume, not here, so the screen is re-read and refreshed
		// each time it comes back to the front.
		setContentView(R.layout.activity_goods);
	}

	/**
	 * 发送刷新广播
	 */
	public void sendBroadcast(){
		Intent intent = new Intent();
		intent.setAction("com.vellanex.columbus.Main");
		sendBroadcast(intent);
	}

	private void init() {
		findViewById(R.id.btn_left).setVisibility(View.GONE);
		findViewById(R.id.btn_right).setVisibility(View.GONE);
		findViewById(R.id.ibtn_left).setVisibility(View.GONE);
		findViewById = (TextView) findViewById(R.id.center_text);
		findViewById.setText(R.string.goods);
		listview =  (PullToRefreshListView) findViewById(R.id.listview);
		listview2 =  (PullToRefreshListView) findViewById(R.id.listview2);
		listview3 =  (PullToRefreshListView) findViewById(R.id.listview3);
		sign_in = (LinearLayout) findViewById(R.id.sign_in);
		ly_listview = (LinearLayout) findViewById(R.id.ly_listview);
		ly_listview2 = (LinearLayout) findViewById(R.id.ly_listview2);
		ly_listview3 = (LinearLayout) findViewById(R.id.ly_listview3);
		prompt_info = (LinearLayout) findViewById(R.id.prompt_info);
		ly_listview2.setVisibility(View.GONE);
		ly_listview3.setVisibility(View.GONE);
		bt_sign_in = (Button) findViewById(R.id.bt_sign_in);
		goods_current = (TextView) findViewById(R.id.goods_current);
		goods_all = (TextView) findViewById(R.id.goods_all);
		goods_No_evaluation = (TextView) findViewById(R.id.goods_No_evaluation);
		// The adapter is kept across resumes; only its binding to the list and the refresh
		// listener are applied again.
		if (adapter == null) {
			adapter = new GoodsActivityAdapter(this);
		}
		listview.getRefreshableView().setAdapter(adapter);
		// This listener drives the first list through mPageNum. Pull-down reloads page 1 with a
		// reset, and pull-up appends the next page.
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mPageNum = 1;
				lodeData(true, mPageNum);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				mPageNum = mPageNum + 1;
				lodeData(false, mPageNum);
			}
		});
		initOnClick();
		// With no customer id, the header, lists and prompt are hidden and the sign-in panel is
		// shown, and no request is made.
		if (GlobalUtils.getInstance().getCustomerid() == null){
			ly_listview.setVisibility(View.GONE);
			ly_listview2.setVisibility(View.GONE);
			ly_listview3.setVisibility(View.GONE);
			prompt_info.setVisibility(View.GONE);
			findViewById(R.id.ly_head).setVisibility(View.GONE);
			sign_in.setVisibility(View.VISIBLE);
		} else {
			sign_in.setVisibility(View.GONE);
			findViewById(R.id.ly_head).setVisibility(View.VISIBLE);
			// Restores the list chosen before leaving and starts its pull-down refresh, which
			// reaches lodeData through that list's listener.
			if (code == 0) {
				ly_listview.setVisibility(View.VISIBLE);
				listview.doPullRefreshing(true, 500);
			} else if (code == 1) {
				ly_listview2.setVisibility(View.VISIBLE);
				listview2.doPullRefreshing(true, 500);
			} else if (code == 2) {
				ly_listview3.setVisibility(View.VISIBLE);
				listview3.doPullRefreshing(true, 500);
			}
		}
	}

	private void lodeData(final boolean isReset, final int page) {
		// Example: customer id 42, code 2 and page 3 request GOODS + "/42/2/3/20".
		String url = ServiceMap.GOODS + "/" + GlobalUtils.getInstance().getCustomerid() + "/" + code + "/" + page
				+ "/" + PAGE_SIZE;
		// Records the list active when the request was sent, so the callback can tell whether the
		// user switched tabs while the request was in flight.
		final int reqCode = code;
		TaskManager.getInstance().startRequest(url, null, new BaseRequestCallBack<GoodsOne>(context) {
			@Override
			public void onRequestSuccess(GoodsOne responseInfo) {

				// Non-empty "success" fills the active tab; "failed" only toasts the server
				// message and keeps the current rows; any other answer to a first-page load hides
				// all lists and shows the prompt. A reply for a tab no longer shown is dropped.
				if (reqCode != code) {
				} else if (responseInfo.data != null && responseInfo.data.size() > 0 && responseInfo.result.equals("success")) {
					// Shows only the container for the current code, undoing a prompt that an
					// earlier empty reply may have shown.
					prompt_info.setVisibility(View.GONE);
					(code == 0 ? ly_listview : code == 1 ? ly_listview2 : ly_listview3).setVisibility(View.VISIBLE);
					selectPage(responseInfo, isReset);
				} else if (responseInfo.result.equals("failed")){
					Toast.makeText(context, responseInfo.msg, Toast.LENGTH_SHORT).show();
				} else {
					if (isReset) {
					ly_listview.setVisibility(View.GONE);
					ly_listview2.setVisibility(View.GONE);
					ly_listview3.setVisibility(View.GONE);
					prompt_info.setVisibility(View.VISIBLE);
					}
					// On a reset, an empty but non-null data list still goes to selectPage. That
					// clears the list's rows and turns off pull-up, since 0 is less than the page
					// size.
					if (responseInfo.data != null) {
						selectPage(responseInfo, isReset);
					}
				}
				// All three lists are completed whichever one refreshed, so the active one always
				// stops its indicator.
				listview.onPullDownRefreshComplete();
				listview2.onPullDownRefreshComplete();
				listview3.onPullDownRefreshComplete();
			}

			@Override
			public void onRequestFailure(HttpException error, String msg) {
				// A failed load-more steps back the counter that pull-up had incremented, so the
				// next pull asks for the same page again. For example, pulling up from page 2 sets
				// 3, and the failure returns it to 2. List 3 uses mPageNum3; the other lists use
				// mPageNum.
				if (!isReset) {
					if (reqCode == 2) mPageNum3--; else mPageNum--;
				}
				Toast.makeText(context, "网络连接超时", Toast.LENGTH_SHORT).show();
				listview.onPullDownRefreshComplete();
				listview2.onPullDownRefreshComplete();
				listview3.onPullDownRefreshComplete();
			}
		});

	}

	/**
	 * Chooses a branch by the current code. lodeData calls this only when the reply's reqCode
	 * still equals code, so the rows land in the list they were requested for.
	 */
	protected void selectPage(GoodsOne responseInfo, boolean isReset) {
		if (code == 0) {
			if (isReset) {
				// 清空数据
				mcolumbusBeanList.clear();
			}
			// Fewer rows than the page size marks the last page. For example, 12 rows against 20
			// turns pull-up off, and a full page of 20 keeps it on.
			if (PAGE_SIZE > responseInfo.data.size()) {
				listview.setPullLoadEnabled(false);
			} else {
				listview.setPullLoadEnabled(true);
			}
			mcolumbusBeanList.addAll(responseInfo.data);
			// The whole accumulated list is passed to the adapter, not only the newly loaded page.
			adapter.addData(mcolumbusBeanList);
			adapter.notifyDataSetChanged();
		} else if (code == 1) {
			if (isReset) {
				// 清空数据
				mcolumbusBeanList2.clear();
			}
			if (PAGE_SIZE2 > responseInfo.data.size()) {
				listview2.setPullLoadEnabled(false);
			} else {
				listview2.setPullLoadEnabled(true);
			}
			mcolumbusBeanList2.addAll(responseInfo.data);
			adaptertwo.addData(mcolumbusBeanList2);
			adaptertwo.notifyDataSetChanged();
		} else if (code == 2) {
			if (isReset) {
				// 清空数据
				mcolumbusBeanList3.clear();
			}
			if (PAGE_SIZE3 > responseInfo.data.size()) {
				listview3.setPullLoadEnabled(false);
			} else {
				listview3.setPullLoadEnabled(true);
			}
			mcolumbusBeanList3.addAll(responseInfo.data);
			adapterthree.addData(mcolumbusBeanList3);
			adapterthree.notifyDataSetChanged();
		}
	}

	private void initOnClick() {
		// Reloads page 1 for whichever list code currently selects.
		prompt_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPageNum = 1;
				lodeData(true, mPageNum);
			}
		});
		bt_sign_in.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After login, returning here runs onResume and init again, which then shows the
				// orders, because a customer id now exists.
				Intent intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
			}
		});
		goods_current.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(context,"columbus_orderpage_click_nodone");
				VellanexAnalyze.postAction("columbus_orderpage_click_nodone");
				// code is set before the refresh below starts, so the request and the check on its
				// reply both use list 0.
				code = 0;
				goods_current.setBackgroundResource(R.drawable.one);
				goods_current.setTextColor(context.getResources().getColor(R.color.color_purple));
				goods_all.setBackgroundResource(R.drawable.twoo);
				goods_all.setTextColor(context.getResources().getColor(R.color.color_white));
				goods_No_evaluation.setBackgroundResource(R.drawable.threee);
				goods_No_evaluation.setTextColor(context.getResources().getColor(R.color.color_white));
				ly_listview.setVisibility(View.VISIBLE);
				ly_listview2.setVisibility(View.GONE);
				ly_listview3.setVisibility(View.GONE);
				 if (adapter == null) {
				 adapter = new GoodsActivityAdapter(GoodsActivity.this);
				 }
				 listview.getRefreshableView().setAdapter(adapter);
				 listview.doPullRefreshing(true, 500);
			}
		});
		goods_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The middle tab opens a separate screen instead of switching lists, so code and
				// the tab highlighting stay as they were.
				Intent intent = new Intent(context,GoodsActivity2.class);
				startActivity(intent);
			}
		});
		goods_No_evaluation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(context,"columbus_orderpage_click_score");
				VellanexAnalyze.postAction("columbus_orderpage_click_score");
				code = 2;
				goods_current.setBackgroundResource(R.drawable.onee);
				goods_current.setTextColor(context.getResources().getColor(R.color.color_white));
				goods_all.setBackgroundResource(R.drawable.twoo);
				goods_all.setTextColor(context.getResources().getColor(R.color.color_white));
				goods_No_evaluation.setBackgroundResource(R.drawable.three);
				goods_No_evaluation.setTextColor(context.getResources().getColor(R.color.color_purple));
				ly_listview.setVisibility(View.GONE);
				ly_listview2.setVisibility(View.GONE);
				ly_listview3.setVisibility(View.VISIBLE);
				if (adapterthree == null) {
					adapterthree = new GoodsActivityAdapterthree(GoodsActivity.this);
				}
				listview3.getRefreshableView().setAdapter(adapterthree);
				// The third list's listener is installed here, not in init, and it is set again
				// each time this tab is chosen. It pages with mPageNum3.
				listview3.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						mPageNum3 = 1;
						lodeData(true, mPageNum3);
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						mPageNum3 = mPageNum3 + 1;
						lodeData(false, mPageNum3);
					}
				});
				listview3.doPullRefreshing(true, 500);
			}
		});
	}
	/**
	 * 刷新操作
     */
	public void doRefresh(){
		// Resets all three counters but reloads only the list that code selects, using mPageNum as
		// the page.
		mPageNum = 1;
		mPageNum2 = 1;
		mPageNum3 = 1;
		lodeData(true, mPageNum);
	}
	@Override
	protected void leftBtnClicked() {
	}

	@Override
	protected void rightBtnClicked() {
	}

	public void onResume() {
		super.onResume();
		// Running init on every resume rebinds views and listeners and starts a refresh of the
		// current list. Returning from login, evaluation or the other orders screen therefore
		// reloads the data.
		init();	
		MobclickAgent.onResume(this);
		MobclickAgent.onEvent(this, "columbus_orderpage_click");
		VellanexAnalyze.postAction("columbus_orderpage_click");
	};

	public void onPause() {

		super.onPause();
		MobclickAgent.onPause(this);

	}
}
