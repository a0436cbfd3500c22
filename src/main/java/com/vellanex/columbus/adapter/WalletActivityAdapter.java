/*
 * Shows the privilege cards offered on the wallet screen, each as a title, a summary and a price.
 * The list passed to addData is read live on each getCount and getView call. Rows reuse a
 * ViewHolder stored in the view tag.
 */
package com.vellanex.columbus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellanex.columbus.R;
import com.vellanex.columbus.bean.response.WalletResponse;

import java.util.List;

/**
 * 钱包页面的特权卡列表：名称、说明、价格
 */
public class WalletActivityAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<WalletResponse.WalletResponse1> mData;

	public WalletActivityAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * 保存调用方的列表（不复制）
	 */
	public void addData(List<WalletResponse.WalletResponse1> data) {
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
			// As in the other adapters, a view that has no holder tag is rebuilt from item_wallet.
			convertView = mInflater.inflate(R.layout.item_wallet, null);
			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_summary = (TextView) convertView.findViewById(R.id.tv_summary);
			holder.tv_fee = (TextView) convertView.findViewById(R.id.tv_fee);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		WalletResponse.WalletResponse1 bean = mData.get(position);
		holder.tv_title.setText(bean.title);
		holder.tv_summary.setText(bean.summary);
		// fee is turned into a string and followed by the yuan suffix, so a fee of 30 shows as
		// 30元.
		holder.tv_fee.setText(bean.fee + "元");
		return convertView;
	}

	private class ViewHolder {
		TextView tv_title;
		TextView tv_summary;
		TextView tv_fee;
	}
}
