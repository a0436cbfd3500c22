package com.vellanex.columbus.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.Utils.ImageUtils;
import com.vellanex.columbus.bean.response.ColumbusResult;
import com.vellanex.columbus.bean.response.ThemeListResult;
import com.vellanex.columbus.msg.MessageDetailActivity2;
import com.vellanex.columbus.mycenter.LoginActivity;
import com.vellanex.columbus.view.CircularImageView;

import java.util.List;

/**
 * Builds consultant rows in item_columbus4 with photo, name, professional text, memo, first
 * service price, order count, rating, distance and a consult button. The photo is drawn in black
 * and white when onlinestate is 0 and unchanged when it is 1. The consult button opens
 * LoginActivity when GlobalUtils has no customer id. Otherwise it opens MessageDetailActivity2
 * with a ThemeItemBean built from the consultant. Distance needs both the stored location and the
 * bean's coordinates to be non-null and non-zero.
 */
public class SelectColumbusfragmentAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<ColumbusResult.ColumbusBean> mItemBean;
	private Context context;
	private Double lat;
	private Double lon;
	public SelectColumbusfragmentAdapter(Context ct) {
		this.context = ct;
		this.mInflater = LayoutInflater.from(ct);
	}
	public void setData(List<ColumbusResult.ColumbusBean> data) {
		mItemBean = data;
	}
	public void setBDLocation(Double lat, Double lon){
		this.lat = lat;
		this.lon = lon;
	}
	/**
	 * Checks only the stored lat and lon for null; the bean's coordinates go to
	 * GlobalUtils.getDistance without the null and zero tests getView applies.
	 */
	public String getDistance(int itemid){
		ColumbusResult.ColumbusBean bean = mItemBean.get(itemid);
		String strD;
		if(lat == null || lon == null){
			strD = context.getResources().getString(R.string.columbus_no_distance);
		}else{
			float fdic =GlobalUtils.getInstance().getDistance(lat, lon,bean.latitude,bean.longitude);
			String strFormat  =  context.getResources().getString(R.string.columbus_diction);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// holder is a field reassigned at the start of every bind, so its value is only meaningful
		// within this call.
		holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_columbus4, null);
			holder = new ViewHolder();
			holder.iv_msg_header = (CircularImageView) convertView.findViewById(R.id.iv_msg_header);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.professional = (TextView) convertView.findViewById(R.id.professional);
			holder.Personalinfo = (TextView) convertView.findViewById(R.id.Personalinfo);
			holder.tv_order = (TextView) convertView.findViewById(R.id.tv_order);
			holder.score=(RatingBar) convertView.findViewById(R.id.score);
			holder.tv_distance=(TextView) convertView.findViewById(R.id.tv_distance);
			holder.tv_keyuyue=(TextView) convertView.findViewById(R.id.tv_keyuyue);
			holder.tv_bukeyuyue=(TextView) convertView.findViewById(R.id.tv_bukeyuyue);
			holder.tv_pay_money = (TextView) convertView.findViewById(R.id.tv_pay_money);
			holder.consultation=(ImageView) convertView.findViewById(R.id.consultation);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ColumbusResult.ColumbusBean bean = mItemBean.get(position);
		// A canbargaining of 1 selects the bargaining consult icon, and any other value selects
		// the plain one.
		if(bean.canbargaining==1){
			holder.consultation.setImageDrawable(context.getResources().getDrawable(R.drawable.order_advice_bargin));
		}else{
			holder.consultation.setImageDrawable(context.getResources().getDrawable(R.drawable.order_advice));
		}

		// Reads the first service unconditionally, so each bean needs a non-empty servicelist.
		final ColumbusResult.ColumbusServiceBean columbusServiceBean = bean.servicelist.get(0);
		// Package services show the price alone and others show price per duration; price 100 with
		// during 30 gives 100元/30分钟.
		if(columbusServiceBean.ispackage==1){  //判断是不是套餐
			holder.tv_pay_money.setText(columbusServiceBean.price+"元");
		}else{
			holder.tv_pay_money.setText(columbusServiceBean.price+"元"+"/"
					+columbusServiceBean.during+"分钟");
		}
		//设置默认空白头像
		holder.iv_msg_header.setImageDrawable(context.getResources().getDrawable(R.drawable.header));

		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		// The listener captures this bind's bean, so the greyscale choice follows the consultant
		// whose photo load was started here.
		imageLoader.displayImage(bean.photo, holder.iv_msg_header, new ImageLoadingListener(){
			private Bitmap convertToBlackWhite;

			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// Offline (0) photos are converted to black and white; for other onlinestate
				// values than 0 and 1 this callback leaves the view unchanged.
				if(bean.onlinestate==0){
					convertToBlackWhite = ImageUtils.convertToBlackWhite(loadedImage);
					((ImageView) view).setImageBitmap(convertToBlackWhite);
				}else if(bean.onlinestate==1){
					((ImageView) view).setImageBitmap(loadedImage);
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}

		});
		holder.tv_name.setText(bean.username);
		holder.professional.setVisibility(View.VISIBLE);
		holder.Personalinfo.setVisibility(View.VISIBLE);
		holder.professional.setText(bean.professional);
		holder.Personalinfo.setText(bean.memo);

		// The listener is replaced on every bind and captures the final bean, so a recycled row
		// opens the chat for the consultant it currently shows.
		holder.consultation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null customer id sends the user to LoginActivity instead of the chat.
				if(GlobalUtils.getInstance().getCustomerid()==null){
					Intent intent = new Intent(context, LoginActivity.class);
					context.startActivity(intent);
				}else {
					// The consultant's id, name and photo are copied into a ThemeItemBean with id
					// 0 and sent as the theme extra.
					ThemeListResult.ThemeItemBean beans = new ThemeListResult.ThemeItemBean();
					beans.consultantid = bean.id;
					beans.consultantname = bean.username;
					beans.consultantpic = bean.photo;
					beans.id = 0;
					Intent intent = new Intent(context, MessageDetailActivity2.class);
					intent.putExtra("theme", beans);
					context.startActivity(intent);
				}
			}
		});

		// Both ends must be known, so any null or 0 coordinate, the user's or the consultant's,
		// shows columbus_no_distance; each null test precedes its unboxing == 0 test.
		if(lat == null || lat == 0 || lon == null || lon == 0 || bean.latitude==null || bean.latitude==0
				|| bean.longitude == null || bean.longitude == 0){
			holder.tv_distance.setText(R.string.columbus_no_distance);
		}else{
			float fdic =GlobalUtils.getInstance().getDistance(lat, lon,bean.latitude,bean.longitude);
			String strFormat  =  context.getResources().getString(R.string.columbus_diction);
			String strD = String.format(strFormat, fdic);
			holder.tv_distance.setText(strD);
		}
		holder.tv_order.setText("已接单: "+bean.ordercount);
		holder.score.setRating(bean.score);
		// Only a creditstatus of 0 hides tv_keyuyue, and any other value shows it.
		if(bean.creditstatus==0){//0 暂无
			holder.tv_keyuyue.setVisibility(View.GONE);
		}else {
			holder.tv_keyuyue.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * The holder is shared across binds and set afresh in each getView.
	 */
	private ViewHolder holder;
	class ViewHolder {
		CircularImageView  iv_msg_header;
		TextView tv_name;
		TextView professional,Personalinfo;
		TextView tv_order,tv_distance;
		RatingBar score;
		TextView tv_keyuyue,tv_bukeyuyue;
		public ImageView consultation;
        public TextView tv_pay_money;
    }
}
