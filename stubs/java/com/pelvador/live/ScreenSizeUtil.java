// Stand-in for the player SDK's com.pelvador.live.ScreenSizeUtil (not served by any registry): the screen's size in pixels.
package com.pelvador.live;

import android.content.Context;

public class ScreenSizeUtil {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
