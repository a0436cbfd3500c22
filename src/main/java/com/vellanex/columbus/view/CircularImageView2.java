/*
 * Subclass of CircularImageView that adds no behaviour of its own; each of its three constructors
 * passes its arguments straight to the matching parent constructor.
 */
package com.vellanex.columbus.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形头像（我的页面、直播关注列表用），裁剪方式与CircularImageView相同
 */
public class CircularImageView2 extends CircularImageView {

	public CircularImageView2(Context context) {
		super(context);
	}

	public CircularImageView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircularImageView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
