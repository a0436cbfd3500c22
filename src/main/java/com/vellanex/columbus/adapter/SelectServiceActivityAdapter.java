/*
 * Feeds an expandable list of service groups. Each group row shows the group's name, and each
 * group's children are its services, shown with an image from the shared ImageLoader, a name and a
 * price line. The data arrives as one list through addData, and every getter reads it directly by
 * index. Groups and children are both identified by position. Group and child rows use two
 * different layouts but share one ViewHolder class, and each fills only the fields its own layout
 * has.
 */
package com.vellanex.columbus.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellanex.columbus.R;
import com.vellanex.columbus.bean.response.ServiceResult;

import java.util.List;

public class SelectServiceActivityAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<ServiceResult.ServiceGroupBean> listData;

    public SelectServiceActivityAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list itself and does not call notifyDataSetChanged, so the rows change
     * only after the host notifies or sets the adapter again. Until the first call, getGroupCount
     * reports zero groups.
     */
    public void addData(List<ServiceResult.ServiceGroupBean> slist) {
        listData = slist;
    }

    @Override
    public int getGroupCount() {
        return listData == null ? 0 : listData.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return listData.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A row is inflated only when there is none to recycle. The holder kept in the tag saves
        // the findViewById lookups when the row is reused.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_select_service, null);

            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);

            // 绑定到对象中。
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        ServiceResult.ServiceGroupBean serviceGroupBean = listData.get(groupPosition);
        holder.tv_name.setText(serviceGroupBean.name);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose servicelist is null counts as having no children, so it can still be
        // listed and expanded.
        return listData.get(groupPosition).servicelist == null ? 0 : listData.get(groupPosition).servicelist.size();
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return listData.get(groupPosition).servicelist.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_select_service2, null);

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


        ServiceResult.ServiceBean serviceBean = listData.get(groupPosition).servicelist.get(childPosition);

        String price = "";
        // Non-package services show price per duration: price 100 and during 60 give "100" +
        // priceunit + "/60" + duringunit. Packages (ispackage not 0) show only the price with
        // priceunit and reveal the package badge. Visibility is set in both branches because a
        // recycled row may still carry the previous item's badge.
        if (serviceBean.ispackage == 0) {
            holder.iv_taocan.setVisibility(View.GONE);
            price = serviceBean.price + context.getResources().getString(R.string.priceunit) + "/" + serviceBean.during + context.getResources().getString(R.string.duringunit);
        } else {
            holder.iv_taocan.setVisibility(View.VISIBLE);
            price = serviceBean.price + context.getResources().getString(R.string.priceunit);
        }

        ImageLoader imageLoader = ImageLoader.getInstance();
        // The image is requested on every bind, so a recycled row's icon is replaced with the
        // current service's picture.
        imageLoader.displayImage(serviceBean.pic, holder.iv_icon);
        holder.tv_service_name.setText(serviceBean.name);
        holder.tv_price.setText(price);

        return convertView;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they do not follow an item when the list changes.
        return false;
    }

    class ViewHolder {
        private TextView tv_name;
        private ImageView iv_icon;
        private ImageView iv_taocan;
        private TextView tv_service_name;
        private TextView tv_price;
    }

}
