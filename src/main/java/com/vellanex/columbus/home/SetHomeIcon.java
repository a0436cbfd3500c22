/*
 * Lets the user pick which service groups appear on the home screen. The list arrives as the
 * "bean" extra, and setData splits it into a grid of up to five chosen groups plus a trailing
 * blank cell, and a list of the rest. The chosen ids are stored in the shared preference keys
 * "one" through "five", so the next visit rebuilds the same split. removeIcon and addIcon move one
 * entry between the two lists, hand both lists back to their adapters and update the keys. The
 * back key and the left title button run the same count check and only close the screen when it
 * passes.
 */
package com.vellanex.columbus.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.SharedPreferencesUtils;
import com.vellanex.columbus.adapter.SetHomeIconGridViewdapter;
import com.vellanex.columbus.adapter.SetHomeIconListViewdapter;
import com.vellanex.columbus.bean.response.ServiceResult;
import com.vellanex.columbus.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class SetHomeIcon extends BaseActivity {
    private ListView listview;
    private SetHomeIconGridViewdapter gridviewdapter;
    private MyGridView gridview;
    /**
     * Grid contents: the chosen groups, followed by one blank ServiceGroupBean that setData and
     * addIcon keep in last place. Its size is therefore one more than the number of chosen groups,
     * and position size()-1 means the blank cell in the click handler and in addIcon.
     */
    private List<ServiceResult.ServiceGroupBean> serviceGropuBeanList2;
    private Context context = this;
    private SetHomeIconListViewdapter listviewdapter;
    /**
     * Starts as the deserialized extra. After setData it holds only the groups not on the grid,
     * and it is what the list adapter is given.
     */
    private List<ServiceResult.ServiceGroupBean> bean;
    private int num;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_home_icon);
        bean = (List<ServiceResult.ServiceGroupBean>) getIntent().getSerializableExtra("bean");
        // num is taken before the trailing entry is dropped and is reduced below when that entry
        // is removed, so the back checks compare against the real count.
        num = bean.size();
        // The last element is read with no size check, so an empty list in the extra makes get(-1)
        // throw IndexOutOfBoundsException, and a missing extra throws a NullPointerException.
        ServiceResult.ServiceGroupBean serviceGroupBean = bean.get(bean.size()-1);
        // A last entry with id 0 or an empty name is not a real service and is removed before the
        // lists are built. For example, 7 incoming entries with a blank last one leave num at 6
        // and bean at 6.
        if(serviceGroupBean.id == 0 || serviceGroupBean.name == null || serviceGroupBean.name.equals("")){
            bean.remove(bean.size()-1);
            num--;
        }
        setTitle("更多服务");
        init();

    }

    private void init(){
        gridview = (MyGridView) findViewById(R.id.gridview);
        listview = (ListView) findViewById(R.id.listview);
        gridviewdapter = new SetHomeIconGridViewdapter(SetHomeIcon.this);
        listviewdapter = new SetHomeIconListViewdapter(this);
        gridview.setAdapter(gridviewdapter);
        listview.setAdapter(listviewdapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last grid cell is the blank trailing entry. Tapping it calls the grid
                // adapter's setOnClick and redraws the grid instead of opening a service list.
                if(position == serviceGropuBeanList2.size()-1){
                    gridviewdapter.setOnClick();
                    gridviewdapter.notifyDataSetChanged();
                }else{
                    ServiceResult.ServiceGroupBean serviceGroupBean = serviceGropuBeanList2.get(position);
                    Intent intent = new Intent(context, ServiceListActivity2.class);
                    intent.putExtra("bean", serviceGroupBean);
                    startActivity(intent);
                }
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is used directly as an index into bean, so the rows are assumed
                // to follow bean's order. The size check ignores taps once bean is empty.
                if(bean.size() > 0){
                    ServiceResult.ServiceGroupBean serviceGroupBean =  bean.get(position);
                    Intent intent = new Intent(context, ServiceListActivity2.class);
                    intent.putExtra("bean", serviceGroupBean);
                    startActivity(intent);
                }
            }
        });
        // setData runs last because it pushes data into both adapters, which must already exist.
        setData();
    }

    private void setData(){
        if (serviceGropuBeanList2 == null) {
            serviceGropuBeanList2 = new ArrayList<>();
        } else {
            serviceGropuBeanList2.clear();
        }
        // Each of the five passes reads one stored id (-1 when unset) and moves the group with
        // that id from bean to the grid. The grid therefore follows key order rather than bean's
        // order: with "one"=12 and "two"=7, the group with id 12 comes first.
        for (int i = 0; i < bean.size(); i++) {
            ServiceResult.ServiceGroupBean serviceGroupBean2 = bean.get(i);
            if (serviceGroupBean2.id == SharedPreferencesUtils.getInt(context, "one", -1)) {
                serviceGropuBeanList2.add(serviceGroupBean2);
                bean.remove(i);
            }
        }
        for (int i = 0; i < bean.size(); i++) {
            ServiceResult.ServiceGroupBean serviceGroupBean2 = bean.get(i);
            if (serviceGroupBean2.id == SharedPreferencesUtils.getInt(context, "two", -1)) {
                serviceGropuBeanList2.add(serviceGroupBean2);
                bean.remove(i);
            }
        }
        for (int i = 0; i < bean.size(); i++) {
            ServiceResult.ServiceGroupBean serviceGroupBean2 = bean.get(i);
            if (serviceGroupBean2.id == SharedPreferencesUtils.getInt(context, "three", -1)) {
                serviceGropuBeanList2.add(serviceGroupBean2);
                bean.remove(i);
            }
        }
        for (int i = 0; i < bean.size(); i++) {
            ServiceResult.ServiceGroupBean serviceGroupBean2 = bean.get(i);
            if (serviceGroupBean2.id == SharedPreferencesUtils.getInt(context, "four", -1)) {
                serviceGropuBeanList2.add(serviceGroupBean2);
                bean.remove(i);
            }
        }
        for (int i = 0; i < bean.size(); i++) {
            ServiceResult.ServiceGroupBean serviceGroupBean2 = bean.get(i);
            if (serviceGroupBean2.id == SharedPreferencesUtils.getInt(context, "five", -1)) {
                serviceGropuBeanList2.add(serviceGroupBean2);
                bean.remove(i);
            }
        }

        // No stored id matched, as on a first visit or when every key is cleared. The first five
        // groups of bean, or all of them if there are fewer, become the chosen set and are removed
        // from the front of bean. With 8 groups, 5 go to the grid and 3 stay in the list. With 3,
        // all 3 move and bean ends up empty.
        if (serviceGropuBeanList2.size() <= 0) {//初始化
            for (int i = 0; i < bean.size(); i++) {
                if (i < 5) {
                    ServiceResult.ServiceGroupBean serviceGroupBean = bean.get(i);
                    serviceGropuBeanList2.add(serviceGroupBean);
                }
            }
            for (int i = 0; i < serviceGropuBeanList2.size(); i++) {
                if (i < 5) {
                    bean.remove(0);
                }
            }
            // The blank cell is appended after the real entries and before the adapter receives
            // the list, so it takes the last position.
            ServiceResult.ServiceGroupBean serviceGroupBean2 = new ServiceResult.ServiceGroupBean();
            serviceGropuBeanList2.add(serviceGroupBean2);
            gridviewdapter.addData(serviceGropuBeanList2);
            // Stores the default choice so that the next visit takes the matching branch. The
            // trailing blank cell is skipped, and no index past 4 can occur because at most five
            // real entries were added.
            for (int i = 0; i < serviceGropuBeanList2.size(); i++) {
                if(i != serviceGropuBeanList2.size()-1){
                    ServiceResult.ServiceGroupBean serviceGroupBean1 = serviceGropuBeanList2.get(i);
                    if (i == 0) {
                        SharedPreferencesUtils.setInt(context, "one", serviceGroupBean1.id);
                    }else if(i == 1){
                        SharedPreferencesUtils.setInt(context,"two",serviceGroupBean1.id);
                    }else if(i == 2){
                        SharedPreferencesUtils.setInt(context,"three",serviceGroupBean1.id);
                    }else if(i == 3){
                        SharedPreferencesUtils.setInt(context,"four",serviceGroupBean1.id);
                    }else if(i == 4){
                        SharedPreferencesUtils.setInt(context,"five",serviceGroupBean1.id);
                    }
                }

            }

        } else {
            // At least one stored id matched, so only the trailing cell is added and the keys are
            // left unchanged.
            ServiceResult.ServiceGroupBean serviceGroupBean2 = new ServiceResult.ServiceGroupBean();
            serviceGropuBeanList2.add(serviceGroupBean2);
            gridviewdapter.addData(serviceGropuBeanList2);
        }
        // The list adapter receives whatever remains in bean after the moves above.
        listviewdapter.addData(bean);

    }
    /**
     * Moves the grid entry at ps to the end of bean and refreshes both adapters. It then sets to
     * -1 the first key, in the order "one" to "five", whose stored id equals the moved group's id.
     * The other keys keep their values, so a later setData still restores the groups that remain.
     */
    public void removeIcon(int ps){
            ServiceResult.ServiceGroupBean serviceGroupBean = serviceGropuBeanList2.get(ps);
            bean.add(serviceGroupBean);
            serviceGropuBeanList2.remove(ps);
            gridviewdapter.addData(serviceGropuBeanList2);
            listviewdapter.addData(bean);
            listviewdapter.notifyDataSetChanged();
            gridviewdapter.notifyDataSetChanged();
            if (serviceGroupBean.id == SharedPreferencesUtils.getInt(context, "one", -1)) {
                SharedPreferencesUtils.setInt(context, "one", -1);
            } else if (serviceGroupBean.id == SharedPreferencesUtils.getInt(context, "two", -1)) {
                SharedPreferencesUtils.setInt(context, "two", -1);
            } else if (serviceGroupBean.id == SharedPreferencesUtils.getInt(context, "three", -1)) {
                SharedPreferencesUtils.setInt(context, "three", -1);
            } else if (serviceGroupBean.id == SharedPreferencesUtils.getInt(context, "four", -1)) {
                SharedPreferencesUtils.setInt(context, "four", -1);
            } else if (serviceGroupBean.id == SharedPreferencesUtils.getInt(context, "five", -1)) {
                SharedPreferencesUtils.setInt(context, "five", -1);
            }



    }
    /**
     * Moves row ps of bean into the grid. A grid size of 6 means five real entries plus the blank
     * cell, so a sixth choice is refused with a toast asking the user to delete one first.
     */
    public void addIcon(int ps){
        if (serviceGropuBeanList2.size()  >= 6) {
            Toast.makeText(context, "请先删除后在添加", Toast.LENGTH_SHORT).show();
        } else {
            ServiceResult.ServiceGroupBean serviceGroupBean = bean.get(ps);
            // Inserting at size()-1 keeps the blank cell last: a grid of [a, b, blank] becomes [a,
            // b, c, blank].
            serviceGropuBeanList2.add(serviceGropuBeanList2.size() - 1, serviceGroupBean);
            bean.remove(ps);
            gridviewdapter.addData(serviceGropuBeanList2);
            listviewdapter.addData(bean);
            listviewdapter.notifyDataSetChanged();
            gridviewdapter.notifyDataSetChanged();
            // Rewrites the keys from the current grid positions. With 4 real entries, "one" to
            // "four" are written and "five" is reset to -1.
            for(int i=0;i< serviceGropuBeanList2.size();i++){
                if(i!= serviceGropuBeanList2.size()-1){
                    ServiceResult.ServiceGroupBean serviceGroupBean2 = serviceGropuBeanList2.get(i);
                    if(i == 0 ){
                        SharedPreferencesUtils.setInt(context,"one",serviceGroupBean2.id);
                    }else if(i == 1){
                        SharedPreferencesUtils.setInt(context,"two",serviceGroupBean2.id);
                    }else if(i == 2){
                        SharedPreferencesUtils.setInt(context,"three",serviceGroupBean2.id);
                    }else if(i == 3){
                        SharedPreferencesUtils.setInt(context,"four",serviceGroupBean2.id);
                    }else if(i ==4){
                        SharedPreferencesUtils.setInt(context,"five",serviceGroupBean2.id);
                    }
                }
            }
            // After an insert the grid has at least two cells, so this loop starts at index 1 or
            // later, and with five real entries it does nothing. Clearing the unused keys stops
            // setData from bringing back groups that have already left the grid.
            String[] keys = {"one", "two", "three", "four", "five"};
            for (int i = serviceGropuBeanList2.size() - 1; i < keys.length; i++) {
                SharedPreferencesUtils.setInt(context, keys[i], -1);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super.onKeyDown is never called, and false is returned for every key. Back only closes
        // the screen through the finish() call below.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // The size includes the trailing cell. With 6 or more real entries, at least five
            // must be chosen. With fewer, the real count (size() - 1) must equal num; for example,
            // num 4 needs a grid size of 5.
            if(serviceGropuBeanList2.size() < 6 && num >= 6){
                Toast.makeText(context, "服务不能少于5项", Toast.LENGTH_SHORT).show();
            }else  if(num < 6 && serviceGropuBeanList2.size()-1 != num){
                Toast.makeText(context,"服务不能少于"+num+"项", Toast.LENGTH_SHORT).show();
            }else{
                finish();
            }
        }
        return false;
    }

    /**
     * Uses the same count rule as the back key, so both ways out of the screen enforce it.
     */
    @Override
    protected void leftBtnClicked() {
        if(serviceGropuBeanList2.size() < 6 && num >= 6){
            Toast.makeText(context, "服务不能少于5项", Toast.LENGTH_SHORT).show();
        }else if(num < 6 && serviceGropuBeanList2.size()-1 != num){
            Toast.makeText(context,"服务不能少于"+num+"项", Toast.LENGTH_SHORT).show();
        }else{
            finish();
        }
    }

    /**
     * The right title button has no action on this screen.
     */
    @Override
    protected void rightBtnClicked() {

    }
}
