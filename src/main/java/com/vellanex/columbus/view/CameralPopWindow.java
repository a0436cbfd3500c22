/*
 * A focusable popup spanning the window width shows three buttons that all report to the caller's
 * listener, which tells them apart by the view passed in. It uses a translucent dark background
 * and the PopupAnimation style. A touch released above the top edge of the ll_pop block dismisses
 * it.
 */
package com.vellanex.columbus.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.vellanex.columbus.R;

/**
 * 获取图片方式弹出框
 */
public class CameralPopWindow extends PopupWindow{
	private RelativeLayout mRelativeLayout;
	private Button photograph;
	private Button photo;
	private Button bt_off;

	public CameralPopWindow(Context context,View.OnClickListener onClickListener) {

		super(context);

		mRelativeLayout = (RelativeLayout) View.inflate(context,
				R.layout.activity_set_header, null);
		bt_off = (Button)mRelativeLayout.findViewById(R.id.bt_off);
		photo = (Button)mRelativeLayout.findViewById(R.id.photo);
		photograph =(Button) mRelativeLayout.findViewById(R.id.photograph);
		
		// One shared listener serves all three buttons.
		bt_off.setOnClickListener(onClickListener);
		photo.setOnClickListener(onClickListener);
		photograph.setOnClickListener(onClickListener);

		// 设置弹出框的View
		setContentView(mRelativeLayout);
		// 设置弹出框的宽
		setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出框的高
		setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出框可点击
		setFocusable(true);
		// 设置弹出框动画效果
		setAnimationStyle(R.style.PopupAnimation);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);

		// 设置弹出框的背景
		this.setBackgroundDrawable(dw);
		// 添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mRelativeLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Both values are in the popup layout's coordinates, e.g. ll_pop top 400: release
				// at y 120 dismisses, at y 500 it stays.
				int height = mRelativeLayout.findViewById(R.id.ll_pop).getTop();
				int y = (int) event.getY();
				if (MotionEvent.ACTION_UP == event.getAction()) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes every touch that reaches the root layout, not only the
				// ones that dismiss.
				return true;
			}
		});

	}

}
