/*
 * Turns the xUtils string callback into a typed one. Each lifecycle event is passed to a hook that
 * subclasses may override. A successful body of "failed" clears the customer id and opens
 * LoginActivity. Any other body is parsed with Gson into T, which is read from the subclass's
 * generic superclass. That parsed object goes to onRequestSuccess, and then the raw text goes to
 * getJson.
 */
package com.vellanex.columbus.task;

import android.content.Context;
import android.content.Intent;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.Utils.GsonUtils;
import com.vellanex.columbus.mycenter.LoginActivity;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class BaseRequestCallBack<T> extends RequestCallBack<String> {
	private Context context;
	public BaseRequestCallBack(Context context){
		this.context = context;
	}

	/**
	 * Optional hook that receives the raw response text, always after onRequestSuccess has handled
	 * the parsed object.
	 */
	public void getJson(String Json) {
	}

	// Resolves T from the concrete subclass's generic superclass declaration
	private Class<T> getGenericclass() {
		Type genType = this.getClass().getGenericSuperclass();
		// This works only when the runtime class directly extends BaseRequestCallBack with a
		// concrete class as its argument, as in new BaseRequestCallBack<UserInfo>(ctx){...}. A
		// deeper subclass or a parameterized argument makes this cast throw.
		return (Class<T>) ((ParameterizedType) genType).getActualTypeArguments()[0];
	}

	@Override
	public void onCancelled() {
		super.onCancelled();
		onRequestCancelled();
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
		super.onLoading(total, current, isUploading);
		onRequestLoading(total, current, isUploading);
	}

	@Override
	public void onStart() {
		super.onStart();
		onRequestStart();
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		// "failed" means the session is no longer valid: clear the user and go to login
		if(responseInfo.result.equals("failed")){
			GlobalUtils.getInstance().setCustomerid(null);
			Intent intent = new Intent(context,LoginActivity.class);
			context.startActivity(intent);		
		}else{
		T response = (T) GsonUtils.parseJsonString(responseInfo.result, getGenericclass());
		onRequestSuccess(response);
		getJson(responseInfo.result);
		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		onRequestFailure(error, msg);
	}

	public void onRequestStart() {
	}

	public void onRequestCancelled() {
	}

	public void onRequestLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onRequestSuccess(T resultInfo);

	public abstract void onRequestFailure(HttpException error, String msg);
}
