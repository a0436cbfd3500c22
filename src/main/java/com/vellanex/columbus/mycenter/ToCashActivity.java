/*
 * Shows a withdrawal screen that only sets its layout and title and reveals the left title-bar
 * button, which closes the activity.
 */
package com.vellanex.columbus.mycenter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;

public class ToCashActivity extends BaseActivity{
	
	private Context context = this;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tocash);
		
		initlayout();
		
		this.setTitle(this.getResources().getString(R.string.tixian));
		
	}
	
	private void initlayout(){
		// Revealing this button is what lets the user reach leftBtnClicked.
		ImageButton ibtn_left = (ImageButton) findViewById(R.id.ibtn_left);
		ibtn_left.setVisibility(View.VISIBLE);
		
	}
	
	

	@Override
	protected void leftBtnClicked() {
		finish();		
	}

	@Override
	protected void rightBtnClicked() {
		
	}


	
}
