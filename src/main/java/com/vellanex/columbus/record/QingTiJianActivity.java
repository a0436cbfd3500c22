/*
 * Shows a grid of record types fetched from QING_TI_JIAN_LIST when the activity is created, and
 * sends a tapped type to its detail screen. The success callback stores the returned list both in
 * the static data field and in the adapter. The item click handler then looks up the tapped entry
 * in data by grid position, so the two must keep the same order. Without a customer id, a tap
 * opens LoginActivity instead.
 */
package com.vellanex.columbus.record;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.adapter.QingTiJianActivityAdapter;
import com.vellanex.columbus.bean.response.QingTiJianResponse;
import com.vellanex.columbus.mycenter.LoginActivity;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;
import com.vellanex.columbus.view.MyGridView;

import java.util.List;

public class QingTiJianActivity extends BaseActivity{
	private Context context = this;
	private QingTiJianActivityAdapter adapter;
	private MyGridView gridview;
	/**
	 * Because this field is static, it outlives this activity and is shared by all its instances;
	 * each successful load replaces it.
	 */
	public static List<QingTiJianResponse.QingTiJianResponse1> data;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qing_ti_jian);
		setTitle(getResources().getString(R.string.yuntijian));
		init();
		loadData();
	}

	private void init() {
		if (adapter==null) {
			adapter = new QingTiJianActivityAdapter(context);
		}
		gridview = (MyGridView) findViewById(R.id.gridview);
		ImageButton ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setImageDrawable(getResources().getDrawable(R.drawable.back));
		ib_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The customer id is checked on each tap rather than at load time, so the grid is
				// shown even without one.
				if (GlobalUtils.getInstance().getCustomerid()==null) {
					Intent intent = new Intent(context,LoginActivity.class);
					startActivity(intent);
				}else{
					QingTiJianResponse.QingTiJianResponse1 qingTiJianResponse1 = QingTiJianActivity.data.get(position);
					// Only the "c_ecg" code goes to ECGActivity. Every other code opens
					// QingTiJianDataInfoActivity, which reads the same "name" and "code" extras to
					// set its title and build its request URL.
					if (!qingTiJianResponse1.typecode.equals("c_ecg")) {
						Intent intent = new Intent(context,QingTiJianDataInfoActivity.class);
						intent.putExtra("name", qingTiJianResponse1.typename);
						intent.putExtra("code", qingTiJianResponse1.typecode);
						startActivity(intent);
					}else{
						Intent intent = new Intent(context,ECGActivity.class);
						intent.putExtra("name", qingTiJianResponse1.typename);
						intent.putExtra("code", qingTiJianResponse1.typecode);
						startActivity(intent);
					}
				}
			}
		});
	}

	private void loadData() {
		String url = ServiceMap.QING_TI_JIAN_LIST;
		// The request takes no parameters. The list loads only here, from onCreate, so it is not
		// refreshed when the user returns to this screen.
		TaskManager.getInstance().startRequest(url, null,
				new BaseRequestCallBack<QingTiJianResponse>(context) {

					@Override
					public void onRequestSuccess(QingTiJianResponse responseInfo) {
						// Any result other than "success", or an empty data list, falls through to
						// a toast with the server's msg and leaves data unchanged.
						if (responseInfo.result.equals("success")&&responseInfo!=null&&responseInfo.data!=null&&responseInfo.data.size()>0) {
							data=responseInfo.data;
							adapter.addData(responseInfo.data);
							adapter.notifyDataSetChanged();
						} else{
							Toast.makeText(context, responseInfo.msg, Toast.LENGTH_SHORT).show();
						}
					}
					
					@Override
					public void onRequestFailure(HttpException error, String msg) {
						// A failure shows a fixed message; on the first load this leaves the grid
						// empty.
						Toast.makeText(context, "网络连接超时", Toast.LENGTH_SHORT).show();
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
