/*
 * Shows one person's detail screen from a serialized bean and other intent extras, then loads that
 * person's full record by id and lists its services. onCreate reads the extras, and initView fills
 * the header, profile text, rating and order count, wires the click handlers, and ends by calling
 * loadData. The loadData callback stores the response in infolist, feeds the first record's
 * services to the adapter and calls setupLayout to show or hide the retry panel. Each action
 * checks for a customer id first: without one it opens the login screen, otherwise it opens the
 * reservation, message or evaluation screen with the same extras.
 */
package com.vellanex.columbus.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;
import com.vellanex.analyze.datacollection.VellanexAnalyze;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.Utils.Utility;
import com.vellanex.columbus.adapter.ColumbusServiceAdapter;
import com.vellanex.columbus.bean.response.ColumbusResult;
import com.vellanex.columbus.bean.response.ColumbusResult.ColumbusBean;
import com.vellanex.columbus.bean.response.ColumbusResult.ColumbusServiceBean;
import com.vellanex.columbus.bean.response.ThemeListResult.ThemeItemBean;
import com.vellanex.columbus.goods.ReservationsActivity;
import com.vellanex.columbus.msg.MessageDetailActivity2;
import com.vellanex.columbus.mycenter.LoginActivity;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;

import java.util.List;

/** 辅导员信息页面 */
public class ColumbusDetailActivity extends BaseActivity {

	/**
	 * UI states passed to setupLayout; only UI_NO_NET makes the retry panel visible.
	 */
	static final int UI_LOADING = 1;
	static final int UI_NO_NET = 2;
	static final int UI_SETUP_DATA = 3;
	static final int UI_NO_SERVICE = 4;
	private ListView listview;
	private ColumbusServiceAdapter adapter;
	private View ly_my_select_service;
	private TextView tv_price;
	private TextView tv_consultation;
	private TextView tv_service_name;
	private TextView personalinfo;
	private TextView personalinfo1;
	private TextView personalinfo2;
	/**
	 * Captures the activity itself so the anonymous listeners below can start activities through
	 * it.
	 */
	private Context context = this;
	/**
	 * page, date, minnum and maxnum come from the launching intent and are forwarded unchanged to
	 * ReservationsActivity; a missing int extra reads as 0.
	 */
	private int page;
	private String date;
	private int minnum;
	private int maxnum;
	private ColumbusBean bean;
	/**
	 * Optional service picked before this screen opened; when null, its row is hidden.
	 */
	private ColumbusServiceBean myservice;
	private String strdistance;
	private String tv_address;
	/**
	 * Set by addlist after a successful load; the list click handler reads only element 0.
	 */
	private List<ColumbusBean> infolist;
	
	protected void leftBtnClicked() {
        finish();
	}

	protected void rightBtnClicked() {
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any exception while reading extras or building views closes the screen instead of
		// crashing. For example, a missing bean fails at bean.username, and a wrong extra type
		// fails at the casts.
		try
		{
			setContentView(R.layout.activity_columbus_detail);
			page = getIntent().getIntExtra("page", 0);
			date = getIntent().getStringExtra("date");
			minnum = getIntent().getIntExtra("minnum", 0);
			maxnum = getIntent().getIntExtra("maxnum", 0);
			myservice = (ColumbusServiceBean) getIntent().getSerializableExtra("service");
			strdistance = getIntent().getStringExtra("distance");
			bean = (ColumbusBean) getIntent().getSerializableExtra("bean");
			tv_address = getIntent().getStringExtra("tv_address");
			setLeftButtonForBackbutton();
			initView();
		}
		catch(Exception ex){
			finish();
		}
	}

