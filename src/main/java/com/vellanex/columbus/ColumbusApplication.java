/*
 * At process start, hands the app's version name to UrlFactory.init and then sets up the shared
 * ImageLoader with its default configuration, so both are ready before any screen is shown.
 */
package com.vellanex.columbus;

import android.app.Application;
import android.content.pm.PackageManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.vellanex.columbus.task.UrlFactory;

/**
 * 应用启动：按版本名设置服务器地址，初始化图片加载
 */
public class ColumbusApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			UrlFactory.init(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
