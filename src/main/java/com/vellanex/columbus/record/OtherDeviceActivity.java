/*
 * Lists device types built from two parallel string resources and opens
 * SelectBluetoothDevicesActivity for the tapped one with its name, type and the entered height.
 * The two scale types first need a height: while none has been entered, a tap opens a popup
 * instead of continuing, and an accepted value stays in the field for later taps while the
 * activity lives.
 */
package com.vellanex.columbus.record;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.MyPopupwindow;
import com.vellanex.columbus.adapter.DeviceActivityAdapter;
import com.vellanex.columbus.bean.request.WsDevice;

public class OtherDeviceActivity extends BaseActivity {

    private Context context = this;
    private ListView listview;
    private DeviceActivityAdapter adapter;
    WsDevice[] mHealthDevice;
    private String name;
    private String type;
    private String mac;
    /**
     * Type strings compared in onItemClick to decide whether a height is required before
     * continuing.
     */
    public final String mBTTizhongj="BT-Tizhongj";
    public final String mBeiTzhifangcheng="BeiT-Zhifangcheng";
    /**
     * Starts empty, so the first tap on either scale type always asks for a height.
     */
    private String height="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_device);
        setTitle("所有设备");
        init();
    }

    private void init() {
        // Locals shadow the name and type fields; the two arrays are paired by index, so type
        // needs at least as many entries as name.
        String[] name = getResources().getStringArray(R.array.name);
        String[] type = getResources().getStringArray(R.array.type);
        mHealthDevice = new WsDevice[name.length];
        for (int n = 0; n < name.length; n++) {
            WsDevice wd = new WsDevice();
            wd.name = name[n];
            wd.type = type[n];
            mHealthDevice[n] = wd;
        }
        // Creates the adapter only once, so a repeated init would reuse it.
        if (adapter == null) {
            adapter = new DeviceActivityAdapter(context);
        }
        adapter.addData(mHealthDevice);
        listview = (ListView) findViewById(R.id.listview);
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mHealthDevice[position].type.equals(mBTTizhongj) || mHealthDevice[position].type.equals(mBeiTzhifangcheng)) {
                    // The tap that opens the popup does not go on to the next screen; after a
                    // valid height the user taps the device again.
                    if (height == null || height.equals("")) {
                        setHeight();
                        return;
                    }
                }
                // Devices other than the two scale types pass straight through, with height sent
                // as "" if never set.
                Intent i = new Intent(context, SelectBluetoothDevicesActivity.class);
                i.putExtra("name", mHealthDevice[position].name);
                i.putExtra("type", mHealthDevice[position].type);
                i.putExtra("height", height);
                startActivity(i);
            }
        });
    }

    private void setHeight() {
        LayoutInflater inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup add_coupon = (ViewGroup) inflate.inflate(R.layout.pop_dialog,
                null, true);
        final PopupWindow popupWindow = new MyPopupwindow(add_coupon, null)
                .getInstance();
        // Tapping anywhere on the popup's root view closes it without saving.
        add_coupon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                popupWindow.dismiss();// 关闭窗口
            }
        });
        final EditText et_remarks = (EditText) add_coupon
                .findViewById(R.id.id_edit_view);
        Button bt_off = (Button) add_coupon.findViewById(R.id.btn_in);
        // The btn_in button only closes the popup; height keeps its previous value.
        bt_off.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                popupWindow.dismiss();// 关闭窗口
            }
        });
        Button bt_yes = (Button) add_coupon.findViewById(R.id.btn_off);
        bt_yes.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View arg0) {
                // Input is trimmed, so whitespace alone is rejected, and so is a value that is not
                // a number.
                String code = et_remarks.getText().toString().trim();
                if (code.equals("")) {
                    Toast.makeText(context, "身高不能为空", Toast.LENGTH_SHORT).show();

                } else if (!code.matches("\\d+(\\.\\d*)?")) {
                    Toast.makeText(context, "请输入正确的身高", Toast.LENGTH_SHORT).show();
                } else {
                    // Stored as the trimmed string, not parsed, and passed on unchanged as the
                    // "height" extra.
                    height = code;
                    popupWindow.dismiss();// 关闭窗口
                }

            }
        });
    }


    @Override
    protected void leftBtnClicked() {
        finish();
    }

    @Override
    protected void rightBtnClicked() {

    }
}
