// Stand-in for the Tencent IM SDK's TIMValueCallBack (not served by any registry): the answer to a request, with a value.
package com.tencent;

public interface TIMValueCallBack<T> {
	void onError(int code, String desc);

	void onSuccess(T t);
}
