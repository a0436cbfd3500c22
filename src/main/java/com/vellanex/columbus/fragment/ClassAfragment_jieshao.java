/*
 * Shows a class description together with the presenter's name, memo and photo. All of this data
 * comes from the host ClassActivityA's mClassroom2 and serviceinfo fields. The root view is
 * inflated once and cached. Later onCreateView calls detach it from any previous parent and return
 * it again. The host must be a ClassActivityA with both fields set before the first onCreateView,
 * since init dereferences them without null checks.
 */
package com.vellanex.columbus.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellanex.columbus.R;
import com.vellanex.columbus.adapter.FragmentAdapter;
import com.vellanex.columbus.bean.response.ClassroomResponse2;
import com.vellanex.columbus.bean.response.QueryServiceResponse;
import com.vellanex.columbus.bean.response.ServiceResult;
import com.vellanex.columbus.lession.ClassActivityA;
import com.vellanex.columbus.view.CircularImageView;

import java.util.List;

/**
 * 课堂界面
 * 
 */
public class ClassAfragment_jieshao extends Fragment {
	private View view;
	private ListView listview;
	private FragmentAdapter fragmentAdapter;
	private ClassroomResponse2.Smallclasses2 mClassroom2;
	private List<ServiceResult.ServiceBean> serviceGroupBean;
	private ClassActivityA mactivity;
	private QueryServiceResponse.QueryServiceResponse1 serviceinfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Only the first call inflates the view and reads the host's fields, so later changes to
		// those fields are not shown.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_class_jieshao, container,
					false);
			mactivity = (ClassActivityA) getActivity();
			mClassroom2 = mactivity.mClassroom2;
			serviceinfo = mactivity.serviceinfo;
			init();
		}
		// 缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	private void init() {
		TextView tv_class_info = (TextView) view
				.findViewById(R.id.tv_class_info);
		TextView service_name = (TextView) view
				.findViewById(R.id.service_name);
		TextView service_info = (TextView) view
				.findViewById(R.id.service_info);
		CircularImageView iv_header = (CircularImageView) view
				.findViewById(R.id.iv_header);
		tv_class_info.setText(mClassroom2.description);
		service_name.setText(serviceinfo.username);
		service_info.setText(serviceinfo.memo);
		ImageLoader instance = ImageLoader.getInstance();
		// The serviceinfo.photo value is handed to ImageLoader as the image address for the
		// circular header view.
		instance.displayImage(serviceinfo.photo, iv_header);
		
	}

	public void setDate(List<ServiceResult.ServiceBean> servicelist) {
		// The list reference is kept as given; it is not copied.
		this.serviceGroupBean = servicelist;
	}
}
