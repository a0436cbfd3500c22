// Stand-in for the maker's analytics SDK (not served by any registry): analytics calls do nothing.
package com.vellanex.analyze.datacollection;

import android.content.Context;

public class VellanexAnalyze {
	public static void initEnity(Context context, String appId, int width, int height) {
	}

	public static void postAction(String action) {
	}

	public static void startApp() {
	}

	public static void endApp() {
	}
}
