/*
 * Feeds a grid of record categories, showing each entry's title and loading its image url through
 * the shared ImageLoader. addData keeps the caller's list and does not call notifyDataSetChanged.
 * A null list shows no cells.
 */
package com.vellanex.columbus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellanex.columbus.R;
import com.vellanex.columbus.bean.response.CreateRecordResponse;

import java.util.List;

/**
 * 创建档案页面的类别格子：图标、名称
 */
public class AddRecordGridViewdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<CreateRecordResponse.CreateRecordResponse1> mDataList;

	public AddRecordGridViewdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void addData(List<CreateRecordResponse.CreateRecordResponse1> data) {
		mDataList = data;
	}

	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList == null ? null : mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view without a holder tag is inflated again; otherwise the tagged holder
		// saves the findViewById lookups.
		if (convertView == null || convertView.getTag() == null) {
			convertView = mInflater.inflate(R.layout.item_add_record_grid, null);
			holder = new ViewHolder();
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CreateRecordResponse.CreateRecordResponse1 bean = mDataList.get(position);
		holder.tv_title.setText(bean.title);
		// Relies on ImageLoader having been initialised, which the application class does at
		// start.
		ImageLoader.getInstance().displayImage(bean.url, holder.iv_icon);
		return convertView;
	}

	private class ViewHolder {
		ImageView iv_icon;
		TextView tv_title;
	}
}
