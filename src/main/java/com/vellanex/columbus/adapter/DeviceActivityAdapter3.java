/*
 * Shows evaluations as rows with a rating bar, the customer name, the evaluation text and a date
 * formatted by DateUtils.getDate. addData stores the caller's list by reference and does not
 * redraw. getCount reports 0 until a list is set, which keeps getView from running; getView
 * indexes the list without a null check.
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

import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.DateUtils;
import com.vellanex.columbus.bean.response.EvaluateResult;

import java.util.List;

public class DeviceActivityAdapter3  extends BaseAdapter{
	private List<EvaluateResult.EvaluateBean> mDataList;
	private LayoutInflater mInflater;
	private Context context;
	
	public DeviceActivityAdapter3(Context context) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
	}

	public void addData(List<EvaluateResult.EvaluateBean> data) {
		mDataList = data;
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
		// Ids are just positions, so an item's id changes whenever the list order changes.
		return mDataList == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A view without a tag is inflated anew instead of being cast, so the holder is never
		// null.
		if (convertView == null || convertView.getTag() == null) {
			convertView = mInflater.inflate(R.layout.item_evaluate2, null);
			holder = new ViewHolder();
			holder.score = (RatingBar) convertView.findViewById(R.id.score);
			holder.tv_acount = (TextView) convertView.findViewById(R.id.tv_acount);
			holder.tv_evaluate = (TextView) convertView.findViewById(R.id.tv_evaluate);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		EvaluateResult.EvaluateBean mbean = mDataList.get(position);
		holder.score.setRating(mbean.score);
		// When assessinfo is null the text is cleared, so a recycled row does not keep the
		// previous evaluation's text.
		if(mbean.assessinfo!=null){
			holder.tv_evaluate.setText(mbean.assessinfo);
		}else{
			holder.tv_evaluate.setText("");
		}
		// The customer name and the formatted date are set on every bind, so a reused row never
		// keeps the previous person's name or date.
		holder.tv_acount.setText(mbean.customername);
		String date=DateUtils.getDate(mbean.assesstime);
		holder.tv_date.setText(date);
		return convertView;
	}

	private class ViewHolder {
		public TextView tv_service_name,tv_name,tv_price,tv_acount,tv_evaluate;
		public ImageView iv_icon;
		public RatingBar score;
		public TextView tv_date;
	}
}
