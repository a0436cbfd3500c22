// Stand-in for the Tencent AV SDK's AVEndpoint (not served by any registry): a view request completes on the main looper, no frames follow.
package com.tencent.av.sdk;

import android.os.Handler;
import android.os.Looper;

public class AVEndpoint {

	public static abstract class RequestViewListCompleteCallback {
		protected abstract void OnComplete(String[] identifierList, AVView[] viewList, int count, int result);
	}

	public static abstract class CancelAllViewCompleteCallback {
		protected abstract void OnComplete(int result);
	}

	public static void requestViewList(final String[] identifierList, final AVView[] viewList, final int count,
			final RequestViewListCompleteCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.OnComplete(identifierList, viewList, count, 0);
			}
		});
	}
}
