/*
 * Shows the detail records of one micro check-up entry in a pull-to-refresh list, fetched by the
 * entry id taken from the launching Intent. onCreate extracts the id and wires the views through
 * init, while the request itself is issued from onResume, so the data is fetched again each time
 * the screen returns to the foreground. A successful response either fills the adapter and swaps
 * the empty-state layout for the data layout, or, when its first record is an ECG, hands that
 * record to ECGDetailsActivity and closes this screen.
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
import com.vellanex.columbus.adapter.QingTiJianDataInfoActivityAdapter2;
import com.vellanex.columbus.bean.response.MyRecordResponse;
import com.vellanex.columbus.bean.response.QingTiJianDataInfoResponse;
import com.vellanex.columbus.bean.response.RecordFragmentResonse;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshBase;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshListView;

public class QingTiJianDataInfoActivity2 extends BaseActivity {
	private Context context=this;
    private PullToRefreshListView listview;
    private QingTiJianDataInfoActivityAdapter2 adapter;
    private String title;
    private RelativeLayout lyall;
    private LinearLayout ly_data;
    private int datatype;
    private int id;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qing_ti_jian_datainfo2);
        title=getIntent().getStringExtra("title");
        datatype=getIntent().getIntExtra("datatype", 0);
        setTitle("微体检");
		// The "bean" extra is cast to a different class depending on datatype: 2 means a
		// MyRecordResponse entry, and any other value, including the default 0 when the extra is
		// absent, means a RecordFragmentResonse entry; only its id is kept.
		if (datatype==2) {
			MyRecordResponse.MyRecordResponse1 bean=(MyRecordResponse.MyRecordResponse1) getIntent().getSerializableExtra("bean");
			id=bean.id;
			init(id);
		}else {
			RecordFragmentResonse.RecordFragmentResonse1 bean=(RecordFragmentResonse.RecordFragmentResonse1) getIntent().getSerializableExtra("bean");
			id=bean.id;
			init(id);
		}
    }
	/**
	 * Must run before the first loadData, since the request callbacks use lyall, ly_data, listview
	 * and adapter; onCreate calls it in both branches before onResume fires.
	 */
	private void init(final int id) {
		ly_data = (LinearLayout) findViewById(R.id.ly_data);
		lyall = (RelativeLayout) findViewById(R.id.lyall);
    	// Tapping the empty-state layout retries the request.
    	lyall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData(id);
			}
		});
		listview = (PullToRefreshListView) findViewById(R.id.listview);
		listview.setPullLoadEnabled(false);
		listview.setPullRefreshEnabled(true);
		if (adapter == null) {
			adapter = new QingTiJianDataInfoActivityAdapter2(context);
		}
		listview.getRefreshableView().setAdapter(adapter);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData(id);
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData(id);
			}
		});
	}
    
    private void loadData(int id) {
   		// For id 57 the request path is QING_TI_JIAN_LIST_INFO followed by "/57".
   		String url=ServiceMap.QING_TI_JIAN_LIST_INFO+"/"+id;
		TaskManager.getInstance().startRequest(url,null,
				new BaseRequestCallBack<QingTiJianDataInfoResponse>(context) {
					@Override
					public void onRequestSuccess(QingTiJianDataInfoResponse responseInfo) {
						if (responseInfo != null &&responseInfo.data!=null && responseInfo.data.size()>0) {
							 QingTiJianDataInfoResponse.QingTiJianDataInfoResponse1 qingTiJianDataInfoResponse1=responseInfo.data.get(0);
							 // Only the first record's typecode decides the redirect; the return
							 // skips onRefreshComplete and the adapter update because this
							 // activity is finishing.
							 if(qingTiJianDataInfoResponse1.typecode.equals("c_ecg")){
							     Intent intent = new Intent(context, ECGDetailsActivity.class);
							     intent.putExtra("bean", qingTiJianDataInfoResponse1);
							     context.startActivity(intent);
							     finish();
							     return;
							 }else{
								 adapter.addData(responseInfo.data);
							     lyall.setVisibility(View.GONE);
							     ly_data.setVisibility(View.VISIBLE);
							 }
						}else {
							ly_data.setVisibility(View.GONE);
							lyall.setVisibility(View.VISIBLE);
						}
						listview.onRefreshComplete();
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onRequestFailure(HttpException error, String msg) {
						// On failure only the refresh indicator is reset; whichever layout is
						// visible stays as it was.
						Toast.makeText(context, "网络连接超时", Toast.LENGTH_SHORT).show();
						listview.onRefreshComplete();
					}
				}, 1);
	}
	
	@Override
    protected void onResume() {
		super.onResume();
        loadData(id);
    }
    
	@Override
	protected void leftBtnClicked() {
		finish();
	}

	@Override
	protected void rightBtnClicked() {
		
	}
}
