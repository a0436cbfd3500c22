/*
 * Shows measurement records much as QingTiJianDataInfoActivityAdapter does. The difference is that
 * each row always shows its title block and the record's typename, and signs coded p_II or p_I are
 * drawn as waveforms instead of value rows. For those codes the comma-separated arrayvalue is
 * parsed into a float buffer. A MyECGView and a MyECGDataView are stacked in a white
 * RelativeLayout, and the data view is started and then fed the buffer. Every other sign gets a
 * device_info2 row with name, value, unit and a progress bar passed to ParameterUtils. All
 * sub-views are rebuilt on each bind.
 */
package com.vellanex.columbus.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.DateUtils;
import com.vellanex.columbus.bean.response.QingTiJianDataInfoResponse;
import com.vellanex.columbus.record.ParameterUtils;
import com.vellanex.columbus.view.MyECGDataView;
import com.vellanex.columbus.view.MyECGView;

import java.util.List;

public class QingTiJianDataInfoActivityAdapter2 extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    private List<QingTiJianDataInfoResponse.QingTiJianDataInfoResponse1> mDataList;

    /**
     * Passed as the second constructor argument of every MyECGDataView this adapter creates.
     */
    public final String mFTA901B = "FT-A901B";

    public QingTiJianDataInfoActivityAdapter2(Context context) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void addData(List<QingTiJianDataInfoResponse.QingTiJianDataInfoResponse1> mThemeItemBean) {
        mDataList = mThemeItemBean;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row without a ViewHolder tag is inflated again instead of being cast.
        if (convertView == null || convertView.getTag() == null) {
            convertView = mInflater.inflate(R.layout.item_qing_ti_jian_datainfo2, null);
            holder = new ViewHolder();
            holder.ly_title = (LinearLayout) convertView.findViewById(R.id.ly_title);
            holder.tv_device_name = (TextView) convertView.findViewById(R.id.tv_device_name);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.ly_data_info = (LinearLayout) convertView.findViewById(R.id.ly_data_info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        QingTiJianDataInfoResponse.QingTiJianDataInfoResponse1 bean = mDataList.get(position);
        holder.tv_name.setText(bean.typename);
        // Set visible on every bind, and nothing in this adapter hides it.
        holder.ly_title.setVisibility(View.VISIBLE);
        holder.tv_device_name.setText(bean.devicename);
        holder.tv_time.setText(DateUtils.getDateString(bean.addtime));
        // Removes the previous record's sub-views, including waveform layouts on a recycled row,
        // before new ones are added.
        holder.ly_data_info.removeAllViews();
        for (int i = 0; i < bean.healthSignDatas.size(); i++) {
            QingTiJianDataInfoResponse.QingTiJianDataInfoResponse2 healthSignDatas = bean.healthSignDatas.get(i);
            // signcode is dereferenced directly, so a null code throws. Matching is
            // case-sensitive, and for these two codes arrayvalue must also be non-null.
            if (healthSignDatas.signcode.equals("p_II") || healthSignDatas.signcode.equals("p_I")) {
                String[] array = healthSignDatas.arrayvalue.split(",");
                // Math.max keeps the buffer at least one slot long, so the data view never gets an
                // empty array.
                float[] dataBuffer1 = new float[Math.max(1, array.length - 5)];
                // For example, with 10 comma-separated values (a five-field header first), slots 0..4
                // take array[5..9]. With 5 or fewer values nothing is
                // parsed and the buffer holds one 0. A non-numeric entry in the parsed range
                // throws NumberFormatException.
                for (int j = 0; j < array.length; j++) {
                    if (j < array.length - 5) {
                        float valueArray1 = Float.parseFloat(array[j + 5]);
                        dataBuffer1[j] = valueArray1;
                    }
                }
                // The waveform view is labelled with the sign name. The data view gets mFTA901B.
                MyECGView leftECGView = new MyECGView(context, healthSignDatas.signname);
                MyECGDataView leftECGDataView = new MyECGDataView(context, mFTA901B);
                RelativeLayout relativeLayout = new RelativeLayout(context);
                relativeLayout.setBackgroundColor(Color.WHITE);
                // Padding and the sizes below are raw pixels, not density-independent units.
                relativeLayout.setPadding(50, 20, 50, 20);
                DisplayMetrics dm = new DisplayMetrics();
                ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
                // Width is twice the screen width and height a quarter of the screen height. On a
                // 1080 by 1920 screen that is 2160 by 480 pixels. Both views share this one params
                // object, and with no layout rules they overlap at the top-left of the
                // RelativeLayout.
                android.view.ViewGroup.LayoutParams layoutParams = new android.view.ViewGroup.LayoutParams(dm.widthPixels * 2,
                        (int) (dm.heightPixels * 0.25f));
                leftECGView.setLayoutParams(layoutParams);
                leftECGDataView.setLayoutParams(layoutParams);
                relativeLayout.addView(leftECGView);
                relativeLayout.addView(leftECGDataView);
                holder.ly_data_info.addView(relativeLayout);
                // The data view is attached to the layout and started before it receives its
                // buffer.
                leftECGDataView.start();
                leftECGDataView.addData(dataBuffer1);
            } else {
                // Builds the same value row as QingTiJianDataInfoActivityAdapter: a new
                // device_info2 view for each sign.
                View view = LayoutInflater.from(context).inflate(R.layout.device_info2, null);
                ProgressBar pb_progressbar = (ProgressBar) view.findViewById(R.id.pb_progressbar);
                ParameterUtils pu = ParameterUtils.getInstance(context);
                pu.comparedata(healthSignDatas.signcode, healthSignDatas.value, pb_progressbar);

                TextView tv_name_ = (TextView) view.findViewById(R.id.tv_name);
                tv_name_.setText(healthSignDatas.signname);
                TextView tv_num_ = (TextView) view.findViewById(R.id.tv_num);
                // For non-waveform signs the value string is shown unformatted. Waveform signs
                // read arrayvalue instead and never use value.
                tv_num_.setText(healthSignDatas.value);
                TextView tv_unit_ = (TextView) view.findViewById(R.id.tv_unit);
                tv_unit_.setText(healthSignDatas.unit);
                holder.ly_data_info.addView(view);
            }
        }
        return convertView;
    }

    private class ViewHolder {
        public TextView tv_device_name;
        public LinearLayout ly_title;
        public TextView tv_name;
        public TextView tv_time;
        public LinearLayout ly_data_info;
    }
}
