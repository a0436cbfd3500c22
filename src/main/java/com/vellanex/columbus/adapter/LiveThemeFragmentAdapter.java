/*
 * Shows live broadcasts grouped by theme. Each outer list element is one row whose title is its
 * first item's category name and whose items fill a nested grid. Each inflated row builds its own
 * LiveThemeGridViewAdapter once, and every bind hands that adapter the group for the current
 * position and refreshes it. Position tags on the title bar and on the grid let the click handlers
 * report which group was tapped. A title-bar tap goes to MoreOnClickListener with the group index,
 * and a grid-cell tap goes to ItemGroupOnClickListener with the group index and the cell index.
 */
package com.vellanex.columbus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellanex.columbus.R;
import com.vellanex.columbus.bean.response.DarenLiveResponse;
import com.vellanex.columbus.view.MyGridView;

import java.util.List;

public class LiveThemeFragmentAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private List<List<DarenLiveResponse.DarenLive>> mItemBean; //用于list嵌套list类型
	private ViewHolder holder;

	private MoreOnClickListener mMoreOnClickListener = null;
	private ItemGroupOnClickListener mItemGroupOnClickListener = null; //用于将item点击事件传递给上层

	public LiveThemeFragmentAdapter(Context ct) {
		context = ct;
		mInflater = LayoutInflater.from(ct);

	}

	public void setData(List<List<DarenLiveResponse.DarenLive>> data) {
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
			convertView = mInflater.inflate(R.layout.item_live_theme, null);
			holder = new ViewHolder();
			LiveThemeGridViewAdapter gvAdapter = new LiveThemeGridViewAdapter(context);
			holder.gvAdapter = gvAdapter;

			holder.gv_content = (MyGridView) convertView.findViewById(R.id.gv_content);
			holder.gv_content.setTag(position);
			holder.gv_content.setAdapter(holder.gvAdapter);
			holder.ll_title = (LinearLayout) convertView.findViewById(R.id.ll_title);
			holder.ll_title.setTag(position);

			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each group must hold at least one item, since get(0) on an empty inner list throws
		// IndexOutOfBoundsException.
		DarenLiveResponse.DarenLive recommand = mItemBean.get(position).get(0);
		

		// The tags set on inflation hold the position the row was first built for; resetting them
		// here makes a recycled row report the group it now shows.
		holder.ll_title.setTag(position);
		holder.gv_content.setTag(position);
		holder.ll_title.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mMoreOnClickListener != null) {
					mMoreOnClickListener.onClick((Integer) v.getTag());
				}
			}
		});
		holder.gv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View arg1,
					int position, long id) {
				if (mItemGroupOnClickListener != null) {
					// The first argument is the group index read from the grid's tag and the
					// second is the cell index within that group; for example, the third cell in
					// the second row gives (1, 2).
					mItemGroupOnClickListener.onClick((Integer)adapterView.getTag(), position);
				}

			}
		});
		
		holder.tv_title.setText(recommand.category.name);// 设置主题标签
		

		
		// addData replaces the inner adapter's list rather than appending to it, so a recycled row
		// shows only this group.
		holder.gvAdapter.addData(mItemBean.get(position));
		holder.gvAdapter.notifyDataSetChanged();

		return convertView;

	}

	/**
	 * 设置列表标签上更多的点击监听事件
	 * 
	 * @param listener
	 */
	public void setMoreOnClickListener(MoreOnClickListener listener) {
		this.mMoreOnClickListener = listener;
	}

	/**
	 * 设置GridView的item项
	 * 
	 * @param listener
	 */
	public void setItemGroupOnClickListener(ItemGroupOnClickListener listener) {
		this.mItemGroupOnClickListener = listener;
	}

	/**
	 * 列表标签上更多的点击监听事件
	 * 
	 * 
	 */
	public interface MoreOnClickListener {
		public void onClick(int position);
	}

	/**
	 * GridView的item项
	 * 
	 * 
	 */
	public interface ItemGroupOnClickListener {
		public void onClick(int type, int position);
	}

	class ViewHolder {
		private TextView tv_title;
		private MyGridView gv_content;
		private LiveThemeGridViewAdapter gvAdapter;
		private LinearLayout ll_title;
	}

}
