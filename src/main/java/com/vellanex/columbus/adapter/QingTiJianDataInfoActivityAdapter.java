/*
 * Lists measurement records. Each row shows a device name, a formatted time, and one sub-row per
 * health sign with its name, value, unit and a progress bar passed to ParameterUtils.comparedata.
 * Rows at positions 0 and 1 carry fixed headings, and later rows hide the heading view. Sub-rows
 * are rebuilt from scratch on every bind, so the work done in getView grows with the number of
 * signs in the record.
 */
package com.vellanex.columbus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.DateUtils;
import com.vellanex.columbus.bean.response.QingTiJianDataInfoResponse;
import com.vellanex.columbus.record.ParameterUtils;

import java.util.List;

public class QingTiJianDataInfoActivityAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private List<QingTiJianDataInfoResponse.QingTiJianDataInfoResponse1> mDataList;

	public QingTiJianDataInfoActivityAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * Keeps the reference only. The row layout reads devicename, addtime and healthSignDatas from
	 * each record.
	 */
	public void addData(List<QingTiJianDataInfoResponse.QingTiJianDataInfoResponse1> mThemeItemBean) {
		mDataList = mThemeItemBean;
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
		// Returns 0 with no list and the position otherwise.
		return mDataList == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null || convertView.getTag() == null) {
			convertView = mInflater.inflate(R.layout.item_qing_ti_jian_datainfo, null);
			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_device_name = (TextView) convertView.findViewById(R.id.tv_device_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.ly_data_info = (LinearLayout) convertView.findViewById(R.id.ly_data_info);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		QingTiJianDataInfoResponse.QingTiJianDataInfoResponse1 bean = mDataList.get(position);
		// Positions 0 and 1 each get their own fixed heading text. From position 2 on the title is
		// hidden, which also clears a heading left on a recycled row.
		if (position == 0) {
			holder.tv_title.setVisibility(View.VISIBLE);
			holder.tv_title.setText("最新数据");
		}else if (position == 1) {
			holder.tv_title.setVisibility(View.VISIBLE);
			holder.tv_title.setText("历史数据");
		}else {
			holder.tv_title.setVisibility(View.GONE);
		}
		holder.tv_device_name.setText(bean.devicename);
		holder.tv_time.setText(DateUtils.getDateString(bean.addtime));
		// A recycled row still holds the previous record's sub-rows. Removing them first stops
		// signs from piling up across binds.
		holder.ly_data_info.removeAllViews();
		// A null healthSignDatas throws NullPointerException here. An empty list leaves the
		// container empty.
		for (int i = 0; i < bean.healthSignDatas.size(); i++) {
			QingTiJianDataInfoResponse.QingTiJianDataInfoResponse2 telemetrylist = bean.healthSignDatas.get(i);

			// Each sign gets a new device_info2 view with a null parent. These sub-views are never
			// recycled.
			View view = LayoutInflater.from(context).inflate(R.layout.device_info2, null);
			ProgressBar pb_progressbar = (ProgressBar) view.findViewById(R.id.pb_progressbar);
			ParameterUtils pu = ParameterUtils.getInstance(context);
			// Passes the bar, together with the sign code and value, to the shared ParameterUtils
			// instance.
			pu.comparedata(telemetrylist.signcode, telemetrylist.value, pb_progressbar);

			TextView tv_name_ = (TextView) view.findViewById(R.id.tv_name);
			tv_name_.setText(telemetrylist.signname);
			TextView tv_num_ = (TextView) view.findViewById(R.id.tv_num);
			// The value string is shown as received, with no formatting.
			tv_num_.setText(telemetrylist.value);
			TextView tv_unit_ = (TextView) view.findViewById(R.id.tv_unit);
			tv_unit_.setText(telemetrylist.unit);
			holder.ly_data_info.addView(view);
		}
		
		return convertView;
	}

	private class ViewHolder {
		public TextView tv_device_name;
		public LinearLayout ly_data_info;
		public TextView tv_title;
		public TextView tv_time;
	}
}
