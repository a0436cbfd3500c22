/*
 * Lists the services of a result as rows showing a name, a price label and an icon loaded through
 * the Universal Image Loader singleton. addData keeps the caller's list by reference, and the item
 * methods read it directly. The caller therefore has to call notifyDataSetChanged afterwards for
 * the view to redraw.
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

public class DeviceActivityAdapter2  extends BaseAdapter{
	private List<ColumbusResult.ColumbusServiceBean> mDataList;
	private LayoutInflater mInflater;
	private Context context;
	 
	public DeviceActivityAdapter2(Context context) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
	}

	public void addData(List<ColumbusResult.ColumbusServiceBean> servicelist) {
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
		return mDataList == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A missing tag forces a fresh inflation, so the holder cast below is never null.
		if (convertView == null || convertView.getTag() == null) {
			convertView = mInflater.inflate(R.layout.item_columbus_detail_b, null);
			holder = new ViewHolder();
			
			holder.tv_service_name = (TextView) convertView.findViewById(R.id.tv_service_name);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ColumbusResult.ColumbusServiceBean mbean = mDataList.get(position);
		holder.tv_service_name.setText(mbean.name);
		String price;
		// Names containing 套餐 show the bare price with 元; all other names append the duration. For
		// example, price 50 and during 30 give "50元/30分钟".
		if(mbean.name.contains("套餐")){
			price=mbean.price+"元";
		}else{
			price=mbean.price+"元/"+mbean.during+"分钟";
		}
		
		holder.tv_price.setText(price);
		// The image is requested again on each bind, so a recycled row's icon follows the current
		// item rather than the one it showed last.
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(mbean.pic,holder.iv_icon);
		return convertView;
	}

	private class ViewHolder {
		public TextView tv_service_name,tv_name,tv_price;
		public ImageView iv_icon;

	}
}
