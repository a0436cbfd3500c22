/*
 * Lists Bluetooth devices found by a scan, showing the name and the address of each. It reads the
 * list set by addData on every call and reuses rows through a tagged ViewHolder.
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

import java.util.List;

/**
 * 搜索到的蓝牙设备：蓝牙名称（没有名称时显示“未知设备”）、地址
 */
public class SelsectBluetoothDevicesActivityAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<WsDevice> mData;

	public SelsectBluetoothDevicesActivityAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * 保存调用方的列表，搜索到新设备时调用方加入列表后notifyDataSetChanged
	 */
	public void addData(List<WsDevice> data) {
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
			convertView = mInflater.inflate(R.layout.item_device, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_mac = (TextView) convertView.findViewById(R.id.tv_mac);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		WsDevice device = mData.get(position);
		// Only a null name gets the fixed placeholder text; an empty name is shown as empty.
		holder.tv_name.setText(device.name != null ? device.name : "未知设备");
		// mac is set as given, and setText treats null as empty text.
		holder.tv_mac.setText(device.mac);
		return convertView;
	}

	private class ViewHolder {
		TextView tv_name;
		TextView tv_mac;
	}
}
