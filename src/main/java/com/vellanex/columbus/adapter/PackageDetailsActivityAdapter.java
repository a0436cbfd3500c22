/*
 * Lists the sub-items of a package. Each row shows an icon loaded by Universal Image Loader, a
 * name, and a price line built from the price, a price-unit string, a slash, a duration and a
 * duration-unit string. The list is supplied through addData, which clears the previous list
 * before taking the new one. A second image view in each row is hidden on every bind.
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
import com.vellanex.columbus.bean.response.PackageDetailsResponse;

import java.util.List;

public class PackageDetailsActivityAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private List<PackageDetailsResponse.PackageDetailsResponse2> mDataList;

	public PackageDetailsActivityAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * Clears the previous list in place before switching, which also empties it for anyone else
	 * holding it. Passing the same list object again keeps its contents.
	 */
	public void addData(
			List<PackageDetailsResponse.PackageDetailsResponse2> children) {
		if (mDataList != null && mDataList != children) {
			mDataList.clear();
		}
		mDataList = children;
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
		// Returns 0 when no list is set and the position otherwise.
		return mDataList == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A convertView without a tag is replaced rather than cast, so only rows created here are
		// reused.
		if (convertView == null || convertView.getTag() == null) {
			convertView = mInflater.inflate(R.layout.item_select_service2, null);
			holder = new ViewHolder();
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.iv_taocan = (ImageView) convertView.findViewById(R.id.iv_taocan);
			holder.tv_service_name = (TextView) convertView
					.findViewById(R.id.tv_service_name);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PackageDetailsResponse.PackageDetailsResponse2 serviceBean = mDataList
				.get(position);
		// Hidden on every bind, recycled rows included.
		holder.iv_taocan.setVisibility(View.GONE);

		// For example, sprice 100 and childduring 30, with unit strings U and D, give "100U/30D".
		// String concatenation turns a null field into the text null.
		String price = serviceBean.sprice
				+ (context.getResources().getString(R.string.priceunit)) + "/"
				+ serviceBean.childduring  + (context.getResources().getString(R.string.duringunit));

		ImageLoader imageLoader = ImageLoader.getInstance();
		// Requested on each bind, so a reused row shows this child's picture.
		imageLoader.displayImage(serviceBean.childpic, holder.iv_icon);
		holder.tv_service_name.setText(serviceBean.childname);
		holder.tv_price.setText(price);
		return convertView;
	}

	private class ViewHolder {
		private ImageView iv_icon;
		private ImageView iv_taocan;
		private TextView tv_service_name;
		private TextView tv_price;
		private TextView tv_name;
	}
}
