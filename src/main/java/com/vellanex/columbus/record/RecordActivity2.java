/*
 * Shows a health-record screen: a sliding drawer holds an expandable category menu (adapter2), and
 * the main area is a paged pull-to-refresh list of records (adapter3). onCreate requests the menu
 * and the first page of records. Choosing a group through click() sets type and either reloads the
 * records or fetches that group's children. Choosing a child sets childId and zixiang so that
 * later loads add a navpath filter. loadData(boolean,boolean) reads the shared type, childId,
 * zixiang and mPageNum when it builds its URL, so callers set them first; tapping a record opens a
 * screen chosen by its type and datatype.
 */
package com.vellanex.columbus.record;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.SlidingDrawer.OnDrawerCloseListener;
import android.widget.SlidingDrawer.OnDrawerOpenListener;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.adapter.RecordActivity2Adapter23;
import com.vellanex.columbus.adapter.RecordActivity2Adapter3;
import com.vellanex.columbus.bean.response.CreateRecordResponse;
import com.vellanex.columbus.bean.response.EvaluationListResponse;
import com.vellanex.columbus.bean.response.RecordFragmentResonse;
import com.vellanex.columbus.mycenter.LoginActivity;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshBase;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshBase.OnRefreshListener;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class RecordActivity2 extends BaseActivity{

	private SlidingDrawer slidingdrawer;
	private ExpandableListView listview;
	private PullToRefreshListView listview2;
	/**
	 * Sent as the page size in every record URL, and compared with each response's size to decide
	 * whether more pages may exist.
	 */
	private final int PAGE_SIZE = 20;
	/**
	 * One-based page number. Pull-up increments it before loading, and loadData decrements it
	 * again when that load fails or returns nothing, so it stays on the last page actually loaded.
	 */
	private int mPageNum = 1;
	private Context context = this;
	//健康页面数据
	private List<RecordFragmentResonse.RecordFragmentResonse1> mcolumbusBeanList = new ArrayList<RecordFragmentResonse.RecordFragmentResonse1>();
	private RecordActivity2Adapter23 adapter2;//ListView1 Adapter
	private RecordActivity2Adapter3 adapter3;//ListView2 Adapter
	/**
	 * True once a child entry is chosen, which makes record URLs carry navpath; click() sets it
	 * back to false.
	 */
	public boolean zixiang = false;
	/**
	 * Null until the menu request succeeds; click() and the child listener index it by group
	 * position.
	 */
	private List<CreateRecordResponse.CreateRecordResponse1> data;//listview1中的数据

	/**
	 * Holds only the children most recently loaded by loadDataChild, so child clicks index into
	 * that group's list.
	 */
	private List<EvaluationListResponse.EvaluationListResponse1> data2;//listview1子项中的数据
	/**
	 * Id of the chosen child as text, joined to type inside the navpath query.
	 */
	private String childId;
	/**
	 * Category type of the chosen group; it stays 0 until a group is picked, and 0 means the
	 * record URL carries no type query.
	 */
	private int type;
	//加载中
	private final int UI_LOADING = 1;
	//加载失败
	private final int UI_NO_NET = 2;
	//加载完成
	private final int UI_SETUP_DATA = 3;
	//没有服务器数据
	private final int UI_NO_SERVICE = 4;
	private ImageView sliding_image;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, otherwise the
		// call throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main_record2);
		setTitle("健康云档案");
		init();
		// The menu and the first record page are requested independently; their callbacks may
		// arrive in either order.
		loadData();//加载菜单listview1数据
		mPageNum = 1;
		boolean update = true;
		loadData(update,zixiang);//加载主页面数据
	}

	private void init() {
		ImageButton btn_right = (ImageButton) findViewById(R.id.btn_right);
		btn_right.setImageResource(R.drawable.record_add);
		btn_right.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CreateRecordActivity.class);
				startActivity(intent);
			}
		});
		
		slidingdrawer = (SlidingDrawer) findViewById(R.id.slidingdrawer);
		sliding_image = (ImageView) slidingdrawer.findViewById(R.id.sliding_image);
		
		slidingdrawer.setOnDrawerCloseListener(new OnDrawerCloseListener() {

			@Override
			public void onDrawerClosed() {
				sliding_image.setImageDrawable(getResources().getDrawable(R.drawable.record_tap_right));
			}
		});
		slidingdrawer.setOnDrawerOpenListener(new OnDrawerOpenListener() {
			
			@Override
			public void onDrawerOpened() {
				sliding_image.setImageDrawable(getResources().getDrawable(R.drawable.record_tap_left));
			}
		});
		listview = (ExpandableListView) slidingdrawer.findViewById(R.id.listview);
		listview.setGroupIndicator(null);
		listview2 = (PullToRefreshListView) findViewById(R.id.listview2);
		
		if(adapter2== null) {
			adapter2 = new RecordActivity2Adapter23(RecordActivity2.this);
		}
		if(adapter3 == null) {
			adapter3 = new RecordActivity2Adapter3(context);
		}
		listview.setAdapter(adapter2);
		listview2.getRefreshableView().setAdapter(adapter3);
		
		// The list is passed to adapter3 before any data arrives, so later clear/addAll on it
		// followed by notifyDataSetChanged is what refreshes the view.
		adapter3.setData(mcolumbusBeanList);
		//设置pullfreshlistviewi监听器
	    listview2.setPullLoadEnabled(true);
	    listview2.setPullRefreshEnabled(true);
		listview2.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down restarts at page 1 and replaces the rows with the response.
				mPageNum = 1;
				loadData(true,zixiang);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-up appends the next page under the current filter.
				mPageNum ++;
				loadData(false,zixiang);
			}
		});
		//Listview1的监听器
		listview.setOnChildClickListener(new OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// childPosition is used directly as an index into data2.
				EvaluationListResponse.EvaluationListResponse1 evaluationListResponse1 = data2.get(childPosition);
				type = data.get(groupPosition).type;
				mPageNum = 1;
				childId = evaluationListResponse1.id+"";
				// From here on, refreshes and page loads keep the child filter until another
				// group is chosen.
				zixiang = true;
				
				adapter2.setchiledposition(childPosition);
				adapter2.notifyDataSetChanged();
				loadData(true,zixiang);
				slidingdrawer.close();
				return true;
			}
		});
		//设置ListView2的监听器
		listview2.getRefreshableView().setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				RecordFragmentResonse.RecordFragmentResonse1 bean = mcolumbusBeanList.get(position);
				// Types 1, 4 and 5 open ListActivity2 with the type; 2 opens
				// RecordContextActivity2; 3 opens QingTiJianDataInfoActivity2. Any other type goes
				// by datatype: 2 opens the form screen, 1 the list screen, and any other datatype
				// does nothing.
				if(bean.type==1) {
					Intent intent = new Intent(context, ListActivity2.class);
					intent.putExtra("bean", bean);
					intent.putExtra("title",bean.title);
					intent.putExtra("type",bean.type);
					context.startActivity(intent);
				}else if(bean.type==2) {
					Intent intent = new Intent(context, RecordContextActivity2.class);
					intent.putExtra("bean", bean);
					intent.putExtra("title",bean.title);
					context.startActivity(intent);
				}else if(bean.type==3) {
					Intent intent = new Intent(context,QingTiJianDataInfoActivity2.class);
					intent.putExtra("bean", bean);
					intent.putExtra("title",bean.title);
					intent.putExtra("title",bean.title);
					context.startActivity(intent);
				}else if(bean.type == 4) {
					Intent intent = new Intent(context, ListActivity2.class);
					intent.putExtra("bean", bean);
					intent.putExtra("title",bean.title);
					intent.putExtra("type",bean.type);
					context.startActivity(intent);
				}else if(bean.type ==5) {
					Intent intent = new Intent(context, ListActivity2.class);
					intent.putExtra("bean", bean);
					intent.putExtra("title",bean.title);
					intent.putExtra("type",bean.type);
					context.startActivity(intent);
				}else {
					if(bean.datatype==2) {//跳转更多表单
						Intent intent = new Intent(context, RecordContextActivity2.class);
						intent.putExtra("bean", bean);
						intent.putExtra("title",bean.title);
						intent.putExtra("datatype",bean.datatype);
						intent.putExtra("type",bean.type);
						context.startActivity(intent);
					}else if(bean.datatype==1) {//跳转更多列表
						Intent intent = new Intent(context, ListActivity2.class);
						intent.putExtra("bean", bean);
						intent.putExtra("type",bean.type);
						intent.putExtra("title",bean.title);
						context.startActivity(intent);
					}
				}
			}
		});
		// The drawer starts open so the category menu is shown first.
		slidingdrawer.open();
	}

	//listview1的子项加载网络请求
	private void loadDataChild(final int position) {
		isLogin(context);
		// The URL uses whatever type click() stored just before, for example type 3 gives
		// LIANGBIAO_LIST + "/3".
		String url = ServiceMap.LIANGBIAO_LIST + "/"+type;
		TaskManager.getInstance().startRequest(url,null, 
				new BaseRequestCallBack<EvaluationListResponse>(context) {
			@Override
			public void onRequestSuccess(EvaluationListResponse responseInfo) {
				if (responseInfo != null && responseInfo.result.equals("success")
						&& responseInfo.data != null && responseInfo.data.size()>0) {
					data2 = responseInfo.data;
					adapter2.setChildContext(position,responseInfo.data);
					adapter2.notifyDataSetChanged();
					// Only the index equal to position is acted on. expandGroup returns false when
					// the group is already expanded, and that case collapses it instead, so a
					// repeated tap on an open group closes it.
					int groupCount = listview.getCount();
					for (int i = 0; i < groupCount; i++) {
						if(i == position) {
							if(!listview.expandGroup(i)){
								listview.collapseGroup(i);
							}
						}
					}
				} else if (responseInfo != null) {
					Toast.makeText(context, responseInfo.msg, Toast.LENGTH_SHORT)
							.show();
				}
			}

			@Override
			public void onRequestFailure(HttpException error, String msg) {
				// Every HTTP failure shows the same timeout message, whatever the cause.
				Toast.makeText(context, "网络连接超时",Toast.LENGTH_SHORT).show();
			}
		}, 1);
	}

	/**
	 * listview1主页面加载
	 */
	private void loadData() {
		String url = ServiceMap.CHUANGJIANDANGAN_LEIXING;
		TaskManager.getInstance().startRequest(url,null, 
				new BaseRequestCallBack<CreateRecordResponse>(context) {
			@Override
			public void onRequestSuccess(CreateRecordResponse responseInfo) {
				if (responseInfo != null && responseInfo.data!=null && responseInfo.result.equals("success")
						&& responseInfo.data.size()>0) {
					data = responseInfo.data;//保存数据以便点击时使用
					// Groups are appended to what the adapter already holds.
					adapter2.addData(responseInfo.data);
					adapter2.notifyDataSetChanged();
				} else if (responseInfo != null) {
					Toast.makeText(context, responseInfo.msg, Toast.LENGTH_SHORT)
							.show();
				}
			}

			@Override
			public void onRequestFailure(HttpException error, String msg) {
				Toast.makeText(context, "网络连接超时",Toast.LENGTH_SHORT).show();
			}
		}, 1);
	}
	
	/**
	 * listview2主页面加载
	 * @param isReset   是否为重新刷新
	 * @param child  是否为获取到子项
	 */
	private void loadData(final boolean isReset,final boolean child) {
		// Without a customer id the login screen opens, and the refresh indicator is ended so it
		// does not keep spinning.
		if (GlobalUtils.getInstance().getCustomerid()==null) {
			Intent intent = new Intent(context, LoginActivity.class);
			startActivity(intent);
			listview2.onRefreshComplete();
		} else {
			String url;
			// For customer id "abc" on page 2, type 0 gives GET_RECORD_INFO/abc/2/20 and type 5
			// gives .../abc/2/20?type=5. In child mode with childId 12 the same case gives
			// .../abc/2/20?type=5&navpath=5-12.
			if(!child) {
				//type 在listview1中控制  为0时忽略type参数
				if(type==0) {
					url = ServiceMap.GET_RECORD_INFO+"/"+GlobalUtils.getInstance().getCustomerid()+"/"+mPageNum +"/"+PAGE_SIZE;
				}else {
					url = ServiceMap.GET_RECORD_INFO+"/"+GlobalUtils.getInstance().getCustomerid()+"/"
							+mPageNum +"/"+PAGE_SIZE+"?type="+type;
				}
			}else {
				//有子项方法
				url = ServiceMap.GET_RECORD_INFO + "/"
						+ GlobalUtils.getInstance().getCustomerid() + "/" + mPageNum
						+ "/" + PAGE_SIZE+"?type="+type+"&navpath="+type+"-"+childId;
			}
			TaskManager.getInstance().startRequest(url,null, 
					new BaseRequestCallBack<RecordFragmentResonse>(context) {
				@Override
				public void onRequestSuccess(RecordFragmentResonse responseInfo) {
					if (responseInfo != null && responseInfo.data!=null 
							&& responseInfo.data.size()>0) {
						// The old rows are cleared only once a non-empty page has arrived, so they
						// stay visible while the request is in flight.
						if(isReset) {
							mcolumbusBeanList.clear();
						}
						mcolumbusBeanList.addAll(responseInfo.data);

						// A short page, such as 7 rows against 20, is taken as the last one and
						// disables pull-up; a full page of 20 keeps it enabled.
						if(PAGE_SIZE>responseInfo.data.size()) {
							listview2.setPullLoadEnabled(false);
						}else {
							listview2.setPullLoadEnabled(true);
						}
						
						adapter3.notifyDataSetChanged();
						
						setupLayout(UI_SETUP_DATA);
					} else {
						// An empty or null reply on pull-up undoes the page increment so the next
						// pull-up asks for the same page again.
						if(!isReset) {
							mPageNum--;
						}
						if(mcolumbusBeanList!=null && mcolumbusBeanList.size()==0) {
							setupLayout(UI_NO_SERVICE);
						}
						// On a reset the no-data layout is shown even though the old rows were not
						// cleared, since clearing happens only on non-empty replies.
						if(isReset) {
							adapter3.notifyDataSetChanged();
							setupLayout(UI_NO_SERVICE);
						}
					}
					// Runs on every success callback, so the pull indicator always stops.
					listview2.onRefreshComplete();
				}

				@Override
				public void onRequestFailure(HttpException error, String msg) {
					Toast.makeText(context, "网络连接超时",Toast.LENGTH_SHORT).show();
					// Same rollback as for an empty reply: a failed pull-up leaves mPageNum on the
					// last loaded page.
					if(!isReset) {
						mPageNum--;
					}
					listview2.onRefreshComplete();
				}
			}, 1);
		}
	}
	
	/**
	 * 设置ListView的页面展示类型
	 * @param nUIStatus
	 */
	private void setupLayout(int nUIStatus) {
		// Both placeholders are looked up on each call, and the no-network one is hidden before
		// any state is applied.
		RelativeLayout rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
		RelativeLayout rl_no_net = (RelativeLayout) findViewById(R.id.rl_no_net);
		rl_no_net.setVisibility(View.GONE);
		
		if (nUIStatus == UI_LOADING) {
			listview2.setVisibility(View.VISIBLE);
			rl_no_data.setVisibility(View.GONE);
			rl_no_net.setVisibility(View.GONE);

		} else if (nUIStatus == UI_NO_NET) {
			listview2.setVisibility(View.GONE);
			rl_no_net.setVisibility(View.VISIBLE);
			rl_no_data.setVisibility(View.GONE);

			// Tapping the placeholder shows the list again, empties it and reloads page 1 with the
			// current filter.
			rl_no_net.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setupLayout(UI_LOADING);
					mcolumbusBeanList.clear();
					mPageNum=1;
					loadData(true,zixiang);
				}
			});
		} else if (nUIStatus == UI_SETUP_DATA) {
			listview2.setVisibility(View.VISIBLE);
			rl_no_net.setVisibility(View.GONE);
			rl_no_data.setVisibility(View.GONE);
		} else if (nUIStatus == UI_NO_SERVICE) {
			rl_no_data.setVisibility(View.VISIBLE);
			listview2.setVisibility(View.GONE);
			rl_no_net.setVisibility(View.GONE);

			// Same retry as the no-network placeholder, keeping the current type and child filter.
			rl_no_data.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setupLayout(UI_LOADING);
					mcolumbusBeanList.clear();
					mPageNum=1;
					loadData(true,zixiang);
				}
			});
		}
	}
	
	@Override
	protected void leftBtnClicked() {
		// The left title button only closes this screen.
		finish();
	}

	@Override
	protected void rightBtnClicked() {

	}
	
	/**
	 * Takes a menu group position, stores its type and marks it selected in adapter2. A group
	 * without sub-categories reloads the records from page 1 filtered by type and closes the
	 * drawer. A group with sub-categories leaves the drawer open and fetches its children; the
	 * records reload only when a child is picked.
	 */
	public void click(int position) {
		CreateRecordResponse.CreateRecordResponse1 createRecordResponse1 = data.get(position);
		type = createRecordResponse1.type;
		adapter2.setposition(position);
		adapter2.setchiledposition(100);
		if(createRecordResponse1.hasSubCategory==0) {
			adapter2.notifyDataSetChanged();
			mPageNum=1;
			// Picking a group drops any earlier child filter, so later pulls use the type-only
			// URL.
			zixiang = false;
			loadData(true, zixiang);
			slidingdrawer.close();
		}else {
			zixiang = false;
			loadDataChild(position);
		}
	}
	
}
