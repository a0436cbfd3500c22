/*
 * Shows an organisation's service entries in a list, one row per entry, built from the
 * item_org_details_list layout. Each row shows an icon loaded by Universal Image Loader, the
 * service name, a price string and a badge that appears for package entries. The list comes from
 * setData, which keeps the reference, and rows are reused through a ViewHolder kept in the view's
 * tag.
 */
package com.vellanex.columbus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellanex.columbus.R;
import com.vellanex.columbus.bean.response.OrgServiceListResponse.OrgServiceListResponse2;

import java.util.ArrayList;
import java.util.List;

public class OrgDetailsListAdapter extends BaseAdapter{

	private List<OrgServiceListResponse2> servicelist;
	private LayoutInflater mInflater;
	private Context context;

	public OrgDetailsListAdapter(Context ct) {
		context = ct;
		mInflater = LayoutInflater.from(ct);
	}
	
	/**
	 * Keeps the caller's list by reference and does not notify observers. Call
	 * notifyDataSetChanged afterwards to redraw the list.
	 */
	public void setData(ArrayList<OrgServiceListResponse2> arrayList) {
		servicelist = arrayList;
		
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is never asked for a row before setData.
		return servicelist!=null?servicelist.size():0;
	}

	@Override
	public Object getItem(int position) {
		
		return servicelist!=null?servicelist.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		public ImageView iv_icon;
		public ImageView iv_taocan;
		TextView tv_service_name, tv_price;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			// Inflates only when there is no recycled row. Because the parent is null, the root
			// layout params are not applied against the list.
			convertView = mInflater.inflate(R.layout.item_org_details_list, null);
			holder = new ViewHolder();
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.iv_taocan = (ImageView) convertView.findViewById(R.id.iv_taocan);
			holder.tv_service_name = (TextView) convertView.findViewById(R.id.tv_service_name);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrgServiceListResponse2 bean = servicelist.get(position);
		String textPrice = "";
		
		// ispackage 0 hides the badge and shows the price per duration, so price 200 and during 60
		// give 200 priceunit / 60 duringunit. Any other value shows the badge and the price with
		// only its unit.
		if(bean.ispackage==0){
			holder.iv_taocan.setVisibility(View.GONE);
			textPrice = bean.price+context.getResources().getString(R.string.priceunit)+"/"+bean.during+context.getResources().getString(R.string.duringunit);
		}else{
			holder.iv_taocan.setVisibility(View.VISIBLE);
			textPrice = bean.price+context.getResources().getString(R.string.priceunit);
		}
		// Uses the shared loader without calling init here, so it must already be initialised by
		// the time rows are bound. The icon loads asynchronously into the recycled view.
		ImageLoader imageLoader = ImageLoader.getInstance(); 
		imageLoader.displayImage(bean.pic, holder.iv_icon);
		holder.tv_service_name.setText(bean.name);
		holder.tv_price.setText(textPrice);
		return convertView;
	}
}
