// Stand-in for the player SDK's util.Util (not served by any registry): the user agent the player sends.
package com.pelvador.playersdk.player.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class Util {

	public static String getUserAgent(Context context, String applicationName) {
		String versionName;
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			versionName = "?";
		}
		return applicationName + "/" + versionName + " (Android " + Build.VERSION.RELEASE + ")";
	}
}
