/*
 * Fills rows with a photo, a name, two lines of text and a star rating, taken from a list set
 * through setData. New rows are inflated from item_org_service_people and their child views are
 * cached in a ViewHolder tag. Recycled rows reuse that holder. Every field is rewritten on each
 * bind, so no text from a previous record stays on the row.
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
import com.vellanex.columbus.bean.response.OrgServicePeopleListActivityResponse;

import java.util.List;

public class OrgServicePeopleActivityAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<OrgServicePeopleListActivityResponse.OrgServicePeopleListActivityResponse1> mItemBean;
	private Context context;
	private ViewHolder holder;

	public OrgServicePeopleActivityAdapter(Context context) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the list reference without copying or notifying. Later changes to the caller's list
	 * show up at the next getView.
	 */
	public void setData(
			List<OrgServicePeopleListActivityResponse.OrgServicePeopleListActivityResponse1> mcolumbusBeanList) {
		this.mItemBean = mcolumbusBeanList;
	}

	@Override
	public int getCount() {
		return mItemBean == null ? 0 : mItemBean.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null when no list is set. A position out of range still throws from List.get.
		return mItemBean == null ? null : mItemBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reset before the branch assigns either a new holder or the one cached in the tag.
		holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_org_service_people,
					null);
			holder = new ViewHolder();
			holder.iv_header = (ImageView) convertView
					.findViewById(R.id.iv_header);
			holder.org_name = (TextView) convertView
					.findViewById(R.id.org_name);
			holder.org_info = (TextView) convertView
					.findViewById(R.id.org_info);
			holder.org_info2 = (TextView) convertView
					.findViewById(R.id.org_info2);
			holder.score = (RatingBar) convertView.findViewById(R.id.score);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrgServicePeopleListActivityResponse.OrgServicePeopleListActivityResponse1 OrgServicePeopleListActivityResponse1 = mItemBean
				.get(position);
		ImageLoader imageLoader = ImageLoader.getInstance();
		// Requested on every bind, so a recycled row shows this person's photo.
		imageLoader.displayImage(OrgServicePeopleListActivityResponse1.photo,
				holder.iv_header);

		holder.org_name.setText(OrgServicePeopleListActivityResponse1.username);
		holder.org_info.setText(OrgServicePeopleListActivityResponse1.professional);
		// org_info2 takes memo, while org_info takes professional.
		holder.org_info2.setText(OrgServicePeopleListActivityResponse1.memo);
		holder.score.setRating(OrgServicePeopleListActivityResponse1.score);
		return convertView;
	}

	class ViewHolder {
		public ImageView iv_header;
		public TextView org_name;
		public TextView org_info;
		public TextView org_info2;
		public RatingBar score;
	}
}
