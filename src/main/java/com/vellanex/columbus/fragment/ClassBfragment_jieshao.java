/*
 * Shows a class introduction: the class description and the service person's name, memo and photo,
 * all read from the hosting ClassActivityB when the view is first built. The inflated view is
 * cached in a field and returned again on later onCreateView calls, after being detached from any
 * previous parent.
 */
package com.vellanex.columbus.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellanex.columbus.R;
import com.vellanex.columbus.bean.response.ClassroomResponse2;
import com.vellanex.columbus.bean.response.QueryServiceResponse;
import com.vellanex.columbus.lession.ClassActivityB;
import com.vellanex.columbus.view.CircularImageView;

public class ClassBfragment_jieshao extends Fragment {

	private View view;
	private ClassActivityB mactivity;
	private ClassroomResponse2.Smallclasses2 mClassroom2;
	private QueryServiceResponse.QueryServiceResponse1  serviceinfo;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// init runs only on the first creation, so the texts reflect the activity's fields at that
		// moment and are not refreshed afterwards.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_class_jieshao, container,
					false);
			// The host must be ClassActivityB with mClassroom2 and serviceinfo already set, since
			// init reads fields of both.
			mactivity = (ClassActivityB) getActivity();
			mClassroom2 = mactivity.mClassroom2;
			serviceinfo = mactivity.serviceinfo;
			init();
		}

		// 缓存的rootView需要判断是否已经被加过parent,
		// 如果已经被加过parent需要从parent中remove,要不然会发生这个rootview已经有parent的错误
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}
	
	private void init(){
		TextView tv_class_info = (TextView) view.findViewById(R.id.tv_class_info);
		TextView service_name = (TextView) view.findViewById(R.id.service_name);
		TextView service_info= (TextView) view.findViewById(R.id.service_info);
		CircularImageView iv_header=(CircularImageView) view.findViewById(R.id.iv_header);
		
		tv_class_info.setText(mClassroom2.description);
		service_name.setText(serviceinfo.username);
		service_info.setText(serviceinfo.memo);
		ImageLoader instance = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		instance.displayImage(serviceinfo.photo, iv_header);//在异步加载结束后，显示图片
	}
 

}
