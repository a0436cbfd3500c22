/*
 * Lets the user type health readings for one sign type by hand and submits them to the server.
 * onCreate reads the "name" and "code" extras. init then fills ly_datainfo with input fields
 * through AddBuletoothInfoView and wires date and time pickers that write into one shared Time.
 * submitData walks infoView.getDeviceInfo() in order, pairing each sign with the next EditText in
 * allId2, so the two must line up one to one. For the "c_uran" code, touching a field opens a
 * wheel dialog of allowed values, chosen by the field's index, instead of plain typing.
 */
package com.vellanex.columbus.record;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.DateUtils;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.bean.request.DeviceCollectionParam;
import com.vellanex.columbus.bean.response.Response;
import com.vellanex.columbus.bluetooth.AddBuletoothInfoView;
import com.vellanex.columbus.bluetooth.AddBuletoothInfoView.deviceInfo;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;
import com.vellanex.columbus.view.WheelView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class InputDataActivity extends BaseActivity implements OnTouchListener {

	private LinearLayout ly_datainfo;
	private Context context = this;
	private TextView tv_date;
	private TextView tv_time;
	/**
	 * Holds the reading's date and time. init sets it to now, and after that only the two pickers
	 * change it; submitData stamps it on every entry.
	 */
	private Time time = new Time();
	private AddBuletoothInfoView infoView;
	/**
	 * Input fields from getAllId2, in the same order as the signs across getDeviceInfo().
	 * submitData walks them with one running counter.
	 */
	private List<View> allId2;
	private String type;
	/**
	 * Wheel choices for the field last touched. The list is created only for "c_uran", the only
	 * case in which onTouch is attached, and onTouch refills it.
	 */
	private List<String> andValues;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_data);
		String name = getIntent().getStringExtra("name");
		// Must be present: init calls type.equals on it without a null check.
		type = getIntent().getStringExtra("code");
		setTitle(name);
		init();
	}

	private void init() {
		// Starts the shared Time at the current moment, so the pickers open on today and an
		// unchanged form submits the current time.
		time.setToNow();
		TextView text_right = (TextView) findViewById(R.id.text_right);
		text_right.setText("提交");
		text_right.setVisibility(View.VISIBLE);
		text_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				submitData();
			}
		});
		ly_datainfo = (LinearLayout) findViewById(R.id.ly_datainfo);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_date.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DatePickerDialog dialog = new DatePickerDialog(InputDataActivity.this, new OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						time.year = year;
						// DatePicker's monthOfYear is 0-based like Time.month, so it is stored
						// unchanged.
						time.month = monthOfYear;
						time.monthDay = dayOfMonth;
						tv_date.setText(DateUtils.getDateString4(time.toMillis(true)));
					}
				}, time.year, time.month, time.monthDay);
				dialog.show();
			}
		});

		// The labels start from new Date() rather than from time; both hold the current moment
		// taken in init.
		tv_date.setText(DateUtils.getDateString4(new Date().getTime()));

		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_time.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TimePickerDialog dialog = new TimePickerDialog(InputDataActivity.this, new OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						time.hour = hourOfDay;
						time.minute = minute;
						tv_time.setText(DateUtils.getDateString3(time.toMillis(true)));
					}
				}, time.hour, time.minute, true);
				dialog.show();
			}
		});
		tv_time.setText(DateUtils.getDateString3(new Date().getTime()));

		// 添加item数据
		infoView = new AddBuletoothInfoView(this);
		allId2 = infoView.getAllId2(type, ly_datainfo);
		if(type.equals("c_uran")){
			andValues = new ArrayList<String>();
			for (int i = 0; i < allId2.size(); i++) {
				EditText view = (EditText) allId2.get(i);
				// Ids 0 to n-1 let onTouch tell the fields apart by position; for example, the
				// field at index 3 gets id 3 and is offered the values 5.0 to 8.5.
				view.setId(i);
				view.clearFocus();
				view.setOnTouchListener(this);
			}
		}
	}

	private void submitData() {
		// Counts the non-blank fields. If every field is blank, only a toast is shown and nothing
		// is sent.
		int falg = 0;
		for (int i = 0; i < allId2.size(); i++) {
			EditText view = (EditText) allId2.get(i);
			String value = view.getText().toString().trim();
			if (value.length() > 0) {
				falg++;
			}
		}
		
		if(falg!=0){
			List<deviceInfo> list = infoView.getDeviceInfo();
			String url=ServiceMap.QING_TI_JIAN_SUBMIT_DATAINFO;
			//details的集合
			ArrayList<DeviceCollectionParam.DeviceCollectionParam1> datadetails = new ArrayList<DeviceCollectionParam.DeviceCollectionParam1>();
			// A fresh list is made for each entry built below, so each entry refers only to its
			// own signs.
			ArrayList<DeviceCollectionParam.DeviceCollectionParam2> healthSignDatas=new ArrayList<DeviceCollectionParam.DeviceCollectionParam2>();
			
			DeviceCollectionParam params=new DeviceCollectionParam();
			params.customerid=GlobalUtils.getInstance().getCustomerid();
			
			int alli=0;
			for (int i = 0; i < list.size(); i++) {
				// One entry is built per deviceInfo, with a fixed device name, the sign type code
				// and the shared time.
				DeviceCollectionParam.DeviceCollectionParam1 deviceCollectionParam1 = params.new DeviceCollectionParam1();
				deviceInfo deviceInfo = list.get(i);
				healthSignDatas=new ArrayList<DeviceCollectionParam.DeviceCollectionParam2>();
				deviceCollectionParam1.devicename="手动输入";
				deviceCollectionParam1.signTypeCode=deviceInfo.signTypeCode;
				// The time is in seconds, for example 1234567 ms becomes 1234: the date and time
				// picked above (now unless changed).
				deviceCollectionParam1.addtime = time.toMillis(true)/1000;
				// alli advances for every sign, even blank ones, so field k always maps to the
				// k-th sign overall. With two devices of 3 and 2 signs, the second device reads
				// fields 3 and 4.
				for (int j = 0; j < deviceInfo.data.size(); j++) {
					DeviceCollectionParam.DeviceCollectionParam2 datas2 = params.new DeviceCollectionParam2();
					datas2.signcode=deviceInfo.data.get(j).signcode;
					//拿到输入框中的值
					String editText=((EditText)allId2.get(alli)).getText().toString().trim();
					alli++;
					// Blank fields are left out, so an entry whose fields were all empty is still
					// sent, with an empty healthSignDatas list.
					if(editText==null||editText.length()<1){
						continue;
					}
					datas2.value=editText;
					healthSignDatas.add(datas2);
				}
				deviceCollectionParam1.healthSignDatas = healthSignDatas;
				datadetails.add(deviceCollectionParam1);
			}
			params.datadetails=datadetails;
			TaskManager.getInstance().startRequest(url,params, new BaseRequestCallBack<Response>(context) {
				@Override
				public void onRequestSuccess(Response responseInfo) {
					// The form closes only when result is "success"; any other result keeps it
					// open and shows the server's msg.
					if(responseInfo.result.equals("success")){
						Toast.makeText(context, responseInfo.msg, Toast.LENGTH_SHORT).show();
						finish();
					}else{
						Toast.makeText(context, responseInfo.msg, Toast.LENGTH_SHORT).show();
					}

				}

				@Override
				public void onRequestFailure(HttpException error, String msg) {
					// Every request failure shows the same timeout message, whatever the error
					// was.
					Toast.makeText(context, "网络连接超时",Toast.LENGTH_SHORT).show();
				}
			},1);
		}else {
			Toast.makeText(context, "请输入参数值", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void leftBtnClicked() {
		// The back button closes the screen without submitting.
		finish();
	}

	@Override
	protected void rightBtnClicked() {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Handles only ACTION_DOWN and returns true for it, consuming the touch so the dialog
		// replaces normal editing; other actions return false.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// The view's id selects the list of choices; for example, id 5 gives seven values from
			// 1.000 to 1.030 in steps of 0.005. An id above 9 leaves andValues as it was last
			// filled, or empty on the first touch.
			if(v.getId()==0){
				andValues.clear();
				andValues.add("-");
				andValues.add("+");
			}else if(v.getId()==1){
				andValues.clear();
				andValues.add("-");
				andValues.add("+-");
				andValues.add("+1");
				andValues.add("+2");
				andValues.add("+3");
			}else if(v.getId()==2){
				andValues.clear();
				andValues.add("-");
				andValues.add("+1");
				andValues.add("+2");
				andValues.add("+3");
			}else if(v.getId()==3){
				andValues.clear();
				andValues.add("5.0");
				andValues.add("6.0");
				andValues.add("6.5");
				andValues.add("7.0");
				andValues.add("7.5");
				andValues.add("8.0");
				andValues.add("8.5");
			}else if(v.getId()==4){
				andValues.clear();
				andValues.add("-");
				andValues.add("+-");
				andValues.add("+1");
				andValues.add("+2");
				andValues.add("+3");
			}else if(v.getId()==5){
				andValues.clear();
				andValues.add("1.000");
				andValues.add("1.005");
				andValues.add("1.010");
				andValues.add("1.015");
				andValues.add("1.020");
				andValues.add("1.025");
				andValues.add("1.030");
			}else if(v.getId()==6){
				andValues.clear();
				andValues.add("-");
				andValues.add("+-");
				andValues.add("+1");
				andValues.add("+2");
				andValues.add("+3");
				andValues.add("+4");
			}else if(v.getId()==7){
				andValues.clear();
				andValues.add("-");
				andValues.add("+1");
				andValues.add("+2");
				andValues.add("+3");
			}else if(v.getId()==8){
				andValues.clear();
				andValues.add("-");
				andValues.add("+-");
				andValues.add("+1");
				andValues.add("+2");
				andValues.add("+3");
			}else if(v.getId()==9){
				andValues.clear();
				andValues.add("-");
				andValues.add("+-");
				andValues.add("+1");
				andValues.add("+2");
				andValues.add("+3");
			}else{
				
			}
			
			
			// A new dialog and wheel are built on each touch, starting on the first item of the
			// list just filled.
			View outerView = LayoutInflater.from(this).inflate(R.layout.wheel_view, null);
			final WheelView wv = (WheelView) outerView.findViewById(R.id.wheel_view_wv);
			wv.setOffset(2);
			wv.setSeletion(0);
			
			wv.setItems(andValues);

			new AlertDialog.Builder(this).setTitle("请选择").setView(outerView).setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The OK button copies the wheel's selected item into the touched field;
					// closing the dialog any other way leaves the field unchanged.
					String seletedItem = wv.getSeletedItem();
					// The cast holds because this listener is set only on the EditText views from
					// allId2.
					EditText view = (EditText) v;
					view.setText(seletedItem);
				}
			}).show();
			return true;
		}
		return false;
	}
}
