/*
 * Lists Bluetooth devices for the user to pick. Bonded devices are shown at once, and devices
 * found by the discovery scan started in initDevice are appended as ACTION_FOUND broadcasts
 * arrive. mHealthDevice holds the rows in display order, and the devices map holds every address
 * already listed so the receiver can skip repeats. Tapping a row builds a WsDevice from that row's
 * MAC and the name and type from the starting intent, hands it to MyUntilData.pushWsDevice, then
 * opens DeviceCollectionActivity with the same extras and closes this screen. onDestroy stops the
 * scan and unregisters the receiver.
 */
package com.vellanex.columbus.record;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.adapter.SelsectBluetoothDevicesActivityAdapter;
import com.vellanex.columbus.bean.request.WsDevice;
import com.vellanex.columbus.bluetoothUtils.MyUntilData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class SelectBluetoothDevicesActivity extends BaseActivity {

    private Context context = this;
    private SelsectBluetoothDevicesActivityAdapter adapter;
    private ListView listview;
    private BluetoothAdapter mBtAdapter;
    private List<WsDevice> mHealthDevice;
    /**
     * Used as a set of MAC addresses already in the list; the values are always empty strings and
     * only the keys are read.
     */
    HashMap<String, String> devices = new HashMap<String, String>();

    private String height;
    private String name;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_bluetooth_device);
        setTitle("选择蓝牙设备");
        // height, name and type come from the starting intent and are only passed on when a device
        // is picked; absent extras stay null.
        height = getIntent().getStringExtra("height");
        name = getIntent().getStringExtra("name");
        type = getIntent().getStringExtra("type");
        // init must run before initDevice, because initDevice fills the adapter that init creates.
        init();
        initDevice();
    }

    private void init() {
        if (adapter == null) {
            adapter = new SelsectBluetoothDevicesActivityAdapter(context);
        }
        listview = (ListView) findViewById(R.id.listview);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // The row position indexes mHealthDevice directly, so rows must stay in list
                // order: bonded devices first, discovered ones after.
                WsDevice selectedDevice = mHealthDevice.get(position);

                // Only the MAC is taken from the row; the name shown in the list is replaced by
                // the name extra this screen received.
                WsDevice device = new WsDevice();
                device.mac = selectedDevice.mac;
                device.name = name;
                device.type = type;

                MyUntilData.pushWsDevice(device);

                Intent it_sucess = new Intent(context, DeviceCollectionActivity.class);
                it_sucess.putExtra("name", name);
                it_sucess.putExtra("type", type);
                it_sucess.putExtra("height", height);
                it_sucess.putExtra("mac", selectedDevice.mac);
                startActivity(it_sucess);
                finish();
            }
        });
    }

    private void initDevice() {
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        // The receiver is registered for both actions before startDiscovery so no found device is
        // missed. Because it runs on the main thread, it cannot fire before this method returns
        // and mHealthDevice exists.
        registerReceiver(mReceiver, filter);
        filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver(mReceiver, filter);
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
        mBtAdapter.startDiscovery();

        mHealthDevice = new ArrayList<WsDevice>();

        for (BluetoothDevice device : pairedDevices) {

            WsDevice device1 = new WsDevice();
            device1.name = device.getName();
            device1.mac = device.getAddress();
            mHealthDevice.add(device1);

            // Recording bonded addresses here stops a discovery hit for an already paired device
            // from adding a second row.
            devices.put(device.getAddress(), "");
        }
        adapter.addData(mHealthDevice);
        adapter.notifyDataSetChanged();
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.e("device", "action " + action);
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                // Add each newly discovered device only once
                if (!devices.containsKey(device.getAddress())) {
                    devices.put(device.getAddress(), "");
                    WsDevice device1 = new WsDevice();
                    device1.name = device.getName();
                    device1.mac = device.getAddress();
                    mHealthDevice.add(device1);
                    // Discovered rows are appended after the bonded ones, and the adapter redraws
                    // after each one.
                    adapter.notifyDataSetChanged();
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
                    .equals(action)) {
                Log.e("device", "ACTION_DISCOVERY_FINISHED ");
                // No new scan is started after the finished broadcast, so the list stops growing
                // here.
                mBtAdapter.cancelDiscovery();
            }
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the discovery and releases the receiver that initDevice started and registered.
        mBtAdapter.cancelDiscovery();
        unregisterReceiver(mReceiver);
    }

    @Override
    protected void leftBtnClicked() {
        finish();
    }

    @Override
    protected void rightBtnClicked() {
    }

}
