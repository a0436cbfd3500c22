/*
 * Draws a grid of time slots from a comma-separated status string, one cell per entry, each
 * labelled by DateUtils.getTimeName for its index. A status of "1" draws the cell white on
 * tv_shape; any other status draws it on tv_shape_g with the normal text colour. On page id 0, a
 * "1" slot whose time is not far enough after now is drawn as "0".
 */
package com.vellanex.columbus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.DateUtils;

public class TimeAdapter extends BaseAdapter {
	private Context				context;
	private LayoutInflater		mInflater;
	private String[] strTimes;
	private int id;

	public TimeAdapter(final Context context, int id,String strTimes) {
		super();
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		// The number of comma-separated entries sets the number of cells; entry n is the status of
		// slot n.
		this.strTimes = strTimes.split(",");
		this.id=id;
	}

	@Override
    public int getCount() {
		return strTimes.length;
	}

	@Override
    public Object getItem(final int position) {
		return null;
	}

	@Override
    public long getItemId(final int position) {
		return 0;
	}

	@Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_time, null);
			holder = new ViewHolder();
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String status = strTimes[position];
		String name = DateUtils.getTimeName(position);
		// Parses the first two characters and the text from index 3 of both the slot name and the
		// current time. A slot whose leading number is below or equal to the current one is
		// downgraded, and so is one exactly one above whose trailing number is below the current
		// one. Example: slot 14 and 30 against now 13 and 45 gives i1 == d1 + 1 and 45 > 30, so
		// status becomes "0".
		if(id==0&&status.equals("1")){//只有第一页并且有状态
			long times = System.currentTimeMillis();
			String date = DateUtils.getDateString3(times);
			String name1 = name.substring(0, 2);
			String name2 = name.substring(3);
			int i1 = Integer.parseInt(name1);
			int i2 = Integer.parseInt(name2);
			String date1 = date.substring(0, 2);
			String date2 = date.substring(3);
			int d1 = Integer.parseInt(date1);
			int d2 = Integer.parseInt(date2);
			if(i1<d1){
				status="0";
			}else if(i1==d1){
				status="0";
			}else if(i1==d1+1&&d2>i2){
				status="0";
			}
		}
		if ("1".equals(status)) {
			holder.tv_time.setTextColor(context.getResources().getColor(R.color.color_white));
			holder.tv_time.setText(name);
			holder.tv_time.setBackgroundResource(R.drawable.tv_shape);
			// A non-clickable item view leaves the click to the AdapterView, while the clickable
			// view in the else branch consumes the touch itself, so the grid's item-click listener
			// only fires for "1" cells.
			convertView.setClickable(false);
		}else{
			convertView.setClickable(true);
			holder.tv_time.setText(name);
			holder.tv_time.setTextColor(context.getResources().getColor(R.color.text_color));
			holder.tv_time.setBackgroundResource(R.drawable.tv_shape_g);
		}
		return convertView;
	}

	class ViewHolder {
		TextView	tv_time;
	}

}
