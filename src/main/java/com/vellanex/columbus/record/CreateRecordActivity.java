/*
 * Shows the grid of record categories. Categories are fetched from the server, the first entry is
 * dropped, and the rest fill the grid adapter. Tapping a cell reads the same list by position and
 * opens either an evaluation list or a record type screen, passing the category's title and type.
 * The list field is shared between the load callback and the click handler.
 */
package com.vellanex.columbus.record;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.adapter.AddRecordGridViewdapter;
import com.vellanex.columbus.bean.response.CreateRecordResponse;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;
import com.vellanex.columbus.view.MyGridView;

import java.util.List;

/**
 * 创建档案类别页面
 *
 * @ClassName: CreateRecordActivity
 */
public class CreateRecordActivity extends BaseActivity {
    private MyGridView gridview;
    private Context context = this;
    private AddRecordGridViewdapter adapter;
    /**
     * Set only by a successful load; the adapter gets this same list, and the click handler
     * indexes it by grid position.
     */
    private List<CreateRecordResponse.CreateRecordResponse1> data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_record);
        setTitle("创建档案");
        init();

        loadData();
    }

    /**
     * 设置gridView的类别数据
     *
     * @Title: loadData
     */
    private void loadData() {
        final String url = ServiceMap.CHUANGJIANDANGAN_LEIXING2;
        TaskManager.getInstance().startRequest(url, null, new BaseRequestCallBack<CreateRecordResponse>(context) {
            @Override
            public void onRequestSuccess(CreateRecordResponse responseInfo) {
                // The size check keeps remove(0) from running on an empty list.
                if (responseInfo != null && responseInfo.data != null && responseInfo.result.equals("success") && responseInfo.data.size() > 0) {
                    data = responseInfo.data;
                    // The first entry is dropped before the list reaches the adapter; for example,
                    // a reply of A, B, C shows only B and C.
                    data.remove(0);
                    adapter.addData(data);
                    adapter.notifyDataSetChanged();
                } else if (responseInfo != null) {
                    Toast.makeText(context, responseInfo.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRequestFailure(HttpException error, String msg) {
                Toast.makeText(context, "网络连接超时", Toast.LENGTH_SHORT).show();
            }
        }, 1);
    }

    private void init() {
        gridview = (MyGridView) findViewById(R.id.gridview);
        // The adapter is created in init, before loadData runs, so the load callback has one to
        // fill.
        if (adapter == null) {
            adapter = new AddRecordGridViewdapter(context);
        }
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CreateRecordResponse.CreateRecordResponse1 createRecordResponse1 = data.get(position);
                // Type is checked before datatype. Types 1, 4 and 5 open the evaluation list with
                // that type, and type 2 opens the record type screen with its datatype. Only for
                // other types does datatype decide: 2 goes to the record type screen and 1 to the
                // evaluation list, and anything else does nothing. For example, type 3 with
                // datatype 1 opens the evaluation list with type 3.
                if(createRecordResponse1.type == 1){
                    Intent intent = new Intent(context, EvaluationListActivity.class);
                    intent.putExtra("title", createRecordResponse1.title);
                    intent.putExtra("type", 1);
                    context.startActivity(intent);
                }else if(createRecordResponse1.type == 2){
                    Intent intent = new Intent(context, RecordTypeActivity.class);
                    intent.putExtra("title", createRecordResponse1.title);
                    intent.putExtra("datatype", createRecordResponse1.datatype);
                    intent.putExtra("type",createRecordResponse1.type);
                    context.startActivity(intent);
                }else if(createRecordResponse1.type == 4){
                    Intent intent = new Intent(context, EvaluationListActivity.class);
                    intent.putExtra("title", createRecordResponse1.title);
                    intent.putExtra("type", 4);
                    context.startActivity(intent);
                }else if(createRecordResponse1.type == 5){
                    Intent intent = new Intent(context, EvaluationListActivity.class);
                    intent.putExtra("type", 5);
                    intent.putExtra("title", createRecordResponse1.title);
                    context.startActivity(intent);
                }else if (createRecordResponse1.datatype == 2) {
                    Intent intent = new Intent(context, RecordTypeActivity.class);
                    intent.putExtra("title", createRecordResponse1.title);
                    intent.putExtra("datatype", createRecordResponse1.datatype);
                    intent.putExtra("type",createRecordResponse1.type);
                    context.startActivity(intent);
                } else if(createRecordResponse1.datatype == 1){
                    Intent intent = new Intent(context, EvaluationListActivity.class);
                    intent.putExtra("type", createRecordResponse1.type);
                    intent.putExtra("title", createRecordResponse1.title);
                    context.startActivity(intent);
                }
            }
        });
    }


    @Override
    protected void leftBtnClicked() {
        finish();
    }

    @Override
    protected void rightBtnClicked() {
    }

}
