/*
 * Sets up the scale by writing the user's height first, then enabling notifications once that
 * write completes.
 */
package com.vellanex.columbus.bluetooth.device.ble;

import android.bluetooth.BluetoothGatt;
import android.content.Context;

/**
 * 体重秤BT-Tizhongj：先写入用户身高（0xFE, 身高cm），写完后打开fff4的通知。
 * 称重锁定后上报 0xCF, 体重高位, 体重低位（0.1kg）
 */
public class UUIDBleBTTizhongcheng extends BaseBLE {
	private String SERVER_UUID = "0000fff0-0000-1000-8000-00805f9b34fb";
	private String WRITE_UUID = "0000fff1-0000-1000-8000-00805f9b34fb";
	private String NOTIFY_UUID = "0000fff4-0000-1000-8000-00805f9b34fb";

	public UUIDBleBTTizhongcheng(Context context, BluetoothGatt gatt, String height) {
		super(context, gatt);
		int h = 0;
		try {
			// Fractional heights are truncated, so 170.5 becomes 170; null or unparsable text
			// leaves 0, and the byte cast keeps only the low 8 bits.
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
