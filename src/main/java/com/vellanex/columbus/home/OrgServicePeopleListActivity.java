/*
 * Lists the service people available for one organization service at a chosen start time, paged
 * with pull-down refresh and pull-up load-more, and forwards a tapped person to the reservation
 * screen. onCreate reads the service, organization id, start time, selection type and page from
 * the launching intent, and loadData puts the first four of these into its request path. The
 * refresh listener is the only caller of loadData, and setupLayout(UI_LOADING) in onResume starts
 * that refresh. Loaded rows collect in mcolumbusBeanList, which the adapter is given and the click
 * handler reads by position.
 */
package com.vellanex.columbus.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lidroid.xutils.exception.HttpException;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.DateUtils;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.adapter.OrgServicePeopleActivityAdapter;
import com.vellanex.columbus.bean.response.ColumbusResult;
import com.vellanex.columbus.bean.response.OrgServiceListResponse;
import com.vellanex.columbus.bean.response.OrgServicePeopleListActivityResponse;
import com.vellanex.columbus.goods.OrgReservationsActivity;
import com.vellanex.columbus.mycenter.LoginActivity;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshBase;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 机构服务的预健师选择列表
 */
public class OrgServicePeopleListActivity extends BaseActivity {
    private OrgServicePeopleActivityAdapter adapter;
    private PullToRefreshListView listview;
    private List<OrgServicePeopleListActivityResponse.OrgServicePeopleListActivityResponse1> mcolumbusBeanList = new ArrayList<>();
    private Context context = this;
    //---------------相应窗口状态--------------//
    public final int UI_LOADING = 1;// 正在加载
    public final int UI_NO_NET = 2; // 网络连接错误
    public final int UI_SETUP_DATA = 3; //有数据
    public final int UI_NO_SERVICE = 4;// 无数据
    //--------------分页参数-----------------//
    public final int PAGE_SIZE = 20;  //每页多少个数据
    private int mPageNum = 1;//第几页

    /**
     * The service passed in as extra "bean". Its id goes into the request path and its minnum and
     * maxnum are forwarded on selection, so the intent must carry it.
     */
    private OrgServiceListResponse.OrgServiceListResponse2 bean;
    private String orgid;
    /**
     * Start time from extra "starttime", or 0 if absent. It is used in the request path and is
     * also turned into a date string for the next screen.
     */
    private long starttime;
    private int selecttype;
    /**
     * Value of extra "page", separate from the mPageNum paging here; it is only forwarded
     * unchanged as "page" to OrgReservationsActivity.
     */
    private int page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the organization list layout, so the same view ids are expected: listview,
        // rl_no_data, rl_no_data2, rl_no_net and bt_sign_in.
        setContentView(R.layout.activity_org_list);
        setTitle("选择预健师");

        bean = (OrgServiceListResponse.OrgServiceListResponse2) getIntent().getSerializableExtra("bean");
        orgid = getIntent().getStringExtra("id");
        starttime = getIntent().getLongExtra("starttime",0L);
        selecttype = getIntent().getIntExtra("selecttype",0);
        page = getIntent().getIntExtra("page",0);

