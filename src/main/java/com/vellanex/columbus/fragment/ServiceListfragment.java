/*
 * Shows one service group as a list whose row clicks are handled by FragmentAdapter. setDate only
 * stores the list. onCreateView then hands whatever the field holds at that moment to a new
 * adapter, so setDate has to be called before the view is created.
 */
package com.vellanex.columbus.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.vellanex.columbus.R;
import com.vellanex.columbus.adapter.FragmentAdapter;
import com.vellanex.columbus.bean.response.ServiceResult;

import java.util.List;

/**
 * ServiceListActivity里一个服务分组的页面，列出该组的服务。行内的点击（服务描述、发单邀约、
 * 一呼直通）由FragmentAdapter处理。setDate须在创建视图之前调用
 */
public class ServiceListfragment extends Fragment {

	private ListView listview;
	private List<ServiceResult.ServiceBean> serviceGroupBean;
	private FragmentAdapter fragmentAdapter;
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_service_list, container, false);
		fragmentAdapter = new FragmentAdapter(getActivity());
		fragmentAdapter.addData(serviceGroupBean);
		listview = (ListView) view.findViewById(R.id.listview);
		listview.setAdapter(fragmentAdapter);
		return view;
	}

	/**
	 * Only stores the reference; nothing here passes it to the adapter again, so calling it after
	 * the view exists does not change the list.
	 */
	public void setDate(List<ServiceResult.ServiceBean> servicelist) {
		serviceGroupBean = servicelist;
	}

}
