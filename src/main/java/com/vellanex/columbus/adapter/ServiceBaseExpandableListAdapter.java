/*
 * Backs an expandable list of service groups. The children are each group's services, drawn as
 * ServiceChildView cards with a stretched background image, a name-and-price line and a
 * description. setServiceBeanList hands in the group list, and the view and count methods read it
 * by index. getChild returns null and every id is 0, so row content comes only from the list held
 * in serviceGropuBeanList.
 */
package com.vellanex.columbus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellanex.columbus.R;
import com.vellanex.columbus.bean.response.ServiceResult;
import com.vellanex.columbus.view.ServiceChildView;

import java.util.List;

public class ServiceBaseExpandableListAdapter extends
        BaseExpandableListAdapter {

    private Context mContext;

    public ServiceBaseExpandableListAdapter(Context ct) {
        mContext = ct;
    }

    private List<ServiceResult.ServiceGroupBean> serviceGropuBeanList;

    /**
     * Stores the caller's list itself and does not notify. A null list makes the adapter report no
     * groups.
     */
    public void setServiceBeanList(List<ServiceResult.ServiceGroupBean> sl) {
        serviceGropuBeanList = sl;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        if (convertView == null) {
            // Child rows are built in code as ServiceChildView. Their subviews are then looked up
            // by id once and kept in the holder.
            convertView = new ServiceChildView(mContext, false);
            holder = new ChildHolder();
            holder.iv_bg = (ImageView) convertView.findViewById(R.id.iv_bg);
            // The scale type is set only when the view is created. It stays on the reused view, so
            // it is not repeated on each bind.
            holder.iv_bg.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_des = (TextView) convertView.findViewById(R.id.tv_des);
            convertView.setTag(holder);
        }
        else {

            holder = (ChildHolder) convertView.getTag();
        }

        ServiceResult.ServiceBean bean = serviceGropuBeanList.get(groupPosition).servicelist
                .get(childPosition);

        // The line joins the service name, five spaces and the price per duration: name "Massage",
        // price 100 and during 60 give "Massage     100" + priceunit + "/60" + duringunit.
        String name = bean.name + "     " + bean.price + mContext.getResources().getString(R.string.priceunit) + "/"
                + bean.during + mContext.getResources().getString(R.string.duringunit);
        holder.tv_name.setText(name);
        holder.tv_des.setText(bean.descs);
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(bean.pic, holder.iv_bg);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // Each level is checked for null, so a missing list, a null group entry or a null
        // servicelist all yield 0 children.
        return serviceGropuBeanList != null
                && serviceGropuBeanList.get(groupPosition) != null
                && serviceGropuBeanList.get(groupPosition).servicelist != null ? serviceGropuBeanList
                .get(groupPosition).servicelist.size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return serviceGropuBeanList == null ? null : serviceGropuBeanList
                .get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return serviceGropuBeanList == null ? 0 : serviceGropuBeanList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every group shares id 0, just as every child id is 0.
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {

        GroupHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_service_group, null);
           
            holder = new GroupHolder();
            holder.tv_name = (TextView) convertView
                    .findViewById(R.id.tv_name);
            convertView.setTag(holder);
        }
        else {

            holder = (GroupHolder) convertView.getTag();
        }

        ServiceResult.ServiceGroupBean bean = serviceGropuBeanList.get(groupPosition);
        holder.tv_name.setText(bean.name);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class GroupHolder {

        public TextView tv_name;
    }

    class ChildHolder {

        public ImageView iv_bg;

        public TextView tv_name;

        public TextView tv_des;
    }
}
