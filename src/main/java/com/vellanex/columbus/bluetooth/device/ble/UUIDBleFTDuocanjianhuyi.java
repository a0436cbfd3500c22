package com.vellanex.columbus.bluetooth.device.ble;

import android.bluetooth.BluetoothGatt;
import android.content.Context;

/**
 * 多参监护仪FT-A901B：打开ff60/ff61的通知。握手包（5f 0d .. 02）由BaseBluetoothBLE应答，
 * 之后上报 5f 0d 长度 长度 03 心电采样... 校验 和 5f 0d 长度 长度 04 心率 校验
 */
public class UUIDBleFTDuocanjianhuyi extends BaseBLE {
	private String SERVER_UUID = "0000ff60-0000-1000-8000-00805f9b34fb";
	private String CHARACTER_UUID = "0000ff61-0000-1000-8000-00805f9b34fb";

	public UUIDBleFTDuocanjianhuyi(Context context, BluetoothGatt gatt) {
		super(context, gatt);
		setNotify(gatt, SERVER_UUID, CHARACTER_UUID);
	}

	@Override
	public void getcharacteristic(BluetoothGatt gatt) {

	}
}
