/*
 * Plugs a bill list into Morefragment by supplying its adapter, a page loader and the backing row
 * list. getBaseAdapter lazily builds the adapter and a list header holding three balance fields.
 * loadData requests one page, overwrites the header balances from each successful response,
 * appends the page's rows and turns pull-up off after a short page. getBaseAdapter must have run
 * before a response arrives, because the callbacks write to the header views and the adapter it
 * creates.
 */
package com.vellanex.columbus.fragment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.adapter.LiveBillFragmentAdapter;
import com.vellanex.columbus.bean.response.LiveBillFragmentResponse;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/***
 * 达人直播 兑换 账单
 * 
 *
 */
public class LiveBillFragment extends Morefragment   {



	/**
	 * Created once, lazily, in getBaseAdapter.
	 */
	private LiveBillFragmentAdapter fragmentAdapter =null;
	/**
	 * Rows from all loaded pages, also exposed through getList.
	 */
	private List<LiveBillFragmentResponse.LiveBillFragmentResponse2> mcolumbusBeanList = new ArrayList<LiveBillFragmentResponse.LiveBillFragmentResponse2>();

	/**
	 * Assigned only in getBaseAdapter; loadData's success path writes to them.
	 */
	private TextView tv_yujianbi,tv_zan,tv_cai;// 鱼箭币，赞，踩

	@Override
	public BaseAdapter getBaseAdapter() {
		// Everything in this block, including adding the header, happens only on the first call;
		// later calls return the same adapter.
		if (fragmentAdapter == null) {
			ListView listview=getListView().getRefreshableView();
			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);

			View viewHeader = inflater.inflate(R.layout.item_live_bill_header, null);

			tv_yujianbi=(TextView)viewHeader.findViewById(R.id.tv_yujianbi);
			tv_zan=(TextView)viewHeader.findViewById(R.id.tv_zan);
			tv_cai=(TextView)viewHeader.findViewById(R.id.tv_cai);

			listview.addHeaderView(viewHeader);
			// ColorDrawable(0) is fully transparent, so rows are split by a 2-pixel gap with no
			// visible line.
			listview.setDivider(new ColorDrawable(0));
			listview.setDividerHeight(2);

			fragmentAdapter = new LiveBillFragmentAdapter(getActivity());


			fragmentAdapter.setData(mcolumbusBeanList);

		}
		return fragmentAdapter;
	}





	@Override
	public void loadData(final boolean isReset, int pageNum, final int pageSize, final PullToRefreshListView listview) {

		// The request carries the customer id and the page asked for.
		String url = ServiceMap.DAREN_Live_DUIHUAN_ZHANGDAN+"/"+GlobalUtils.getInstance().getCustomerid()+"/"+pageNum+"/"+pageSize;
		TaskManager.getInstance().startRequest(url, null, new BaseRequestCallBack<LiveBillFragmentResponse>(getActivity()) {
			@Override
			public void onRequestSuccess(LiveBillFragmentResponse responseInfo) {

				if (responseInfo!=null&&responseInfo.data!=null&&
						responseInfo.result.equals("success")) {
					// Rows are cleared only on a successful reset, not when a reset request fails.
					if (isReset) {
						mcolumbusBeanList.clear();
					}
					LiveBillFragmentResponse.LiveBillFragmentResponse1 data=responseInfo.data;

					// The balances come from every successful page, appended ones included, so the
					// header shows the latest values.
					tv_yujianbi.setText(data.balance + "");// 鱼箭币
					tv_zan.setText(data.praiseBalance + "");// 赞
					tv_cai.setText(data.stepBalance + "");// 踩

						mcolumbusBeanList.addAll(responseInfo.data.list);
						fragmentAdapter.notifyDataSetChanged();
						// Example: pageSize 20 and 7 rows returned marks the last page and
						// disables pull-up.
						if (pageSize > responseInfo.data.list.size()) {
							listview.setPullLoadEnabled(false);
						} else {
							listview.setPullLoadEnabled(true);
						}

				// Called after any successful response, even one whose list is empty.
				setupLayout(3);// 显示数据视图
				} else {


					// With rows already loaded, an unsuccessful append leaves the layout as it is;
					// a reset switches to setupLayout(4) but keeps the old rows.
					if (mcolumbusBeanList != null && mcolumbusBeanList.size() == 0) {
						setupLayout(4);// 空数据
					}
					if (isReset) {
						setupLayout(4);
					}

				}
				listview.onRefreshComplete();
			}

			@Override
			public void onRequestFailure(HttpException error, String msg) {
				// Any network failure switches to setupLayout(4), even when rows are already
				// loaded.
				setupLayout(4);
				listview.onRefreshComplete();
			}
		});


	}




	@Override
	public void onItemClick(int postion) {

	}

	@Override
	public List getList() {
		return mcolumbusBeanList;
	}


}
