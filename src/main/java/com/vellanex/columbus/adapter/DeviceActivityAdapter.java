/*
 * Shows an array of devices, each with its name and, when present, its mac text. addData stores
 * the array reference as given. A null array gives an empty list.
 */
package com.vellanex.columbus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellanex.columbus.R;
import com.vellanex.columbus.bean.request.WsDevice;

/**
 * 设备列表（我的设备、所有设备）：设备名称，已绑定的设备显示蓝牙地址
 */
public class DeviceActivityAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private WsDevice[] mData;

	public DeviceActivityAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void addData(WsDevice[] data) {
		mData = data;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.length;
	}

	@Override
	public Object getItem(int position) {
		return mData == null ? null : mData[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A holder is created and tagged only for a freshly inflated row; tagged rows are reused
		// as they are.
		if (convertView == null || convertView.getTag() == null) {
			convertView = mInflater.inflate(R.layout.item_device, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_mac = (TextView) convertView.findViewById(R.id.tv_mac);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		WsDevice device = mData[position];
		holder.tv_name.setText(device.name);
		// The mac row is shown or hidden on every bind so a recycled row never keeps the previous
		// device's state. An empty mac string still shows the row.
		if (device.mac != null) {
			holder.tv_mac.setText(device.mac);
			holder.tv_mac.setVisibility(View.VISIBLE);
		} else {
			holder.tv_mac.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView tv_name;
		TextView tv_mac;
	}
}
