/*
 * Shows health records as rows of title, tags string and creation time, with the time formatted by
 * DateUtils.getDateString4. It is also the base class of RecordActivity2Adapter3. setData keeps
 * the caller's list, and rows reuse a ViewHolder taken from the view tag.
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
import com.vellanex.columbus.bean.response.RecordFragmentResonse;

import java.util.List;

/**
 * 档案列表（档案页、选择档案发给预健师）：标题、标签、创建时间
 */
public class RecordfragmentAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<RecordFragmentResonse.RecordFragmentResonse1> mDataList;

	public RecordfragmentAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * 保存调用方的列表（不复制）
	 */
	public void setData(List<RecordFragmentResonse.RecordFragmentResonse1> data) {
		mDataList = data;
	}

	@Override
	public int getCount() {
		// A null list, as before setData is called, counts as empty instead of failing.
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList == null ? null : mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null || convertView.getTag() == null) {
			convertView = mInflater.inflate(R.layout.item_record_list, null);
			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_tags = (TextView) convertView.findViewById(R.id.tv_tags);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RecordFragmentResonse.RecordFragmentResonse1 bean = mDataList.get(position);
		holder.tv_title.setText(bean.title);
		// tags is shown as one string, exactly as stored in the record.
		holder.tv_tags.setText(bean.tags);
		// createtime is formatted by the same helper that MorefragmentAdapter uses for publish
		// times.
		holder.tv_time.setText(DateUtils.getDateString4(bean.createtime));
		return convertView;
	}

	private class ViewHolder {
		TextView tv_title;
		TextView tv_tags;
		TextView tv_time;
	}
}
