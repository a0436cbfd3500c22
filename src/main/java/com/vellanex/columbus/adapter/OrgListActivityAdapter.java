/*
 * Binds a list of records to rows that show a logo image, a name, a description and a star rating.
 * Rows are reused through a ViewHolder kept in each row's tag. The list passed to setData is held
 * by reference and read again on every getView call.
 */
package com.vellanex.columbus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellanex.columbus.R;
import com.vellanex.columbus.bean.response.OrgListResponse;

import java.util.List;

public class OrgListActivityAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<OrgListResponse.OrgListResponse1> mItemBean;
	private Context context;
	private ViewHolder holder;

	public OrgListActivityAdapter(Context context) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the caller's list reference. With a null list, getCount returns 0 and getItem returns
	 * null.
	 */
	public void setData(List<OrgListResponse.OrgListResponse1> mcolumbusBeanList) {
		this.mItemBean = mcolumbusBeanList;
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
		// The id is only the position, so a row's id changes when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder = null;
		if (convertView == null) {
			// A null parent means the root layout params of item_org_list are not resolved against
			// the list.
			convertView = mInflater.inflate(R.layout.item_org_list, null);
			holder = new ViewHolder();
			holder.iv_header = (ImageView) convertView
					.findViewById(R.id.iv_header);
			holder.org_name = (TextView) convertView
					.findViewById(R.id.org_name);
			holder.org_info = (TextView) convertView
					.findViewById(R.id.org_info);
			holder.score = (RatingBar) convertView.findViewById(R.id.score);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrgListResponse.OrgListResponse1 OrgListResponse1 = mItemBean
				.get(position);
		ImageLoader imageLoader = ImageLoader.getInstance();
		// The image is requested again on each bind, so a reused row gets this position's logo.
		imageLoader.displayImage(OrgListResponse1.plogo, holder.iv_header);

		holder.org_name.setText(OrgListResponse1.pname);
		holder.org_info.setText(OrgListResponse1.pdesc);
		// The cast narrows pscore to the float that setRating takes.
		holder.score.setRating((float) OrgListResponse1.pscore);
		return convertView;
	}

	class ViewHolder {
		public ImageView iv_header;
		public TextView org_name;
		public TextView org_info;
		public RatingBar score;
	}
}
