/*
 * Opens a GATT connection to a BLE device by address and routes its traffic by a device type
 * string. linkDevice stores the type and connects. The callback posts connection codes to the
 * caller's Handler and starts service discovery once connected. On discovery it builds a
 * device-specific BaseBLE handler from the type. Later write completions go to that handler.
 * Notifications go to the BLEDataback callback, except FT-A901B frames whose bytes 0, 1 and 4
 * equal 0x5f, 0x0d and 0x02, which instead trigger a checksummed command write.
 */
package com.vellanex.columbus.bean.response;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;

import com.vellanex.columbus.bluetooth.device.ble.BaseBLE;
import com.vellanex.columbus.bluetooth.device.ble.UUIDBleBTTizhongcheng;
import com.vellanex.columbus.bluetooth.device.ble.UUIDBleBeiTiErwenqiang;
import com.vellanex.columbus.bluetooth.device.ble.UUIDBleBeiTiXueyaji;
import com.vellanex.columbus.bluetooth.device.ble.UUIDBleBeiTiZhifangcheng;
import com.vellanex.columbus.bluetooth.device.ble.UUIDBleFTDuocanjianhuyi;
import com.vellanex.columbus.bluetooth.device.ble.UUIDBleKadikeXuezhiyi;

import java.util.UUID;

public class BaseBluetoothBLE {
	private Context context;
	private String type;
	// 回调
	private BLEDataback back;
	/**
	 * Type strings compared with case-sensitive equals against the type passed to linkDevice; they
	 * choose the BaseBLE subclass and whether FT-A901B frames are checked.
	 */
	public final String mBeiTzhifangcheng = "BeiT-Zhifangcheng";
	public final String mBeiTerwenqiang = "BeiT-Erwenqiang";
	public final String mBeiTiXueyaji = "BeiT-ePA-46B4";
	public final String mBTTizhongj = "BT-Tizhongj";
	public final String mKadikeXuezhiyi = "Kadike-Xuezhiyi";
	public final String mFTA901B = "FT-A901B";

	private BluetoothGatt connectGatt;
	/**
	 * Handler for the connected device, assigned only in onServicesDiscovered; it is null until
	 * then and keeps its old value for a type that matches no constant.
	 */
	private BaseBLE btble = null;

	public interface BLEDataback {
		public void getData(byte[] value);
	}

	// -------------------------------上为接口//下为传输--------------------------
	final int CONNECT_STATUS_IDLE = 1;
	/**
	 * Codes sent to connectHandle as empty messages: 3 when connected and 1 when disconnected.
	 */
	final int CONNECT_STATUS_CONNECTING = 2;
	final int CONNECT_STATUS_CONNECTED = 3;
	private Handler connectHandle;

	/**
	 * Only stores the collaborators; nothing connects until linkDevice is called.
	 */
	public BaseBluetoothBLE(Context context, BLEDataback back, Handler connectHandle) {
		this.context = context;
		this.back = back;
		this.connectHandle = connectHandle;

	}

