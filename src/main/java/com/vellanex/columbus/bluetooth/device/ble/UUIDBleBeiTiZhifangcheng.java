/*
 * Drives a body-fat scale over GATT: the constructor immediately writes the user's height to
 * characteristic fff1 of service fff0, and the getcharacteristic override then asks for fff4
 * notifications unless the inherited isNotify flag is already set.
 */
package com.vellanex.columbus.bluetooth.device.ble;

import android.bluetooth.BluetoothGatt;
import android.content.Context;

/**
 * 体脂秤BeiT-Zhifangcheng：先写入用户身高（0xFE, 身高cm），写完后打开fff4的通知。
 * 测量完成后上报 0xCF, 体重, 体脂率, 水分率, 肌肉率（各两字节，高位在前，单位0.1）
 */
public class UUIDBleBeiTiZhifangcheng extends BaseBLE {
	private String SERVER_UUID = "0000fff0-0000-1000-8000-00805f9b34fb";
	private String WRITE_UUID = "0000fff1-0000-1000-8000-00805f9b34fb";
	private String NOTIFY_UUID = "0000fff4-0000-1000-8000-00805f9b34fb";

	public UUIDBleBeiTiZhifangcheng(Context context, BluetoothGatt gatt, String height) {
		super(context, gatt);
		// Any parse failure leaves h at 0. Otherwise the float is truncated, and the byte cast
		// keeps the low eight bits, so "175.5" is sent as 175.
		int h = 0;
		try {
			h = (int) Float.parseFloat(height);
		} catch (Exception e) {
		}
		write(gatt, SERVER_UUID, WRITE_UUID, new byte[] { (byte) 0xFE, (byte) h });
	}

	@Override
	public void getcharacteristic(BluetoothGatt gatt) {
		if (!isNotify) {
			setNotify(gatt, SERVER_UUID, NOTIFY_UUID);
		}
	}
}
