/*
 * Shows a paged, pull-to-refresh list of records for the current customer and opens a detail
 * screen chosen by each item's type fields. onCreateView inflates the layout, hands
 * mcolumbusBeanList to the adapter and shows the loading state. onResume, a pull-down or becoming
 * visible resets mPageNum to 1 and replaces the list, while a pull-up advances the page and
 * appends. loadData builds the request URL from the customer id, page number, PAGE_SIZE and the
 * optional type filter set through setpage. Its callbacks fill the list and switch between the
 * list and the no-data panel through setupLayout.
 */
package com.vellanex.columbus.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.adapter.RecordfragmentAdapter;
import com.vellanex.columbus.bean.response.MoreReaponse;
import com.vellanex.columbus.bean.response.RecordFragmentResonse;
import com.vellanex.columbus.record.ListActivity2;
import com.vellanex.columbus.record.QingTiJianDataInfoActivity2;
import com.vellanex.columbus.record.RecordContextActivity2;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshBase;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class Recordfragment extends Fragment {
    /**
     * Display states for setupLayout; each one decides which of the list, the no-data panel and
     * the no-net panel is visible.
     */
    private final int UI_LOADING = 1;
    private final int UI_NO_NET = 2;
    private final int UI_SETUP_DATA = 3;
    private final int UI_NO_SERVICE = 4;

    /**
     * Rows asked for per page; a response shorter than this is taken as the last page and turns
     * pull-up loading off.
     */
    private final int PAGE_SIZE = 20;
    private PullToRefreshListView listview;
    private RecordfragmentAdapter fragmentAdapter;
    /**
     * Given to the adapter in initView and filled or cleared by the load callbacks; item clicks
     * read it by position, so it has to match the rows the adapter shows.
     */
    private List<RecordFragmentResonse.RecordFragmentResonse1> mcolumbusBeanList = new ArrayList<RecordFragmentResonse.RecordFragmentResonse1>();
    private MoreReaponse serviceGroupBean;
    /**
     * Record type filter from setpage; 0 sends no filter and any other value is added as a type
     * query parameter.
     */
    private int type;
    private Context context;
    /**
     * Page number put into the URL, starting at 1; it is reset to 1 before a replacing load and
     * increased before an appending one.
     */
    private int mPageNum = 1;
    private View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base Fragment gives no view here, so the record layout is inflated; the view is kept
        // because setupLayout looks its panels up in it.
        view = super.onCreateView(inflater, container, savedInstanceState);
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_record, container, false);
        }
        // Kept for the adapter, the request callbacks, toasts and starting detail activities.
        context = getActivity();
        initView(view, getActivity());
        // The loading state only shows the list and hides both panels; the first data comes from
        // the load in onResume.
        setupLayout(UI_LOADING);
        return view;
    }

    private void initView(View v, Context con) {
        fragmentAdapter = new RecordfragmentAdapter(con);
        fragmentAdapter.setData(mcolumbusBeanList);
        listview = (PullToRefreshListView) v.findViewById(R.id.listview);
        // Both pull directions start enabled; a short page later turns pull-up off and a full page
        // turns it back on.
        listview.setPullLoadEnabled(true);
        listview.setPullRefreshEnabled(true);
        listview.getRefreshableView().setAdapter(fragmentAdapter);


        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down restarts at page 1, and loadData(true) clears the old rows only once
                // new rows have arrived.
                mPageNum = 1;
                loadData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is raised before the request so the URL asks for the next page, and
                // loadData(false) appends its rows.
                mPageNum++;
                loadData(false);
            }
        });

        listview.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final RecordFragmentResonse.RecordFragmentResonse1 bean = mcolumbusBeanList.get(position);
                // Type is checked first: 1, 4 and 5 open ListActivity2 with a type extra, 2 opens
                // RecordContextActivity2 and 3 opens QingTiJianDataInfoActivity2. Only when type
                // matches none of these is datatype checked: 2 opens RecordContextActivity2 and 1
                // opens ListActivity2. For example type 6 with datatype 2 opens
                // RecordContextActivity2, while type 6 with datatype 0 opens nothing.
                if (bean.type == 1) {
                    Intent intent = new Intent(context, ListActivity2.class);
                    // The whole item goes as the bean extra, so its class has to be Serializable
                    // or Parcelable for this putExtra overload to apply.
                    intent.putExtra("bean", bean);
                    intent.putExtra("title", bean.title);
                    intent.putExtra("type", bean.type);
                    context.startActivity(intent);
                } else if (bean.type == 2) {
                    Intent intent = new Intent(context, RecordContextActivity2.class);
                    intent.putExtra("bean", bean);
                    intent.putExtra("title", bean.title);
                    context.startActivity(intent);
                } else if (bean.type == 3) {
                    Intent intent = new Intent(context, QingTiJianDataInfoActivity2.class);
                    intent.putExtra("bean", bean);
                    intent.putExtra("title", bean.title);
                    context.startActivity(intent);
                } else if (bean.type == 4) {
                    Intent intent = new Intent(context, ListActivity2.class);
                    intent.putExtra("bean", bean);
                    intent.putExtra("title", bean.title);
                    intent.putExtra("type", bean.type);
                    context.startActivity(intent);
                } else if (bean.type == 5) {
                    Intent intent = new Intent(context, ListActivity2.class);
                    intent.putExtra("bean", bean);
                    intent.putExtra("title", bean.title);
                    intent.putExtra("type", bean.type);
                    context.startActivity(intent);
                } else if (bean.datatype == 2) {
                    Intent intent = new Intent(context, RecordContextActivity2.class);
                    intent.putExtra("bean", bean);
                    intent.putExtra("title", bean.title);
                    intent.putExtra("datatype", bean.datatype);
                    intent.putExtra("type", bean.type);
                    context.startActivity(intent);
                } else if (bean.datatype == 1) {
                    Intent intent = new Intent(context, ListActivity2.class);
                    intent.putExtra("bean", bean);
                    intent.putExtra("type", bean.type);
                    intent.putExtra("title", bean.title);
                    context.startActivity(intent);
                }

            }
        });
    }

    /**
     * Requests one page and, when isReset is true, replaces the list instead of appending to it.
     * With type 0 and page 2 the URL is GET_RECORD_INFO/customerid/2/20, and with type 3 it also
     * ends in ?type=3.
     */
    private void loadData(final boolean isReset) {
        String url = "";
        if (type == 0) {
            url = ServiceMap.GET_RECORD_INFO + "/" + GlobalUtils.getInstance().getCustomerid() + "/" + mPageNum + "/" + PAGE_SIZE;
        } else {
            url = ServiceMap.GET_RECORD_INFO + "/" + GlobalUtils.getInstance().getCustomerid() + "/" + mPageNum + "/" + PAGE_SIZE + "?type=" + type;
        }
        TaskManager.getInstance().startRequest(url, null, new BaseRequestCallBack<RecordFragmentResonse>(context) {
            @Override
            public void onRequestSuccess(RecordFragmentResonse responseInfo) {
                // Only a non-empty page changes the list, and the clear for a reset happens here
                // after success, so a reset that fails leaves the old rows in place.
                if (responseInfo != null && responseInfo.data != null && responseInfo.data.size() > 0) {
                    if (isReset) {
                        mcolumbusBeanList.clear();
                    }
                    mcolumbusBeanList.addAll(responseInfo.data);
                    // For example a page of 20 rows keeps pull-up on, while a page of 7 rows turns
                    // it off.
                    if (PAGE_SIZE > responseInfo.data.size()) {
                        listview.setPullLoadEnabled(false);
                    } else {
                        listview.setPullLoadEnabled(true);
                    }
                    fragmentAdapter.notifyDataSetChanged();
                    setupLayout(UI_SETUP_DATA);
                } else {
                    // On an empty response the no-data panel is shown when the list holds nothing,
                    // and on every reset load even if earlier rows are still in the list.
                    if (mcolumbusBeanList != null && mcolumbusBeanList.size() == 0) {
                        setupLayout(UI_NO_SERVICE);
                    }
                    if (isReset) {
                        setupLayout(UI_NO_SERVICE);
                    }
                }
                // Called after both success branches and in onRequestFailure so the pull header or
                // footer always returns to rest.
                listview.onRefreshComplete();
            }

            @Override
            public void onRequestFailure(HttpException error, String msg) {
                // A failure shows a toast and the no-data panel, whether or not rows were already
                // loaded.
                Toast.makeText(context, "网络连接超时", Toast.LENGTH_SHORT).show();
                setupLayout(UI_NO_SERVICE);
                listview.onRefreshComplete();
            }
        }, 1);
    }

    private void setupLayout(int nUIStatus) {
        // Both panels are looked up on every call, so this needs view and listview, which are only
        // set in onCreateView and initView.
        RelativeLayout rl_no_data = (RelativeLayout) view.findViewById(R.id.rl_no_data);
        RelativeLayout rl_no_net = (RelativeLayout) view.findViewById(R.id.rl_no_net);
        // The no-net panel is hidden first, and only the UI_NO_NET branch shows it again.
        rl_no_net.setVisibility(View.GONE);
        if (nUIStatus == UI_LOADING) {
            listview.setVisibility(View.VISIBLE);
            rl_no_data.setVisibility(View.GONE);
            rl_no_net.setVisibility(View.GONE);

        } else if (nUIStatus == UI_NO_NET) {
            listview.setVisibility(View.GONE);
            rl_no_net.setVisibility(View.VISIBLE);
            rl_no_data.setVisibility(View.GONE);
            // Tapping the no-net panel goes back to the loading state, empties the list and asks
            // the list to run a pull refresh.
            rl_no_net.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setupLayout(UI_LOADING);
                    mcolumbusBeanList.clear();
                    listview.doPullRefreshing(true, 500);
                }
            });
        } else if (nUIStatus == UI_SETUP_DATA) {
            listview.setVisibility(View.VISIBLE);
            rl_no_net.setVisibility(View.GONE);
            rl_no_data.setVisibility(View.GONE);
        } else if (nUIStatus == UI_NO_SERVICE) {
            rl_no_data.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
            rl_no_net.setVisibility(View.GONE);
            rl_no_data.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setupLayout(UI_LOADING);
                    mcolumbusBeanList.clear();
                    // After clearing, the adapter is notified so the old rows are gone before the
                    // refresh starts.
                    fragmentAdapter.notifyDataSetChanged();
                    listview.doPullRefreshing(true, 500);
                }
            });
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // A reload happens only once the view exists and the list itself is showing, so an open
        // no-data or no-net panel stays until it is tapped.
        if (isVisibleToUser && isVisible()) {
            // 可见时在这里刷新数据
            if (listview != null && listview.getVisibility() == View.VISIBLE) {
                mPageNum = 1;
                loadData(true);
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Sets the type filter that loadData reads on each request, so it applies from the next load.
     */
    public void setpage(int page) {
        this.type = page;
    }

    public void setDate(MoreReaponse servicelist) {
        this.serviceGroupBean = servicelist;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads page 1 and replaces the list, so coming back from a detail screen
        // shows fresh records.
        mPageNum = 1;
        loadData(true);
    }
}
