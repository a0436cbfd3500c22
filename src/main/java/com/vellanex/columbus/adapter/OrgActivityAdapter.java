/*
 * Lists organization names for picking one, marking the row at selPos with the highlight color and
 * a visible check. It uses the same item_select_check layout and selection logic as
 * LevelActivityAdapter. selPos cannot change after construction.
 */
package com.vellanex.columbus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellanex.columbus.R;
import com.vellanex.columbus.bean.response.OrgListResponse;

import java.util.List;

/**
 * 预健师机构列表：上次选中的一行打勾
 */
public class OrgActivityAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<OrgListResponse.OrgListResponse1> mData;
	/** 上次选中的位置，没有选过时为400 */
	private int selPos;

	public OrgActivityAdapter(Context context, int selPos) {
		mInflater = LayoutInflater.from(context);
		this.selPos = selPos;
	}

	/**
	 * Holds the caller's list without copying it; passing null shows no rows.
	 */
	public void addData(List<OrgListResponse.OrgListResponse1> data) {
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
		if (convertView == null || convertView.getTag() == null) {
			convertView = mInflater.inflate(R.layout.item_select_check, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_check = (TextView) convertView.findViewById(R.id.tv_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// getView is only reached for positions below getCount, so mData is non-null here.
		holder.tv_name.setText(mData.get(position).pname);
		// Every bind resets both the color and the check, since a recycled view may come from the
		// previously selected row.
		if (position == selPos) {
			holder.tv_name.setTextColor(Color.parseColor("#2AA876"));
			holder.tv_check.setVisibility(View.VISIBLE);
		} else {
			holder.tv_name.setTextColor(Color.parseColor("#333333"));
			holder.tv_check.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView tv_name;
		TextView tv_check;
	}
}
