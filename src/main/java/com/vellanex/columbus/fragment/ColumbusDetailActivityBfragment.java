/*
 * Lists the services of one item fetched by the host bean's id, leaving out the service the host
 * already shows, and opens booking or login when a service is tapped. onCreateView runs init,
 * which wires the list and click handler and then calls loadData. The response fills data and
 * servicelist, which the click handler reads later, so taps rely on a completed load. Booking
 * receives the first item plus the host's address, date and page values.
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
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.adapter.DeviceActivityAdapter2;
import com.vellanex.columbus.bean.response.ColumbusResult;
import com.vellanex.columbus.goods.ReservationsActivity;
import com.vellanex.columbus.home.ColumbusDetailActivity2;
import com.vellanex.columbus.mycenter.LoginActivity;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;

import java.io.Serializable;
import java.util.List;

public class ColumbusDetailActivityBfragment extends Fragment{
	private ColumbusDetailActivity2 context;
	private DeviceActivityAdapter2 adapter;
	private ListView listview;
	private View view;
	private List<ColumbusResult.ColumbusBean> data;
	private List<ColumbusResult.ColumbusServiceBean> servicelist;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=(ColumbusDetailActivity2) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated only when the base call returns no view.
		view=super.onCreateView(inflater, container, savedInstanceState);
		if (view==null) {
			view=inflater.inflate(R.layout.fragment_columbus_detail_b, container, false);
		}
		
		init(view);
		
		return view;
	}

	private void init(View view) {
		// The adapter outlives view recreation, but loadData still runs on every init.
		if (adapter==null) {
			adapter=new DeviceActivityAdapter2(context);
		}
		listview=(ListView)view.findViewById(R.id.listview);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position indexes servicelist, the same list that was handed to the adapter.
				ColumbusResult.ColumbusServiceBean bean=servicelist.get(position);
				// A null customer id sends the user to LoginActivity instead of booking.
				if (GlobalUtils.getInstance().getCustomerid()==null) {
					Intent intent = new Intent(context,
							LoginActivity.class);
					startActivity(intent);
				}else{
				Intent intent=new Intent(context, ReservationsActivity.class);
				intent.putExtra("tv_address", context.tv_address);
				// The cast selects the Serializable overload of putExtra; the first returned item
				// is the one whose services are listed.
				intent.putExtra("columbusBean", (Serializable) data.get(0));
				intent.putExtra("columbusServiceBean", bean);
				intent.putExtra("date", context.date);
				intent.putExtra("page", context.page);
				intent.putExtra("minnum", bean.minnum);
				intent.putExtra("maxnum", bean.maxnum);
				startActivity(intent);
				}
			}
		});
		loadData();
	}

	private void loadData() {
		BaseRequestCallBack<ColumbusResult> mBaseRequsetCallback=new BaseRequestCallBack<ColumbusResult>(context) {

			@Override
			public void onRequestSuccess(ColumbusResult responseInfo) {
				if (responseInfo!=null&&responseInfo.data!=null&&responseInfo.data.size()>0) {
					data=responseInfo.data;
					// Only the first item's services are used.
					servicelist=data.get(0).servicelist;
					// Removes at most one entry, the first whose id matches the host's service:
					// ids [3, 5, 8] with host id 5 become [3, 8].
					if (context.columbusServiceBean!=null) {
						for (int x = 0; x < servicelist.size(); x++) {
							ColumbusResult.ColumbusServiceBean columbusServiceBean=servicelist.get(x);
							if (columbusServiceBean.id==context.columbusServiceBean.id) {
								servicelist.remove(x);
								break;
							}
						}
					}
					
					adapter.addData(servicelist);
					adapter.notifyDataSetChanged();
				}
				
			}

			@Override
			public void onRequestFailure(HttpException error, String msg) {
				// Every failure shows the same fixed toast and leaves the list unchanged.
				Toast.makeText(context, "网络连接超时", Toast.LENGTH_SHORT).show();
				
			}
		};
		// With bean id 42, the path is GET_COLUMBUS_INFO followed by "/42".
		TaskManager.getInstance().startRequest(ServiceMap.GET_COLUMBUS_INFO+"/"+context.bean.id, null, mBaseRequsetCallback);
	}

}
