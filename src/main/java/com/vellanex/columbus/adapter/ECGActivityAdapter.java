/*
 * Lists health records for ECG viewing. Each row shows a section heading for the first two
 * positions, the record's add time, and how many lead signals the record holds. Clicking a row
 * either opens ECGDetailsActivity with the record or shows a toast. The lead count is worked out
 * in getView from healthSignDatas, and the click decision is taken from the text just set on
 * tv_type.
 */
package com.vellanex.columbus.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.DateUtils;
import com.vellanex.columbus.bean.response.QingTiJianDataInfoResponse;
import com.vellanex.columbus.record.ECGDetailsActivity;

import java.util.List;

public class ECGActivityAdapter extends BaseAdapter{
	private List<QingTiJianDataInfoResponse.QingTiJianDataInfoResponse1> mDataList;
	private LayoutInflater mInflater;
	private Context context;
	public ECGActivityAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
	}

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
		return mDataList == null ? 0 : position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null || convertView.getTag() == null) {
			convertView = mInflater.inflate(R.layout.item_ecg, null);
			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final QingTiJianDataInfoResponse.QingTiJianDataInfoResponse1 bean = mDataList.get(position);
		// Headings depend on list order: position 0 gets the first heading, position 1 the second,
		// and later rows hide the view, which also removes a heading left on a recycled row.
		if(position==0){
			holder.tv_title.setVisibility(View.VISIBLE);
			holder.tv_title.setText("最新数据");
		}else if(position==1){
			holder.tv_title.setVisibility(View.VISIBLE);
			holder.tv_title.setText("历史数据");
		}else{
			holder.tv_title.setVisibility(View.GONE);
		}
		holder.tv_date.setText(DateUtils.getDateString(bean.addtime));
		// count the ECG lead signals present in this record
		int num=0;
        // Every entry whose signcode is one of the twelve listed codes adds one, and duplicates
        // count each time. For example, signcodes p_I, p_V1 and one unlisted code give num 2 and
        // the label "2导联".
        for(int i=0;i<bean.healthSignDatas.size();i++){
        	QingTiJianDataInfoResponse.QingTiJianDataInfoResponse2 response=bean.healthSignDatas.get(i);
			if(response.signcode.equals("p_I")
			    ||response.signcode.equals("p_II")
			    ||response.signcode.equals("p_III")
			    ||response.signcode.equals("p_avR")
			    ||response.signcode.equals("p_avL")
			    ||response.signcode.equals("p_avF")
			    ||response.signcode.equals("p_V1")
			    ||response.signcode.equals("p_V2")
			    ||response.signcode.equals("p_V3")
			    ||response.signcode.equals("p_V4")
			    ||response.signcode.equals("p_V5")
			    ||response.signcode.equals("p_V6")){
				  num++;
			}
		}
        if(num!=0){
        	holder.tv_type.setText(num+"导联");
        }else{
			holder.tv_type.setText("心电数据不存在");
		}
        // The label is captured so the click handler can recognise a record without leads by
        // comparing it against the same literal set in the else branch.
        final String string=holder.tv_type.getText().toString();
        // A new listener replaces the old one on each bind, so a reused row opens the record it
        // currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(string.equals("心电数据不存在")){
					Toast.makeText(context,"心电数据不存在",Toast.LENGTH_SHORT).show();
				}else{
					Intent i=new Intent(context,ECGDetailsActivity.class);
					// The record goes in as an extra, so its type has to be Serializable or
					// Parcelable for putExtra to accept it.
					i.putExtra("bean", bean);
					context.startActivity(i);
				}
			}
		});
		return convertView;
	}

	private class ViewHolder {
		public TextView tv_date,tv_title,tv_type;
	}
}
