/*
 * Shows the signed-in user's wallet: a header with two balances and a change-password link sits
 * above a pull-to-refresh list of entries. A "记录" title-bar text opens RecordActivity. onCreate
 * runs init, which wires the header, adapter and refresh listeners and starts the first list load.
 * It then runs queryWallet, which fetches the balances for the stored customer id, or opens
 * LoginActivity when no id is set. List loads fill mcolumbusBeanList and then notify the adapter.
 * Tapping an entry passes that entry to Reservations2Activity2.
 */
package com.vellanex.columbus.mycenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.adapter.WalletActivityAdapter;
import com.vellanex.columbus.bean.response.WalletBalanceResponse;
import com.vellanex.columbus.bean.response.WalletResponse;
import com.vellanex.columbus.goods.Reservations2Activity2;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshBase;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 钱包
 *
 */
public class WalletActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	private Context context = this;

	private View ly_header;
	
	private TextView tv_money, tv_money2,change_password;
	
	private PullToRefreshListView listview;
	
	/**
	 * Page counter moved by the refresh gestures: set to 1 on pull-down and raised by one on each
	 * pull-up.
	 */
	private int mPageNum = 1;

	private int PAGE_SIZE = 20;
	
	private WalletActivityAdapter adapter;
	
	/**
	 * Rows from list loads. A reset clears the list before filling it; other loads append to it.
	 */
	private List<WalletResponse.WalletResponse1> mcolumbusBeanList = new ArrayList<WalletResponse.WalletResponse1>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet);
		this.setTitle("我的钱包");
		
		init();
		
		queryWallet();
		
	}
	
	/**
	 * 查询钱包
	 */
	private void queryWallet() {

    	if(GlobalUtils.getInstance().getCustomerid()==null){
			//没有登录则跳转到登录界面
			Intent intent = new Intent(context,LoginActivity.class);
			startActivity(intent);
    		
    	}else{

    		// The customer id is appended after a slash, so id 42 gives WALLET_BALANCE + "/42".
    		String url = ServiceMap.WALLET_BALANCE + "/"
			+ GlobalUtils.getInstance().getCustomerid();
			TaskManager.getInstance().startRequest(url, null, new BaseRequestCallBack<WalletBalanceResponse>(context) {
				
				@Override
				public void onRequestSuccess(WalletBalanceResponse responseInfo) {
					if (responseInfo != null && responseInfo.data != null) {
						WalletBalanceResponse.WalletBalanceResponse1 data = responseInfo.data;
						// master fills the first balance field and deputy the second, each
						// followed by the 元 suffix.
						tv_money.setText(data.master + "元");
						tv_money2.setText(data.deputy + "元");
					} else {
						Toast.makeText(context, responseInfo != null ? responseInfo.msg : "钱包余额查询失败", Toast.LENGTH_SHORT).show();
					}
				}
				
				@Override
				public void onRequestFailure(HttpException error, String msg) {
					Toast.makeText(context, "钱包余额查询失败", Toast.LENGTH_SHORT).show();
				}
			});
    	
    	
    	}
    	
		

	}

	private void init() {

		TextView text_right = (TextView) findViewById(R.id.text_right);
		text_right.setText("记录");
		text_right.setVisibility(View.VISIBLE);
		text_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,RecordActivity.class);
				startActivity(intent);
			}
		});
		
		// Inflated without a parent and added as a list header, so it scrolls with the entries and
		// takes list position 0.
		ly_header = LayoutInflater.from(context).inflate(R.layout.wallet, null);
		ly_header.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		tv_money = (TextView) ly_header.findViewById(R.id.tv_money);
		tv_money2 = (TextView) ly_header.findViewById(R.id.tv_money2);
		change_password = (TextView) ly_header.findViewById(R.id.change_password);
		change_password.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changePassWord();
			}
		});
		
		if(adapter==null) {
				adapter = new WalletActivityAdapter(context);
		}
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		// The header is added before setAdapter because ListView before API 19 rejects headers
		// added after an adapter is set.
		listview.getRefreshableView().addHeaderView(ly_header);
		listview.getRefreshableView().setAdapter(adapter);
		adapter.addData(mcolumbusBeanList);
		listview.getRefreshableView().setOnItemClickListener(this);		
		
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
				++mPageNum;
				loadData(false);
			}
		});

		// The first load runs as a reset, so the list starts at page 1 with any earlier rows
		// cleared.
		mPageNum = 1;
		loadData(true);
	}

	/**
	 * 加载数据
	 * 
	 * @param isReset
	 */
	private void loadData(final boolean isReset) {

		String url = ServiceMap.PRP_LIST;
		
		TaskManager.getInstance().startRequest(url, null, new BaseRequestCallBack<WalletResponse>(context) {
			
			@Override
			public void onRequestSuccess(WalletResponse responseInfo) {
				// Rows are kept only when data is non-null and the result is exactly "success". On
				// a reset the old rows are cleared first; otherwise the new rows go after the
				// existing ones.
				if (responseInfo!= null && responseInfo.data != null && "success".equals(responseInfo.result)) {
					if (isReset) {
						mcolumbusBeanList.clear();
					}
					mcolumbusBeanList.addAll(responseInfo.data);
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(context, responseInfo != null ? responseInfo.msg : "网络连接超时", Toast.LENGTH_SHORT).show();
				}
				// Runs on both the success and error paths so the refresh indicator is always
				// dismissed.
				listview.onPullDownRefreshComplete();
			}
			
			@Override
			public void onRequestFailure(HttpException error, String msg) {
				Toast.makeText(context, "网络连接超时", Toast.LENGTH_SHORT).show();
				listview.onPullDownRefreshComplete();				
			}
		}, true);
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View paramView,
			int position, long paramLong) {
		List<WalletResponse.WalletResponse1> mcolumbusBeanList ;
		mcolumbusBeanList = this.mcolumbusBeanList;
		
		// position 0 is the header view
		WalletResponse.WalletResponse1 bean = this.mcolumbusBeanList.get(position - 1);
		Intent intent = new Intent(context,Reservations2Activity2.class);
		intent.putExtra("bean", bean);
		startActivity(intent);
	}

	private void changePassWord() {
		Intent intent = new Intent(context,ChangePassWord.class);
		startActivity(intent);
	}
	
	@Override
	protected void leftBtnClicked() {
		this.finish();		
	}

	@Override
	protected void rightBtnClicked() {
		
	}
	
}
