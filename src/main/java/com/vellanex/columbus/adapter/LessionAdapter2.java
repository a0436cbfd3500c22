/*
 * Binds purchasable class packages to list rows in MoreActivity. Each row shows a title and
 * description and a banner that fills the screen width. A more arrow appears when the package has
 * details. A purchased badge appears when the package id is found in one of the activity's two
 * goods lists, chosen by its selecttype. getView reads those lists straight from the activity, so
 * they must be loaded before rows bind.
 */
package com.vellanex.columbus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellanex.columbus.R;
import com.vellanex.columbus.bean.response.ClassGoods;
import com.vellanex.columbus.bean.response.ClassroomResponse2;
import com.vellanex.columbus.lession.MoreActivity;

import java.util.List;

/**
 * 小班课列表
 */
public class LessionAdapter2 extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<ClassroomResponse2.Classroom2> mItemBean;
    /**
     * A single field that every getView call overwrites; it is valid only during that call.
     */
    private ViewHolder holder;
    private MoreActivity context;
    /**
     * Screen width in pixels, read from the default display when the adapter is constructed.
     */
    private int mWidth;

    public LessionAdapter2(MoreActivity ct, int windowWidth) {
        context = ct;
        mInflater = LayoutInflater.from(ct);

        WindowManager wm = (WindowManager) ct
                .getSystemService(Context.WINDOW_SERVICE);
        mWidth = wm.getDefaultDisplay().getWidth();
    }

    /**
     * 设置所有数据
     */
    public void setData(List<ClassroomResponse2.Classroom2> mcolumbusBeanList) {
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
            convertView = mInflater.inflate(R.layout.item_lession2, null);
            holder = new ViewHolder();

            holder.ly_more = (LinearLayout) convertView.findViewById(R.id.ly_more);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.iv_more = (ImageView) convertView.findViewById(R.id.iv_more);
            holder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
            holder.iv_yigoumai = (ImageView) convertView.findViewById(R.id.iv_yigoumai);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_context = (TextView) convertView.findViewById(R.id.tv_context);
            holder.rl_bg = (RelativeLayout) convertView.findViewById(R.id.rl_bg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ClassroomResponse2.Classroom2 classroom2 = mItemBean.get(position);

        // Multiplying before dividing keeps integer precision, e.g. width 1080 gives 1080*13/32 =
        // 438 (438.75 truncated).
        int mHeight = mWidth * 13 / 32;
        holder.tv_title.setText(classroom2.title);
        // The more arrow is hidden when packageDetails is null or empty.
        if (classroom2.packageDetails == null || classroom2.packageDetails.size() < 1) {
            holder.iv_more.setVisibility(View.GONE);
        } else {
            holder.iv_more.setVisibility(View.VISIBLE);
        }


        // The banner size is set on every bind, so recycled rows keep the same width-based size.
        ViewGroup.LayoutParams lp1 = holder.imageView1.getLayoutParams();
        lp1.width = mWidth;
        lp1.height = mHeight;
        holder.imageView1.setLayoutParams(lp1);

        ImageLoader instance = ImageLoader.getInstance();
        instance.displayImage(classroom2.bigIcon, holder.imageView1);
        //接口2 判断id是否已购买
        if (context.selecttype == 2) {
            if (context.classgoods2.data != null && context.classgoods2.data.size() > 0) {
                // Linear scan: every mismatch hides the badge and the first match shows it and
                // stops. For example, id 7 against package ids [3, 7] hides then shows. A null or
                // empty list hides it.
                for (int i = 0; i < context.classgoods2.data.size(); i++) {
                    //是否已买
                    ClassGoods.ClassGoods1 classGoods = context.classgoods2.data.get(i);
                    if (classroom2.id == classGoods.package_id) {
                        holder.iv_yigoumai.setVisibility(View.VISIBLE);
                        break;
                    } else {
                        holder.iv_yigoumai.setVisibility(View.GONE);
                    }
                }
            } else {
                holder.iv_yigoumai.setVisibility(View.GONE);
            }
        } else {
            if (context.classgoods.data != null && context.classgoods.data.size() > 0) {
                for (int i = 0; i < context.classgoods.data.size(); i++) {
                    //是否已买
                    ClassGoods.ClassGoods1 classGoods = context.classgoods.data.get(i);
                    if (classroom2.id == classGoods.package_id) {
                        holder.iv_yigoumai.setVisibility(View.VISIBLE);
                        break;
                    } else {
                        holder.iv_yigoumai.setVisibility(View.GONE);
                    }
                }
            } else {
                holder.iv_yigoumai.setVisibility(View.GONE);
            }
        }

        // The time label is hidden for every row, and the description fills tv_context.
        holder.tv_time.setVisibility(View.GONE);
        holder.tv_context.setText(classroom2.description);

        return convertView;
    }

    /**
     * Child views of one row, looked up once when the row is inflated.
     */
    class ViewHolder {
        public LinearLayout ly_more;
        public TextView tv_title;
        public ImageView iv_more;
        public ImageView iv_yigoumai;
        public ImageView imageView1;
        public TextView tv_time;
        public TextView tv_context;
        public RelativeLayout rl_bg;

    }

}
