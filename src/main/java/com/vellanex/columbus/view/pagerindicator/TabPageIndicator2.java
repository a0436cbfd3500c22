/*
 * Subclass of TabPageIndicator with nothing of its own; both constructors only pass their
 * arguments to the parent.
 */
package com.vellanex.columbus.view.pagerindicator;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 微课堂“更多”页面的tab指示器，与TabPageIndicator相同
 */
public class TabPageIndicator2 extends TabPageIndicator {

	public TabPageIndicator2(Context context) {
		super(context);
	}

	public TabPageIndicator2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
