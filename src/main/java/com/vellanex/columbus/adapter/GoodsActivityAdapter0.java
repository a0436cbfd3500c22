/*
 * Binds GoodsFragment0Response1 items into rows inflated from item_fragment_goods0. Each row gets
 * the service picture, name, a formatted appointment time, a price string whose form depends on
 * ispackage, and a status label chosen by pushtype. The rows are display-only; no click handling
 * is set here.
 */
package com.vellanex.columbus.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.DateUtils;
import com.vellanex.columbus.bean.response.GoodsFragment0Response;
import com.vellanex.columbus.goods.GoodsActivity2;

import java.util.List;

/**
 * 我的服务适配器
 */
public class GoodsActivityAdapter0 extends BaseAdapter {
	/**
	 * Held by reference; null means zero rows.
	 */
	private List<GoodsFragment0Response.GoodsFragment0Response1> mDataList;
	private LayoutInflater mInflater;
	private GoodsActivity2 context;
	private int STATUS = 5;

	public GoodsActivityAdapter0(GoodsActivity2 context) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * Replaces the reference without copying or notifying observers.
	 */
	public void addData(List<GoodsFragment0Response.GoodsFragment0Response1> list) {
		mDataList = list;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Untagged or missing views are inflated fresh and their children cached in the tag.
		if (convertView == null || convertView.getTag() == null) {
			convertView = mInflater.inflate(R.layout.item_fragment_goods0, null);
			holder = new ViewHolder();
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.iv_taocan = (ImageView) convertView.findViewById(R.id.iv_taocan);
			holder.tv_service_name = (TextView) convertView.findViewById(R.id.tv_service_name);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_setvice_time = (TextView) convertView.findViewById(R.id.tv_setvice_time);
			holder.tv_goods_type = (TextView) convertView.findViewById(R.id.tv_goods_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GoodsFragment0Response.GoodsFragment0Response1 bean = mDataList.get(position);
		ImageLoader instance = ImageLoader.getInstance();
		instance.displayImage(bean.servicepic, holder.iv_icon);
		String price = "";
		// ispackage 0 with ordermoney 120 and during 60 gives "120元/60分钟" and hides the package
		// badge. ispackage 1 gives "120元" and shows the badge. Other values leave the price empty
		// and the badge visibility unchanged.
		if (bean.ispackage == 0) {
			price = bean.ordermoney + "元/" + bean.during + "分钟";
			holder.iv_taocan.setVisibility(View.GONE);

		} else if (bean.ispackage == 1) {
			price = bean.ordermoney + "元";
			holder.iv_taocan.setVisibility(View.VISIBLE);

		}
		holder.tv_setvice_time.setText(DateUtils.getDataString2(bean.advancetime));
		holder.tv_service_name.setText(bean.servicename);
		holder.tv_price.setText(price);

		// pushtype 0 and 1 each set their own label. Other values leave the label as previously
		// bound.
		if (bean.pushtype == 0) {
			holder.tv_goods_type.setText("待约预健师");
		} else if (bean.pushtype == 1) {
			holder.tv_goods_type.setText("待预健师确认");
		}

		return convertView;
	}

	private class ViewHolder {
		public ImageView iv_icon;
		public TextView tv_service_name;
		public TextView tv_price;
		public TextView tv_setvice_time;
		public TextView tv_goods_type;
		public ImageView iv_taocan;
	}

}
