/*
 * Binds a grid of tallies, each cell showing a behaviour count labelled by its type and the amount
 * deducted for it. The vertical divider is hidden on every fourth cell, and the labels are built
 * from the entry's type, behaviorNum and coin fields plus a string resource.
 */
package com.vellanex.columbus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellanex.columbus.R;
import com.vellanex.columbus.bean.response.DarenxiuVellaNexBiResponse.DarenxiuVellaNexBiResponse1;

import java.util.List;

public class ViewLiveGridViewActivityAdapter extends BaseAdapter {
	private LayoutInflater				mInflater;
	private List<DarenxiuVellaNexBiResponse1>							mDataList;
	private Context context;

	public ViewLiveGridViewActivityAdapter(final Context ctx) {
		mInflater = LayoutInflater.from(ctx);
		context=ctx;
	}

	/**
	 * Only replaces the list reference; getCount reports 0 until a non-null list is given.
	 */
	public void addData(final List<DarenxiuVellaNexBiResponse1> serviceGropuBeanList) {
		mDataList = serviceGropuBeanList;
	}

	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(final int position) {
		return mDataList == null ? null : mDataList.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return mDataList == null ? 0 : position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null || convertView.getTag() == null) {
			convertView = mInflater.inflate(R.layout.item_view_live_gridview, null);
			holder = new ViewHolder();
			holder.tv_zan_num = (TextView) convertView.findViewById(R.id.tv_zan_num);
			holder.tv_zan_kouchu = (TextView) convertView.findViewById(R.id.tv_zan_kouchu);
			holder.view_shuxian = convertView.findViewById(R.id.view_shuxian);
			holder.view_hengxian = convertView.findViewById(R.id.view_hengxian);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DarenxiuVellaNexBiResponse1 darenxiuVellaNexBiResponse1 = mDataList.get(position);
		// Positions 3, 7, 11 and so on hide view_shuxian, and all others show it again, which
		// recycled cells need.
		if(position%4==3){
			holder.view_shuxian.setVisibility(View.GONE);
		}else{
			holder.view_shuxian.setVisibility(View.VISIBLE);
		}
		// Type 0 is labelled 赞 and any other value 踩; for example behaviorNum 5 with type 0 gives
		// "5赞".
		if(darenxiuVellaNexBiResponse1.type==0){
			holder.tv_zan_num.setText(""+darenxiuVellaNexBiResponse1.behaviorNum+"赞");
		}else{
			holder.tv_zan_num.setText(""+darenxiuVellaNexBiResponse1.behaviorNum+"踩");
		}
		// The amount is shown as negative: coin 10 gives "-10" followed by the jianpiao string.
		holder.tv_zan_kouchu.setText("-"+darenxiuVellaNexBiResponse1.coin+context.getResources().getString(R.string.jianpiao));
		return convertView;
	}
	private class ViewHolder {
		public TextView tv_name;
		public TextView tv_context;
		public TextView tv_zan_num;
		public TextView tv_zan_kouchu;
		public View view_shuxian;
		public View view_hengxian;
	}
}
