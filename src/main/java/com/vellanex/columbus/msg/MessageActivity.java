/*
 * Lists message themes for the signed-in customer in a paged pull-to-refresh list, or shows a
 * sign-in panel when no customer id is set. Each onResume runs init, which calls showMsg to
 * rebuild the adapter, listeners and retry handler on mThemeItemBean. It then either starts a
 * refresh and broadcasts "com.vellanex.columbus.Main", or hides the list behind a sign-in button.
 * loadMsg requests one page of PAGE_SIZE items at mPageNum and merges the result into
 * mThemeItemBean. RedDotReceiver is registered in onCreate and unregistered in onDestroy, and it
 * reloads page 1 when a "com.vellanex.columbus.MessageActivity" broadcast arrives.
 */
package com.vellanex.columbus.msg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.umeng.analytics.MobclickAgent;
import com.vellanex.analyze.datacollection.VellanexAnalyze;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.adapter.MsgAdapter;
import com.vellanex.columbus.bean.response.ThemeListResult;
import com.vellanex.columbus.mycenter.LoginActivity;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshBase;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息
 */
public class MessageActivity extends BaseActivity {
	private MsgAdapter msgAdapter;
	private PullToRefreshListView listview;
	private LinearLayout sign_in;
	/**
	 * Rows per page; a page with fewer rows marks the end and disables pull-up loading.
	 */
	private static final int PAGE_SIZE = 9;
	private int mPageNum = 1;
	/**
	 * Backing list handed to the adapter in showMsg; a refresh clears it and a pull-up appends to
	 * it.
	 */
	private List<ThemeListResult.ThemeItemBean> mThemeItemBean = new ArrayList<ThemeListResult.ThemeItemBean>();
	private Context context = this;

