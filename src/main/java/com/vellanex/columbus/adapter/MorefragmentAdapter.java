/*
 * Shows articles as rows of a small image, title, summary and publish time, with the time
 * formatted by DateUtils.getDateString4. The list passed to setData is read on every getCount and
 * getView call, so it must match what was last notified. Rows reuse a ViewHolder kept in the view
 * tag.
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
import com.vellanex.columbus.bean.response.MoreReaponse;

import java.util.List;

/**
 * 健康知识文章列表（文章、收藏的文章）：小图、标题、摘要、发布时间
 */
public class MorefragmentAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<MoreReaponse.MoreReaponse1> mData;

	public MorefragmentAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * 保存调用方的列表，调用方改动列表后notifyDataSetChanged即可
	 */
	public void setData(List<MoreReaponse.MoreReaponse1> data) {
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
		// The holder set as the view tag is what lets a later call reuse this row instead of
		// inflating and looking up all four views again.
		if (convertView == null || convertView.getTag() == null) {
			convertView = mInflater.inflate(R.layout.item_more_article, null);
			holder = new ViewHolder();
			holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_abstract = (TextView) convertView.findViewById(R.id.tv_abstract);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MoreReaponse.MoreReaponse1 bean = mData.get(position);
		holder.tv_title.setText(bean.title);
		holder.tv_abstract.setText(bean.contentabstract);
		// publishtime goes straight to DateUtils.getDateString4, so the formats it accepts are
		// whatever that helper parses.
		holder.tv_time.setText(DateUtils.getDateString4(bean.publishtime));
		// Called on every bind so that a reused row loads this item's imagesmall into its
		// ImageView instead of keeping the previous row's picture.
		ImageLoader.getInstance().displayImage(bean.imagesmall, holder.iv_image);
		return convertView;
	}

	private class ViewHolder {
		ImageView iv_image;
		TextView tv_title;
		TextView tv_abstract;
		TextView tv_time;
	}
}
