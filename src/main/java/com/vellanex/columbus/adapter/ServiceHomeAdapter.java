/*
 * Supplies a single list row that holds a grid of service groups, an image carousel and three
 * shortcut links to RecordActivity2, QingTiJianActivity and OrgListActivity. The row appears only
 * once both the service groups and the carousel data have been set, and each setter notifies only
 * when the other list is already present. Clicks are not handled here: they are passed as Intents
 * to the ServiceHomeAdapterListener, and with no listener set no click does anything. The inner
 * grid adapter is created once per inflated row and refilled with the current groups on every
 * getView.
 */
package com.vellanex.columbus.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.bean.response.HomeAdvertisementViewPage;
import com.vellanex.columbus.bean.response.ServiceResult;
import com.vellanex.columbus.home.OrgListActivity;
import com.vellanex.columbus.home.ServiceListActivity2;
import com.vellanex.columbus.home.SetHomeIcon;
import com.vellanex.columbus.record.QingTiJianActivity;
import com.vellanex.columbus.record.RecordActivity2;
import com.vellanex.columbus.view.AutoImageLunboView;
import com.vellanex.columbus.view.MyGridView;

import java.io.Serializable;
import java.util.List;

public class ServiceHomeAdapter extends BaseAdapter {

    private List<HomeAdvertisementViewPage.HomeAdvertisementViewPage1> mAdvertisementList = null;

    private Context context;

    private ServiceHomeAdapterListener mServiceHomeAdapterListener;

    public ServiceHomeAdapter(Context ct) {
        context = ct;
        mInflater = LayoutInflater.from(context);
        
    }

    private LayoutInflater mInflater;
    private List<ServiceResult.ServiceGroupBean> serviceGropuBeanList2 = null;

    /**
     * Example: if setServiceList runs first, nothing is notified and getCount stays 0. The later
     * setLunData call sees this list already set and triggers the first refresh.
     */
    public void setServiceList(List<ServiceResult.ServiceGroupBean> ls) {
        this.serviceGropuBeanList2 = ls;
        if (mAdvertisementList != null) {
            notifyDataSetChanged();
        }
    }

    public void setLunData(List<HomeAdvertisementViewPage.HomeAdvertisementViewPage1> ls) {
        mAdvertisementList = ls;
        if (serviceGropuBeanList2 != null) {
            notifyDataSetChanged();
        }

    }

    @Override
    public int getCount() {
        // Returns at most one row: 1 when both lists are set, otherwise 0.
        return serviceGropuBeanList2 != null && mAdvertisementList != null ? 1
                : 0;
    }

    @Override
    public Object getItem(int position) {

        // The row is built from the adapter's fields, not from an item object.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_service_home, null);
            convertView.setTag(viewHolder);
            // The grid, click handlers and shortcut links are wired only when the row is first
            // inflated, and recycled rows keep them. The handlers read serviceGropuBeanList2 at
            // click time, so they follow later setServiceList calls.
            MyGridView gridview = (MyGridView) convertView
                    .findViewById(R.id.gridview);
            viewHolder.dapter = new HomeGridViewdapter(context);
            gridview.setAdapter(viewHolder.dapter);
            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    // the last grid item opens the home icon settings
                    if (position == serviceGropuBeanList2.size() - 1) {
                        // Example: with 5 groups in serviceGropuBeanList2, position 4 takes this
                        // branch and positions 0 to 3 take the else branch.
                        if (mServiceHomeAdapterListener != null) {
                            Intent intent = new Intent(context,
                                    SetHomeIcon.class);
                            // The cast needs the runtime list to implement Serializable; otherwise
                            // it throws ClassCastException when the last grid item is clicked.
                            // SetHomeIcon sorts all the city's groups into grid and list.
                            intent.putExtra("bean",
                                    (Serializable) GlobalUtils.getInstance().getServiceData().data);
                            // This is the only path that uses startActivityForResult, which lets
                            // the host receive a result from SetHomeIcon.
                            mServiceHomeAdapterListener
                                    .startActivityForResult(intent);
                        }
                    } else {
                        if (mServiceHomeAdapterListener != null) {
                            // The group is put into the Intent under "bean", which compiles only
                            // because ServiceGroupBean is Serializable or Parcelable.
                            ServiceResult.ServiceGroupBean bean = serviceGropuBeanList2.get(position);
                            Intent intent = new Intent(context,
                                    ServiceListActivity2.class);
                            intent.putExtra("bean",bean);
                            mServiceHomeAdapterListener
                                    .startActivity(intent);

                        }
                    }

                }
            });

            viewHolder.lunboView = (AutoImageLunboView) convertView
                    .findViewById(R.id.lunbo);

            LinearLayout ll_yundangan = (LinearLayout) convertView
                    .findViewById(R.id.ll_yundangan);
            ll_yundangan.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mServiceHomeAdapterListener != null) {
                        Intent intent = new Intent(context, RecordActivity2.class);
                        mServiceHomeAdapterListener.startActivity(intent);
                    }
                }
            });

            LinearLayout ll_yuntijian = (LinearLayout) convertView
                    .findViewById(R.id.ll_yuntijian);
            ll_yuntijian.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mServiceHomeAdapterListener != null) {
                        Intent intent = new Intent(context, QingTiJianActivity.class);
                        mServiceHomeAdapterListener.startActivity(intent);
                    }
                }
            });
            
            LinearLayout ly_start_org = (LinearLayout) convertView.findViewById(R.id.ly_start_org);
            ly_start_org.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    if (mServiceHomeAdapterListener != null) {
                        Intent intent = new Intent(context, OrgListActivity.class);
                        mServiceHomeAdapterListener.startActivity(intent);
                    }
                    
                }
                
            });
            
            
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Each rebind pushes the current groups into the grid adapter and notifies it, so the grid
        // follows every refresh of this adapter.
        if (serviceGropuBeanList2 != null) {
            viewHolder.dapter.addData(serviceGropuBeanList2);
            viewHolder.dapter.notifyDataSetChanged();

        }
        if (mAdvertisementList != null) {
            // The carousel is set up again from the advertisement list on every bind.
            viewHolder.lunboView.setupLayoutByImageUrl(mAdvertisementList);
        }

        return convertView;
    }

    public void setServiceHomeAdapterListener(ServiceHomeAdapterListener ls) {
        mServiceHomeAdapterListener = ls;

    }

    /**
     * A host callback that starts activities for the adapter. startActivity serves the shortcut
     * links and the group pages, and startActivityForResult serves the SetHomeIcon screen.
     */
    public interface ServiceHomeAdapterListener {

        void startActivity(Intent adintent);

        void startActivityForResult(Intent adintent);

    }

    class ViewHolder {

        HomeGridViewdapter dapter;

        AutoImageLunboView lunboView;

    }
}
