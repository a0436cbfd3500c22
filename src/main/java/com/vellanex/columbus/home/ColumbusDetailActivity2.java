/*
 * Shows one consultant's profile with the first service from its service list, and lets the user
 * book that service or open a consultation chat. onCreate reads the consultant, the chosen service
 * and the search values (page, date, minnum, maxnum, address, distance) from the launching Intent.
 * initView then fills the header and wires the buttons. Three radio buttons each swap a new
 * fragment into the ly_listview container through addFragmentIntoFM, which uses the
 * FragmentManager cached by getFM. The Intent values kept in fields are passed on unchanged to
 * ReservationsActivity when the service row is tapped.
 */
package com.vellanex.columbus.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.vellanex.analyze.datacollection.VellanexAnalyze;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.bean.response.ColumbusResult;
import com.vellanex.columbus.bean.response.ServiceResult;
import com.vellanex.columbus.bean.response.ThemeListResult;
import com.vellanex.columbus.fragment.ColumbusDetailActivityAfragment;
import com.vellanex.columbus.fragment.ColumbusDetailActivityBfragment;
import com.vellanex.columbus.fragment.ColumbusDetailActivityCfragment;
import com.vellanex.columbus.goods.ReservationsActivity;
import com.vellanex.columbus.msg.MessageDetailActivity2;
import com.vellanex.columbus.mycenter.LoginActivity;
import com.vellanex.columbus.view.CircularImageView;

import java.util.List;

public class ColumbusDetailActivity2 extends BaseActivity {

	static final int UI_LOADING = 0x01;
	static final int UI_NO_NET = 0x02;
	static final int UI_SETUP_DATA = 0x03;
	static final int UI_NO_SERVICE = 0x04;

	private TextView tv_price;
	private TextView tv_name;
	private TextView tv_level;
	private TextView tv_service_name;
	private TextView tv_distance;
	private TextView tv_consultation;
	private List<ColumbusResult.ColumbusBean> infolist;
	public ColumbusResult.ColumbusBean bean;
	public ColumbusResult.ColumbusServiceBean columbusServiceBean;
	private LinearLayout ly_my_select_service;
	private Context context = ColumbusDetailActivity2.this;
	public String tv_address;

