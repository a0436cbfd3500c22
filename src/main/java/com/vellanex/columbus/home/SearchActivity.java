/*
 * Turns a typed keyword into a service and opens its list in search mode. search checks the text
 * and uses the service list cached in GlobalUtils; if there is none, loadService first fetches the
 * current city's list and caches it. searchService then picks the first service whose name
 * contains the keyword. startColumbus builds the SearchParam and the extras for ColumbusActivity3.
 */
package com.vellanex.columbus.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.lidroid.xutils.exception.HttpException;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.bean.request.SearchParam;
import com.vellanex.columbus.bean.response.ServiceResult;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;

import java.util.Date;

/**
 * 搜索：按关键字找到名称匹配的服务，再以搜索方式（isSearch、param）打开该服务的预健师列表
 */
public class SearchActivity extends BaseActivity {

	private EditText et_search;
	private Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		setTitle("搜索");
		et_search = (EditText) findViewById(R.id.et_search);
		TextView tv_search = (TextView) findViewById(R.id.tv_search);
		tv_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
	}

	private void search() {
		String keyword = et_search.getText().toString().trim();
		// Input made only of spaces is trimmed to empty and rejected here.
		if (keyword.length() < 1) {
			Toast.makeText(context, "请输入搜索内容", Toast.LENGTH_SHORT).show();
			return;
		}
		ServiceResult serviceData = GlobalUtils.getInstance().getServiceData();
		// A cached result whose data is null is treated as not loaded.
		if (serviceData != null && serviceData.data != null) {
			searchService(keyword, serviceData);
		} else {
			loadService(keyword);
		}
	}

	/**
	 * 服务列表还没有加载过时先取当前城市的服务列表
	 */
	private void loadService(final String keyword) {
		String url = ServiceMap.GET_SERVICE_LIST + "/" + GlobalUtils.getInstance().getnCurrentCityId();
		TaskManager.getInstance().startRequest(url, null, new BaseRequestCallBack<ServiceResult>(context) {
			@Override
			public void onRequestSuccess(ServiceResult responseInfo) {
				// Only a non-empty list is cached, so an empty answer is fetched again on the next
				// search.
				if (responseInfo != null && responseInfo.data != null && responseInfo.data.size() > 0) {
					GlobalUtils.getInstance().setService(responseInfo);
					searchService(keyword, responseInfo);
				} else {
					Toast.makeText(context, "没有找到相关的服务", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onRequestFailure(HttpException error, String msg) {
				Toast.makeText(context, "网络连接超时", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void searchService(String keyword, ServiceResult serviceData) {
		// Groups and their services are scanned in list order, and the first name containing the
		// keyword wins. For example, keyword "按摩" picks a match in group 2 only if groups 0 and 1
		// have none. Groups without servicelist and services without a name are skipped.
		for (int i = 0; i < serviceData.data.size(); i++) {
			ServiceResult.ServiceGroupBean groupBean = serviceData.data.get(i);
			if (groupBean.servicelist == null) {
				continue;
			}
			for (int j = 0; j < groupBean.servicelist.size(); j++) {
				ServiceResult.ServiceBean bean = groupBean.servicelist.get(j);
				if (bean.name != null && bean.name.contains(keyword)) {
					startColumbus(bean, serviceData);
					return;
				}
			}
		}
		// Reached only when no service name matched.
		Toast.makeText(context, "没有找到相关的服务", Toast.LENGTH_SHORT).show();
	}

	private void startColumbus(ServiceResult.ServiceBean bean, ServiceResult serviceData) {
		SearchParam param = new SearchParam();
		param.serviceid = bean.id;
		// The search time is now, in milliseconds since the epoch.
		param.time = new Date().getTime();
		// The requested quantity starts at the service's minimum.
		param.servicenum = bean.minnum;
		BDLocation location = GlobalUtils.getInstance().getCurrentLocation();
		// Without a known location, longitude and latitude keep their default values.
		if (location != null) {
			param.longitude = location.getLongitude();
			param.latitude = location.getLatitude();
		}
		Intent intent = new Intent(context, ColumbusActivity3.class);
		intent.putExtra("isSearch", true);
		intent.putExtra("param", param);
		intent.putExtra("cityid", GlobalUtils.getInstance().getnCurrentCityId());
		intent.putExtra("serviceid", bean.id);
		intent.putExtra("service", bean);
		intent.putExtra("name", bean.name);
		intent.putExtra("ServiceResult", serviceData);
		startActivity(intent);
	}

	@Override
	protected void leftBtnClicked() {
		finish();
	}

	@Override
	protected void rightBtnClicked() {

	}
}
