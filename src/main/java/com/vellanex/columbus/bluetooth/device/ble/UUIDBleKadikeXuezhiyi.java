/*
 * Blood-lipid meter: the constructor subscribes to ffe1 of service ffe0 at once, and the empty
 * getcharacteristic override adds nothing after that.
 */
package com.vellanex.columbus.bluetooth.device.ble;

import android.bluetooth.BluetoothGatt;
import android.content.Context;

/**
 * 卡迪克血脂仪Kadike-Xuezhiyi：打开ffe1的通知，测量后上报 0xA5, 总胆固醇, 甘油三酯,
 * 高密度脂蛋白, 低密度脂蛋白（各两字节，高位在前，单位0.01mmol/L）
 */
public class UUIDBleKadikeXuezhiyi extends BaseBLE {
	private String SERVER_UUID = "0000ffe0-0000-1000-8000-00805f9b34fb";
	private String NOTIFY_UUID = "0000ffe1-0000-1000-8000-00805f9b34fb";

	public UUIDBleKadikeXuezhiyi(Context context, BluetoothGatt gatt) {
		super(context, gatt);
		setNotify(gatt, SERVER_UUID, NOTIFY_UUID);
	}

	@Override
	public void getcharacteristic(BluetoothGatt gatt) {

	}
}
