/*
 * Shows wallet transaction history rows, each with the display text and the transaction time
 * exactly as received. The list given to addData is read live, and rows are recycled through a
 * tagged ViewHolder.
 */
package com.vellanex.columbus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellanex.columbus.R;
import com.vellanex.columbus.bean.response.QianBaoHistoryResponse;

import java.util.List;

/**
 * 钱包记录列表：交易结果、时间
 */
public class RecordActivityAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<QianBaoHistoryResponse.QianBaoHistoryResponse1> mData;

	public RecordActivityAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * 保存调用方的列表（不复制）
	 */
	public void addData(List<QianBaoHistoryResponse.QianBaoHistoryResponse1> data) {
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
		// A convertView that has no tag is treated the same as having no view and is replaced by a
		// fresh inflation.
		if (convertView == null || convertView.getTag() == null) {
			convertView = mInflater.inflate(R.layout.item_wallet_record, null);
			holder = new ViewHolder();
			holder.tv_display = (TextView) convertView.findViewById(R.id.tv_display);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		QianBaoHistoryResponse.QianBaoHistoryResponse1 bean = mData.get(position);
		holder.tv_display.setText(bean.display);
		// transaction_time is shown as it arrives, without the DateUtils formatting that the
		// article and record adapters apply to their dates.
		holder.tv_time.setText(bean.transaction_time);
		return convertView;
	}

	private class ViewHolder {
		TextView tv_display;
		TextView tv_time;
	}
}
