/*
 * Supplies rows for a selectable list of Smallclasses3 price options. The owner sets the list with
 * addData and moves the highlight with setposition; neither call notifies observers, so rows
 * change only when the list view is refreshed. Each row shows the price and a label chosen by
 * selecttype and the item's type.
 */
package com.vellanex.columbus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellanex.columbus.R;
import com.vellanex.columbus.bean.response.ClassroomResponse2.Smallclasses3;

import java.util.List;

public class BuyLiveActivityAdapter extends BaseAdapter {
    private List<Smallclasses3> mDataList;
    private LayoutInflater mInflater;
    private Context context;
    /**
     * Set at construction: 2 makes rows show per-item duration text, and any other value shows 直播
     * on every row.
     */
    private int selecttype;
    public BuyLiveActivityAdapter(Context context,int type) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.selecttype = type;
    }

    /**
     * Keeps the caller's list reference without copying, so later changes to that list appear in
     * this adapter.
     */
    public void addData(List<Smallclasses3> class3){
        mDataList = class3;
    }

    public List<Smallclasses3> getData(){
        return mDataList;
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
        return mDataList == null ? 0 : position;
    }

    /**
     * Index of the highlighted row, starting at the first row; a value outside 0..count-1
     * highlights no row.
     */
    public int isshow = 0;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The holder is read back from the tag, so a recycled view without a tag is inflated again
        // instead.
        if (convertView == null || convertView.getTag() == null) {
            convertView = mInflater.inflate(R.layout.item_buy_live, null);
            holder = new ViewHolder();
            holder.ly_select_bg = (LinearLayout) convertView.findViewById(R.id.ly_select_bg);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        Smallclasses3 bean = mDataList.get(position);
        if (position == isshow){
            holder.ly_select_bg.setBackground(context.getResources().getDrawable(R.drawable.buyzhibo_select));
        }else{
            holder.ly_select_bg.setBackground(context.getResources().getDrawable(R.drawable.buy_live_bg));
        }
        holder.tv_money.setText(bean.price+"");
        // Example with selecttype 2: an item with type 1 shows 一次, and any other item with
        // duration 30 shows 30天.
        if (selecttype != 2){
            holder.tv_time.setText("直播");
        }else{
            if (bean.type == 1){
                holder.tv_time.setText("一次");
            }else{
                holder.tv_time.setText(bean.duration+"天");
            }
        }
        return convertView;
    }

    public void setposition(int position){
        this.isshow = position;
    }
    private class ViewHolder {
        public LinearLayout ly_select_bg;
        public TextView tv_money, tv_time;
    }
}
