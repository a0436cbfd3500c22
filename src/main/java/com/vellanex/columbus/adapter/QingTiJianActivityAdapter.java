/*
 * Shows a list of type names, each beside an icon picked from eight drawables by the row's
 * position rather than by any field of the record. The list arrives through addData, which keeps
 * the reference. getView reuses only rows whose tag holds a ViewHolder. Only the typename field of
 * each record is read.
 */
package com.vellanex.columbus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellanex.columbus.R;
import com.vellanex.columbus.bean.response.QingTiJianResponse;

import java.util.List;

/**
 * Displays the list and gives each row an id equal to its position.
 */
public class QingTiJianActivityAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private List<QingTiJianResponse.QingTiJianResponse1> mDataList;

	public QingTiJianActivityAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * Unlike PackageDetailsActivityAdapter.addData, this only swaps the reference and leaves the
	 * old list untouched. It does not notify the widget.
	 */
	public void addData(List<QingTiJianResponse.QingTiJianResponse1> data) {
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
		// Returns 0 with no list and the position otherwise.
		return mDataList == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row without a ViewHolder tag is inflated again instead of being cast.
		if (convertView == null || convertView.getTag() == null) {
			convertView = mInflater.inflate(R.layout.item_qing_ti_jian, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.iv_image = (ImageView) convertView
					.findViewById(R.id.iv_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The icon follows the row position, not the bean, so reordering the list pairs names with
		// different icons. Positions above 7 show no icon.
		if (position == 0) {
			holder.iv_image.setImageDrawable(context.getResources().getDrawable(R.drawable.tizhichengfen));
		} else if (position == 1) {
			holder.iv_image.setImageDrawable(context.getResources().getDrawable(R.drawable.xuezhi));
		} else if (position == 2) {
			holder.iv_image.setImageDrawable(context.getResources().getDrawable(R.drawable.xuetang));
		} else if (position == 3) {
			holder.iv_image.setImageDrawable(context.getResources().getDrawable(R.drawable.xueya));
		} else if (position == 4) {
			holder.iv_image.setImageDrawable(context.getResources().getDrawable(R.drawable.tiwen));
		} else if (position == 5) {
			holder.iv_image.setImageDrawable(context.getResources().getDrawable(R.drawable.xindian));
		} else if (position == 6) {
			holder.iv_image.setImageDrawable(context.getResources().getDrawable(R.drawable.xueyang));
		} else if (position == 7) {
			holder.iv_image.setImageDrawable(context.getResources().getDrawable(R.drawable.niaojian));
		} else {
			// Clearing the image matters because a recycled row may still hold an icon from
			// positions 0 to 7.
			holder.iv_image.setImageDrawable(null);
		}
		// The text comes from typename alone. A position past the end of the list throws here,
		// after the icon has already been set.
		QingTiJianResponse.QingTiJianResponse1 bean = mDataList.get(position);
		holder.tv_name.setText(bean.typename);
		return convertView;
	}

	private class ViewHolder {
		public TextView tv_name;
		public ImageView iv_image;
	}
}
