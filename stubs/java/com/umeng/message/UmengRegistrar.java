// Stand-in for Umeng push registration: the registration id is a stable id of the device,
// made once and kept in the stand-in's own preferences.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UmengRegistrar {
	public static String getRegistrationId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("umeng_push_stub", Context.MODE_PRIVATE);
		String id = prefs.getString("registration_id", null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("registration_id", id).commit();
		}
		return id;
	}
}
