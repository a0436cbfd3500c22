/*
 * Shows a list of levels fetched from the server and returns the tapped one to the calling screen.
 * onCreate reads the request code and the remembered row position, wires the list, then starts the
 * request. The success callback fills both mlist and the adapter. A tap saves its position under
 * the same preference key, puts the matching item into the result intent and closes the screen.
 */
package com.vellanex.columbus.home;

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
import com.vellanex.columbus.Utils.SharedPreferencesUtils;
import com.vellanex.columbus.adapter.LevelActivityAdapter;
import com.vellanex.columbus.bean.response.LevelResult;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;

import java.util.ArrayList;
import java.util.List;

public class LevelActivity extends BaseActivity{

	private Context context = this;
	private ListView listview;
	private LevelActivityAdapter adapter;
	private int level_code;
	private int pos;
	private String isshow = "LEVEL_SHOW";
	private List<LevelResult.LevelResult2> mlist = new ArrayList<LevelResult.LevelResult2>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_level);
		setTitle("预健师级别");
		init();
		lodeData();
	}

	private void init() {
		level_code = getIntent().getIntExtra("LEVEL_CODE",0);
		// When no position has been saved yet, 400 is returned; the value is handed to the adapter
		// unchanged.
		pos = SharedPreferencesUtils.getInt(context, isshow, 400);
		listview =  (ListView) findViewById(R.id.listview);
		if (adapter == null) {
			adapter = new LevelActivityAdapter(context,pos);
		}
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Saved before finishing so that the next open of this screen reads it back at
				// init.
				SharedPreferencesUtils.setInt(context, isshow, position);
				// Taps index mlist, so they match adapter rows only after the success callback has
				// set mlist to the same data.
				LevelResult.LevelResult2 levelResult2 = mlist.get(position);
				Intent intent = new Intent();
				intent.putExtra("levelname", levelResult2);
				// The LEVEL_CODE extra is sent back as the result code, not RESULT_OK, so the
				// caller can tell which request this answers.
				setResult(level_code, intent);
				finish();
			}
		});
	}

	private void lodeData(){
		String url = ServiceMap.LEVEL;
		TaskManager.getInstance().startRequest(url, null, new BaseRequestCallBack<LevelResult>(context){

			@Override
			public void onRequestSuccess(LevelResult responseInfo) {
				// A reply is used only when data is present and result equals "success"; otherwise
				// the server's msg is toasted and the list stays empty.
				if (responseInfo.data != null && responseInfo.result.equals("success")) {
					mlist = responseInfo.data;
					adapter.addData(responseInfo.data);
					adapter.notifyDataSetChanged();
				}else {
					Toast.makeText(context, responseInfo.msg, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onRequestFailure(HttpException error, String msg) {
				 Toast.makeText(context,"网络连接超时", Toast.LENGTH_SHORT).show();
			}
		});
	}
			
	@Override
	protected void rightBtnClicked() {
		
	}

	@Override
	protected void leftBtnClicked() {
		finish();
	}
}
