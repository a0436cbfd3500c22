/*
 * Fetches the evaluation groups of one type from the server and lists them. Tapping a group opens
 * EvaluationList2Activity with that group. The type extra defaults to 1 and selects the URL. init
 * creates the adapter before loadData, so the callback has an adapter to fill.
 */
package com.vellanex.columbus.record;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.adapter.EvaluationListActivityAdapter;
import com.vellanex.columbus.bean.response.EvaluationListResponse;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;

import java.util.List;

/**
 * 评测列表
 * 
 */
public class EvaluationListActivity extends BaseActivity {

	private ListView listview;
	/**
	 * Null until a successful load. Taps index into it, and rows only exist once it is set.
	 */
	private List<EvaluationListResponse.EvaluationListResponse1> data;
	private Context context = this;
	private EvaluationListActivityAdapter adapter;
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluation_list);
		String title = getIntent().getStringExtra("title");
		if(title!=null&&title.length()>0){
			setTitle(title);
		}else{
			setTitle("评测列表");
		}
		// The type decides which list the server returns and is forwarded to the next screen.
		type = getIntent().getIntExtra("type", 1);
		init();
		loadData();
	}
	

	private void init() {
		listview = (ListView) findViewById(R.id.listview);
		if(adapter==null)
			adapter = new EvaluationListActivityAdapter(context);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				EvaluationListResponse.EvaluationListResponse1 bean = data.get(position);
				Intent intent = new Intent(context, EvaluationList2Activity.class);
				intent.putExtra("title", bean.title);
				// The whole group is passed along. The next screen reads it with
				// getSerializableExtra, so this bean type has to stay Serializable.
				intent.putExtra("data", bean);
				intent.putExtra("type", type);
				startActivity(intent);
			}
		});
	}

	private void loadData() {

		// For example, type 1 requests LIANGBIAO_LIST + "/1".
		String url = ServiceMap.LIANGBIAO_LIST + "/" + type;

		TaskManager.getInstance().startRequest(url, null,
				new BaseRequestCallBack<EvaluationListResponse>(
						context){

					@Override
					public void onRequestSuccess(EvaluationListResponse responseInfo) {
						// Success needs result "success" and a non-empty list. Otherwise the
						// server's msg is shown and the list keeps what it had.
						if (responseInfo != null && responseInfo.result.equals("success")
								&& responseInfo.data != null && responseInfo.data.size()>0){
							data = responseInfo.data;
							adapter.addData(data);
							adapter.notifyDataSetChanged();
						}else if (responseInfo != null){
							Toast.makeText(context,
									responseInfo.msg,
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onRequestFailure(HttpException error, String msg) {
						// Any request failure shows the same timeout text, whatever msg says.
						Toast.makeText(context, "网络连接超时",
								Toast.LENGTH_SHORT).show();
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
