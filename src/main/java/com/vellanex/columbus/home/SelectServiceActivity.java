/*
 * Lists services grouped by category in an expandable list built from the ServiceResult passed in
 * the intent, and returns the tapped service to the caller. onCreate reads the extra before init
 * runs, because init feeds groupBean.data to the adapter. A child tap looks the service up again
 * in groupBean.data by group and child position. It then finishes with result code 500 and puts
 * the same bean under both "pointservice" and "service".
 */
package com.vellanex.columbus.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.adapter.SelectServiceActivityAdapter;
import com.vellanex.columbus.bean.response.ServiceResult;

public class SelectServiceActivity  extends BaseActivity {
	
	private ExpandableListView listview;
	private SelectServiceActivityAdapter adapter;
	private ServiceResult groupBean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_service);
		groupBean = (ServiceResult) getIntent().getSerializableExtra("ServiceResult");
		
		setTitle("服务列表");
		
		init();
	}

	
	private void init() {
		listview = (ExpandableListView) findViewById(R.id.listview);
		listview.setGroupIndicator(null);
		
		adapter = new SelectServiceActivityAdapter(this);
		adapter.addData(groupBean.data);
		
		listview.setAdapter(adapter);
		
		// The count is read once before the loop, so expanding groups inside the loop does not
		// change its bound, and every group starts open.
		int groupCount = listview.getCount();
		for (int i = 0; i < groupCount; i++) {
			listview.expandGroup(i);
		}
		
		listview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
					int childPosition, long id) {
				// Indexing groupBean.data relies on the adapter showing that list in the same
				// order it was given.
				ServiceResult.ServiceBean serviceBean = groupBean.data.get(groupPosition).servicelist.get(childPosition);
				
				Intent intent = new Intent();
				intent.putExtra("pointservice", serviceBean);
				intent.putExtra("service", serviceBean);
				
				setResult(500, intent);
				finish();
				return true;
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
