/*
 * Lists the services a provider offers, each with a picture, a name and a price line. setData
 * keeps the caller's list, so later changes to it appear after the next notifyDataSetChanged. A
 * null list gives zero rows.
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
import com.vellanex.columbus.bean.response.ColumbusResult;

import java.util.List;

/**
 * 预健师详情页的其他服务：图片、名称、价格
 */
public class ColumbusServiceAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<ColumbusResult.ColumbusServiceBean> mDataList;

	public ColumbusServiceAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * 保存调用方的列表（不复制）
	 */
	public void setData(List<ColumbusResult.ColumbusServiceBean> servicelist) {
		mDataList = servicelist;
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
		// A new row and holder are built only when the recycled view is missing or has no holder
		// tag.
		if (convertView == null || convertView.getTag() == null) {
			convertView = mInflater.inflate(R.layout.item_columbus_service, null);
			holder = new ViewHolder();
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_service_name = (TextView) convertView.findViewById(R.id.tv_service_name);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ColumbusResult.ColumbusServiceBean mbean = mDataList.get(position);
		holder.tv_service_name.setText(mbean.name);
		// 套餐只显示价格，单项服务显示价格/时长
		if (mbean.ispackage == 1) {
			// ispackage equal to 1 marks a package, so price 199 shows "199元". A single service
			// with price 99 and during 60 shows "99元/60分钟".
			holder.tv_price.setText(mbean.price + "元");
		} else {
			holder.tv_price.setText(mbean.price + "元/" + mbean.during + "分钟");
		}
		// pic is passed straight to the shared ImageLoader, which is initialised at application
		// start.
		ImageLoader.getInstance().displayImage(mbean.pic, holder.iv_icon);
		return convertView;
	}

	private class ViewHolder {
		ImageView iv_icon;
		TextView tv_service_name;
		TextView tv_price;
	}
}
