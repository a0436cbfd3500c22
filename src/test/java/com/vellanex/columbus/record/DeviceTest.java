/*
 * Drives the device flow end to end under Robolectric: a record screen opens the device list, a
 * kind is picked (a scale first asks for a height), and a nearby or bonded device is chosen. A
 * simulated GATT connection then feeds the collection screen bytes until a reading can be
 * submitted to the test server. The helpers build fake GATT services, push notifications through
 * the app's own callback and read values off the collection screen. Bonded devices are set on the
 * shadow adapter before the screens open, and the selection list shows them as its first rows.
 */
package com.vellanex.columbus.record;

import static com.vellanex.columbus.record.HealthRecordTest.screen;
import static com.vellanex.columbus.record.MeasurementTest.history;
import static com.vellanex.columbus.record.MeasurementTest.lastReading;
import static com.vellanex.columbus.record.MeasurementTest.rows;
import static com.vellanex.columbus.record.MeasurementTest.sign;
import static com.vellanex.columbus.record.MeasurementTest.signTypes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.vellanex.columbus.R;
import com.vellanex.columbus.ServerTestBase;
import com.vellanex.columbus.bluetoothUtils.MyUntilData;
import com.vellanex.columbus.view.pullrefresh.ui.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest extends ServerTestBase {

	/**
	 * Expands a 16-bit id into the 128-bit Bluetooth base UUID, so uuid("fff0") gives
	 * 0000fff0-0000-1000-8000-00805f9b34fb; ids are expected to be four hex digits.
	 */
	private static UUID uuid(String id) {
		return UUID.fromString("0000" + id + "-0000-1000-8000-00805f9b34fb");
	}

	/** A service of the device with the given characteristics (id, properties). */
	private static BluetoothGattService service(BluetoothGatt gatt, String id, Object... characteristics) {
		// Characteristics come as pairs of a String id then an Integer property mask; an odd count
		// or other types throws, and every characteristic gets zero permissions.
		BluetoothGattService service = new BluetoothGattService(uuid(id), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		for (int i = 0; i < characteristics.length; i += 2) {
			service.addCharacteristic(new BluetoothGattCharacteristic(uuid((String) characteristics[i]), (Integer) characteristics[i + 1], 0));
		}
		// Registering the service on the shadow GATT lets the app's service discovery find it;
		// both tests add it before simulating the connection.
		shadowOf(gatt).addDiscoverableService(service);
		return service;
	}

	/** The device sends bytes on the characteristic. */
	private static void send(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int... bytes) {
		// Each int is narrowed to a byte, so a value above 127 such as 178 arrives as a negative
		// byte, which lets callers write bytes unsigned.
		byte[] value = new byte[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			value[i] = (byte) bytes[i];
		}
		characteristic.setValue(value);
		// Calls the app's registered callback directly, then idles the main looper so any UI
		// update the app posts is applied before the caller asserts.
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String field(DeviceCollectionActivity measure, int row) {
		// Each row of ly_datainfo is a LinearLayout whose second child is the value TextView;
		// anything else there throws ClassCastException.
		View view = ((LinearLayout) ((LinearLayout) measure.findViewById(R.id.ly_datainfo)).getChildAt(row)).getChildAt(1);
		return ((TextView) view).getText().toString();
	}

	/** Picks the device kind at position in the list of all devices (a scale asks for the height first). */
	private static Intent pickKind(DeviceActivity devices, int position, String height) throws Exception {
		// text_right on the device list opens the list of all device kinds.
		devices.findViewById(R.id.text_right).performClick();
		OtherDeviceActivity kinds = open(nextScreen(), OtherDeviceActivity.class);
		ListView list = (ListView) kinds.findViewById(R.id.listview);
		list.performItemClick(null, position, 0);
		// For a scale the first tap starts nothing and opens a height popup instead, so the height
		// is confirmed there and the same row is tapped again to move on.
		if (height != null) {
			assertNull(shadowOf(kinds).getNextStartedActivity());
			View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
			// a height that is not a number is refused, so the scale is not sent a wrong one
			((EditText) pop.findViewById(R.id.id_edit_view)).setText("一米七");
			pop.findViewById(R.id.btn_off).performClick();
			assertEquals("请输入正确的身高", ShadowToast.getTextOfLatestToast());
			((EditText) pop.findViewById(R.id.id_edit_view)).setText(height);
			pop.findViewById(R.id.btn_off).performClick();
			list.performItemClick(null, position, 0);
		}
		// The screen returned is the one started by the last tap on the kind list.
		return nextScreen();
	}

	@Test
	public void measuresWithAScaleFoundNearbyAndKeepsItInMyDevices() throws Exception {
		// The old band is bonded before any screen opens, so the selection list starts with one
		// row and the scale only appears after the ACTION_FOUND broadcast.
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice band = adapter.getRemoteDevice("00:11:22:33:44:01");
		shadowOf(band).setName("旧手环");
		shadowOf(adapter).setBondedDevices(Collections.singleton(band));
		// Position 0 opens the first sign type's history, a QingTiJianDataInfoActivity whose
		// ly_zidongceliang button starts the device list.
		QingTiJianDataInfoActivity fat = history(signTypes(startLoggedIn(), 2), 0, QingTiJianDataInfoActivity.class);
		fat.findViewById(R.id.ly_zidongceliang).performClick();
		DeviceActivity devices = open(nextScreen(), DeviceActivity.class);
		SelectBluetoothDevicesActivity select = open(pickKind(devices, 0, "170"), SelectBluetoothDevicesActivity.class);
		ListView found = (ListView) select.findViewById(R.id.listview);
		assertEquals(1, found.getCount());
		assertTrue(screen(select).contains("旧手环"));
		BluetoothDevice scale = adapter.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(scale).setName("BT-Scale");
		// The broadcast carries the scale as EXTRA_DEVICE, as a discovery hit would; idling lets
		// the receiver add it as row 1.
		select.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, scale));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, found.getCount());
		found.performItemClick(null, 1, 0);
		Intent collect = nextScreen();
		// The height entered on the kind list is carried through device selection into the
		// collection screen.
		assertEquals("170", collect.getStringExtra("height"));
		DeviceCollectionActivity measure = open(collect, DeviceCollectionActivity.class);

		// the scale takes the height without answering the write, then notifies its reading
		BluetoothGatt gatt = shadowOf(scale).getBluetoothGatts().get(0);
		BluetoothGattService service = service(gatt, "fff0", "fff1", BluetoothGattCharacteristic.PROPERTY_READ,
				"fff4", BluetoothGattCharacteristic.PROPERTY_NOTIFY);
		shadowOf(scale).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen(measure).contains("设备已连接，请开始测量"));
		// The height 170 appears as the second byte of what the app wrote to fff1 once connected.
		assertArrayEquals(new byte[] { (byte) 0xFE, (byte) 170 }, service.getCharacteristic(uuid("fff1")).getValue());
		send(gatt, service.getCharacteristic(uuid("fff4")), 0xCF, 0x02, 0xBC);
		// The fff4 notification is shown in row 0 and is the value later stored as p_wet.
		assertEquals("70.0", field(measure, 0));
		measure.findViewById(R.id.bt_submit).performClick();
		waitFor(measure::isFinishing);
		// lastReading returns the newest reading on the test server, so the saved type, device
		// name and value can be checked.
		JsonObject stored = lastReading();
		assertEquals("c_fat", stored.get("typecode").getAsString());
		assertEquals("体重秤", stored.get("devicename").getAsString());
		assertEquals("70.0", sign(stored, "p_wet"));

		// The picked scale ends up as the last entry of the stored device list, which is why
		// reopening the list from the same history screen shows its address.
		assertEquals("00:11:22:33:44:55", MyUntilData.getWsDevice()[MyUntilData.getWsDevice().length - 1].mac);
		fat.findViewById(R.id.ly_zidongceliang).performClick();
		DeviceActivity mine = open(nextScreen(), DeviceActivity.class);
		assertTrue(screen(mine).contains("00:11:22:33:44:55"));
	}

	@Test
	public void theMonitorsHandshakeIsAnsweredAndItsEcgIsKeptButNothingMeasuredIsRefused() throws Exception {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// Only the monitor is bonded, so it is row 0 of the selection list and no discovery
		// broadcast is needed.
		shadowOf(adapter).setBondedDevices(Collections.singleton(adapter.getRemoteDevice("00:11:22:33:44:66")));
		QingTiJianActivity grid = signTypes(startLoggedIn(), 2);
		// Position 5 of the sign-type grid opens the ECG history; position 5 of the kind list
		// needs no height, so null skips the popup.
		ECGActivity ecg = history(grid, 5, ECGActivity.class);
		ecg.findViewById(R.id.ly_zidongceliang).performClick();
		DeviceActivity devices = open(nextScreen(), DeviceActivity.class);
		SelectBluetoothDevicesActivity select = open(pickKind(devices, 5, null), SelectBluetoothDevicesActivity.class);
		((ListView) select.findViewById(R.id.listview)).performItemClick(null, 0, 0);
		DeviceCollectionActivity measure = open(nextScreen(), DeviceCollectionActivity.class);
		// Submitting before any data arrives is refused with a toast.
		measure.findViewById(R.id.bt_submit).performClick();
		assertEquals("还没有测量数据", ShadowToast.getTextOfLatestToast());

		BluetoothDevice monitor = adapter.getRemoteDevice("00:11:22:33:44:66");
		BluetoothGatt gatt = shadowOf(monitor).getBluetoothGatts().get(0);
		BluetoothGattService service = service(gatt, "ff60", "ff61",
				BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE);
		shadowOf(monitor).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
		BluetoothGattCharacteristic data = service.getCharacteristic(uuid("ff61"));
		// The first frame acts as a handshake; the app's reply is compared byte for byte with the
		// last bytes it wrote to the shadow GATT.
		send(gatt, data, 0x5f, 0x0d, 0x00, 0x01, 0x02, 0x00);
		assertArrayEquals(new byte[] { 0x4f, 0x0d, 0x11, 0x11, 0x03, 0x11, 0x11, (byte) 0xfe, (byte) 0xbf },
				shadowOf(gatt).getLatestWrittenBytes());
		send(gatt, data, 0x5f, 0x0d, 0x00, 0x05, 0x03, 128, 178, 78, 128, 0x00);
		// the wave alone is not saved: the reader needs the heart rate before it
		int toasts = ShadowToast.shownToastCount();
		measure.findViewById(R.id.bt_submit).performClick();
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals("还没有测量数据", ShadowToast.getTextOfLatestToast());
		// Once the heart-rate frame arrives, the rate shows on screen and the wave and rate can be
		// saved together.
		send(gatt, data, 0x5f, 0x0d, 0x00, 0x02, 0x04, 72, 0x00);
		assertTrue(screen(measure).contains("72次/分"));
		measure.findViewById(R.id.bt_submit).performClick();
		waitFor(measure::isFinishing);
		JsonObject stored = lastReading();
		assertEquals("c_ecg", stored.get("typecode").getAsString());
		assertEquals("72", sign(stored, "p_hr"));
		// The wave is the second sign data entry, a comma-separated string whose tail comes from
		// the wave frame sent above; the string is the failure message.
		String wave = stored.getAsJsonArray("healthSignDatas").get(1).getAsJsonObject().get("arrayvalue").getAsString();
		assertTrue(wave, wave.endsWith("0.0,1.0,-1.0,0.0"));
		((PullToRefreshListView) ecg.findViewById(R.id.listview)).doPullRefreshing(true, 0);
		// Waits until the refreshed ECG history shows two rows.
		waitFor(() -> rows(ecg).getCount() == 2);
	}

	@Test
	public void leavingTheDeviceListStopsTheSearch() throws Exception {
		// setup() takes the selection screen through resume, and opening it alone starts
		// discovery.
		ActivityController<SelectBluetoothDevicesActivity> controller = Robolectric.buildActivity(SelectBluetoothDevicesActivity.class).setup();
		assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
		controller.get().onBackPressed();
		// Back and the full teardown must both stop discovery and unregister the ACTION_FOUND
		// receiver, or the search and its receiver would outlive the screen.
		controller.pause().stop().destroy();
		assertFalse(BluetoothAdapter.getDefaultAdapter().isDiscovering());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(BluetoothDevice.ACTION_FOUND)).isEmpty());
	}
}
