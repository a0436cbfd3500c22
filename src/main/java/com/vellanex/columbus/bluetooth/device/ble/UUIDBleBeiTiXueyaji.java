/*
 * Sets up the blood pressure monitor by writing its start command, then enabling notifications
 * after that write.
 */
package com.vellanex.columbus.bluetooth.device.ble;

import android.bluetooth.BluetoothGatt;
import android.content.Context;

/**
 * 血压计BeiT-ePA-46B4：先写开始测量命令（0xFD, 0x01），写完后打开fff4的通知。
 * 测量完成后上报 0xFC, 收缩压, 舒张压, 脉搏（各一字节）
 */
public class UUIDBleBeiTiXueyaji extends BaseBLE {
	private String SERVER_UUID = "0000fff0-0000-1000-8000-00805f9b34fb";
	private String WRITE_UUID = "0000fff1-0000-1000-8000-00805f9b34fb";
	private String NOTIFY_UUID = "0000fff4-0000-1000-8000-00805f9b34fb";

	public UUIDBleBeiTiXueyaji(Context context, BluetoothGatt gatt) {
		super(context, gatt);
		write(gatt, SERVER_UUID, WRITE_UUID, new byte[] { (byte) 0xFD, 0x01 });
	}

	@Override
	public void getcharacteristic(BluetoothGatt gatt) {
		// Deferring setNotify to the write callback keeps the descriptor write from starting while
		// the command write is still pending.
		if (!isNotify) {
			setNotify(gatt, SERVER_UUID, NOTIFY_UUID);
		}
	}
}
