/*
 * Shows the items of one package. The PackageDetailsResponse1 passed as "bean" is read in
 * onCreate, and init then hands its children list to a SendPackageActivityAdapter bound to the
 * list view. init must run after the extra is read, because it uses bean directly.
 */
package com.vellanex.columbus.home;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.adapter.SendPackageActivityAdapter;
import com.vellanex.columbus.bean.response.PackageDetailsResponse;

/**
 * 套餐详情
 * 
 */
public class SendPackageActivity extends BaseActivity {
	private Context context = this;
	
	private ListView listview;
	private PackageDetailsResponse.PackageDetailsResponse1 bean;
	private SendPackageActivityAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_package);
		setTitle("套餐详情");
		bean = (PackageDetailsResponse.PackageDetailsResponse1) getIntent().getSerializableExtra("bean");
		init();
	}
	
	private void init() {
		listview = (ListView) findViewById(R.id.listview);
		
		// The null check keeps a single adapter if init is called again.
		if(adapter==null){
			adapter = new SendPackageActivityAdapter(context);
		}
		
		adapter.addData(bean.children);
		listview.setAdapter(adapter);
	}


	@Override
	protected void leftBtnClicked() {
		finish();
	}

	@Override
	protected void rightBtnClicked() {
		
	}

	

}
