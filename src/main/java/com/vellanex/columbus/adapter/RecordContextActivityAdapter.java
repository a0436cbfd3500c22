/*
 * Shows record attachment images. When remove is on, each image also gets a delete control that
 * removes that entry from the caller's list and redraws the list. setRemove only changes the flag,
 * so the caller must call notifyDataSetChanged for the delete controls to appear or hide.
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
import com.vellanex.columbus.bean.request.DataBeanParam;

import java.util.List;

/**
 * 档案附件（图片）列表。编辑状态(remove为true)下每张图片显示“删除”，删除的是调用方的列表中的项
 */
public class RecordContextActivityAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<DataBeanParam> mData;
	private boolean remove = false;

	public RecordContextActivityAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void addData(List<DataBeanParam> data) {
		mData = data;
	}

	public boolean getRemove() {
		return remove;
	}

	public void setRemove(boolean remove) {
		this.remove = remove;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null || convertView.getTag() == null) {
			convertView = mInflater.inflate(R.layout.item_record_context, null);
			holder = new ViewHolder();
			holder.iv_picture = (ImageView) convertView.findViewById(R.id.iv_picture);
			holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DataBeanParam bean = mData.get(position);
		// The thumbnail is loaded when present; when it is null the full url is loaded instead.
		ImageLoader.getInstance().displayImage(bean.thumbnail != null ? bean.thumbnail : bean.url,
				holder.iv_picture);
		if (remove) {
			holder.tv_delete.setVisibility(View.VISIBLE);
			// A new listener is set on every bind because the recycled row's previous listener
			// captured a different position.
			holder.tv_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This removes the entry from the list the caller passed in, so the caller's
					// data shrinks too. notifyDataSetChanged then rebinds the rows, so later items
					// move down one position and each row's listener captures its new position.
					mData.remove(position);
					notifyDataSetChanged();
				}
			});
		} else {
			holder.tv_delete.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView iv_picture;
		TextView tv_delete;
	}
}
