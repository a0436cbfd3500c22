/*
 * Connects to a Bluetooth LE device named by the intent extras, turns the packets it reports into
 * vital sign values on screen, and submits them. BaseBluetoothBLE passes connection state and raw
 * packets through the handler, which was created on the main thread, so parse runs there. The
 * views it fills come from AddBuletoothInfoView, and submitData pairs the i-th view with the i-th
 * sign code. The ECG device type gets a heart rate label and a live waveform view instead of input
 * fields. onDestroy closes the GATT connection and stops the waveform.
 */
package com.vellanex.columbus.record;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.bean.request.DeviceCollectionParam;
import com.vellanex.columbus.bean.response.BaseBluetoothBLE;
import com.vellanex.columbus.bean.response.Response;
import com.vellanex.columbus.bluetooth.AddBuletoothInfoView;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;
import com.vellanex.columbus.view.MyECGDataView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 蓝牙设备测量：按extras mac连接设备（name、type、height），把上报的数据解析成体征值显示出来，
 * 提交到体征数据接口
 */
public class DeviceCollectionActivity extends BaseActivity {

	private String name, type, height, signTypeCode;
	private TextView tv_state;
	private AddBuletoothInfoView infoView;
	private List<View> allId;
	private BluetoothGatt gatt;
	private String heartRate;
	/** 收到过心电采样（没有采样时心电控件只给出数据头） */
	private boolean hasEcg;
	private Context context = this;
	private final String mFTA901B = "FT-A901B";
	/** 设备类型及对应的体征类型 */
	private final String[] TYPES = { "BT-Tizhongj", "BeiT-Zhifangcheng", "BeiT-Erwenqiang", "BeiT-ePA-46B4", "Kadike-Xuezhiyi", mFTA901B };
	private final String[] CODES = { "c_fat", "c_fat", "c_temp", "c_bp", "c_lipid", "c_ecg" };

