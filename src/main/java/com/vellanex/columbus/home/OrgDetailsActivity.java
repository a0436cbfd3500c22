/*
 * Shows one organization passed in as a serialized "bean" extra: a header image half the screen
 * width tall, a description, a district and a flattened list of its services fetched by psid.
 * Tapping a service opens a time picker. A picked time more than an hour ahead opens a popup whose
 * two choices start OrgServicePeopleListActivity with the service, time, selecttype, day page and
 * org id. Fields carry state between these steps: the list tap sets orgServiceListResponse2, the
 * picker's page callback sets page, and OnClickTime sets selectTime. The popup reads all three, so
 * they must be set in that order first.
 */
package com.vellanex.columbus.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.DateUtils;
import com.vellanex.columbus.Utils.MyPopupwindow;
import com.vellanex.columbus.adapter.OrgDetailsListAdapter;
import com.vellanex.columbus.bean.response.OrgDetailBannerResponse;
import com.vellanex.columbus.bean.response.OrgListResponse;
import com.vellanex.columbus.bean.response.OrgServiceListResponse;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;
import com.vellanex.columbus.view.ListViewForScrollView;
import com.vellanex.columbus.view.TimeLayout2;
import com.vellanex.columbus.view.TimetabLayout3;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrgDetailsActivity extends BaseActivity implements
		TimeLayout2.TimetabLayoutOnClickTimeListener2 {

	private Context context = this;
	private ListViewForScrollView listview;
	private OrgDetailsListAdapter adapter;
	/**
	 * A comma-separated string passed unchanged to the picker's setView together with the selected
	 * page index.
	 */
	public String converters = "1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1";
	private TimetabLayout3 timelayout;
	private ImageView lunbo;
	private OrgListResponse.OrgListResponse1 bean;
	/**
	 * Epoch milliseconds of the chosen slot; set only after the one-hour check in OnClickTime
	 * passes.
	 */
	private long selectTime;
	/**
	 * Day page index reported by the picker; stays 0 until the user switches pages.
	 */
	private int page;
	private OrgServiceListResponse.OrgServiceListResponse2 orgServiceListResponse2;
	private ArrayList<OrgServiceListResponse.OrgServiceListResponse2> arrayList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_org_details);
		// Every later step reads this bean's fields (pname, plogo, psid, pdesc and others),
		// including both request URLs.
		bean = (OrgListResponse.OrgListResponse1) getIntent()
				.getSerializableExtra("bean");
		setTitle(bean.pname);
		initView();
		loadLunBo();
		loadData();
	}

	private void initView() {
		// 获取屏幕的宽度
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();// 屏幕的宽度
		// Half the width gives a 2:1 header; for example, a 1080 px wide screen gives a 540 px
		// tall image.
		int mHegiht = (int) (width * 0.5);
		List<String> list = new ArrayList<String>();
		list.add(bean.plogo);
		lunbo = (ImageView) findViewById(R.id.lunbo);
		ViewGroup.LayoutParams layoutParams = lunbo.getLayoutParams();
		layoutParams.width = width;
		layoutParams.height = mHegiht;
		lunbo.setLayoutParams(layoutParams);
		ImageLoader.getInstance().displayImage(bean.plogo, lunbo);

		LinearLayout ll_score = (LinearLayout) findViewById(R.id.ll_score);
		ll_score.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						OrgEvaluateActivity.class);
				// OrgEvaluateActivity reads these extras back as "id" for its URL and "title" for
				// its heading.
				intent.putExtra("id", bean.psid);
				intent.putExtra("title", bean.pname);
				startActivity(intent);
			}
		});

		TextView tv_miaoshu = (TextView) findViewById(R.id.tv_miaoshu);
		// Description and speciality are shown on two lines in one text view.
		tv_miaoshu.setText(bean.pdesc + "\n" + bean.speciality);

		TextView tv_shangquan = (TextView) findViewById(R.id.tv_shangquan);
		tv_shangquan.setText(bean.pservicedistrict);

		if (adapter == null) {
			adapter = new OrgDetailsListAdapter(context);
		}

		listview = (ListViewForScrollView) findViewById(R.id.listview);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// arrayList holds the flattened service rows in the same order the adapter shows
				// them, so the row position picks the matching service.
				orgServiceListResponse2 = arrayList.get(position);
				setTime();
			}
		});
	}

	private void loadData() {
		// The organization id is added as a path segment after the service-list endpoint.
		String url = ServiceMap.ORG_SERVICE_LIST + "/" + bean.psid;
		TaskManager.getInstance().startRequest(url, null,
				new BaseRequestCallBack<OrgServiceListResponse>(context) {

					@Override
					public void onRequestSuccess(
							OrgServiceListResponse responseInfo) {
						// An empty service group list is treated like an error reply, and the
						// server's msg is toasted.
						if (responseInfo != null && responseInfo.data != null
								&& responseInfo.data.size() > 0) {
							List<OrgServiceListResponse.OrgServiceListResponse1> data = responseInfo.data;
							getDataList(data);
						} else {
							Toast.makeText(context, responseInfo.msg,
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onRequestFailure(HttpException error,
							String msg) {
						Toast.makeText(context, "网络连接超时", Toast.LENGTH_SHORT)
								.show();
					}
				}, 4);
	}

	/**
	 * Flattens each group's servicelist into one list in order. For example, groups holding 2 and
	 * 3 services give 5 rows, with the first group's rows first. The list is cleared and reused
	 * rather than recreated, so the adapter and click handler keep sharing one object.
	 */
	private void getDataList(
			List<OrgServiceListResponse.OrgServiceListResponse1> data) {
		if (arrayList == null) {
			arrayList = new ArrayList<OrgServiceListResponse.OrgServiceListResponse2>();
		} else {
			arrayList.clear();
		}

		for (int i = 0; i < data.size(); i++) {
			OrgServiceListResponse.OrgServiceListResponse1 orgServiceListResponse1 = data
					.get(i);
			for (int j = 0; j < orgServiceListResponse1.servicelist.size(); j++) {
				OrgServiceListResponse.OrgServiceListResponse2 orgServiceListResponse2 = orgServiceListResponse1.servicelist
						.get(j);
				arrayList.add(orgServiceListResponse2);
			}
		}
		adapter.setData(arrayList);
		adapter.notifyDataSetChanged();
	}
	
	private void loadLunBo() {
		String url = ServiceMap.ORG_LUN_BO_TU + "/" + bean.psid;
		TaskManager
				.getInstance()
				.startRequest(
						url,
						null,
						new BaseRequestCallBack<OrgDetailBannerResponse>(
								context) {

							@Override
							public void onRequestSuccess(
									OrgDetailBannerResponse responseInfo) {
								if (responseInfo != null
										&& responseInfo.data != null) {
									setupLunboView(responseInfo.data);
								} else {
									Toast.makeText(context, responseInfo.msg,
											Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onRequestFailure(HttpException error,
									String msg) {
								Toast.makeText(context, "网络连接超时",
										Toast.LENGTH_SHORT).show();
							}
						}, 4);
	}

	private void setupLunboView(
			List<OrgDetailBannerResponse.OrgDetailBannerResponse1> data) {

	}

	/**
	 * Looks up the picker on each tap and registers this activity for time clicks. It also
	 * registers a page callback that records the page and redraws the picker for it. Then it makes
	 * the picker visible.
	 */
	private void setTime() {
		timelayout = (TimetabLayout3) findViewById(R.id.timetablayout);
		timelayout.setTimetabLayoutOnClickTimeListener(OrgDetailsActivity.this,
				new TimetabLayout3.pageSelect() {
					@Override
					public void OnClickTime(int posion) {
						page = posion;
						timelayout.setView(converters, posion);
					}
				});
		timelayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Builds the choice popup. The two options differ only in selecttype, which is 1 for ly_zixuan
	 * and 0 for ly_suijipipei. Cancel just dismisses. popupwindow is final so that the click
	 * listeners can close it.
	 */
	private void showPopwindow() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.pop_org_details, null);
		final PopupWindow popupwindow = new MyPopupwindow(view, null)
				.getInstance();

		LinearLayout ly_zixuan = (LinearLayout) view
				.findViewById(R.id.ly_zixuan);
		ly_zixuan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						OrgServicePeopleListActivity.class);
				intent.putExtra("bean", orgServiceListResponse2);
				intent.putExtra("starttime", selectTime);
				intent.putExtra("selecttype", 1);
				intent.putExtra("page", page);
				intent.putExtra("id", bean.psid);
				context.startActivity(intent);
				popupwindow.dismiss();
			}
		});

		LinearLayout ly_suijipipei = (LinearLayout) view
				.findViewById(R.id.ly_suijipipei);
		ly_suijipipei.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						OrgServicePeopleListActivity.class);
				intent.putExtra("bean", orgServiceListResponse2);
				intent.putExtra("starttime", selectTime);
				intent.putExtra("selecttype", 0);
				intent.putExtra("page", page);
				intent.putExtra("id", bean.psid);
				context.startActivity(intent);
				popupwindow.dismiss();
			}
		});

		LinearLayout ly_quxiao = (LinearLayout) view
				.findViewById(R.id.ly_quxiao);
		ly_quxiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupwindow.dismiss();
			}
		});
	}

	@Override
	public void OnClickTime(long time) {
		TimetabLayout3 timelayout = (TimetabLayout3) findViewById(R.id.timetablayout);
		if (page == 0 || page == 1 || page == 2) {
		} else if (page > 2) {
			Date nowTime1 = new Date();
			long daytime = 60 * 60 * 24 * 1000;
			daytime = daytime * page;
			long mytime = nowTime1.getTime() + daytime;
			String day = DateUtils.getDateWithDate(new Date(mytime));// 选择之后的日期
		}

		// 一小时之内的时间不可预约
		long FitstTime = new Date().getTime() + 60 * 60 * 1000;
		// A slot must be more than one hour after now. For example, at 10:00 a slot at 10:59 is
		// rejected, and so is exactly 11:00 because the test uses >=. In both cases the picker is
		// hidden.
		if (FitstTime >= time) {
			Toast.makeText(context, "该预约时间已失效，请重新选择", Toast.LENGTH_SHORT).show();
			timelayout.setVisibility(View.GONE);
			return;
		} else {
			// Stored before the popup opens, because the popup's buttons send selectTime as
			// "starttime".
			this.selectTime = time;
			timelayout.setVisibility(View.GONE);
			showPopwindow();
		}
	}

	@Override
	protected void rightBtnClicked() {

	}

	@Override
	protected void leftBtnClicked() {
		finish();
	}

}
