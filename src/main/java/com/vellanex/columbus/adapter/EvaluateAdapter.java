/*
 * Binds evaluations to rows with a rating, customer name, evaluation text and formatted date,
 * reusing rows through a ViewHolder kept as the view tag. setData swaps in the caller's list by
 * reference and leaves redrawing to the caller.
 */
package com.vellanex.columbus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.DateUtils;
import com.vellanex.columbus.bean.response.EvaluateResult;

import java.util.List;

public class EvaluateAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * The field is public, so callers can read or replace the list directly as well as through
	 * setData.
	 */
	public List<EvaluateResult.EvaluateBean> data;
	public EvaluateAdapter(Context ct){
		this.context=ct;
		mInflater=LayoutInflater.from(context);
	}

	public void setData(List<EvaluateResult.EvaluateBean> l){
		data=l;
	}

	@Override
	public int getCount() {
		return data!=null?data.size():0;
	}

	@Override
	public Object getItem(int position) {
		return data!=null?data.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids even when there is no data; in that case no rows exist, because
		// getCount returns 0.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a null convertView is inflated. A reused view is expected to carry the holder tag
		// it was given when it was first inflated here.
		if(convertView==null){
			convertView=mInflater.inflate(R.layout.item_evaluate, null);
			holder=new ViewHolder();
			holder.score=(RatingBar) convertView.findViewById(R.id.score);
			holder.tv_acount=(TextView) convertView.findViewById(R.id.tv_acount);
			holder.tv_evaluate=(TextView) convertView.findViewById(R.id.tv_evaluate);
			holder.tv_date=(TextView) convertView.findViewById(R.id.tv_date);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		EvaluateResult.EvaluateBean mbean=data.get(position);
		holder.score.setRating(mbean.score);
		// A null assessinfo clears the recycled row's previous text.
		if (mbean.assessinfo!=null) {
			holder.tv_evaluate.setText(mbean.assessinfo);
		} else {
			holder.tv_evaluate.setText("");
		}
		holder.tv_acount.setText(mbean.customername);
		String date= DateUtils.getDate(mbean.assesstime);
		holder.tv_date.setText(date);
		return convertView;
	}
	class ViewHolder{
		RatingBar score;
		TextView tv_acount,tv_evaluate,tv_date;
	}

}