	private RedDotReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_msg);
		receiver = new RedDotReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.vellanex.columbus.MessageActivity");
		// Registered once per activity instance with the matching unregister in onDestroy, so the
		// receiver listens from creation to destruction and not only while the screen is resumed.
		this.registerReceiver(receiver, filter);
	}

	/**
	 * This no-argument overload calls Context.sendBroadcast with the "com.vellanex.columbus.Main"
	 * action. It fires on every resume while the user is logged in.
	 */
	private void sendBroadcast() {
		Intent intent = new Intent();
		intent.setAction("com.vellanex.columbus.Main");
		this.sendBroadcast(intent);
	}

	private void init() {
		this.setTitle(this.getResources().getString(R.string.msg));

		sign_in = (LinearLayout) findViewById(R.id.sign_in);

		// Runs before the login check, so listview, the adapter and the listeners exist in both
		// branches; this repeats on every resume.
		showMsg();
		if (GlobalUtils.getInstance().getCustomerid() != null) {
			sign_in.setVisibility(View.GONE);
			findViewById(R.id.rl_emp).setVisibility(View.VISIBLE);
			findViewById(R.id.listview).setVisibility(View.VISIBLE);
			if (listview != null) {
				// Asks the pull-to-refresh view to start a refresh each time a signed-in user
				// resumes this screen.
				listview.doPullRefreshing(true, 500);
			}
			sendBroadcast();
		} else {
			sign_in.setVisibility(View.VISIBLE);
			findViewById(R.id.rl_emp).setVisibility(View.GONE);
			findViewById(R.id.listview).setVisibility(View.GONE);

			listview = (PullToRefreshListView) findViewById(R.id.listview);
			// Hides the inner ListView as well as the wrapper, so nothing of the list shows behind
			// the sign-in panel.
			listview.getRefreshableView().setVisibility(View.GONE);
			Button bt_sign_in = (Button) findViewById(R.id.bt_sign_in);
			bt_sign_in.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// After login, returning here runs onResume and init again, which takes the
					// signed-in branch once a customer id is set.
					Intent intent = new Intent(MessageActivity.this,
							LoginActivity.class);
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * 加载消息
	 */
	private void loadMsg(final boolean isRefresh) {
		// Path segments are customer id, page and page size; page 2 gives GET_MSG_LIST +
		// "/<id>/2/9".
		String surl = ServiceMap.GET_MSG_LIST + '/'
				+ GlobalUtils.getInstance().getCustomerid() + '/' + mPageNum
				+ '/' + PAGE_SIZE;

		TaskManager.getInstance().startRequest(surl, null,
				new BaseRequestCallBack<ThemeListResult>(context) {

					@Override
					public void onRequestFailure(HttpException error,
							String msg) {
						// A failed pull-up rolls the page index back so the next pull-up asks for
						// the same page again; a refresh leaves it at 1.
						if (!isRefresh) {
							mPageNum--;
						}
						showNoNetwork();
						listview.onRefreshComplete();
					}

					@Override
					public void onRequestSuccess(ThemeListResult responseInfo) {
						if (responseInfo != null && responseInfo.data != null
								&& responseInfo.data.size() > 0) {
							if (isRefresh) {
								mThemeItemBean.clear();
								// A refresh turns pull-up loading back on in case an earlier short
								// page turned it off.
								listview.setPullLoadEnabled(true);
							}
							// Example: 5 rows with PAGE_SIZE 9 marks the last page, so pull-up
							// loading is disabled.
							if (responseInfo.data.size() < PAGE_SIZE) {
								listview.setPullLoadEnabled(false);
							}
							mThemeItemBean.addAll(responseInfo.data);
						} else if (mThemeItemBean.size() > 0) {
							listview.setPullLoadEnabled(false);
						} else {
							TextView tv_no_msg = (TextView) findViewById(R.id.tv_no_msg);
							tv_no_msg.setVisibility(View.VISIBLE);
						}
						// Notifies on every success path, including a refresh that cleared the
						// list.
						msgAdapter.notifyDataSetChanged();
						listview.onRefreshComplete();
					}
				});
	}

	/**
	 * 没网络时，显示提示
	 */
	private void showNoNetwork() {
		// With rows on screen the error is only a toast; with none, the no-network text takes the
		// place of the no-message text.
		if (mThemeItemBean.size() > 0) {
			Toast.makeText(this, R.string.no_net_work, Toast.LENGTH_SHORT)
					.show();
		} else {
			TextView tv_no_msg = (TextView) findViewById(R.id.tv_no_msg);
			tv_no_msg.setVisibility(View.GONE);
			TextView tv_no_net = (TextView) findViewById(R.id.tv_no_net);
			tv_no_net.setVisibility(View.VISIBLE);
		}
	}

	private void showMsg() {
		RelativeLayout rl_emp = (RelativeLayout) findViewById(R.id.rl_emp);
		// Tapping the empty view acts as a retry: it hides both notices and reloads from page 1.
		rl_emp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				TextView tv_no_msg = (TextView) findViewById(R.id.tv_no_msg);
				tv_no_msg.setVisibility(View.GONE);
				TextView tv_no_net = (TextView) findViewById(R.id.tv_no_net);
				tv_no_net.setVisibility(View.GONE);
				mPageNum = 1;
				loadMsg(true);
			}
		});
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		listview.setEmptyView(rl_emp);

		msgAdapter = new MsgAdapter(this);
		msgAdapter.setThemeItemList(mThemeItemBean);
		listview.getRefreshableView().setAdapter(msgAdapter);

		listview.setPullLoadEnabled(true);// 允许上拉加载
		listview.setPullRefreshEnabled(true);// 允许下拉刷新

		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mPageNum = 1;
				loadMsg(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Advances before loading; onRequestFailure undoes this for non-refresh loads.
				mPageNum++;
				loadMsg(false);
			}
		});

		listview.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						ThemeListResult.ThemeItemBean bean = mThemeItemBean.get(arg2);
						Intent intent = new Intent(MessageActivity.this,
								MessageDetailActivity2.class);
						intent.putExtra("theme", bean);
						startActivity(intent);

					}
				});
	}

	@Override
	protected void leftBtnClicked() {
		this.finish();

	}

	@Override
	protected void rightBtnClicked() {

	}

	@Override
	public void onResume() {
		super.onResume();
		// init runs on every resume rather than in onCreate, so the login state is re-checked and
		// the list wiring is rebuilt each time the screen returns.
		init();
		MobclickAgent.onResume(this);
		// Records a page-visit event with both analytics clients on every resume.
		MobclickAgent.onEvent(this, "columbus_msgpage_click");
		VellanexAnalyze.postAction("columbus_msgpage_click");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(receiver);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with MobclickAgent.onResume in onResume for session tracking.
		MobclickAgent.onPause(this);
	}

	public class RedDotReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Ignored when signed out, because the request path needs a customer id.
			if (GlobalUtils.getInstance().getCustomerid() != null) {
				mPageNum = 1;
				loadMsg(true);
			}
		}
	}
}
