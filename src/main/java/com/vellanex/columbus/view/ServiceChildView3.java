/*
 * Builds a service card by inflating item_service3 with 20 px side and top margins and an optional
 * grey background, then sizes iv_bg and ly_bg to the screen width minus 40 at a 5:3 ratio. Only
 * the (Context, Boolean) constructor inflates anything; the XML constructors leave the layout
 * empty.
 */
package com.vellanex.columbus.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vellanex.columbus.R;

public class ServiceChildView3 extends RelativeLayout {

	public ServiceChildView3(Context context, Boolean isbg) {
		super(context);

		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

		int width = wm.getDefaultDisplay().getWidth() - 20;// 屏幕像素宽度

		// Inflated without a parent, so the params built below set its size and margins.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.item_service3, null);

		if (isbg) {
			view.setBackgroundColor(Color.parseColor("#EDEDED"));
		}

		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.leftMargin = 20;
		params.rightMargin = 20;
		params.topMargin = 20;

		addView(view, params);
		ImageView imageView = (ImageView) view.findViewById(R.id.iv_bg);
		imageView.getLayoutParams().width = width - 20;
		// Example: display width 1080 gives width 1060, image width 1040 and height 624.
		imageView.getLayoutParams().height = (int) (imageView.getLayoutParams().width / 5.0f * 3);
		RelativeLayout ly_bg = (RelativeLayout) view.findViewById(R.id.ly_bg);
		ly_bg.getLayoutParams().width = width - 20;
		// Uses the image width, so both views get the same height.
		ly_bg.getLayoutParams().height = (int) (imageView.getLayoutParams().width / 5.0f * 3);
	}

	public ServiceChildView3(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public ServiceChildView3(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		
	}

}
