/*
 * Shows each hot live broadcast in a DarenLiveView row and decides what a tap does from the item's
 * state. getView recycles rows through a ViewHolder in the row tag, passes the item to the view's
 * setView as its third argument, and replaces the view's click listener on each bind. A tap either
 * opens ViewLiveActivity through the hosting BaseActivity's login-checking start or shows a toast
 * saying the broadcast has not started or has ended.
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
 * 
 * 热门直播
 * 
 */
public class LiveHotFragmentAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private List<DarenLiveResponse.DarenLive> mItemBean;
	private ViewHolder holder;

	public LiveHotFragmentAdapter(Context ct) {
		context = ct;
		mInflater = LayoutInflater.from(ct);

	}

	public void setData(List<DarenLiveResponse.DarenLive> data) {
		mItemBean = data;
	}

	@Override
	public int getCount() {
		return mItemBean == null ? 0 : mItemBean.size();
	}

	@Override
	public Object getItem(int position) {
		return mItemBean == null ? null : mItemBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_live, null);
			holder.darenLiveView = (DarenLiveView) convertView
					.findViewById(R.id.darenLiveView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final DarenLiveResponse.DarenLive live = mItemBean.get(position);
		// The item goes in the third argument slot here, whereas LiveThemeGridViewAdapter passes
		// it in the first.
		holder.darenLiveView.setView(null, null, mItemBean.get(position));
		// The listener receives the tapped item from the view, so the decision uses that item's
		// own state. For example, state 1 opens the page, state 2 opens it only when recordsUrl is
		// set, and state 0 shows the not-started toast.
		holder.darenLiveView.setDarenLiveViewOnClickListener(new DarenLiveView.DarenLiveViewOnClickListener() {
			
			@Override
			public void onClick(final DarenLiveResponse.DarenLive live) {
				// Opening the page requires context to be a BaseActivity because of the cast
				// below; the item travels in the intent under the key "darenLive".
				if(live.state==1||(live.state==2&&live.recordsUrl!=null)){//直播中或已结束的有重播视频
					Intent intent = new Intent(context,ViewLiveActivity.class);
					intent.putExtra("darenLive", live);
					BaseActivity ba = (BaseActivity) context;
					ba.startActivityWithCheckLogin(intent);
				}else if(live.state==0){
					Toast.makeText(context, "直播未开始", Toast.LENGTH_SHORT).show();
				}else{
					// Shown for every state other than 0 and 1, and for state 2 with no recordsUrl.
					Toast.makeText(context, "直播已结束", Toast.LENGTH_SHORT).show();
				}
			
			}
		});

		return convertView;

	}

	class ViewHolder {
		public DarenLiveView darenLiveView;
	}

}
