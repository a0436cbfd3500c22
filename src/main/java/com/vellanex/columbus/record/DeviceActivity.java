/*
 * Lists device entries from MyUntilData and, on a tap, opens SelectBluetoothDevicesActivity with
 * the entry's name, type and a height string. onCreate asks for Bluetooth to be switched on and
 * wires the list, and onResume reloads the entries each time the screen returns. Two entry types
 * need a height first. Until one has been typed into the setHeight popup, tapping those entries
 * only opens the popup.
 */
package com.vellanex.columbus.record;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.MyPopupwindow;
import com.vellanex.columbus.adapter.DeviceActivityAdapter;
import com.vellanex.columbus.bean.request.WsDevice;
import com.vellanex.columbus.bluetoothUtils.MyUntilData;

/**
 * 设备列表
 */
public class DeviceActivity extends BaseActivity{

	private DeviceActivityAdapter adapter;
	private ListView listview;
	private BluetoothAdapter mBluetoothAdapter;
	
	/**
	 * Entry types that need a non-empty height before SelectBluetoothDevicesActivity starts. Each
	 * is compared with equals against the tapped entry's type.
	 */
	public final String mBTTizhongj = "BT-Tizhongj";
	public final String mBeiTzhifangcheng = "BeiT-Zhifangcheng";
	private WsDevice[] mHealthDevice;
	/**
	 * Starts empty and is set only by the popup's confirm button. It lives in this instance alone,
	 * so a recreated activity asks again.
	 */
	private String height = "";

	private Context context = this;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// getDefaultAdapter returns null when the hardware has no Bluetooth, and enabling is then
		// skipped. The list is still shown.
		if(mBluetoothAdapter!=null){
			mBluetoothAdapter.enable();
		}
		setContentView(R.layout.activity_device);
		setTitle("设备");
		init();
	}
	
	private void initDevice(){
		// Replaces the array that the click listener indexes, so tap positions stay in step with
		// what was just given to the adapter.
		mHealthDevice = MyUntilData.getWsDevice();
		adapter.addData(mHealthDevice);
		adapter.notifyDataSetChanged();
	}
	
	private void init() {
		mHealthDevice = MyUntilData.getWsDevice();
		TextView text_right = (TextView) findViewById(R.id.text_right);
		text_right.setText("新增");
		text_right.setVisibility(View.VISIBLE);
		text_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,OtherDeviceActivity.class);
				startActivity(intent);
			}
		});
		if(adapter == null)
			adapter = new DeviceActivityAdapter(context);
		listview = (ListView) findViewById(R.id.listview);
		listview.setAdapter(adapter);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(mHealthDevice[position].type.equals(mBTTizhongj)||mHealthDevice[position].type.equals(mBeiTzhifangcheng)){
					// The first tap on such an entry only collects the height and does not launch.
					// A second tap after a valid entry starts the activity.
					if(height==null||height.equals("")){//去填写身高
						setHeight();
					}else{
						Intent intent = new Intent(context,SelectBluetoothDevicesActivity.class);
						intent.putExtra("name", mHealthDevice[position].name);
						intent.putExtra("type", mHealthDevice[position].type);
						intent.putExtra("height", height);
						startActivity(intent);
					}
				}else{
					// Other types launch at once and pass height even while it is still empty.
					Intent intent = new Intent(context,SelectBluetoothDevicesActivity.class);
					intent.putExtra("name", mHealthDevice[position].name);
					intent.putExtra("type", mHealthDevice[position].type);
					intent.putExtra("height", height);
					startActivity(intent);
				}
				
			}
		});
	}
	
	
	

	/**
	 * 设置身高
	 */
	private void setHeight() {
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup add_coupon = (ViewGroup) mLayoutInflater.inflate(
				R.layout.pop_dialog, null, true);
		final PopupWindow popupWindow = new MyPopupwindow(add_coupon, null)
				.getInstance();
		// A click on the popup's root view that no child consumes dismisses the popup without
		// storing anything.
		add_coupon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		final EditText et_remarks = (EditText) add_coupon
				.findViewById(R.id.id_edit_view);
		Button bt_off = (Button) add_coupon.findViewById(R.id.btn_in);
		bt_off.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// The button with id btn_off confirms. The btn_in button above only closes the popup.
		Button bt_yes = (Button) add_coupon.findViewById(R.id.btn_off);
		bt_yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String code = et_remarks.getText().toString().trim();
				// Input is trimmed; blank input or text that is not a number keeps the popup open,
				// and a number is accepted as is.
				if(code.equals("")){
					Toast.makeText(context, "身高不能为空", Toast.LENGTH_SHORT).show();
				}else if(!code.matches("\\d+(\\.\\d*)?")){
					Toast.makeText(context, "请输入正确的身高", Toast.LENGTH_SHORT).show();
				}else{
					height = code;
					popupWindow.dismiss();
				}
			}
		});
	}

	@Override
	protected void leftBtnClicked() {
		finish();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and again on every return, for example after OtherDeviceActivity
		// closes, so the list reflects what MyUntilData returns now.
		initDevice();
	}
	@Override
	protected void rightBtnClicked() {
	}
}
