// Stand-in for the Tencent TLS SDK's TLSConfiguration (not served by any registry): keeps the sign-in settings.
package com.tencent.tls;

public class TLSConfiguration {
	private static long sdkAppid;
	private static int accountType;
	private static String appVersion;
	private static int timeout;

	public static void setSdkAppid(long appid) {
		sdkAppid = appid;
	}

	public static void setAccountType(int type) {
		accountType = type;
	}

	public static void setAppVersion(String version) {
		appVersion = version;
	}

	public static void setTimeout(int ms) {
		timeout = ms;
	}
}
