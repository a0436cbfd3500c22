/*
 * Binds classroom entries to list rows, where each row holds two alternative sections and shows
 * one of them. Entries of type 2 show the class section, with the start time and status taken from
 * the first item in smallclasses. Every other type shows the small-class section, with an
 * online-versus-capacity count. setData only stores the list, and getView reads it by position,
 * loading images through the shared ImageLoader.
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
import com.vellanex.columbus.bean.response.ClassroomResponse;

import java.util.List;

/**
 * 小班课列表
 */
public class LessionAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<ClassroomResponse.Classroom> mItemBean;
    /**
     * A single field that every getView call overwrites; it refers to the row being bound only
     * during that call.
     */
    private ViewHolder holder;
    private Context context;

    public LessionAdapter(Context ct) {
        context = ct;
        mInflater = LayoutInflater.from(ct);
    }

    /**
     * 设置所有数据
     */
    public void setData(List<ClassroomResponse.Classroom> mcolumbusBeanList) {
        mItemBean = mcolumbusBeanList;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_lession, null);
            holder = new ViewHolder();

            // Both sections' views are resolved at inflate time, because a recycled row can later
            // be bound to either type.
            holder.viewHolderClass = new ViewHolderClass();
            holder.viewHolderSmall = new ViewHolderSmall();
            holder.ll_classess = (LinearLayout) convertView.findViewById(R.id.ll_classess);
            holder.ll_smallclass = (LinearLayout) convertView.findViewById(R.id.ll_smallclass);

            holder.viewHolderClass.image = (ImageView) holder.ll_classess.findViewById(R.id.image);
            holder.viewHolderClass.title = (TextView) holder.ll_classess.findViewById(R.id.title);
            holder.viewHolderClass.time = (TextView) holder.ll_classess.findViewById(R.id.time);
            holder.viewHolderClass.tv_status = (TextView) holder.ll_classess.findViewById(R.id.tv_status);

            holder.viewHolderSmall.image = (ImageView) holder.ll_smallclass.findViewById(R.id.image);
            holder.viewHolderSmall.title = (TextView) holder.ll_smallclass.findViewById(R.id.title);
            holder.viewHolderSmall.time = (TextView) holder.ll_smallclass.findViewById(R.id.time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ClassroomResponse.Classroom moreReaponse = mItemBean.get(position);
        // The type 2 branch reads smallclasses.get(0), so such entries need at least one small
        // class.
        if (moreReaponse.type == 2) {
            holder.ll_classess.setVisibility(View.VISIBLE);
            holder.ll_smallclass.setVisibility(View.GONE);
            ImageLoader instance = ImageLoader.getInstance();
            instance.displayImage(moreReaponse.imagesmall, holder.viewHolderClass.image);
            holder.viewHolderClass.title.setText(moreReaponse.title);
            holder.viewHolderClass.time.setText(DateUtils.getDate(DateUtils.getDateStringWithT(moreReaponse.smallclasses.get(0).starttime)));
            // Status 0, 1 and 2 map to not started, live and ended; any other value leaves the
            // status text the recycled row already had.
            if (moreReaponse.smallclasses.get(0).status == 0) {
                holder.viewHolderClass.tv_status.setText(R.string.class_status_no_start);
            } else if (moreReaponse.smallclasses.get(0).status == 1) {
                holder.viewHolderClass.tv_status.setText(R.string.class_status_living);
            } else if (moreReaponse.smallclasses.get(0).status == 2) {
                String strStatusEnd = context.getResources().getString(R.string.class_status_end);
                // The converted stop time is discarded, and the ended label shows only the plain
                // string.
                DateUtils.getDateStringWithT(moreReaponse.smallclasses.get(0).stoptime);
                holder.viewHolderClass.tv_status.setText(strStatusEnd);
            }
        } else {
            holder.ll_classess.setVisibility(View.GONE);
            holder.ll_smallclass.setVisibility(View.VISIBLE);
            ImageLoader instance = ImageLoader.getInstance();
            instance.displayImage(moreReaponse.imagesmall, holder.viewHolderSmall.image);
            holder.viewHolderSmall.title.setText(moreReaponse.title);
            // Online count over capacity, e.g. onlinenumber 3 and capacity 10 give "在线3/10".
            holder.viewHolderSmall.time.setText("在线" + moreReaponse.onlinenumber + "/" + moreReaponse.capacity);
        }

        return convertView;
    }

    /**
     * The container views for the two sections plus a holder for each section's child views.
     */
    class ViewHolder {
        LinearLayout ll_classess, ll_smallclass;
        ViewHolderClass viewHolderClass;
        ViewHolderSmall viewHolderSmall;
    }

    /**
     * 大班课*/
    class ViewHolderClass {
        /**
         * Views inside the class section; they are looked up within ll_classess so they do not
         * clash with the same ids in the small-class section.
         */
        private ImageView image;
        private TextView title;
        private TextView time;
        private TextView tv_status;
    }

    /**小班课*/
    class ViewHolderSmall {
        /**
         * Views inside the small-class section, looked up within ll_smallclass.
         */
        private ImageView image;
        private TextView title;
        private TextView time;
    }

}