	public String date;
	private int minnum;
	private int maxnum;
	public int page;
	public ServiceResult.ServiceBean myservice;
	private RadioButton rb_yishengjieshao;
	private RadioButton rb_gengduofuwu;
	private RadioButton rb_yonghupingjia;
	private String strdistance;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any failure here lands in the catch and closes the activity before initView runs, such
		// as a missing bean or myservice, or an empty servicelist at get(0). So initView can rely
		// on bean and columbusServiceBean being set.
		try {
			setContentView(R.layout.activity_columbus_detail2);
			page = getIntent().getIntExtra("page", 0);
			date = getIntent().getStringExtra("date");
			minnum = getIntent().getIntExtra("minnum", 0);
			maxnum = getIntent().getIntExtra("maxnum", 0);
			myservice = (ServiceResult.ServiceBean) getIntent().getSerializableExtra("ServiceBean");
			strdistance=getIntent().getStringExtra("distance");
			bean = (ColumbusResult.ColumbusBean) getIntent().getSerializableExtra("bean");
			tv_address = getIntent().getStringExtra("tv_address");
			columbusServiceBean = bean.servicelist.get(0);
			// columbusServiceBean is the element held in bean.servicelist, so replacing its pic
			// also changes the service inside bean, and both are later sent to
			// ReservationsActivity.
			columbusServiceBean.pic = myservice.pic;
			setLeftButtonForBackbutton();
			initView();
		} catch (Exception e) {
			ColumbusDetailActivity2.this.finish();
		}
	}

	@Override
	protected void leftBtnClicked() {
		finish();
	}

	@Override
	protected void rightBtnClicked() {

	}

	private ColumbusDetailActivityAfragment fragmentA;
	private ColumbusDetailActivityBfragment fragmentB;
	private ColumbusDetailActivityCfragment fragmentC;
	private void initView() {
		Drawable drawable = getResources().getDrawable(
				R.drawable.consult_det_price);
		// setCompoundDrawables draws nothing unless the drawable has bounds, so they are set from
		// its minimum size before it is attached below tv_consultation.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		findViewById(R.id.professional).setVisibility(View.GONE);
		findViewById(R.id.ly_Personalinfo1).setVisibility(View.VISIBLE);
		findViewById(R.id.ly_Personalinfo2).setVisibility(View.VISIBLE);
		tv_consultation = (TextView) findViewById(R.id.tv_consultation);
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ColumbusDetailActivity2.this.finish();
			}
		});
		tv_service_name = (TextView) findViewById(R.id.tv_service_name);
		// Only canbargaining == 1 shows the price drawable under the consultation text; any other
		// value clears the compound drawables.
		if (bean.canbargaining == 1) {
			tv_consultation.setCompoundDrawables(null, null, null, drawable);
		} else {
			tv_consultation.setCompoundDrawables(null, null, null, null);
		}
		ImageView iv_icon = (ImageView) findViewById(R.id.iv_icon);
		ImageLoader instance = ImageLoader.getInstance();
		instance.displayImage(columbusServiceBean.pic, iv_icon);

		rb_yishengjieshao = (RadioButton) findViewById(R.id.rb_yishengjieshao);
		rb_gengduofuwu = (RadioButton) findViewById(R.id.rb_gengduofuwu);
		rb_yonghupingjia = (RadioButton) findViewById(R.id.rb_yonghupingjia);
		
		// All three radio buttons follow the same pattern. When checked, a button takes
		// main_color2 and replaces the content area with a fresh fragment; when unchecked, it goes
		// back to text_color2. A new fragment instance is made on every check, so a tab's earlier
		// fragment state is not kept when switching back to it.
		rb_yishengjieshao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					rb_yishengjieshao.setTextColor(context.getResources().getColor(R.color.main_color2));
					articleFragment();
				}else{
					rb_yishengjieshao.setTextColor(context.getResources().getColor(R.color.text_color2));
				}
			}
		});
		rb_gengduofuwu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					smallClassesFragment();
					rb_gengduofuwu.setTextColor(context.getResources().getColor(R.color.main_color2));
				}else{
					rb_gengduofuwu.setTextColor(context.getResources().getColor(R.color.text_color2));
				}
			}
		});
		rb_yonghupingjia.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					classesFragment();
					rb_yonghupingjia.setTextColor(context.getResources().getColor(R.color.main_color2));
				}else{
					rb_yonghupingjia.setTextColor(context.getResources().getColor(R.color.text_color2));
				}
			}
		});
		tv_level = (TextView) findViewById(R.id.tv_level);
		tv_level.setText(bean.professional);
		tv_price = (TextView) findViewById(R.id.tv_price);
		ly_my_select_service = (LinearLayout) findViewById(R.id.ly_my_select_service);
		tv_name = (TextView) findViewById(R.id.tv_clum_name);
		tv_name.setText(bean.username);
		tv_distance = (TextView) findViewById(R.id.tv_distance_dizhi);
		tv_distance.setText(strdistance);
		if (columbusServiceBean != null) {
			tv_service_name.setText(columbusServiceBean.name);
			String name = "";
			// The price line depends on ispackage. With 0, price 200 and during 60 give "200" +
			// priceunit + "/60" + duringunit. With 1 it is only price and unit, and any other
			// value leaves the text empty.
			if (columbusServiceBean.ispackage == 0) {
				name = columbusServiceBean.price + getResources().getString(R.string.priceunit)+ "/"+ columbusServiceBean.during+ getResources().getString(R.string.duringunit);
			} else if (columbusServiceBean.ispackage == 1) {
				name = columbusServiceBean.price+ getResources().getString(R.string.priceunit);
			}
			tv_price.setText(name);
		} else {
			ly_my_select_service.setVisibility(View.GONE);
		}
		ly_my_select_service.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null customer id means no user is logged in, so the tap opens LoginActivity
				// and no reservation is started from this tap.
				if(GlobalUtils.getInstance().getCustomerid()==null){
					Intent intent = new Intent(context,LoginActivity.class);
					startActivity(intent);
				}else{
					// Passes on the consultant, the selected service and the search values read
					// from the launching Intent in onCreate.
					Intent intent = new Intent(context,ReservationsActivity.class);
					intent.putExtra("tv_address", tv_address);
					intent.putExtra("columbusBean", bean);
					intent.putExtra("columbusServiceBean", columbusServiceBean);
					intent.putExtra("date", date);
					intent.putExtra("page", page);
					intent.putExtra("minnum", minnum);
					intent.putExtra("maxnum", maxnum);
					startActivity(intent);
				}
			}
		});
		tv_consultation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 咨询
				if (GlobalUtils.getInstance().getCustomerid() != null) {
					// The same event name is logged to both analytics services before the chat
					// opens.
					MobclickAgent.onEvent(context,
							"columbus_click_advicebutton");
					VellanexAnalyze.postAction("columbus_click_advicebutton");
					// The chat screen gets a theme item built from the consultant's id, name and
					// photo, with theme id 0.
					ThemeListResult.ThemeItemBean themeItem = new ThemeListResult.ThemeItemBean();
					themeItem.consultantid = bean.id;
					themeItem.consultantname = bean.username;
					themeItem.consultantpic = bean.photo;
					themeItem.id = 0;
					Intent intent = new Intent(context,
							MessageDetailActivity2.class);
					intent.putExtra("theme", themeItem);
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context, LoginActivity.class);
					startActivity(intent);
				}
			}
		});
		this.setTitle(bean.username);
		CircularImageView iv_msg_header = (CircularImageView) findViewById(R.id.columb_header);
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(bean.photo, iv_msg_header);
		// Runs last, after the listeners are attached, so when this changes the checked state the
		// listener loads ColumbusDetailActivityAfragment as the first content.
		rb_yishengjieshao.setChecked(true);
	}
	
	
	private FragmentManager mFragmentManager;
	public void articleFragment(){
		fragmentA= new ColumbusDetailActivityAfragment();
		addFragmentIntoFM(fragmentA);
	}
	
	public void smallClassesFragment(){
		fragmentB= new ColumbusDetailActivityBfragment();
		addFragmentIntoFM(fragmentB);
	}
	
	
	public void classesFragment(){
		fragmentC= new ColumbusDetailActivityCfragment();
		addFragmentIntoFM(fragmentC);
	}

	/**
	 * replace removes whatever fragment is in ly_listview and adds frg. Nothing is put on the back
	 * stack, so Back leaves the activity instead of returning to an earlier tab, and commit
	 * schedules the change rather than running it at once.
	 */
	private void addFragmentIntoFM(Fragment frg){
		getFM().beginTransaction().replace(R.id.ly_listview,frg).commit();
	}
	
	/**
	 * Fetches the support FragmentManager on first use; later calls return the same cached
	 * instance.
	 */
	private FragmentManager getFM(){
		if (mFragmentManager==null) {
			mFragmentManager=getSupportFragmentManager();
		}
		return mFragmentManager;
	}
}
