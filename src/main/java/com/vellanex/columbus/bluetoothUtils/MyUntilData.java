/*
 * Keeps a process-wide, in-memory list of devices, one per mac. Both methods lock on the class, so
 * a read never sees a half-done replacement.
 */
package com.vellanex.columbus.bluetoothUtils;

import com.vellanex.columbus.bean.request.WsDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的设备：连接过的蓝牙设备，按mac去重，只保存在内存中
 */
public class MyUntilData {

	private static List<WsDevice> mDevices = new ArrayList<WsDevice>();

	public static synchronized WsDevice[] getWsDevice() {
		return mDevices.toArray(new WsDevice[mDevices.size()]);
	}

	/**
	 * 同一个mac的设备只保留最新的一条
	 */
	public static synchronized void pushWsDevice(WsDevice device) {
		// A device with a null mac never matches here, so each one is appended again. A replaced
		// device moves to the end of the list.
		for (int i = 0; i < mDevices.size(); i++) {
			if (mDevices.get(i).mac != null && mDevices.get(i).mac.equals(device.mac)) {
				mDevices.remove(i);
				break;
			}
		}
		mDevices.add(device);
	}
}
