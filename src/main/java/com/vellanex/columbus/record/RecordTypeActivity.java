/*
 * Lists the current customer's tag categories and starts record creation for a chosen tag.
 * loadData fetches the categories from ALL_BIAOQIAN with the customer id appended, stores them in
 * data, fills the expandable list and expands every group. Tapping a child tag opens
 * RecordContextActivity with that tag's title and the datatype and type this screen was started
 * with. The click listener reads data by the same group and child positions the adapter uses,
 * since both were given the same list.
 */
package com.vellanex.columbus.record;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.adapter.RecordTypeActivityAdapter;
import com.vellanex.columbus.bean.response.RecordTypeResponse;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;

import java.util.List;

public class RecordTypeActivity extends BaseActivity {
    private ExpandableListView listview;
    private RecordTypeActivityAdapter adapter;
    private Context context = this;
    private String title;
    /**
     * Set only by a successful load and indexed by the click listener with group and child
     * positions.
     */
    private List<RecordTypeResponse.RecordTypeResponse1> data;
    private  int datatype;
    private int type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_type);
        title=getIntent().getStringExtra("title");
        setTitle(title);
        // Both extras default to 0 and are only forwarded to RecordContextActivity.
        datatype=getIntent().getIntExtra("datatype",0);
        type=getIntent().getIntExtra("type",0);
        init();
        loadData();
    }

    private void init() {
        listview = (ExpandableListView) findViewById(R.id.listview);
        listview.setGroupIndicator(null);//去除左边小箭头
        if (adapter == null) {
            adapter = new RecordTypeActivityAdapter(this);
        }
        listview.setAdapter(adapter);
        listview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The clicked tag's title goes on with the datatype and type this screen was
                // started with. The new record uses this title as its tags.
                Intent intent = new Intent(context, RecordContextActivity.class);
                intent.putExtra("title", data.get(groupPosition)._tags.get(childPosition).title);
                intent.putExtra("datatype", datatype);
                intent.putExtra("type", type);
                context.startActivity(intent);
                return true;
            }
        });

    }

    private void loadData() {
        isLogin(context);
        // The customer id becomes the last path segment, for example <ALL_BIAOQIAN>/42 for id 42.
        String url = ServiceMap.ALL_BIAOQIAN+"/"+GlobalUtils.getInstance().getCustomerid();
        BaseRequestCallBack<RecordTypeResponse> callBack = new BaseRequestCallBack<RecordTypeResponse>(context) {
            @Override
            public void onRequestSuccess(RecordTypeResponse responseInfo) {
                // An empty category list counts as a failure and only shows the server's msg.
                if (responseInfo != null && responseInfo.data != null && responseInfo.result.equals("success") && responseInfo.data.size() > 0) {
                    data = responseInfo.data;
                    adapter.addData(data);
                    adapter.notifyDataSetChanged();
                    //数据回来后默认情况下所有的list都是合起来的,让它自动展开
                    int groupCount = listview.getCount();
                    // getCount counts visible rows; right after loading every group is collapsed,
                    // so it equals the group count and each group is expanded once.
                    for (int i = 0; i < groupCount; i++) {
                        listview.expandGroup(i);//分类全展开
                    }
                } else {
                    if (responseInfo != null) {
                        Toast.makeText(context, responseInfo.msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onRequestFailure(HttpException error, String msg) {
                Toast.makeText(context, "网络连接超时", Toast.LENGTH_SHORT).show();
            }

        };
        // No request body is sent; the customer id travels in the URL.
        TaskManager.getInstance().startRequest(url, null, callBack, 1);
    }



    @Override
    protected void leftBtnClicked() {
        finish();
    }

    @Override
    protected void rightBtnClicked() {

    }
}
