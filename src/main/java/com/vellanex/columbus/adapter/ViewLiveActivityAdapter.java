/*
 * Binds a list of group chat messages, each row showing the sender's portrait, name and message
 * text. A sender whose fromId equals the ownerId passed at construction gets a gold name, and
 * every other sender an orange one. addData only swaps the list reference, so rows change when the
 * adapter is next bound.
 */
package com.vellanex.columbus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellanex.columbus.R;
import com.vellanex.columbus.bean.response.ImGroupResponse.GroupMsgBean;
import com.vellanex.columbus.view.CircularImageView2;

import java.util.List;

public class ViewLiveActivityAdapter extends BaseAdapter {
	private LayoutInflater				mInflater;
	private List<GroupMsgBean>							mDataList;
	private Context context;
	/**
	 * Compared against each message's fromId to mark the room owner's messages.
	 */
	private int ownerId;

	public ViewLiveActivityAdapter(final Context ctx,int ownerId) {
		mInflater = LayoutInflater.from(ctx);
		context=ctx;
		this.ownerId=ownerId;
	}

	public void addData(final List<GroupMsgBean> serviceGropuBeanList) {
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
		// A recycled view without a holder tag is inflated anew.
		if (convertView == null || convertView.getTag() == null) {
			convertView = mInflater.inflate(R.layout.item_view_live, null);
			holder = new ViewHolder();
			holder.mheader = (CircularImageView2) convertView.findViewById(R.id.mheader);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_context = (TextView) convertView.findViewById(R.id.tv_context);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GroupMsgBean bean = mDataList.get(position);
		ImageLoader imageLoader = ImageLoader.getInstance(); 
		imageLoader.displayImage(bean.fromPortraitUrl, holder.mheader);
		// Both branches set the colour because a recycled row may have shown the other kind of
		// sender.
		if(ownerId==bean.fromId){//房主
			holder.tv_name.setTextColor(context.getResources().getColor(R.color.gold));
		}else{
			holder.tv_name.setTextColor(context.getResources().getColor(R.color.color_orange));
		}
		holder.tv_name.setText(bean.fromName);
		// A message without content shows empty text instead of keeping the previous row's text.
		holder.tv_context.setText(bean.messageContent != null ? bean.messageContent.text : "");
		return convertView;
	}
	private class ViewHolder {
		public CircularImageView2 mheader;
		public TextView tv_name;
		public TextView tv_context;
	}
}
