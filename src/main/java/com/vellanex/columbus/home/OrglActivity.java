/*
 * Lets the user pick one organization from the current city's list and returns it to the caller as
 * an activity result. onCreate reads the result code and the saved row index, builds the adapter,
 * then loads the list once. A tap saves the row index, puts the chosen item in the result intent
 * and closes the screen.
 */
package com.vellanex.columbus.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.Utils.SharedPreferencesUtils;
import com.vellanex.columbus.adapter.OrgActivityAdapter;
import com.vellanex.columbus.bean.response.OrgListResponse;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;

import java.util.ArrayList;
import java.util.List;

/**
 *机构选择
 */
public class OrglActivity extends BaseActivity {


    private ListView listview;
    private OrgActivityAdapter adapter;   //列表适配器
    private Context context = this;
    private List<OrgListResponse.OrgListResponse1> mlist = new ArrayList<>();
    /**
     * Row index chosen last time, read from shared preferences under key isshow, with 400 used
     * when nothing is saved, and handed to the adapter. It is an index, not an id, so it refers to
     * whatever row sits at that position.
     */
    private int pos;
    private String isshow = "ORG_SHOW";
    private int oRG_CODE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level);
        setTitle("预健师机构");
        init();
        lodeData();
    }

    private void init() {
        // Used as the result code passed to setResult, not as a request code; it is 0 when the
        // extra is missing.
        oRG_CODE =getIntent().getIntExtra("ORG_CODE", 0);
        pos = SharedPreferencesUtils.getInt(context, isshow, 400);
        listview = (ListView) findViewById(R.id.listview);
        if(adapter == null){
            adapter = new OrgActivityAdapter(context,pos);
        }
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SharedPreferencesUtils.setInt(context, isshow, position);
                // mlist is replaced by the response list on load, so the tapped position indexes
                // the same rows that were given to the adapter.
                OrgListResponse.OrgListResponse1 orgResult=mlist.get(position);
                Intent intent = new Intent();
                intent.putExtra("orgname",orgResult);
                setResult(oRG_CODE, intent);
                finish();

            }
        });

    }
    private void lodeData() {
        // A single request for the whole city list, with no page number or size in the path.
        String url = ServiceMap.ORG_LIST+"/"+GlobalUtils.getInstance().getnCurrentCityId();
        TaskManager.getInstance().startRequest(url, null, new BaseRequestCallBack<OrgListResponse>(context) {
            @Override
            public void onRequestSuccess(OrgListResponse responseInfo) {
                // Rows are accepted only when data is present and result equals "success";
                // otherwise the server's message is shown as a toast.
                if (responseInfo.data!=null&& responseInfo.result.equals("success")){
                    mlist = responseInfo.data;
                    adapter.addData(responseInfo.data);
                    adapter.notifyDataSetChanged();

                }else {
                    Toast.makeText(context,responseInfo.msg,Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onRequestFailure(HttpException error, String msg) {
                Toast.makeText(context,"网络连接超时",Toast.LENGTH_SHORT).show();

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
