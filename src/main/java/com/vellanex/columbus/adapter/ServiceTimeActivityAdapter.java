/*
 * Lists service job entries with their state, their planned time and a yes/no choice, and sends
 * that choice to the server. getView fills each row from a ServiceTimeResponse1 and binds the yes
 * and no buttons to submit with the entry's serial number. submit builds a path-style URL; on
 * success it asks the owning ServiceTimeActivity to reload its data, which comes back through
 * addData. For this reason the adapter takes a ServiceTimeActivity rather than any Context.
 */
package com.vellanex.columbus.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.DateUtils;
import com.vellanex.columbus.bean.response.Response;
import com.vellanex.columbus.bean.response.ServiceTimeResponse;
import com.vellanex.columbus.home.ServiceTimeActivity;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;

import java.util.List;

public class ServiceTimeActivityAdapter extends BaseAdapter {
    private ServiceTimeActivity context;

    private LayoutInflater mInflater;

    /**
     * 存储数据列表
     */
    private List<ServiceTimeResponse.ServiceTimeResponse1> mDataList;

    public ServiceTimeActivityAdapter(ServiceTimeActivity context) {

        mInflater = LayoutInflater.from(context);

        this.context = context;
    }

    /**
     * 添加数据
     *
     * @param children
     */

    public void addData(List<ServiceTimeResponse.ServiceTimeResponse1> children) {


        if (mDataList != null) {
            mDataList.clear();
        }
        // The caller's list is kept itself, not a copy, so the clear() above acts on the list
        // passed in the previous call. No notify happens here.
        this.mDataList = children;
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

        ViewHolder holder;

        // A reused view without a holder tag is inflated afresh, so the cast below only meets
        // holders set here.
        if (convertView == null || convertView.getTag() == null) {

            convertView = mInflater.inflate(R.layout.item_service_time, null);

            holder = new ViewHolder();
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.tv_service_name = (TextView) convertView.findViewById(R.id.tv_service_name);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.ly_isok = (LinearLayout) convertView.findViewById(R.id.ly_isok);
            holder.bt_yes= (TextView) convertView.findViewById(R.id.bt_yes);
            holder.bt_no = (TextView) convertView.findViewById(R.id.bt_no);

            // 绑定到对象中。
            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();

        }

        final ServiceTimeResponse.ServiceTimeResponse1 bean = mDataList.get(position);

        // The yes/no bar depends on applytime. A null or empty value hides the bar and blanks the
        // time; otherwise the bar shows and the formatted time is displayed. The jobstate branches
        // below may hide the bar again.
        if(bean.applytime == null || bean.applytime.length()<1){
            holder.ly_isok.setVisibility(View.GONE);
            holder.tv_time.setText("");
        }else{
            holder.ly_isok.setVisibility(View.VISIBLE);
            holder.tv_time.setText(DateUtils.getDataString2(bean.applytime));

        }

        String price = "";
        price = bean.serviceprice + context.getResources().getString(R.string.priceunit) + "/" +
                bean.serviceduring + context.getResources().getString(R.string.duringunit);


        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(bean.servicepic, holder.iv_icon);
        holder.tv_service_name.setText(bean.servicename);
        holder.tv_price.setText(price);
        // jobstate 0 shows "未开始" in green, 1 shows "已开始" in red, 2 shows "已完成" in red, and any
        // other value shows "已评价" in black. States other than 0 and 1 also hide the yes/no bar, so
        // it is visible only for state 0 or 1 with a non-empty applytime.
        if(bean.jobstate == 0){
            holder.tv_type.setText("未开始");
            holder.tv_type.setTextColor(context.getResources().getColor(R.color.color_pale_green));

        }else if(bean.jobstate == 1){
            holder.tv_type.setText("已开始");
            holder.tv_type.setTextColor(context.getResources().getColor(R.color.color_red));

        }else if(bean.jobstate == 2 ){
            holder.tv_type.setText("已完成");
            holder.ly_isok.setVisibility(View.GONE);
            holder.tv_type.setTextColor(context.getResources().getColor(R.color.color_red));

        }else{
            holder.tv_type.setText("已评价");
            holder.ly_isok.setVisibility(View.GONE);
            holder.tv_type.setTextColor(context.getResources().getColor(R.color.color_black));
        }
        
        // A null jobadvancetime shows a fixed not-set text, while an empty string still goes to
        // DateUtils.
        if(bean.jobadvancetime!= null){
            holder.tv_date.setText(DateUtils.getDataString2(bean.jobadvancetime));
        }else{
            
            holder.tv_date.setText("未设置服务时间");
        }
        // The listeners are replaced on every bind so that a recycled row submits the serial
        // number of the entry it now shows. Yes sends type 1 and no sends type 0.
        holder.bt_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit(bean.serialnumber,1);
            }
        });

        holder.bt_no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                submit(bean.serialnumber,0);
            }
        });



        return convertView;
    }

    private void submit(String serialnumber,int type){

        // Example: serialnumber "A1" and type 1 give SRRVICE_TIME_TYPE + "/A1/1". The request
        // passes null as its second argument.
        String url = ServiceMap.SRRVICE_TIME_TYPE + "/"+serialnumber+ "/" + type ;

        TaskManager.getInstance().startRequest(url, null, new BaseRequestCallBack<Response>(context) {
            @Override
            public void onRequestSuccess(Response responseInfo) {
                // Success reloads the activity's list first, then shows the server's msg text.
                context.loadData();
                Toast.makeText(context , responseInfo.msg, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onRequestFailure(HttpException error, String msg) {

                // Every failure shows the same fixed network hint, whatever error or msg came
                // back.
                Toast.makeText(context, "提交失败，请检查网络是否连接", Toast.LENGTH_SHORT).show();
            }
        });


    }
    private class ViewHolder {
        private TextView tv_name;
        private ImageView iv_icon;
        private ImageView iv_taocan;
        private TextView tv_service_name;
        private TextView tv_price;
        public TextView tv_type;
        public TextView tv_date;
        public TextView tv_time;
        public LinearLayout ly_isok;
        public TextView bt_yes;
        public TextView bt_no;
    }
}
