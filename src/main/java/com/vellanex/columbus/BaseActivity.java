/*
 * Abstract base for screens that share a title bar with left, right and centre views. Overriding
 * setContentView(int) looks those views up right after the layout is inflated and registers this
 * activity as their click listener. onClick then routes left clicks to leftBtnClicked and right
 * clicks to rightBtnClicked, which each subclass implements. The login helpers read the customer
 * id held by the GlobalUtils singleton and open LoginActivity when it is null.
 */
package com.vellanex.columbus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.mycenter.LoginActivity;

public abstract class BaseActivity extends FragmentActivity implements
		View.OnClickListener {

	protected ImageButton mBtnLeft, mBtnRight;
	protected TextView mCenterText;
	private ImageButton ibtn_left;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
	}

	@Override
	public void setContentView(int id) {
		super.setContentView(id);
		initHead();
	}

	/**
	 * Each view is optional: a layout without one just leaves it unregistered, and mBtnRight,
	 * mCenterText or ibtn_left stay null.
	 */
	private void initHead() {
		LinearLayout btn_left = (LinearLayout) findViewById(R.id.btn_left);
		if (btn_left != null) {
			btn_left.setOnClickListener(this);
		}

		mBtnRight = (ImageButton) findViewById(R.id.btn_right);
		mCenterText = (TextView) findViewById(R.id.center_text);
		if (mBtnRight != null) {
			mBtnRight.setOnClickListener(this);
		}
		ibtn_left = (ImageButton) findViewById(R.id.ibtn_left);
		if (ibtn_left != null) {
			ibtn_left.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// The LinearLayout and the ImageButton on the left share one case, so either left control
		// fires leftBtnClicked.
		switch (v.getId()) {
		case R.id.btn_left:
		case R.id.ibtn_left:
			leftBtnClicked();
			break;
		case R.id.btn_right:
			rightBtnClicked();
			break;
		}
	}

	/**
	 * 点击左边按钮触发事件
	 */
	protected abstract void leftBtnClicked();

	/**
	 * 点击右边按钮触发事件
	 */
	protected abstract void rightBtnClicked();

	/**
	 * 设置标题
	 * 
	 * @param strTitle
	 */
	public void setTitle(String strTitle) {
		TextView tv = (TextView) findViewById(R.id.center_text);
		tv.setText(strTitle);
	}

	/**
	 * 设置右边标题
	 * 
	 * @param strT
	 */
	public void setRightTitle(String strT) {
		((TextView) findViewById(R.id.tv_right)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.tv_right)).setText(strT);
	}

	/**
	 * 左边按钮变成返回键
	 */
	public void setLeftButtonForBackbutton() {
		// Relies on ibtn_left found by initHead, so it must be called after setContentView(int)
		// with a layout containing ibtn_left, btn_left and btn_right.
		ibtn_left.setVisibility(View.VISIBLE);
		LinearLayout btn_left = (LinearLayout) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.GONE);
		ImageButton btn_right = (ImageButton) findViewById(R.id.btn_right);
		btn_right.setVisibility(View.GONE);
	}

	public void setHiddenRightButton(boolean isHidden) {
		ImageButton btn_right = (ImageButton) findViewById(R.id.btn_right);
		if (isHidden) {
			btn_right.setVisibility(View.GONE);
		} else {
			btn_right.setVisibility(View.VISIBLE);
		}
	}

	public void hiddenLeftButton() {
		ImageButton ibtn_left = (ImageButton) findViewById(R.id.ibtn_left);
		ibtn_left.setVisibility(View.GONE);
		LinearLayout btn_left = (LinearLayout) findViewById(R.id.btn_left);
		btn_left.setVisibility(View.GONE);
	}

	public void hiddenTitle() {
		findViewById(R.id.center_text).setVisibility(View.GONE);
	}

	public void hiddenTitleLayout() {
		((RelativeLayout) findViewById(R.id.rl_title)).setVisibility(View.GONE);
	}

	/**
	 * Does not block the caller: it only starts LoginActivity when no customer id is set, and the
	 * calling code keeps running.
	 */
	public void isLogin(Context context) {
		if (GlobalUtils.getInstance().getCustomerid() == null) {
			Intent intent = new Intent(context, LoginActivity.class);
			context.startActivity(intent);
		}

	}
	
	/**
	 * Same redirect as isLogin, but returns false when it had to open the login screen so callers
	 * can stop early.
	 */
	public boolean isLogin2(Context context) {
		boolean isLogin = true;
		if (GlobalUtils.getInstance().getCustomerid() == null) {
			Intent intent = new Intent(context, LoginActivity.class);
			context.startActivity(intent);
			isLogin = false;
		}
		return isLogin;
	}
	
	/**
	 * When logged out, the given intent is dropped and the login screen is opened in its place.
	 */
	public void startActivityWithCheckLogin(Intent intt) {
		if (GlobalUtils.getInstance().getCustomerid() != null) {
			startActivity(intt);
		} else {
			Intent intent = new Intent(this,LoginActivity.class);
			startActivity(intent);
		}
	}

}
