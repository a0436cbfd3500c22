/*
 * Shows a flat list of PackageDetailsResponse2 entries using the same row layout as the service
 * selector's children, with the package badge always hidden. addData stores a copy of the given
 * list. getView reads that copy by position and fills the icon, the name and a price-per-duration
 * line from each entry's child fields.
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
import com.vellanex.columbus.bean.response.PackageDetailsResponse;

import java.util.ArrayList;
import java.util.List;

public class SendPackageActivityAdapter extends BaseAdapter {
    private Context context;

    private LayoutInflater mInflater;

    /**
     * 存储数据列表
     */
    private List<PackageDetailsResponse.PackageDetailsResponse2> mDataList;

    public SendPackageActivityAdapter(Context context) {

        mInflater = LayoutInflater.from(context);

        this.context = context;
    }


    /**
     * 添加数据
     *
     * @param children
     */

    public void addData(List<PackageDetailsResponse.PackageDetailsResponse2> children) {


        // The previously held list is emptied in place. That list is this adapter's own copy, so
        // the caller's lists are left untouched.
        if (mDataList != null) {
            mDataList.clear();
        }
        // A null argument leaves the adapter empty: getCount then returns 0 and getItem returns
        // null. No notify happens here, so the host has to refresh the list itself.
        this.mDataList = children == null ? null : new ArrayList<>(children);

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
        // Ids are positions, or 0 when no data is held.
        return mDataList == null ? 0 : position;

    }

    @Override

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A recycled view without a holder tag is treated like a missing one and inflated afresh,
        // so the cast below only ever meets tags set here.
        if (convertView == null || convertView.getTag() == null) {

            convertView = mInflater.inflate(R.layout.item_select_service2, null);

            holder = new ViewHolder();
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.iv_taocan = (ImageView) convertView.findViewById(R.id.iv_taocan);
            holder.tv_service_name = (TextView) convertView.findViewById(R.id.tv_service_name);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);

            // 绑定到对象中。
            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();

        }


        PackageDetailsResponse.PackageDetailsResponse2 serviceBean = mDataList.get(position);

        // The badge is hidden on every bind, since no entry in this list is shown with it.
        holder.iv_taocan.setVisibility(View.GONE);
        // Example: sprice 80 and childduring 30 give "80" + priceunit + "/30" + duringunit.
        String price = serviceBean.sprice + context.getResources().getString(R.string.priceunit) + "/" + serviceBean.childduring + context.getResources().getString(R.string.duringunit);

        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(serviceBean.childpic, holder.iv_icon);
        holder.tv_service_name.setText(serviceBean.childname);
        holder.tv_price.setText(price);


        return convertView;
    }

    private class ViewHolder {
        private TextView tv_name;
        private ImageView iv_icon;
        private ImageView iv_taocan;
        private TextView tv_service_name;
        private TextView tv_price;
    }

}
