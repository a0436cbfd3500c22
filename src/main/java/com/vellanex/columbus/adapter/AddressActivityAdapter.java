/*
 * Lists place search results, one row per PoiInfo with its name and address. addData swaps in the
 * caller's list without copying it or notifying the view. A null list gives zero rows.
 */
package com.vellanex.columbus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.vellanex.columbus.R;

import java.util.List;

/**
 * 服务地址搜索结果：地点名称、详细地址
 */
public class AddressActivityAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<PoiInfo> mData;

	public AddressActivityAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * 用新的搜索结果替换原来的
	 */
	public void addData(List<PoiInfo> data) {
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
		// Rows are inflated only when no tagged view can be reused. Inflating with a null parent
		// means the root layout_* attributes from the XML are not applied.
		if (convertView == null || convertView.getTag() == null) {
			convertView = mInflater.inflate(R.layout.item_address, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PoiInfo info = mData.get(position);
		holder.tv_name.setText(info.name);
		// Name and address are set on every bind so a recycled row never keeps an earlier result's
		// text.
		holder.tv_address.setText(info.address);
		return convertView;
	}

	private class ViewHolder {
		TextView tv_name;
		TextView tv_address;
	}
}