	// 1 断开, 3 已连接（BaseBluetoothBLE发出）, 4 设备数据
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				tv_state.setText("设备连接已断开");
				break;
			case 3:
				tv_state.setText("设备已连接，请开始测量");
				break;
			case 4:
				parse((byte[]) msg.obj);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_collection);
		name = getIntent().getStringExtra("name");
		type = getIntent().getStringExtra("type");
		height = getIntent().getStringExtra("height");
		String mac = getIntent().getStringExtra("mac");
		setTitle(name);
		// The loop has no break, so when entries repeat the last match wins. An unknown type
		// leaves signTypeCode null.
		for (int i = 0; i < TYPES.length; i++) {
			if (TYPES[i].equals(type)) {
				signTypeCode = CODES[i];
			}
		}
		tv_state = (TextView) findViewById(R.id.tv_state);
		tv_state.setText("正在连接设备…");
		LinearLayout ly_datainfo = (LinearLayout) findViewById(R.id.ly_datainfo);
		infoView = new AddBuletoothInfoView(this);
		// allId holds views by position. For the ECG type, index 0 is the heart rate text and
		// index 1 is the waveform view; for other types each index is an EditText for one value.
		if (mFTA901B.equals(type)) {
			allId = infoView.setAerotelECGItem2(ly_datainfo, 1);
			MyECGDataView ecg = (MyECGDataView) allId.get(1);
			ecg.start();
			ecg.startrecordData();
		} else {
			allId = infoView.getAllId2(signTypeCode, ly_datainfo);
		}
		findViewById(R.id.bt_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitData();
			}
		});
		// 数据在蓝牙线程回调，交给handler在主线程处理
		BaseBluetoothBLE ble = new BaseBluetoothBLE(this, new BaseBluetoothBLE.BLEDataback() {
			@Override
			public void getData(byte[] value) {
				handler.obtainMessage(4, value).sendToTarget();
			}
		}, handler);
		// Connects with the mac, type and height extras. The returned gatt is closed in onDestroy.
		gatt = ble.linkDevice(mac, type, height);
	}

	/**
	 * Reads two bytes as an unsigned big-endian 16-bit number, so 0x02, 0x58 gives 600.
	 */
	private int u16(byte[] b, int i) {
		return ((b[i] & 0xff) << 8) | (b[i + 1] & 0xff);
	}

	/**
	 * 按设备协议解析一包数据，结果依次填入体征输入框
	 */
	private void parse(byte[] b) {
		// Each branch needs the device type, the expected first byte and a minimum length, and a
		// packet that fails all of them is ignored. The first two types divide by 10, so 600 gives
		// "60.0". The third and fifth divide by 100, and the fourth reads three single unsigned
		// bytes.
		if (b == null || b.length < 2) {
			return;
		}
		String[] values = null;
		if (type.equals(TYPES[0]) && b[0] == (byte) 0xCF && b.length >= 3) {
			values = new String[] { "" + u16(b, 1) / 10f };
		} else if (type.equals(TYPES[1]) && b[0] == (byte) 0xCF && b.length >= 9) {
			values = new String[] { "" + u16(b, 1) / 10f, "" + u16(b, 3) / 10f, "" + u16(b, 5) / 10f, "" + u16(b, 7) / 10f };
		} else if (type.equals(TYPES[2]) && b[0] == (byte) 0xAA && b.length >= 3) {
			values = new String[] { "" + u16(b, 1) / 100f };
		} else if (type.equals(TYPES[3]) && b[0] == (byte) 0xFC && b.length >= 4) {
			values = new String[] { "" + (b[1] & 0xff), "" + (b[2] & 0xff), "" + (b[3] & 0xff) };
		} else if (type.equals(TYPES[4]) && b[0] == (byte) 0xA5 && b.length >= 9) {
			values = new String[] { "" + u16(b, 1) / 100f, "" + u16(b, 3) / 100f, "" + u16(b, 5) / 100f, "" + u16(b, 7) / 100f };
		} else if (type.equals(mFTA901B) && b.length > 6 && b[0] == 0x5f && b[1] == 0x0d) {
			if (b[4] == 0x03) {
				// 心电采样，去掉包头5字节和末尾校验
				float[] data = new float[b.length - 6];
				for (int i = 0; i < data.length; i++) {
					// Each sample byte is centred on 128 and divided by 50, so 178 gives 1.0 and
					// 78 gives -1.0.
					data[i] = ((b[5 + i] & 0xff) - 128) / 50f;
				}
				((MyECGDataView) allId.get(1)).addData(data);
				hasEcg = true;
			} else if (b[4] == 0x04) {
				heartRate = "" + (b[5] & 0xff);
				((TextView) allId.get(0)).setText(heartRate + "次/分");
			}
			return;
		}
		if (values != null) {
			// Values beyond the number of views are dropped.
			for (int i = 0; i < values.length && i < allId.size(); i++) {
				((EditText) allId.get(i)).setText(values[i]);
			}
			tv_state.setText("测量完成");
		}
	}

	private void submitData() {
		// Nothing is sent unless isLogin2 passes.
		if (!isLogin2(context)) {
			return;
		}
		DeviceCollectionParam params = new DeviceCollectionParam();
		params.customerid = GlobalUtils.getInstance().getCustomerid();
		DeviceCollectionParam.DeviceCollectionParam1 detail = params.new DeviceCollectionParam1();
		detail.devicename = name;
		detail.signTypeCode = signTypeCode;
		// The time stamp is in whole seconds.
		detail.addtime = new Date().getTime() / 1000;
		detail.healthSignDatas = new ArrayList<DeviceCollectionParam.DeviceCollectionParam2>();
		if (mFTA901B.equals(type)) {
			// the ECG reader takes the heart rate, then the wave: both or neither
			if (heartRate != null && hasEcg) {
				DeviceCollectionParam.DeviceCollectionParam2 data = params.new DeviceCollectionParam2();
				data.signcode = "p_hr";
				data.value = heartRate;
				detail.healthSignDatas.add(data);
				data = params.new DeviceCollectionParam2();
				data.signcode = "p_II";
				data.value = ((MyECGDataView) allId.get(1)).getData();
				detail.healthSignDatas.add(data);
			}
		} else {
			// Uses the sign list of the first device entry. The i-th view is paired with the i-th
			// sign code, and empty fields are skipped.
			List<AddBuletoothInfoView.signInfo> signs = infoView.getDeviceInfo().get(0).data;
			for (int i = 0; i < signs.size(); i++) {
				String value = ((EditText) allId.get(i)).getText().toString().trim();
				if (value.length() < 1) {
					continue;
				}
				DeviceCollectionParam.DeviceCollectionParam2 data = params.new DeviceCollectionParam2();
				data.signcode = signs.get(i).signcode;
				data.value = value;
				detail.healthSignDatas.add(data);
			}
		}
		// An empty list means nothing was measured or typed, so no request is made.
		if (detail.healthSignDatas.size() == 0) {
			Toast.makeText(context, "还没有测量数据", Toast.LENGTH_SHORT).show();
			return;
		}
		params.datadetails = new ArrayList<DeviceCollectionParam.DeviceCollectionParam1>();
		params.datadetails.add(detail);
		TaskManager.getInstance().startRequest(ServiceMap.QING_TI_JIAN_SUBMIT_DATAINFO, params, new BaseRequestCallBack<Response>(context) {
			@Override
			public void onRequestSuccess(Response responseInfo) {
				Toast.makeText(context, responseInfo.msg, Toast.LENGTH_SHORT).show();
				// The server's msg is always shown, but the screen closes only when result is
				// "success".
				if (responseInfo.result.equals("success")) {
					finish();
				}
			}

			@Override
			public void onRequestFailure(HttpException error, String msg) {
				Toast.makeText(context, "网络连接超时", Toast.LENGTH_SHORT).show();
			}
		}, 1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// disconnect and then close end the GATT connection opened in onCreate.
		if (gatt != null) {
			gatt.disconnect();
			gatt.close();
		}
		if (mFTA901B.equals(type)) {
			((MyECGDataView) allId.get(1)).stop();
		}
	}

	@Override
	protected void leftBtnClicked() {
		finish();
	}

	@Override
	protected void rightBtnClicked() {

	}
}
