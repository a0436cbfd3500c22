/*
 * Checks the server for a newer app version and prompts the user to download it. update records
 * the activity and the installed versionCode, then sends a GET for ServiceMap.VERSION/3 through
 * TaskManager. On a successful reply with a higher version it shows a dialog whose confirm button
 * opens data.appurl with a VIEW intent. State 0 gives a prompt that can be declined, state 1 a
 * prompt with only the confirm button, which also finishes the activity; request failures are
 * ignored.
 */
package com.vellanex.columbus.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.lidroid.xutils.exception.HttpException;
import com.vellanex.columbus.R;
import com.vellanex.columbus.bean.response.VersionResult;

public class VersionMaintainer  {
	
	private static VersionMaintainer mInstance;
	private VersionResult.VersionResult1 data;
	private Activity mcontext;
	private int versionCode;
	/**
	 * Appended to the version path, so update requests ServiceMap.VERSION + /3.
	 */
	private int type=3;
	
	/** 唯一实例 */
	public static VersionMaintainer getInstance() {
		if (mInstance == null) {
			synchronized (TaskManager.class) {
				if (mInstance == null) {
					mInstance = new VersionMaintainer();
				}
			}
		}
		return mInstance;
	}
	
	public void update(Activity context) {
		mcontext= context;
		String pkName = context.getPackageName();
		try {
			// If the package lookup fails, versionCode keeps its previous value, 0 on the first
			// call, so any server version above 0 prompts.
			versionCode = context.getPackageManager().getPackageInfo(pkName,
					0).versionCode;
			System.out.println();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		String url=ServiceMap.VERSION+"/"+type;
		
		// param null makes TaskManager send a GET on URL_HOST.
		TaskManager.getInstance().startRequest(url, null,
				new BaseRequestCallBack<VersionResult>(context) {
					@Override
					public void onRequestSuccess(final VersionResult responseInfo) {

						if(responseInfo!=null)
						{
							if(responseInfo.result.equals("success"))
							{
								if(responseInfo.data!=null)
								{
									// Stored in the field so mOnClickListener can read appurl when
									// clicked later.
									data=responseInfo.data;

									// Equal or lower versions show nothing, e.g. server 12 against
									// installed 12.
									if (responseInfo.data.version > versionCode) {
										if(responseInfo.data.state==0)
										{

											new AlertDialog.Builder(mcontext)
											.setTitle(R.string.app_update_title)
											.setMessage(responseInfo.data.memo)
											.setNegativeButton(R.string.trues, mOnClickListener)
											.setPositiveButton(R.string.cancel, null).show();
										}else if(responseInfo.data.state==1){

											 // No cancel button is added here, and confirming also
											 // finishes the calling activity.
											 new AlertDialog.Builder(mcontext)
												.setTitle(R.string.app_update_title)
												.setMessage(responseInfo.data.memo)
												.setNegativeButton(R.string.trues,
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																// 打开下载地址并关闭当前页面
																Intent intent = new Intent();
																intent.setAction("android.intent.action.VIEW");
																Uri content_url = Uri.parse(responseInfo.data.appurl);
																intent.setData(content_url);
																mcontext.startActivity(intent);
																mcontext.finish();
															}
														}).show();
										}

									}
								}

								
							}
						}
							
					}

					@Override
					public void onRequestFailure(HttpException error,
							String msg) {
					}
				});
	}
	
	/**
	 * Listener for the state 0 dialog; it reads data and mcontext as set by the latest update call
	 * and leaves the activity open.
	 */
	private DialogInterface.OnClickListener mOnClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface arg0, int arg1) {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(data.appurl);
			intent.setData(content_url);
			mcontext.startActivity(intent);
		}
	};

}
