/*
 * Shows recommendation items as rows of thumbnail, title, panel name and formatted creation time,
 * reusing each row's holder through the view tag. The data arrives through setData, which does not
 * trigger a refresh, so the list must be in place before the adapter is attached or refreshed. The
 * width passed to the constructor is stored along with the context.
 */
package com.vellanex.columbus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.DateUtils;
import com.vellanex.columbus.bean.response.WeiKeTangRecommendResponse;

import java.util.List;

public class HomeWeiKeTangAdapter extends BaseAdapter {

	private List<WeiKeTangRecommendResponse.WeiKeTangRecommend> mData = null;
	private LayoutInflater mInflater = null;
	private Context mContext;

	private int mWidth;
	public HomeWeiKeTangAdapter(Context ct, int nW) {
		mInflater = LayoutInflater.from(ct);
		mContext = ct;
		mWidth = nW;

	}

	/**
	 * Only swaps the list reference and does not call notifyDataSetChanged.
	 */
	public void setData(List<WeiKeTangRecommendResponse.WeiKeTangRecommend> d) {
		mData = d;
	}

	@Override
	public int getCount() {
		return mData != null ? mData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null instead of throwing when there is no list or the position is past its end.
		return (mData != null && position < mData.size()) ? mData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so callers need the position to tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The child views are looked up inside the ll_home_weiketang container and cached in the
		// holder, which is stored as the row's tag for reuse.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_home_weiketang0, null);
			holder.ll_home_weiketang = (LinearLayout) convertView.findViewById(R.id.ll_home_weiketang);
			
			LinearLayout ll_home = holder.ll_home_weiketang;
			holder.headerimg1 = (ImageView) holder.ll_home_weiketang.findViewById(R.id.headerimg1);
			holder.tv_titel1 = (TextView) ll_home.findViewById(R.id.tv_titel1);
			holder.tv_zhishi_name1 = (TextView) ll_home.findViewById(R.id.tv_zhishi_name1);
			holder.tv_time1 = (TextView) ll_home.findViewById(R.id.tv_time1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		WeiKeTangRecommendResponse.WeiKeTangRecommend moreR = mData.get(position);

		
		holder.tv_titel1.setText(moreR.title);
		holder.tv_zhishi_name1.setText(moreR.panelname);
		DateUtils.getDateString5(moreR.createtime);
		
		holder.tv_time1.setText(DateUtils.getDateString5(moreR.createtime));

		ImageLoader imageLoader = ImageLoader.getInstance();
		// The container is made visible on every bind, whatever visibility the inflated layout or
		// an earlier bind left on it.
		holder.ll_home_weiketang.setVisibility(View.VISIBLE);
		imageLoader.displayImage(moreR.imagesmall, holder.headerimg1);
		
		
		return convertView;
	}

	private class ViewHolder {
		ImageView headerimg1;
		TextView tv_titel1;
		TextView tv_time1;
		TextView tv_zhishi_name1;
		LinearLayout ll_home_weiketang;
	}
}
