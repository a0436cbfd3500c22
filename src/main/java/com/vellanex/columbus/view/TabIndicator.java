/*
 * A tab header that inflates tabhost_time_indicator into itself in every constructor, then lets
 * callers set the title text and color the v_line bar with main_color when highlighted or
 * line_color otherwise.
 */
package com.vellanex.columbus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellanex.columbus.R;

public class TabIndicator extends LinearLayout {

	public TabIndicator(Context context) {
		super(context);
		
		View view = LayoutInflater.from(context).inflate(R.layout.tabhost_time_indicator, null);
		// -1 is MATCH_PARENT for both width and height, so the inflated layout fills the
		// indicator.
		addView(view, -1, -1);
	}

	public TabIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		View view = LayoutInflater.from(context).inflate(R.layout.tabhost_time_indicator, null);
		addView(view, -1, -1);
	}

	public TabIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		View view = LayoutInflater.from(context).inflate(R.layout.tabhost_time_indicator, null);
		addView(view, -1, -1);
	}
	
	public void setTitle(String strTitle) {
		// Throws if the layout lacks tab_indicator_title, since the result is used without a null
		// check.
		TextView textView = (TextView) findViewById(R.id.tab_indicator_title);
		
		textView.setText(strTitle);
	}
	
	public void setHighlight(boolean isHightlight) {
		if (isHightlight) {
			findViewById(R.id.v_line).setBackgroundColor(getContext().getResources().getColor(R.color.main_color));
		} else {
			findViewById(R.id.v_line).setBackgroundColor(getContext().getResources().getColor(R.color.line_color));
		}
	}

}
