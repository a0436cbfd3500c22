/*
 * Fills one theme group's grid with DarenLiveView cells and decides what a tap on a cell does.
 * addData replaces the list reference handed in by LiveThemeFragmentAdapter. getView binds each
 * cell's view from that list, passing the item as setView's first argument, and sets a fresh click
 * listener on every bind. A tap either opens ViewLiveActivity through the hosting BaseActivity's
 * login-checking start or shows a toast.
 */
package com.vellanex.columbus.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.bean.response.DarenLiveResponse;
import com.vellanex.columbus.darenlive.ViewLiveActivity;
import com.vellanex.columbus.view.DarenLiveView;

import java.util.List;

/**
 * 享：直播主题页面：GridView填充数据Adapter
 * 
 * 
 */
public class LiveThemeGridViewAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<DarenLiveResponse.DarenLive> mDataList;//DarenLive列表
	private Context context;

	public LiveThemeGridViewAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * Despite its name, this replaces the current list instead of appending to it; the caller must
	 * then call notifyDataSetChanged, as LiveThemeFragmentAdapter does.
	 */
	public void addData(

			List<DarenLiveResponse.DarenLive> serviceGropuBeanList) {
		mDataList =serviceGropuBeanList;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view without a tag is handled like a missing view and inflated anew, so the
		// cast below always receives a ViewHolder.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_live_theme_content,
					null);
			holder.darenLiveView = (DarenLiveView) convertView
					.findViewById(R.id.darenLiveView);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
	
		holder.darenLiveView.setView(mDataList.get(position), null, null);
		
		holder.darenLiveView.setDarenLiveViewOnClickListener(new DarenLiveView.DarenLiveViewOnClickListener() {
			@Override
			public void onClick(final DarenLiveResponse.DarenLive live) {
				// State 1 always opens the live page. State 2 opens only when a replay url exists;
				// state 0 shows the not-started toast and every other case the ended toast.
				if(live.state==1||(live.state==2&&live.recordsUrl!=null)){//直播中或已结束的有重播视频
					Intent intent = new Intent(context,ViewLiveActivity.class);
					intent.putExtra("darenLive", live);
					// The cast requires the adapter's context to be a BaseActivity.
					BaseActivity ba = (BaseActivity) context;
					ba.startActivityWithCheckLogin(intent);
				}else if(live.state==0){
					Toast.makeText(context, "直播未开始", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(context, "直播已结束", Toast.LENGTH_SHORT).show();
				}
			}
		});
		return convertView;
	}

	private class ViewHolder {
		public DarenLiveView darenLiveView;

	}
}
