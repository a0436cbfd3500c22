/*
 * Sets up the thermometer by enabling notifications at construction; no command is written.
 */
package com.vellanex.columbus.bluetooth.device.ble;

import android.bluetooth.BluetoothGatt;
import android.content.Context;

/**
 * 耳温枪BeiT-Erwenqiang：打开fff4的通知即可，测量后上报 0xAA, 体温高位, 体温低位（0.01℃）
 */
public class UUIDBleBeiTiErwenqiang extends BaseBLE {
	private String SERVER_UUID = "0000fff0-0000-1000-8000-00805f9b34fb";
	private String NOTIFY_UUID = "0000fff4-0000-1000-8000-00805f9b34fb";

	public UUIDBleBeiTiErwenqiang(Context context, BluetoothGatt gatt) {
		super(context, gatt);
		setNotify(gatt, SERVER_UUID, NOTIFY_UUID);
	}

	/**
	 * Empty because nothing is written to this device, so there is no later step to take.
	 */
	@Override
	public void getcharacteristic(BluetoothGatt gatt) {

	}
}