	private void initView() {
		
		findViewById(R.id.professional).setVisibility(View.GONE);
		findViewById(R.id.ly_Personalinfo1).setVisibility(View.VISIBLE);
		findViewById(R.id.ly_Personalinfo2).setVisibility(View.VISIBLE);
		tv_consultation = (TextView) findViewById(R.id.tv_consultation);
		tv_service_name = (TextView) findViewById(R.id.tv_service_name);
		tv_price = (TextView) findViewById(R.id.tv_price);
		
		ly_my_select_service = findViewById(R.id.ly_my_select_service);
		// Price label: with ispackage 0, price 200 and during 60 it reads 200 plus the price unit,
		// "/60" and the duration unit. With ispackage 1 it is the price and unit only. Any other
		// value leaves name empty, so the label is cleared.
		if (myservice != null) {
			tv_service_name.setText(myservice.name);
			String name = "";
			if (myservice.ispackage == 0){
			   name = myservice.price +getResources().getString(R.string.priceunit)+"/"+ myservice.during+getResources().getString(R.string.duringunit);
			   tv_price.setText(name);
			}
			else if (myservice.ispackage == 1){
			   name = myservice.price +getResources().getString(R.string.priceunit);
			   tv_price.setText(name);
			}
		    tv_price.setText(name);
		} else {
			ly_my_select_service.setVisibility(View.GONE);
		}
		
		// The listener is attached even when the row is hidden, and it passes the preselected
		// service with minnum and maxnum taken from the intent.
		ly_my_select_service.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null customer id means no login; the login screen opens and the reservation is
				// not resumed afterwards.
				if (GlobalUtils.getInstance().getCustomerid()==null){
					Intent intent = new Intent(context, LoginActivity.class);
				    startActivity(intent);
				}
				else{
				    Intent intent = new Intent(context,
						ReservationsActivity.class);
				   intent.putExtra("tv_address", tv_address);
				   intent.putExtra("columbusBean", bean);
				   intent.putExtra("columbusServiceBean", myservice);
				   intent.putExtra("date", date);
				   intent.putExtra("page", page);
				   intent.putExtra("minnum", minnum);
				   intent.putExtra("maxnum", maxnum);
				   startActivity(intent);
				}
			}
		});
		
		// Logs the click to both analytics services, then builds a ThemeItemBean from the person's
		// id, name and photo with id 0 and opens the message screen with it.
		tv_consultation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
 			 if (GlobalUtils.getInstance().getCustomerid()!=null){
				MobclickAgent.onEvent(context,"columbus_click_advicebutton");
				VellanexAnalyze.postAction("columbus_click_advicebutton");
				ThemeItemBean beanss = new ThemeItemBean();
				beanss.consultantid = bean.id;
				beanss.consultantname = bean.username;
				beanss.consultantpic = bean.photo;
				beanss.id = 0;
				Intent intentd = new Intent(context,MessageDetailActivity2.class);
				intentd.putExtra("theme", beanss);
				context.startActivity(intentd);
			 }else{
 				Intent intent = new Intent(context, LoginActivity.class);
 				startActivity(intent);
			 }
			}
		});
		
		personalinfo = (TextView) findViewById(R.id.Personalinfo);
		personalinfo.setVisibility(View.VISIBLE);
		personalinfo1 = (TextView) findViewById(R.id.Personalinfo1);
		personalinfo2 = (TextView) findViewById(R.id.Personalinfo2);
		setTitle(bean.username);
		
		LinearLayout ll_score = (LinearLayout) findViewById(R.id.ll_score);
		// Handled by this activity's onClick under the R.id.ll_score case.
		ll_score.setOnClickListener(this);

		ImageView iv_msg_header = (ImageView) findViewById(R.id.iv_msg_header);
		ImageLoader imageLoader = ImageLoader.getInstance();
		// Initializes the shared ImageLoader singleton with a default configuration before it is
		// used to display the photo.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		imageLoader.displayImage(bean.photo,iv_msg_header);
		
		TextView tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name.setText(bean.username);
		
		personalinfo.setText(bean.memo);
		
		// The heading is rendered in a coloured font followed by a line break, and any markup
		// inside certification is also interpreted as HTML.
		personalinfo1.setText(Html.fromHtml("<font size=\"3\" color=\"#9966cb\">"+"【教育背景及资格证书】"+"</font><br/>"+bean.certification));
		
		personalinfo2.setText(Html.fromHtml("<font size=\"3\" color=\"#9966cb\">"+"【特长】"+"</font><br/>"+bean.specialty));
		
		TextView tv_distance = (TextView) findViewById(R.id.tv_distance);
		tv_distance.setText(strdistance);

		TextView tv_order = (TextView) findViewById(R.id.tv_order);
		String strFormat = getResources().getString(R.string.columbus_score);
		// The columbus_score format string receives the order count.
		tv_order.setText(String.format(strFormat, bean.ordercount));

		RatingBar score = (RatingBar) findViewById(R.id.score);
		score.setVisibility(View.GONE);
		
		RatingBar ratingbar_score = (RatingBar) findViewById(R.id.ratingbar_score);
		ratingbar_score.setRating(bean.score);
		
		// The adapter is created only once; loadData replaces its data rather than replacing the
		// adapter.
		if (adapter == null)
			adapter = new ColumbusServiceAdapter(this);
		
		listview = (ListView) findViewById(R.id.listview);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int posion,
					long arg3) {
				 if (GlobalUtils.getInstance().getCustomerid()==null){
					 Intent intent = new Intent(context, LoginActivity.class);
					 startActivity(intent);
				 }
				 else{
					// Rows come from the servicelist of infolist's first record, the same list
					// given to the adapter, so positions line up even after the selected service
					// is removed. minnum and maxnum come from the clicked service, not from the
					// intent.
					ColumbusBean columbusBean = infolist.get(0);
					ColumbusServiceBean columbusServiceBean = columbusBean.servicelist.get(posion) ;
					Intent intent = new Intent(context,
								ReservationsActivity.class);
						intent.putExtra("tv_address", tv_address);
						intent.putExtra("columbusBean", columbusBean);
						intent.putExtra("columbusServiceBean", columbusServiceBean);
						intent.putExtra("date", date);
						intent.putExtra("page", page);
						intent.putExtra("minnum", columbusServiceBean.minnum);
						intent.putExtra("maxnum", columbusServiceBean.maxnum);
					    startActivity(intent);
			      }
			}
		});

		loadData();
	}
	
	/**
	 * Empties the previous list before replacing the reference with the new data.
	 */
	private void addlist(List<ColumbusBean> data){
		if (infolist != null){
			infolist.clear();
		}
		this.infolist = data;
	}
	
	private void loadData(){
		BaseRequestCallBack<ColumbusResult> mBaseRequsetCallback = new BaseRequestCallBack<ColumbusResult>(context) {

			@Override
			public void onRequestSuccess(ColumbusResult responseInfo) {
               // A null or empty response leads to UI_NO_SERVICE, which only keeps the retry panel
               // hidden.
               if (responseInfo != null && responseInfo.data != null && responseInfo.data.size() > 0){
					List<ColumbusBean> data = responseInfo.data;
					List<ColumbusServiceBean> servicelist = data.get(0).servicelist;
					// the already selected service is shown separately, so drop it from the list
					if (myservice != null){
						// Removes only the first service whose id matches, so stopping right after
						// remove avoids index shifts. For example, ids [3,7,9] with a selected id
						// of 7 leave [3,9].
						for (int x = 0;x<servicelist.size();x++){
							ColumbusServiceBean columbusServiceBean = servicelist.get(x); 
							if (columbusServiceBean.id == myservice.id){
							  servicelist.remove(x);
							  break;
							}
						}
					}
					addlist(data);
					adapter.setData(servicelist);
					adapter.notifyDataSetChanged();
			    	// Runs after notifyDataSetChanged so the resize sees the new rows.
			    	Utility.setListViewHeightBasedOnChildren(listview);
					setupLayout(UI_SETUP_DATA);
			    }
			    else{
			    	setupLayout(UI_NO_SERVICE);
			    }
			}

			@Override
			public void onRequestFailure(HttpException error, String msg) {
				 setupLayout(UI_NO_NET);
			}
		};
		
		// No parameters are sent; the path is GET_COLUMBUS_INFO plus "/" plus the id, so id 42
		// gives GET_COLUMBUS_INFO/42.
		TaskManager.getInstance().startRequest(ServiceMap.GET_COLUMBUS_INFO + "/" + bean.id, null, mBaseRequsetCallback);
	}

	@Override
	public void onClick(View v) {
		// The base class sees every click first; the cases below handle this screen's ids.
		super.onClick(v);
		switch (v.getId()) {
		// Both retry panels switch to the loading state and repeat the same request.
		case R.id.rl_no_net:
			setupLayout(UI_LOADING);
			loadData();
			break;
		case R.id.rl_no_data:
			setupLayout(UI_LOADING);
			loadData();
			break;
		case R.id.ll_score:
			if (GlobalUtils.getInstance().getCustomerid()==null){
				Intent intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
			}
			else{
			    // Passes the bean and distance string to the evaluation screen.
			    Intent intent = new Intent(this,EvaluateActivity.class);
			    intent.putExtra("bean", bean);
			    intent.putExtra("distance", strdistance);
			    startActivity(intent);
			}
			break;
		}
	}
	
	/**
	 * Hides the panel first, so every state except UI_NO_NET leaves it hidden. UI_NO_NET shows the
	 * panel and registers this activity as its click listener, so a tap reaches the retry case in
	 * onClick.
	 */
	private void setupLayout(int nUIStatus){
		RelativeLayout rl_no_net = (RelativeLayout)findViewById(R.id.rl_no_net);
		rl_no_net.setVisibility(View.GONE);
		
		if(nUIStatus == UI_LOADING)
		{
			rl_no_net.setVisibility(View.GONE);
		}
		else if(nUIStatus == UI_NO_NET)
		{
			rl_no_net.setVisibility(View.VISIBLE);
			rl_no_net.setOnClickListener(this);
		}
		else if(nUIStatus == UI_SETUP_DATA)
		{
			rl_no_net.setVisibility(View.GONE);
		}else if(nUIStatus == UI_NO_SERVICE){
			rl_no_net.setVisibility(View.GONE);
		}
	}
}
