/*
 * Shows a list of conversation summaries, one row per ThemeItemBean, built from the item_msg
 * layout. Each row shows a round avatar loaded by Universal Image Loader from consultantpic, the
 * name, the message text and a formatted date, plus a dot whose visibility follows isread. The
 * caller passes the list in through setThemeItemList, and the adapter keeps that reference.
 * Inflated rows are reused through a ViewHolder kept in each view's tag.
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
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.DateUtils;
import com.vellanex.columbus.bean.response.ThemeListResult.ThemeItemBean;
import com.vellanex.columbus.view.CircularImageView;

import java.util.List;

public class MsgAdapter extends BaseAdapter{

	private LayoutInflater mInflater;
	/**
	 * Null until setThemeItemList is called. getCount reports 0 for null, so the list view never
	 * asks getView for a row while it is null.
	 */
	private List<ThemeItemBean> mThemeItemBean;
	private Context mContext;

	public MsgAdapter(Context ct) {
		mInflater = LayoutInflater.from(ct);
		mContext=ct;
	}

	/**
	 * Keeps the caller's list by reference and does not notify observers. The list view shows the
	 * new data only after notifyDataSetChanged or its next layout pass.
	 */
	public void setThemeItemList(List<ThemeItemBean> list) {
		mThemeItemBean = list;
	}

	@Override
	public int getCount() {
		return mThemeItemBean == null ? 0 : mThemeItemBean.size();
	}

	@Override
	public Object getItem(int position) {
		return mThemeItemBean == null ? null : mThemeItemBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, so ids are not stable when the list is replaced.
		return position;
	}

	
	/**
	 * Caches the row's child views so that a recycled row skips the findViewById lookups.
	 */
	class ViewHolder {
		CircularImageView iv_msg_header;
		TextView tv_name;
		TextView tv_date;
		ImageView red_dian;
		TextView tv_content;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflates only when there is no recycled row. Because the parent is null, the layout
			// params of the XML root are not applied against the list.
			convertView = mInflater.inflate(R.layout.item_msg, null);
			holder = new ViewHolder();
			holder.iv_msg_header = (CircularImageView) convertView
					.findViewById(R.id.iv_msg_header);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);

			holder.red_dian = (ImageView) convertView
					.findViewById(R.id.red_dian);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ThemeItemBean bean = mThemeItemBean.get(position);
		// isread 0 hides the dot and 1 shows it. Any other value leaves the visibility the
		// recycled row already had.
		if(bean.isread==0){
			holder.red_dian.setVisibility(View.GONE);
		}else if(bean.isread==1){
			holder.red_dian.setVisibility(View.VISIBLE);
		}
		ImageLoader imageLoader = ImageLoader.getInstance(); 
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		// The avatar loads asynchronously into the recycled view, keyed to that view, so a later
		// bind of the same row replaces the pending request.
		imageLoader.displayImage(bean.consultantpic, holder.iv_msg_header);
		holder.tv_name.setText(bean.consultantname);
		holder.tv_content.setText(bean.content);
		DateUtils.getDate(bean.date);
		holder.tv_date.setText(DateUtils.getDate(bean.date));
		return convertView;
	}
}
