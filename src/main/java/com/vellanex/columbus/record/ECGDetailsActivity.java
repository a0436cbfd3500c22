/*
 * Shows one health record passed as the "bean" extra: its device name, its time, and one view per
 * sign in healthSignDatas. With more than 10 signs the views come from getAllId, otherwise from
 * setAerotelECGItem2, and sign i is drawn into element i of allId. Signs with an arrayvalue are
 * parsed into a float buffer for a MyECGDataView, which starts at once. The checkbox pauses or
 * resumes those views, and the seek bar moves the position of element 1.
 */
package com.vellanex.columbus.record;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.DateUtils;
import com.vellanex.columbus.bean.response.QingTiJianDataInfoResponse;
import com.vellanex.columbus.bluetooth.AddBuletoothInfoView;
import com.vellanex.columbus.view.MyECGDataView;

import java.util.List;

/**
 * 数据详情
 */
public class ECGDetailsActivity extends BaseActivity implements
		SeekBar.OnSeekBarChangeListener {

	private QingTiJianDataInfoResponse.QingTiJianDataInfoResponse1 bean;

	private TextView tv_num;
	private TextView tv_time;
	private TextView tv_device_name;

	private List<QingTiJianDataInfoResponse.QingTiJianDataInfoResponse2> bean2;

	private AddBuletoothInfoView infoView;
	private List<View> allId;
	private SeekBar seekbar;
	private TextView endtime;
	private TextView starttime;
	private LinearLayout ly_all_ecgView;

	private CheckBox cb_start;
	public final String mAerotel = "Aerotel";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ecg_details);
		setTitle("心电");
		bean = (QingTiJianDataInfoResponse.QingTiJianDataInfoResponse1) getIntent()
				.getSerializableExtra("bean");
		init();
	}

	private void init() {
		seekbar = (SeekBar) findViewById(R.id.seekbar);
		seekbar.setOnSeekBarChangeListener(this);
		seekbar.setEnabled(true);
		seekbar.setProgress(0);
		starttime = (TextView) findViewById(R.id.starttime);
		endtime = (TextView) findViewById(R.id.endtime);
		cb_start = (CheckBox) findViewById(R.id.cb_start);
		// Checked means paused: checking calls stop and unchecking calls start. The listener reads
		// bean2 and allId, which init assigns further down, but it only runs on a later toggle.
		cb_start.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				// With 10 or fewer signs, entry 0 is never started or stopped; otherwise every
				// view in allId is.
				if(bean2.size()<=10){
				if (!isChecked) {
					for (int i = 0; i < allId.size(); i++) {
						if (i != 0) {
							MyECGDataView view = (MyECGDataView) allId.get(i);
							view.start();
						}
					}
				} else {
					for (int i = 0; i < allId.size(); i++) {
						if (i != 0) {
							MyECGDataView view = (MyECGDataView) allId.get(i);
							view.stop();
						}
					}
				}
				}else{
					if (!isChecked) {
						for (int i = 0; i < allId.size(); i++) {
							MyECGDataView view = (MyECGDataView) allId.get(i);
							view.start();
						}
					} else {
						for (int i = 0; i < allId.size(); i++) {
							MyECGDataView view = (MyECGDataView) allId.get(i);
							view.stop();
						}
					}
				}
			}
		});

		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_device_name = (TextView) findViewById(R.id.tv_device_name);
		tv_device_name.setText(bean.devicename);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_time.setText(DateUtils.getDateString(bean.addtime));
		bean2 = bean.healthSignDatas;
		
		ly_all_ecgView = (LinearLayout) findViewById(R.id.ly_all_ecgView);
		// This is the same threshold the checkbox listener uses, so both agree on which layout
		// allId holds.
		if(bean2.size()>10){
			infoView = new AddBuletoothInfoView(this);
			allId = infoView.getAllId(mAerotel, ly_all_ecgView);
		}else{
			infoView = new AddBuletoothInfoView(this);
			allId = infoView.setAerotelECGItem2(ly_all_ecgView,1);
		}
	
		for (int i = 0; i < bean2.size(); i++) {

			QingTiJianDataInfoResponse.QingTiJianDataInfoResponse2 data2 = bean2.get(i);

			String value1 = data2.arrayvalue;

			// Without a signal array, the sign's plain value is shown as text, and only in the
			// layout for 10 or fewer signs, where element i is cast to TextView. With more signs,
			// such entries are left untouched.
			if (value1 == null || value1.length() < 1) {
				if (bean2.size() <= 10) {
					TextView view = (TextView) allId.get(i);
					view.setText(data2.value);
				}
				continue;
			}

			String value = value1;
			// Fields are not trimmed, but Float.parseFloat ignores surrounding whitespace. With
			// five or fewer fields the loop writes nothing, so "a,b,c" leaves the buffer as [0.0].
			String[] string = value.split(",");

			// skips the five header fields
			float[] dataBuffer1 = new float[Math.max(1, string.length - 5)];
			// E.g. 10 fields "a,b,c,d,e,1,2,3,4,5": slots 0–4 get 1–5.
			// A non-numeric field throws NumberFormatException.
			for (int j = 0; j < string.length; j++) {

				if (j < string.length - 5) {
					String d1 = string[j + 5];
					float df = Float.parseFloat(d1);
					dataBuffer1[j] = df;
				}

			}
			
			MyECGDataView view = (MyECGDataView) allId
					.get(i);
			view.start();
			view.addData(dataBuffer1);
			// This is set inside the loop, so the last sign with an array decides the range: a
			// 10-field array gives a 5-value buffer and a max of 4.
			seekbar.setMax(dataBuffer1.length-1);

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
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

		// Always drives element 1, whichever sign that is. Progress runs from 0 to the max set in
		// init.
		MyECGDataView view = (MyECGDataView) allId.get(1);
		view.setIndex(progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

		// Checking the box fires its listener, which stops the views, so dragging pauses playback
		// before the index moves.
		cb_start.setChecked(true);

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		

	}

}
