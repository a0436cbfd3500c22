/*
 * Lists the scales of one category, each row showing a title and a description from the caller's
 * list. addData stores that list as given without notifying the view. A null list gives no rows.
 */
package com.vellanex.columbus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellanex.columbus.R;
import com.vellanex.columbus.bean.response.EvaluationListResponse;

import java.util.List;

/**
 * 一个分类下的量表：名称、简介
 */
public class EvaluationList2ActivityAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<EvaluationListResponse.EvaluationListResponse2> mData;

	public EvaluationList2ActivityAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void addData(List<EvaluationListResponse.EvaluationListResponse2> data) {
		mData = data;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData == null ? null : mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views without a ViewHolder tag are not reused, because getTag would have nothing to
		// cast.
		if (convertView == null || convertView.getTag() == null) {
			convertView = mInflater.inflate(R.layout.item_evaluation_list, null);
			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_description = (TextView) convertView.findViewById(R.id.tv_description);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The position is used directly as the list index, and getItemId returns that same
		// position, so ids change whenever the list changes.
		EvaluationListResponse.EvaluationListResponse2 bean = mData.get(position);
		holder.tv_title.setText(bean.title);
		holder.tv_description.setText(bean.description);
		return convertView;
	}

	private class ViewHolder {
		TextView tv_title;
		TextView tv_description;
	}
}
