/*
 * Binds the home-icon grid of a SetHomeIcon screen. Each entry except the last shows a group's
 * icon and name with a remove button, while the last cell acts as an edit/done toggle. setOnClick
 * flips the edit mode held in istouch and isshow, and getView reads it, so the grid only changes
 * once its views are bound again. Remove clicks call back into SetHomeIcon.removeIcon with the
 * tapped position.
 */
package com.vellanex.columbus.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellanex.columbus.R;
import com.vellanex.columbus.bean.response.ServiceResult.ServiceGroupBean;
import com.vellanex.columbus.home.SetHomeIcon;

import java.util.List;

public class SetHomeIconGridViewdapter extends BaseAdapter {
	private LayoutInflater				mInflater;
	private List<ServiceGroupBean>								mDataList;
	/**
	 * 0 hides the remove buttons and 1 shows them; setOnClick always gives it the same value as
	 * istouch.
	 */
	private int isshow;
	private SetHomeIcon context;
	/**
	 * Mode of the last cell: 0 shows the sortdelete image with "编辑", 1 shows sortright with "完成".
	 */
	private int istouch;

	public SetHomeIconGridViewdapter(final SetHomeIcon ctx) {
		mInflater = LayoutInflater.from(ctx);
		context=ctx;
	}

	public void addData(final List<ServiceGroupBean> serviceGropuBeanList) {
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
		// A recycled view without a holder tag is treated like no view and inflated anew.
		if (convertView == null || convertView.getTag() == null) {
			convertView = mInflater.inflate(R.layout.item_set_home_icon_gridview, null);
			holder = new ViewHolder();
			holder.iv_left_header = (ImageView) convertView.findViewById(R.id.iv_left_header);
			holder.iv_left_header2 = (ImageView) convertView.findViewById(R.id.iv_left_header2);
			holder.iv_remove = (ImageView) convertView.findViewById(R.id.iv_remove);
			holder.tv_left_context = (TextView) convertView.findViewById(R.id.tv_left_context);
			holder.view_line=convertView.findViewById(R.id.view_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final int ps=position;
		// Rebound on every call because recycled views move between positions; ps keeps the
		// position this view now shows.
		holder.iv_remove.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				context.removeIcon(ps);
			}
		});
		// Hides the divider on the third and sixth cells (positions 2 and 5) only, and restores it
		// everywhere else for recycled views.
		if(position==2||position==5){
			holder.view_line.setVisibility(View.GONE);
		}else{
			holder.view_line.setVisibility(View.VISIBLE);
		}
		// mDataList is non-null whenever getView runs, since getCount reports 0 while it is null.
		ServiceGroupBean serviceGroupBean = mDataList.get(position);
		// The last entry's own icon and name are never shown; the cell becomes the toggle and gets
		// no remove button, whatever isshow holds.
		if(position==mDataList.size()-1){
			holder.iv_remove.setVisibility(View.GONE);
			if(istouch==0){
				holder.iv_left_header2.setVisibility(View.VISIBLE);
				holder.iv_left_header2.setImageDrawable(context.getResources().getDrawable(R.drawable.sortdelete));
				holder.tv_left_context.setText("编辑");
			}else{
				holder.iv_left_header2.setVisibility(View.VISIBLE);
				holder.iv_left_header2.setImageDrawable(context.getResources().getDrawable(R.drawable.sortright));
				holder.tv_left_context.setText("完成");
			}
			holder.iv_left_header.setVisibility(View.GONE);
		}else{
			holder.iv_left_header2.setVisibility(View.GONE);
			holder.iv_left_header.setVisibility(View.VISIBLE);
			ImageLoader imageLoader = ImageLoader.getInstance(); 
			imageLoader.displayImage(serviceGroupBean.icon, holder.iv_left_header);
			holder.tv_left_context.setText(serviceGroupBean.name);
			if(isshow==0){
				holder.iv_remove.setVisibility(View.GONE);
			}else{
				holder.iv_remove.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}


	/**
	 * Toggles between view mode (both flags 0) and edit mode (both 1); it does not call
	 * notifyDataSetChanged itself.
	 */
	public void setOnClick() {
		if(istouch==0){
			istouch=1;
			isshow=1;
		}else{
			istouch=0;
			isshow=0;
		}
	}


	private class ViewHolder {
		private ImageView iv_left_header;
		private TextView tv_left_context;
		public ImageView iv_remove;
		public ImageView iv_left_header2;
		public View view_line;
		
	}
}
