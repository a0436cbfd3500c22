/*
 * A LinearLayout that animates itself whenever its visibility is set: GONE plays the down-to-up
 * animation, and any other value, VISIBLE or INVISIBLE, plays the up-to-down one.
 */
package com.vellanex.columbus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.vellanex.columbus.R;

public class MyLinearlayut extends LinearLayout {

	public MyLinearlayut(Context context) {
		super(context);
	}

	public MyLinearlayut(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyLinearlayut(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setVisibility(int visibility) {
		// The new visibility is applied before the animation starts, and an animation plays even
		// when the value did not change.
		super.setVisibility(visibility);
		if (visibility == View.GONE) {
			Animation animation = AnimationUtils.loadAnimation(getContext(),
					R.anim.an_down_to_up);
			this.startAnimation(animation);
		} else {
			Animation animation = AnimationUtils.loadAnimation(getContext(),
					R.anim.an_up_to_down);
			this.startAnimation(animation);
		}
	}

}
