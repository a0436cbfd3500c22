/*
 * Shows income bill entries. setData stores the response list, and getView inflates item_live_bill
 * rows and caches their two TextViews in a ViewHolder kept in the row tag. It fills them with each
 * entry's content and with its dateTime formatted through DateUtils.getDataString4.
 */
package com.vellanex.columbus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.DateUtils;
import com.vellanex.columbus.bean.response.LiveBillFragmentResponse;

import java.util.List;

/**
 * 
 * 进账帐单:
 * 
 */
public class LiveBillFragmentAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<LiveBillFragmentResponse.LiveBillFragmentResponse2> mItemBean; 
	private ViewHolder holder;//持有列表项控件的Holder，用于复用convertView

	public LiveBillFragmentAdapter(Context ct) {
		
		mInflater = LayoutInflater.from(ct);
	}

	/**
	 * Stores the list reference as given; null makes getCount return 0, so the list shows nothing.
	 */
	public void setData(List<LiveBillFragmentResponse.LiveBillFragmentResponse2> mcolumbusBeanList) {
		mItemBean = mcolumbusBeanList;
	}

	@Override
	public int getCount() {
		return mItemBean == null ? 0 : mItemBean.size();
	}

	@Override
	public Object getItem(int arg0) {
		return 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {//该方法用于填充数据
		holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_live_bill, null);
			holder = new ViewHolder();

			holder.tv_entry = (TextView) convertView.findViewById(R.id.tv_entry);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Binding runs for both fresh and recycled rows, so every field is overwritten here rather
		// than only when the row is inflated.
		LiveBillFragmentResponse.LiveBillFragmentResponse2 bean = mItemBean.get(position);

		
		holder.tv_entry.setText(bean.content);
		holder.tv_time.setText(DateUtils.getDataString4(bean.dateTime));

		
		return convertView;

	}

	class ViewHolder {
		private TextView tv_entry;
		private TextView tv_time;
	
	}

}
