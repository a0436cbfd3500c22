/*
 * Shows recommendation items as rows of thumbnail, title and formatted creation time, reusing each
 * row's holder through the view tag. HomeAdapter supplies the list with setData before attaching
 * this adapter, and reads rows back through getItem when one is clicked.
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
import com.vellanex.columbus.Utils.DateUtils;
import com.vellanex.columbus.bean.response.WeiKeTangRecommendResponse;

import java.util.List;

public class HomeJiangzhishiAdapter extends BaseAdapter {
	private List<WeiKeTangRecommendResponse.WeiKeTangRecommend> mData = null;
	private LayoutInflater mInflater = null;
	private Context mContext;
	
	public HomeJiangzhishiAdapter(Context ct) {
		mInflater = LayoutInflater.from(ct);
		mContext =ct;
	}
	
	/**
	 * Stores the reference without calling notifyDataSetChanged. HomeAdapter calls it before
	 * setAdapter, so the first layout already sees the data.
	 */
	public void setData(List<WeiKeTangRecommendResponse.WeiKeTangRecommend> d){
		mData = d;
	}
	
	@Override
	public int getCount() {
		return mData!=null?mData.size():0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a missing list or a position past the end, instead of throwing.
		// HomeAdapter's click handler casts this result.
		return (mData !=null && position < mData.size())?mData.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0; the click handler in HomeAdapter identifies rows by position
		// through getItem, not by id.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated when there is nothing to recycle or the recycled view carries no
		// holder tag.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_home_zhishi, null);
			holder.headerimg1 = (ImageView) convertView.findViewById(R.id.headerimg1);
			holder.tv_titel1 = (TextView) convertView.findViewById(R.id.tv_titel1);
			holder.tv_time1	= (TextView) convertView.findViewById(R.id.tv_time1);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		WeiKeTangRecommendResponse.WeiKeTangRecommend moreR = mData.get(position);
		holder.tv_titel1.setText(moreR.title);
		// The raw createtime is formatted through DateUtils.getDateString5 before display.
		holder.tv_time1.setText(DateUtils.getDateString5(moreR.createtime));
		
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(moreR.imagesmall, holder.headerimg1);
		
		return convertView;
	}

	private class ViewHolder{
		ImageView headerimg1;
		TextView tv_titel1;
		TextView tv_time1;
	}
}
