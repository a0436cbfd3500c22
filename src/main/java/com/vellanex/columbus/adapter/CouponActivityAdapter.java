/*
 * Feeds a list view with coupon rows. The caller hands over a list of coupon results through
 * addData, and getCount and getItem read that list. getView inflates a row or reuses one, then
 * binds the price, title, expiry date and description. It also picks background drawables and text
 * colours from the coupon's usestate. Rows are reused through a ViewHolder kept as the view tag,
 * so each value a row shows has to be set on every call or the row keeps the previous item's
 * value.
 */
package com.vellanex.columbus.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.HealthDateUtils;
import com.vellanex.columbus.bean.response.CouponResult;

import java.util.List;

public class CouponActivityAdapter extends BaseAdapter {

	private List<CouponResult.CouponResult1> mDataList;
	
	private LayoutInflater mInflater;
	private Context context;
	private Typeface tf;
	private int RESULT_CODE;

	public CouponActivityAdapter(Context context,Typeface tf,int RESULT_CODE) {
        mInflater = LayoutInflater.from(context);
		this.context=context;
		this.tf=tf;
		this.RESULT_CODE=RESULT_CODE;
	}

	/**
	 * Empties the list passed on the previous call, which the caller may still hold, unless the
	 * same list is passed again, then keeps the new list by reference. Nothing here redraws the view.
	 */
	public void addData(List<CouponResult.CouponResult1> mThemeItemBean) {
		if(mDataList != null && mDataList != mThemeItemBean){
			mDataList.clear();
		}
		mDataList=mThemeItemBean;
	}
	
	@Override
	public int getCount() {
		// With no list yet the count is 0, so the list view never asks for a row and the unguarded
		// get in getView is not reached.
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
		// A recycled view without a tag is inflated again instead of being cast, so the holder
		// below is never null.
		if (convertView == null || convertView.getTag() == null) {
			convertView = mInflater.inflate(R.layout.item_coupon_activity,null);
			holder = new ViewHolder();
			holder.money=(TextView)convertView.findViewById(R.id.money);
			holder.tv_coupon_type= (TextView) convertView.findViewById(R.id.tv_coupon_type);
			holder.tv_yuan=(TextView)convertView.findViewById(R.id.tv_yuan);
			holder.textView2=(TextView)convertView.findViewById(R.id.textView2);

			holder.date=(TextView)convertView.findViewById(R.id.date);
			holder.textView3=(TextView)convertView.findViewById(R.id.textView3);
		    holder.ly_bg=(LinearLayout)convertView.findViewById(R.id.ly_bg);
		    holder.view1=convertView.findViewById(R.id.view1);
		    holder.lv_left_bg=(LinearLayout)convertView.findViewById(R.id.lv_left_bg);
		    holder.lv_right_bg=(LinearLayout)convertView.findViewById(R.id.lv_right_bg);
		    
		    convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		CouponResult.CouponResult1 mbean = mDataList.get(position);
		// Concatenating with an empty string makes the String overload of setText run, whatever
		// numeric type price has; with an int, setText(int) would treat the number as a resource
		// id.
		holder.money.setText(mbean.price+"");
		holder.textView2.setText(mbean.title);
		String validityEnd=HealthDateUtils.getStringDateShort(mbean.validityend);
		holder.date.setText(validityEnd);
		// contype 0 and 1 both show scdesc. Any other value leaves the text as it was, so a reused
		// row keeps the description of the item it showed before.
		if(mbean.contype==0){
			holder.tv_coupon_type.setText(mbean.scdesc);
		}else if(mbean.contype==1){
			holder.tv_coupon_type.setText(mbean.scdesc);
		}
		
		
		// usestate 0 gets the plain drawables and the coupon_name_a colour. 1 and every other
		// value get the _1 drawables and coupon_name_n, so usestate 2 renders exactly like 1.
		if(mbean.usestate.intValue()==1){
			holder.lv_left_bg.setBackgroundResource(R.drawable.coupon_item_left_1);
			holder.lv_right_bg.setBackgroundResource(R.drawable.coupon_item_right_1);
			holder.money.setTextColor(context.getResources().getColor(R.color.coupon_name_n));
			holder.tv_yuan.setTextColor(context.getResources().getColor(R.color.coupon_name_n));
		}else if(mbean.usestate.intValue()==0){
			holder.lv_left_bg.setBackgroundResource(R.drawable.coupon_item_left);
			holder.lv_right_bg.setBackgroundResource(R.drawable.coupon_item_right);
			holder.money.setTextColor(context.getResources().getColor(R.color.coupon_name_a));
			holder.tv_yuan.setTextColor(context.getResources().getColor(R.color.coupon_name_a));
		}else{
			holder.lv_left_bg.setBackgroundResource(R.drawable.coupon_item_left_1);
			holder.lv_right_bg.setBackgroundResource(R.drawable.coupon_item_right_1);
			holder.money.setTextColor(context.getResources().getColor(R.color.coupon_name_n));
			holder.tv_yuan.setTextColor(context.getResources().getColor(R.color.coupon_name_n));
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView tv_yuan;
		private TextView money,date,textView2,textView3;
		private LinearLayout ly_bg,lv_left_bg,lv_right_bg;
		private TextView tv_coupon_type;
		private View view1;
	}
}
