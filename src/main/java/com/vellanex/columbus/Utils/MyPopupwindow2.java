/*
 * Wraps a focusable PopupWindow around a caller's view and dims the owning activity's window while
 * the popup shows. show anchors it under a view and sets the window alpha to 0.7. Any dismissal,
 * whether through dismiss or a touch outside, runs the listener that restores alpha to 1.
 */
package com.vellanex.columbus.Utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 标题栏下方弹出的菜单，显示时页面变暗，点击外部关闭
 */
public class MyPopupwindow2 {
	private PopupWindow popupWindow;
	private Activity mActivity;

	public MyPopupwindow2(View view, Activity activity) {
		mActivity = activity;
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 有背景才能点击外部关闭
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setBackgroundAlpha(1f);
			}
		});
	}

	/**
	 * 在down的下方显示
	 */
	public void show(View down) {
		popupWindow.showAsDropDown(down, 0, 0);
		setBackgroundAlpha(0.7f);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	private void setBackgroundAlpha(float alpha) {
		// Changes the alpha of the whole activity window; the popup has its own window and is not
		// affected.
		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		lp.alpha = alpha;
		mActivity.getWindow().setAttributes(lp);
	}
}
