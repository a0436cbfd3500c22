/*
 * Supplies list rows from a list of evaluation records given through setData. Each row shows a
 * photo loaded by Universal Image Loader, two names, the evaluation text, a formatted time and two
 * star ratings. getView only looks up child views when it inflates a new row. Recycled rows get
 * their ViewHolder back from the view tag, and every field is rewritten on each bind.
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
import com.vellanex.columbus.Utils.DateUtils;
import com.vellanex.columbus.bean.response.OrgEvaluateActivityResponse;

import java.util.List;

public class OrgEvaluateActivityAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<OrgEvaluateActivityResponse.OrgEvaluateActivityResponse1> mItemBean;
	private Context context;
	/**
	 * Points at the holder of the row most recently bound. getView overwrites it on every call, so
	 * it carries nothing from one row to the next.
	 */
	private ViewHolder holder;

	public OrgEvaluateActivityAdapter(Context context) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the caller's list reference without copying it and does not call notifyDataSetChanged.
	 * A null list makes getCount return 0.
	 */
	public void setData(List<OrgEvaluateActivityResponse.OrgEvaluateActivityResponse1> mcolumbusBeanList) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder = null;
		if (convertView == null) {
			// Inflating with a null parent means the layout params on the root of
			// item_org_evaluate are not resolved against the list.
			convertView = mInflater.inflate(R.layout.item_org_evaluate, null);
			holder = new ViewHolder();
			holder.iv_header = (ImageView) convertView
					.findViewById(R.id.iv_header);
			holder.org_name = (TextView) convertView
					.findViewById(R.id.org_name);
			holder.org_info = (TextView) convertView
					.findViewById(R.id.org_info);
			holder.tv_username = (TextView) convertView
					.findViewById(R.id.tv_username);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.score = (RatingBar) convertView.findViewById(R.id.score);
			holder.score1 = (RatingBar) convertView.findViewById(R.id.score1);
			// The tag is what lets the else branch reuse these lookups for a recycled row.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrgEvaluateActivityResponse.OrgEvaluateActivityResponse1 OrgEvaluateActivityResponse1 = mItemBean
				.get(position);
		ImageLoader imageLoader = ImageLoader.getInstance();
		// Called on every bind, so a recycled row is given the new photo URL for this position.
		imageLoader.displayImage(OrgEvaluateActivityResponse1.consultantphoto, holder.iv_header);

		holder.org_name.setText(OrgEvaluateActivityResponse1.consultantname);
		holder.tv_username.setText(OrgEvaluateActivityResponse1.customername);
		holder.org_info.setText(OrgEvaluateActivityResponse1.assessinfo);
		holder.tv_time.setText(DateUtils.getDataString2(OrgEvaluateActivityResponse1.assesstime));
		// The first bar shows score and the second shows consultantscore, in the same order as
		// R.id.score and R.id.score1.
		holder.score.setRating(OrgEvaluateActivityResponse1.score);
		holder.score1.setRating(OrgEvaluateActivityResponse1.consultantscore);

		return convertView;
	}

	class ViewHolder {
		public ImageView iv_header;
		public TextView org_name;
		public TextView tv_username;
		public TextView org_info;
		public RatingBar score;
		public RatingBar score1;
		public TextView tv_time;
	}
}
