/*
 * Base class for per-device BLE setup. A subclass issues its first GATT operation in its
 * constructor, and getcharacteristic is called after each characteristic write so the subclass can
 * take its next step. setNotify and write both look up the characteristic by service and
 * characteristic UUID strings, and do nothing when either one is absent. isNotify lets subclasses
 * enable notifications only once.
 */
package com.vellanex.columbus.bluetooth.device.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import java.util.UUID;

/**
 * 一种BLE设备的连接设置：发现服务后创建，负责打开数据通知和写入开始命令。
 * 设备上报的数据由BaseBluetoothBLE直接交给回调，不经过这里
 */
public abstract class BaseBLE {
	protected Context context;
	/** 是否已打开通知 */
	protected boolean isNotify = false;
	/**
	 * The standard Client Characteristic Configuration descriptor; writing
	 * ENABLE_NOTIFICATION_VALUE to it turns on notifications on the device side.
	 */
	private static final String CCC_UUID = "00002902-0000-1000-8000-00805f9b34fb";

	/**
	 * gatt is not stored here; subclasses receive it again in getcharacteristic.
	 */
	public BaseBLE(Context context, BluetoothGatt gatt) {
		this.context = context;
	}

	/**
	 * 每次写特征值完成后调用，设备据此进行下一步
	 */
	public abstract void getcharacteristic(BluetoothGatt gatt);

	/**
	 * 打开特征值的通知
	 */
	protected void setNotify(BluetoothGatt gatt, String server, String character) {
		BluetoothGattCharacteristic c = getCharacteristic(gatt, server, character);
		if (c == null) {
			return;
		}
		// Set only when the characteristic exists, and before the descriptor lookup, so a later
		// getcharacteristic call does not repeat the setup even when no descriptor is found.
		isNotify = true;
		// setCharacteristicNotification only enables delivery on the phone side; the descriptor
		// write below is what asks the device to send.
		gatt.setCharacteristicNotification(c, true);
		BluetoothGattDescriptor descriptor = c.getDescriptor(UUID.fromString(CCC_UUID));
		if (descriptor != null) {
			descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			gatt.writeDescriptor(descriptor);
		}
	}

	/**
	 * 向设备写命令，写完后BaseBluetoothBLE会回调getcharacteristic
	 */
	protected void write(BluetoothGatt gatt, String server, String character, byte[] value) {
		BluetoothGattCharacteristic c = getCharacteristic(gatt, server, character);
		if (c == null) {
			return;
		}
		c.setValue(value);
		gatt.writeCharacteristic(c);
	}

	private BluetoothGattCharacteristic getCharacteristic(BluetoothGatt gatt, String server, String character) {
		BluetoothGattService service = gatt.getService(UUID.fromString(server));
		if (service == null) {
			return null;
		}
		return service.getCharacteristic(UUID.fromString(character));
	}
}
