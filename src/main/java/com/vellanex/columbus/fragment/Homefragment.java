/*
 * Shows one service group's services in a ListView and opens ColumbusActivity2 for the tapped
 * service. The list comes in through setDate before the view is built. onCreateView wraps it in a
 * FragmentAdapter, and the click handler reads the same list by row position.
 */
package com.vellanex.columbus.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.vellanex.analyze.datacollection.VellanexAnalyze;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.adapter.FragmentAdapter;
import com.vellanex.columbus.bean.response.ServiceResult;
import com.vellanex.columbus.home.ColumbusActivity2;

import java.util.List;

public class Homefragment extends Fragment {

	private ListView listview;
	private List<ServiceResult.ServiceBean> serviceGroupBean;
	private FragmentAdapter fragmentAdapter;
	private View view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Fragment's default onCreateView returns null, so the layout is inflated on the next
		// line.
		view = super.onCreateView(inflater, container, savedInstanceState);

		if (view == null)
			view = inflater.inflate(R.layout.fragment, container, false);

		fragmentAdapter = new FragmentAdapter(getActivity());
		fragmentAdapter.addData(serviceGroupBean);
		listview = (ListView) view.findViewById(R.id.listview);
		listview.setAdapter(fragmentAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				MobclickAgent.onEvent(getActivity(), "columbus_firstpage_click_serviceitem");
				VellanexAnalyze.postAction("columbus_firstpage_click_serviceitem");

				// Finds the tapped service by row position in the list from setDate. The extras
				// carry the city id held in GlobalUtils along with that service's id and its min
				// and max numbers.
				ServiceResult.ServiceBean bean = serviceGroupBean.get(position);
				Intent intent = new Intent(getActivity(),ColumbusActivity2.class);
				intent.putExtra("cityid",GlobalUtils.getInstance().getnCurrentCityId());
				intent.putExtra("serviceid",bean.id);
				intent.putExtra("minnum", bean.minnum);
				intent.putExtra("maxnum", bean.maxnum);

				startActivity(intent);

			}
		});

		return view;
	}

	/**
	 * Only stores the reference and does not refresh a list view that already exists, so a new
	 * list appears only when onCreateView runs again.
	 */
	public void setDate(List<ServiceResult.ServiceBean> servicelist) {
		serviceGroupBean = servicelist;
	}

}
