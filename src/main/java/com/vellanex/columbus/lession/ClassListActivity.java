/*
 * Lists the lessons of one package and opens the detail page of the tapped lesson. The package
 * comes from the intent or, when downloadPackage is set, is fetched by packageid. Each onResume
 * fetches the user's purchase list, from the on-demand endpoint when selecttype is 2 and from the
 * classroom endpoint otherwise. Every successful fetch stores its result and calls init, which
 * renders only once the package is known.
 */
package com.vellanex.columbus.lession;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.adapter.ClassListActivityAdapter;
import com.vellanex.columbus.bean.response.ClassGoods;
import com.vellanex.columbus.bean.response.ClassroomResponse;
import com.vellanex.columbus.bean.response.ClassroomResponse2;
import com.vellanex.columbus.bean.response.WeiKePackageResponse;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;

/**
 * 
 * @ClassName: ClassListActivity
 * @Description: 微课列表
 */
public class ClassListActivity extends BaseActivity{
	
	private Context context = this;
	private ClassListActivityAdapter adapter;
	private ListView listview;
	private ClassroomResponse2.Classroom2 bean;
	public boolean isDownloadPackage = false;
	public ClassGoods classgoods;
	public int selecttype;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_list);
		// With downloadPackage set, "data" may be absent; the title is then set by init when the
		// package arrives.
		isDownloadPackage=getIntent().getBooleanExtra("downloadPackage", false);
		bean = (ClassroomResponse2.Classroom2) getIntent().getSerializableExtra("data");
		classgoods = (ClassGoods) getIntent().getSerializableExtra("classgoods");
		selecttype = getIntent().getIntExtra("selecttype", 0);
		if(bean != null){
			setTitle(bean.title);
		}
		if(isDownloadPackage){
			// packageid defaults to 0 when missing, and that value is still requested.
			int nPackage=getIntent().getIntExtra("packageid", 0);
			
			loadLessonPackage(nPackage);
		}
	}
	
	private void loadLessonPackage(int nPackage){
		String url = ServiceMap.GET_LESSON_PACKAGE + "/" + nPackage;
		TaskManager.getInstance().startRequest(url, null,
				new BaseRequestCallBack<WeiKePackageResponse>(context) {

					@Override
					public void onRequestSuccess(WeiKePackageResponse responseInfo) {
						// A failure is ignored, which leaves bean as it came from the intent.
						bean = responseInfo.data;
						
						init();
					}

					@Override
					public void onRequestFailure(HttpException error, String msg) {
					}

		});
	}
	

	private void loadGoodData() {
		String url = ServiceMap.GET_CLASSROOM_GOODS + "/" + GlobalUtils.getInstance().getCustomerid();
		TaskManager.getInstance().startRequest(url, null,

		new BaseRequestCallBack<ClassGoods>(context) {

			@Override
			public void onRequestSuccess(ClassGoods responseInfo) {
			 // Replaces the intent's purchase list. The list is read at click time, so the newest
			 // one is passed on to the detail page.
			 classgoods = responseInfo;
			 init();
			}

			@Override
			public void onRequestFailure(HttpException error, String msg) {
				Toast.makeText(context, "直播订单列表获取失败", Toast.LENGTH_SHORT).show();

			}

		}, 4);
	}
	
	private void loadGoodData2() {
		String url = ServiceMap.GET_DIANBO_GOODS + "/" + GlobalUtils.getInstance().getCustomerid();
		TaskManager.getInstance().startRequest(url, null,

		new BaseRequestCallBack<ClassGoods>(context) {

			@Override
			public void onRequestSuccess(ClassGoods responseInfo) {
			 classgoods = responseInfo;
			 init();
			}

			@Override
			public void onRequestFailure(HttpException error, String msg) {
				Toast.makeText(context, "直播订单列表获取失败", Toast.LENGTH_SHORT).show();

			}

		}, 4);
	}
	

	/**
	 * Called after every successful fetch. Nothing happens while bean is null. The adapter is
	 * built once with the screen width and then reused with new data.
	 */
	private void init() {
		if(bean != null){
			if(adapter == null){
				WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
				int width = wm.getDefaultDisplay().getWidth();
				adapter = new ClassListActivityAdapter(this,width);
			}
			
			setTitle(bean.title);
			TextView tv_context = (TextView) findViewById(R.id.tv_context);
			tv_context.setText(bean.description);
			
			adapter.setData(bean.packageDetails);
			listview = (ListView) findViewById(R.id.listview);
			listview.setAdapter(adapter);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,	int position, long id) {
					Intent intent;
					ClassroomResponse2.Smallclasses2 moreReaponse1 = bean.packageDetails.get(position);
					
					// Classroom is an inner class, so an outer ClassroomResponse is created to
					// instantiate it. The copy carries the tapped lesson's id, title, share url,
					// icon, panel name and description for the detail page's share buttons.
					ClassroomResponse.Classroom classroom = new ClassroomResponse().new Classroom();
					classroom.id = moreReaponse1.id;
					classroom.title = moreReaponse1.title;
					classroom.url_share = moreReaponse1.urlShare;
					classroom.imagesmall = moreReaponse1.smallIcon;
					classroom._panelname = moreReaponse1.panelName;
					classroom.descabstract = moreReaponse1.description;
					
					// selecttype 2 opens ClassDescriptionActivity3, and any other value opens
					// ClassDescriptionActivity2. Both get the same extras, and this list then
					// finishes.
					if(selecttype == 2){
						intent = new Intent(context,ClassDescriptionActivity3.class);
						intent.putExtra("data", moreReaponse1);
						intent.putExtra("classroom", classroom);
						intent.putExtra("classgoods",classgoods);
						intent.putExtra("selecttype", selecttype);
					}else{
						intent = new Intent(context,ClassDescriptionActivity2.class);
						intent.putExtra("data", moreReaponse1);
						intent.putExtra("classroom", classroom);
						intent.putExtra("classgoods",classgoods);
						intent.putExtra("selecttype", selecttype);
					}
					
					startActivity(intent);
					finish();
				}
			});
		}
		
	}

	@Override
	protected void leftBtnClicked() {
		finish();
		
	}

	@Override
	protected void rightBtnClicked() {
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// selecttype 2 chooses GET_DIANBO_GOODS, and any other value chooses GET_CLASSROOM_GOODS.
		// Both paths end in init on success.
		if(selecttype ==2){
			loadGoodData2();
		}else{
			loadGoodData();
		}
		
	}

}
