/*
 * Binds a list of record categories into item_record2 rows. Each row shows the entry's image from
 * its url, its title and an arrow. The row at index isshow, set through setposition, gets
 * main_color and an up arrow. Every other row gets text_color and a down arrow. The arrow is
 * hidden for entries whose hasSubCategory is 0.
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
import com.vellanex.columbus.bean.response.CreateRecordResponse;

import java.util.List;

public class RecordActivity2Adapter2 extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<CreateRecordResponse.CreateRecordResponse1> mDataList;
    private Context context;
    /**
     * Index of the highlighted row; it starts at 0, so the first row is highlighted until
     * setposition changes it.
     */
    public int isshow=0;
    public RecordActivity2Adapter2 (Context context) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Stores the caller's list reference and does not notify, so the list view only redraws after
     * the caller notifies the adapter.
     */
    public void addData(List<CreateRecordResponse.CreateRecordResponse1> data) {
        mDataList = data ;
    }

    @Override
    public int getCount() {
        // A list that was never supplied reports zero rows.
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled view without a holder tag is inflated fresh, so the cast in the else branch
        // always finds a ViewHolder.
        if (convertView == null || convertView.getTag() == null) {
            convertView = mInflater.inflate(R.layout.item_record2, null);
            holder = new ViewHolder();
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.ly_bg=(LinearLayout) convertView.findViewById(R.id.ly_bg);
            holder.image=(ImageView) convertView.findViewById(R.id.image);
            holder.jiantou=(ImageView) convertView.findViewById(R.id.jiantou);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CreateRecordResponse.CreateRecordResponse1 bean = mDataList.get(position);
        ImageLoader imageloader=ImageLoader.getInstance();
        imageloader.displayImage(bean.url,holder.image);
        // Every branch sets both the colour and the arrow, so a recycled row drops the highlight
        // of the row it showed before; after setposition(2), row 2 turns main_color with an up
        // arrow and row 0 returns to text_color.
        if(position==isshow){
            holder.tv_content.setTextColor(context.getResources().getColor( R.color.main_color));
            holder.jiantou.setImageDrawable(context.getResources().getDrawable(R.drawable.arr_up));
        }else{
            holder.tv_content.setTextColor(context.getResources().getColor( R.color.text_color));
            holder.jiantou.setImageDrawable(context.getResources().getDrawable(R.drawable.arr_down));
        }
        if(bean.hasSubCategory==0){
            holder.jiantou.setVisibility(View.GONE);//有子分类就显示,没有就不显示了
        }else{
            holder.jiantou.setVisibility(View.VISIBLE);
        }
        holder.tv_content.setText(bean.title);
        return convertView;
    }
    /**
     * 可复用的View
     */
    private class ViewHolder {
        public ImageView jiantou;
        public ImageView image;
        public TextView tv_content;
        public LinearLayout ly_bg;
    }
    /**
     * Only stores the index; rows pick it up on their next bind.
     */
    public void setposition(int position){
        this.isshow=position;
    }
}
