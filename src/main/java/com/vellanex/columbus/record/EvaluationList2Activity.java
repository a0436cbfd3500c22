/*
 * Shows the papers of one group, passed in as the "data" extra, and opens ListActivity for the
 * tapped paper. The type extra, which defaults to 0 here, is passed on unchanged.
 */
package com.vellanex.columbus.record;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.adapter.EvaluationList2ActivityAdapter;
import com.vellanex.columbus.bean.response.EvaluationListResponse;

public class EvaluationList2Activity extends BaseActivity{

	private ListView listview;
	private Context context = this;
	private EvaluationList2ActivityAdapter adapter;
	private EvaluationListResponse.EvaluationListResponse1 data;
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
		type = getIntent().getIntExtra("type", 0);
		data = (EvaluationListResponse.EvaluationListResponse1) getIntent().getSerializableExtra("data");
		init();
	}
	

	private void init() {
		listview = (ListView) findViewById(R.id.listview);
		if(adapter==null)
			adapter = new EvaluationList2ActivityAdapter(context);
		// data comes only from the intent and no request is made here, so the rows are exactly
		// data.papers.
		adapter.addData(data.papers);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows map one-to-one to data.papers, so the click position indexes it directly.
				EvaluationListResponse.EvaluationListResponse2 bean = data.papers.get(position);
				Intent intent = new Intent(context, ListActivity.class);
				intent.putExtra("type", type);
				intent.putExtra("id", bean.id);
				intent.putExtra("title", bean.title);
				// navpath joins type and group id with a dash. For example, type 2 and id 15 give
				// "2-15".
				intent.putExtra("navpath", type+"-"+data.id);
				startActivity(intent);
			}
		});
	}




	@Override
	protected void leftBtnClicked() {
		finish();
	}

	@Override
	protected void rightBtnClicked() {
	}
}