        initView();
    }

    private void initView() {
        if (adapter == null) {
            adapter = new OrgServicePeopleActivityAdapter(context);
        }
        adapter.setData(mcolumbusBeanList);
        listview = (PullToRefreshListView) findViewById(R.id.listview);
        listview.setPullLoadEnabled(true);
        listview.setPullRefreshEnabled(true);
        listview.getRefreshableView().setAdapter(adapter);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at page 1 with isReset true. Pull-up below adds one to
                // mPageNum first, so successive requests ask for pages 1, 2, 3 in order.
                mPageNum = 1;
                loadData(true, mPageNum, PAGE_SIZE);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mPageNum = mPageNum + 1;
                loadData(false, mPageNum, PAGE_SIZE);
            }
        });
        listview.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Builds the two beans OrgReservationsActivity receives from the selected row. It
                // copies the person's fields and only the first entry of servicelist, so a person
                // with several services is booked for the first one.
                OrgServicePeopleListActivityResponse.OrgServicePeopleListActivityResponse1 orglist = mcolumbusBeanList.get(position);
                ColumbusResult.ColumbusBean columbusBean = new ColumbusResult.ColumbusBean();
                columbusBean.id = orglist.id;
                columbusBean.photo = orglist.photo;
                columbusBean.username = orglist.username;
                columbusBean.professional = orglist.professional;
                columbusBean.score = orglist.score;
                ColumbusResult.ColumbusServiceBean columbusServiceBean = new ColumbusResult.ColumbusServiceBean();
                columbusServiceBean.ispackage = orglist.servicelist.get(0).ispackage;
                columbusServiceBean.id = orglist.servicelist.get(0).id;
                columbusServiceBean.name = orglist.servicelist.get(0).name;
                columbusServiceBean.price = orglist.servicelist.get(0).price;
                columbusServiceBean.during = orglist.servicelist.get(0).during;
                columbusServiceBean.minnum = orglist.servicelist.get(0).minnum;
                columbusServiceBean.maxnum = orglist.servicelist.get(0).maxnum;
                Intent intent = new Intent(context, OrgReservationsActivity.class);
                intent.putExtra("columbusBean", columbusBean);
                intent.putExtra("columbusServiceBean", columbusServiceBean);
                // The same start time is sent twice: as a formatted date through DateUtils and as
                // the raw long "start_time".
                intent.putExtra("date", DateUtils.getDateString(starttime));
                intent.putExtra("start_time", starttime);
                intent.putExtra("page", page);
                // These party-size limits come from the service in bean, while the copied service
                // bean carries minnum and maxnum from the person's first service; both reach the
                // next screen.
                intent.putExtra("minnum", bean.minnum);
                intent.putExtra("maxnum", bean.maxnum);
                startActivity(intent);
            }
        });
    }
    /**
     * Requests one page of people and merges it into the list. Without a customer id no request is
     * sent and status 5 shows the sign-in panel. With isReset true the list is replaced; otherwise
     * the page is appended.
     */
    public void loadData(final boolean isReset, final int pageNum, final int pageSize) {
        if(GlobalUtils.getInstance().getCustomerid() == null){
            setupLayout(5);
            listview.onRefreshComplete();
        }else {
            // The path holds, in order, the organization id, service id, start time, selection
            // type, page number and page size; for example, page 2 with size 20 ends in "/2/20".
            String url = ServiceMap.ORG_SERVICE_PEOPLE_LIST+"/"+orgid+"/"+bean.id+"/"+starttime+"/"+selecttype+ "/" + pageNum + "/" + pageSize;
            TaskManager.getInstance().startRequest(url, null,
                    new BaseRequestCallBack<OrgServicePeopleListActivityResponse>(context) {
                        @Override
                        public void onRequestSuccess(OrgServicePeopleListActivityResponse responseInfo) {
                            if (responseInfo != null && responseInfo.data != null && responseInfo.data.size() > 0) {
                                if (isReset) {
                                    mcolumbusBeanList.clear();
                                }
                                mcolumbusBeanList.addAll(responseInfo.data);
                                adapter.notifyDataSetChanged();
                                // Fewer rows than pageSize means the last page. If 20 are
                                // requested and 7 return, pull-up is turned off; exactly 20 leaves
                                // it on.
                                if (pageSize > responseInfo.data.size()) {
                                    listview.setPullLoadEnabled(false);
                                } else {
                                    listview.setPullLoadEnabled(true);
                                }
                                setupLayout(UI_SETUP_DATA);
                            } else {
                                if (mcolumbusBeanList != null && mcolumbusBeanList.size() == 0) {
                                    setupLayout(UI_NO_SERVICE);
                                }
                                if (isReset) {
                                    setupLayout(UI_NO_SERVICE);
                                }
                            }
                            // Ends the refresh indicator on both success paths.
                            listview.onRefreshComplete();
                        }

                        @Override
                        public void onRequestFailure(HttpException error, String msg) {
                            // A failure always switches to the no-data panel and hides rows
                            // already loaded.
                            setupLayout(UI_NO_SERVICE);
                            listview.onRefreshComplete();
                        }
                    }, 4);
        }

    }

    /**
     * 根据不同的状态显示不同的视图
     */
    public void setupLayout(int nUIStatus) {
        RelativeLayout rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
        RelativeLayout rl_no_data2 = (RelativeLayout) findViewById(R.id.rl_no_data2);

        RelativeLayout rl_no_net = (RelativeLayout) findViewById(R.id.rl_no_net);
        Button bt_sign_in = (Button) findViewById(R.id.bt_sign_in);
        // Each branch sets the visibility of the list and the panels. The tap handlers it installs
        // call back into setupLayout(UI_LOADING) to retry.
        rl_no_net.setVisibility(View.GONE);
        if (nUIStatus == UI_LOADING) {  //加载中
            listview.doPullRefreshing(true, 500);
            listview.setVisibility(View.VISIBLE);
            rl_no_data.setVisibility(View.GONE);
            rl_no_data2.setVisibility(View.GONE);
            rl_no_net.setVisibility(View.GONE);
        } else if (nUIStatus == UI_NO_NET) { //网络连接超时
            listview.setVisibility(View.GONE);
            rl_no_net.setVisibility(View.VISIBLE);
            rl_no_data.setVisibility(View.GONE);
            rl_no_data2.setVisibility(View.GONE);
            rl_no_net.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setupLayout(UI_LOADING);
                    mcolumbusBeanList.clear();
                }
            });
        } else if (nUIStatus == UI_SETUP_DATA) { //获取到的有数据
            listview.setVisibility(View.VISIBLE);
            rl_no_net.setVisibility(View.GONE);
            rl_no_data.setVisibility(View.GONE);
            rl_no_data2.setVisibility(View.GONE);
        } else if (nUIStatus == UI_NO_SERVICE) { //无服务
            rl_no_data.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
            rl_no_net.setVisibility(View.GONE);
            rl_no_data.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the rows and redraws before the refresh, so old people are not shown
                    // while reloading.
                    setupLayout(UI_LOADING);
                    mcolumbusBeanList.clear();
                    adapter.notifyDataSetChanged();
                    listview.doPullRefreshing(true, 500);
                }
            });
        }else if (nUIStatus == 5){ //未登录
            rl_no_data2.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
            rl_no_net.setVisibility(View.GONE);
            bt_sign_in.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paging is reset and the list reloads from page 1 each time the screen is resumed.
        mPageNum = 1;
        setupLayout(UI_LOADING);
    }

    @Override
    protected void leftBtnClicked() {
        finish();
    }

    @Override
    protected void rightBtnClicked() {

    }
}
