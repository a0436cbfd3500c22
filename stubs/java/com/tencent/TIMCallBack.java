// Stand-in for the Tencent IM SDK's TIMCallBack (not served by any registry): the answer to a request.
package com.tencent;

public interface TIMCallBack {
	void onError(int code, String desc);

	void onSuccess();
}
