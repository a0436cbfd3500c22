/*
 * Lists consultants from setData in item_columbus2 rows. Each row shows photo, name, professional
 * text, memo, order count, rating and distance. Distance comes from the location stored by
 * setBDLocation and the bean's coordinates through GlobalUtils.getDistance. It is formatted with
 * columbus_diction, or replaced by columbus_no_distance when the location is unknown. getDistance
 * builds the same text for a single item outside row binding.
 */
package com.vellanex.columbus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.bean.response.ColumbusResult;
import com.vellanex.columbus.view.CircularImageView;

import java.util.List;

public class SelectColumbusAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<ColumbusResult.ColumbusBean> mItemBean;
	private Context context;
	/**
	 * The user's latitude and longitude are boxed so that null can stand for no location yet.
	 */
	private Double lat;
	private Double lon;
	public SelectColumbusAdapter(Context ct) {
		this.context = ct;
		this.mInflater = LayoutInflater.from(ct);
	}

	public void setData(List<ColumbusResult.ColumbusBean> data) {
		mItemBean = data;
	}

	/**
	 * Only stores the pair; rows use it on their next bind.
	 */
	public void setBDLocation(Double lat, Double lon){
		this.lat = lat;
		this.lon = lon;
	}

	/**
	 * Here only a null lat or lon counts as unknown, so a stored 0.0 is still measured, whereas
	 * getView also treats 0 as unknown; itemid must be below getCount.
	 */
	public String getDistance(int itemid){
		ColumbusResult.ColumbusBean bean = mItemBean.get(itemid);
		String strD;
		if(lat == null || lon == null){
			strD = context.getResources().getString(R.string.columbus_no_distance);
		}else{
			float fdic =GlobalUtils.getInstance().getDistance(lat, lon,bean.latitude,bean.longitude);
			String strFormat  =  context.getResources().getString(R.string.columbus_diction);
			// The float distance fills the columbus_diction format, so units and precision come
			// from that resource.
			strD = String.format(strFormat, fdic);
		}
		return strD;
	}

	@Override
	public int getCount() {
		return mItemBean == null ? 0 : mItemBean.size();
	}

	@Override
	public Object getItem(int position) {
		return mItemBean == null ? null : mItemBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are only inflated here and always tagged, so every recycled convertView already
		// carries a ViewHolder.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_columbus2, null);
			holder = new ViewHolder();
			holder.iv_msg_header = (CircularImageView) convertView.findViewById(R.id.iv_msg_header);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.professional = (TextView) convertView.findViewById(R.id.professional);
			holder.Personalinfo = (TextView) convertView.findViewById(R.id.Personalinfo);
			holder.tv_order = (TextView) convertView.findViewById(R.id.tv_order);
			holder.score=(RatingBar) convertView.findViewById(R.id.score);
			holder.tv_distance=(TextView) convertView.findViewById(R.id.tv_distance);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ColumbusResult.ColumbusBean bean = mItemBean.get(position);
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		imageLoader.displayImage(bean.photo, holder.iv_msg_header);
		holder.tv_name.setText(bean.username);
		holder.professional.setVisibility(View.VISIBLE);
		holder.Personalinfo.setVisibility(View.VISIBLE);
		holder.professional.setText(bean.professional);
		holder.Personalinfo.setText(bean.memo);

		// The null tests come before each == 0 comparison because that comparison unboxes the
		// Double; with lat null the expression short-circuits before lat == 0 is evaluated.
		if(lat == null || lat == 0 || lon == null || lon == 0){
			holder.tv_distance.setText(R.string.columbus_no_distance);
		}else{
			float fdic =GlobalUtils.getInstance().getDistance(lat, lon,bean.latitude,bean.longitude);
			String strFormat  =  context.getResources().getString(R.string.columbus_diction);
			String strD = String.format(strFormat, fdic);
			holder.tv_distance.setText(strD);
		}

		String strFormat  =  context.getResources().getString(R.string.columbus_score);
		// The bean's order count fills the columbus_score format string.
		holder.tv_order.setText(String.format(strFormat, bean.ordercount));
		holder.score.setRating(bean.score);

		return convertView;
	}

	class ViewHolder {
		CircularImageView  iv_msg_header;
		TextView tv_name;
		TextView professional,Personalinfo;
		TextView tv_order,tv_distance;
		RatingBar score;
	 }
}
