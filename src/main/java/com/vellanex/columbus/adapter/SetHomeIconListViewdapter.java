/*
 * Binds the list of service groups that can be added to the home screen of a SetHomeIcon screen.
 * Each row shows a group's icon, name and memo and an add button that calls SetHomeIcon.addIcon
 * with the row's position. When the list is null or empty the adapter still reports one row and
 * draws it as a disabled placeholder.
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

public class SetHomeIconListViewdapter extends BaseAdapter {
	private LayoutInflater				mInflater;
	private List<ServiceGroupBean>								mDataList;
	private SetHomeIcon context;

	public SetHomeIconListViewdapter(final SetHomeIcon ctx) {
		mInflater = LayoutInflater.from(ctx);
		context=ctx;
	}

	public void addData(final List<ServiceGroupBean> serviceGropuBeanList) {
		mDataList = serviceGropuBeanList;
	}

	@Override
	public int getCount() {
		// Null or empty data yields exactly 1, so the placeholder row is drawn; getView tests the
		// same condition to choose which kind of row to draw.
		if(mDataList!=null&&mDataList.size()>=1){
			return mDataList == null ? 0 : mDataList.size();
		}else{
			return 1;
		}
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
			convertView = mInflater.inflate(R.layout.item_set_home_icon_listview, null);
			holder = new ViewHolder();
			holder.iv_left_header = (ImageView) convertView.findViewById(R.id.iv_left_header);
			holder.tv_left_title = (TextView) convertView.findViewById(R.id.tv_left_title);
			holder.tv_left_context = (TextView) convertView.findViewById(R.id.tv_left_context);
			holder.tv_add = (TextView) convertView.findViewById(R.id.tv_add);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final int ps=position;
		// Set on every bind since recycled rows change position; in the placeholder row the button
		// is hidden and unclickable, so addIcon is not reached from there.
		holder.tv_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				context.addIcon(ps);
			}
		});
		if(mDataList!=null&&mDataList.size()>=1){
			holder.tv_add.setVisibility(View.VISIBLE);
			holder.tv_add.setClickable(true);
			// Colour, background and text size are set in both branches because a recycled row may
			// last have been drawn in the other state.
			holder.tv_add.setTextColor(context.getResources().getColor(R.color.main_color2));
			holder.tv_add.setBackground(context.getResources().getDrawable(R.drawable.add_icon));
			ServiceGroupBean serviceGroupBean = mDataList.get(position);
			ImageLoader imageLoader = ImageLoader.getInstance(); 
			imageLoader.displayImage(serviceGroupBean.icon, holder.iv_left_header);
			holder.tv_left_title.setText(serviceGroupBean.name);
			holder.tv_left_context.setText(serviceGroupBean.memo);
			// The memo uses size 12, while the placeholder uses 16 for its short message.
			holder.tv_left_context.setTextSize(12);
		}else{
			holder.tv_add.setVisibility(View.GONE);
			holder.tv_add.setClickable(false);
			holder.tv_add.setTextColor(context.getResources().getColor(R.color.text_color4));
			holder.tv_add.setBackground(context.getResources().getDrawable(R.drawable.add_icon_off));
			holder.iv_left_header.setImageDrawable(context.getResources().getDrawable(R.drawable.servicesort_nonsort));
			holder.tv_left_title.setText("新服务正在开发中");
			holder.tv_left_context.setText("敬请期待");
			holder.tv_left_context.setTextSize(16);
		}
		return convertView;
	}

	private class ViewHolder {
		private ImageView iv_left_header;
		private TextView tv_left_title;
		private TextView tv_left_context;
		public TextView tv_add;
	}
}