	/**
	 * Returns the connectGatt field; if the system service or the adapter is unavailable, no
	 * connection starts and the field keeps its earlier value (null on the first call). height is
	 * used only by the two scale handlers.
	 */
	public BluetoothGatt linkDevice(String address, final String type, final String height) {
		this.type = type;
		BluetoothManager mbluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		if (mbluetoothManager != null) {
			BluetoothAdapter mbluetoothAdapter = mbluetoothManager.getAdapter();
			if (mbluetoothAdapter != null) {
				BluetoothDevice mDevice = mbluetoothAdapter.getRemoteDevice(address);
				// autoConnect is false, so this attempts a direct connection rather than waiting
				// for the device to appear.
				connectGatt = mDevice.connectGatt(context, false, new BluetoothGattCallback() {
					//连接状态改变回调函数参数：int status —— 成功或失败的integer状态码
					@Override
					public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
						super.onConnectionStateChange(gatt, status, newState);

						if (newState == BluetoothGatt.STATE_CONNECTED) {
							// 连接状态改变 //int newState
							connectHandle.sendEmptyMessage(CONNECT_STATUS_CONNECTED);
							// Discovery must follow the connection; its completion callback is
							// what creates btble.
							gatt.discoverServices();// 发现服务
						}else if(newState == BluetoothGatt.STATE_DISCONNECTED){
							connectHandle.sendEmptyMessage(CONNECT_STATUS_IDLE);
						}
					}

					@Override
					public void onServicesDiscovered(BluetoothGatt gatt, int status) {
						getcharacteristic(gatt,type,height);
					}

					@Override
					public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
						// Each completed write hands the GATT to the device handler, so the
						// handler can take its next step.
						btble.getcharacteristic(gatt);
					}

					@Override
					public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
						byte[] buf = characteristic.getValue();
						// Only FT-A901B notifications are inspected; every other type is forwarded
						// unchanged to the data callback.
						if(type.equals(mFTA901B)){
							if(buf[0] == 0x5f && buf[1] == 0x0d && buf[4] == 0x02){
								sendMSG(gatt);
							}else{
								bleDate(buf);
							}
						}else{
							bleDate(buf);
						}
					}
				});
			}
		}
		return connectGatt;
	}
	private String CHARACTER_UUID = "0000ff61-0000-1000-8000-00805f9b34fb";
	private String CHARACTER_UUID2 = "0000ff61-0000-1000-8000-00805f9b34fb";
	private String SERVER_UUID = "0000ff60-0000-1000-8000-00805f9b34fb";// 服务uuid

	/**
	 * Builds a 9-byte command, sets its last byte to the XOR of the first eight, writes it to
	 * CHARACTER_UUID2 under SERVER_UUID, and the write completion then reaches
	 * onCharacteristicWrite.
	 */
	private void sendMSG(BluetoothGatt gatt) {
		byte[] sreachDeviceBuffer = new byte[] { 0x4f, 0x0d, 0x11, 0x11, 0x03, 0x11, 0x11, (byte) 0xfe, 0X00 };
		setXOR(sreachDeviceBuffer,sreachDeviceBuffer.length-1);
		BluetoothGattCharacteristic gattCharacterisitc2 = gatt
				.getService(UUID.fromString(SERVER_UUID))
				.getCharacteristic(UUID.fromString(CHARACTER_UUID2));
		gattCharacterisitc2.setValue(sreachDeviceBuffer);
		gatt.writeCharacteristic(gattCharacterisitc2);
	}

	// 按设备类型创建对应的处理对象
	private void getcharacteristic(BluetoothGatt gatt,final String type,final String height) {
		// Chooses the BaseBLE subclass by exact type match; only the two scale handlers receive
		// height.
		if(type.equals(mBTTizhongj)){
			btble = new UUIDBleBTTizhongcheng(context, gatt,height);
		}else if(type.equals(mBeiTzhifangcheng)){
			btble =new UUIDBleBeiTiZhifangcheng(context, gatt,height);
		}else if(type.equals(mBeiTerwenqiang)){
			btble =new UUIDBleBeiTiErwenqiang(context, gatt);
		}else if(type.equals(mBeiTiXueyaji)){
			btble =new UUIDBleBeiTiXueyaji(context, gatt);//血压计
		}else if(type.equals(mKadikeXuezhiyi)){
			btble =new UUIDBleKadikeXuezhiyi(context, gatt);//卡迪克血脂仪
		}else if(type.equals(mFTA901B)){
			btble =new UUIDBleFTDuocanjianhuyi(context, gatt);
		}
	}

	
	/**
	 * Passes the raw notification bytes straight to the callback given in the constructor.
	 */
	private void bleDate(byte[] buffer){
		back.getData(buffer);
	}


	
	/**
	 * Formats each byte as "0x" plus unpadded hex and a comma, then uppercases the whole piece.
	 * For example, {0x0A, (byte)0xFF} gives "0XA,0XFF,", and the 0xFF mask stops negative bytes
	 * from turning into long ffffff strings.
	 */
	public static final String bytesToHexString(byte[] bArray) {
		StringBuffer sb = new StringBuffer(bArray.length);
		String sTemp;
		for (int i = 0; i < bArray.length; i++) {
			sTemp = "0x"
					+ Integer.toHexString(0xFF & bArray[i]) + ",";
			if (sTemp.length() < 2) {
				sb.append(0);
			}
			sb.append(sTemp.toUpperCase());
		}
		return sb.toString();
	}
	//异或运算
	private void setXOR(byte[] data,int len){
		if(data == null || data.length == 0){
			data[len] = 0x00;
			return;
		}
		// Folds data[0..len-1] with XOR and stores the result at data[len]. For example, {0x01,
		// 0x02, x} with len 2 gives 0x03 at index 2.
		byte xor = 0;
		for(int i = 0; i < len; i++){
			xor = (byte) (data[i] ^ xor);
		}
		data[len] = xor;
	}
}
