/*
 * Shows the about screen and fills the version label with the installed app's versionName. The
 * back button finishes the activity and the right button does nothing.
 */
package com.vellanex.columbus.mycenter;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;

/**
 * 关于我们：应用名称、版本号和简介
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		setTitle("关于我们");
		TextView tv_version = (TextView) findViewById(R.id.tv_version);
		// The lookup is for this app's own package name. If it fails, the exception is only logged
		// and the label keeps its layout text.
		try {
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			tv_version.setText("版本 " + versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void leftBtnClicked() {
		finish();
	}

	@Override
	protected void rightBtnClicked() {

	}
}
