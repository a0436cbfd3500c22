/*
 * Fills three text views with the memo, certification and specialty of the bean held by the
 * hosting ColumbusDetailActivity2. The host is cast to that activity type in onCreate, so the
 * fragment fails with a ClassCastException inside any other activity. The inflated view is kept in
 * a field and reused, and init refills the texts on every onCreateView.
 */
package com.vellanex.columbus.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellanex.columbus.R;
import com.vellanex.columbus.adapter.GoodsActivityAdapter2;
import com.vellanex.columbus.bean.response.ColumbusResult;
import com.vellanex.columbus.home.ColumbusDetailActivity2;

public class ColumbusDetailActivityAfragment extends Fragment{
	private ColumbusDetailActivity2 context;
	private GoodsActivityAdapter2 adapter;
	private View view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=(ColumbusDetailActivity2) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		if (view==null) {
			view=inflater.inflate(R.layout.fragment_columbus_detail_a, container, false);
		}
		
		init(view);
		
		return view;
	}

	private void init(View view) {
		// The bean is read from the host at view-creation time, so the activity must set it before
		// this fragment builds its view.
		ColumbusResult.ColumbusBean bean=context.bean;
		TextView tv_context1= (TextView) view.findViewById(R.id.tv_context1);
		TextView tv_context2= (TextView) view.findViewById(R.id.tv_context2);
		TextView tv_context3= (TextView) view.findViewById(R.id.tv_context3);
		tv_context1.setText(bean.memo);
		tv_context2.setText(bean.certification);
		tv_context3.setText(bean.specialty);

	}

}
