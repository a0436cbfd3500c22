/*
 * Shows the signed-in user's profile screen: display name, avatar and real-name verification
 * status, all read from the GlobalUtils singleton in init(). Tapping the name opens a popup editor
 * that posts the new name to the server. On success it stores the name in GlobalUtils and reruns
 * init() to refresh the views. Tapping the avatar starts SetHeaderActivity for a result; the
 * returned file path is encoded on a worker thread, handed to the main thread through the handler,
 * and uploaded by sendStringImage, whose success likewise stores the new URL and reruns init().
 */
package com.vellanex.columbus.mycenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;
import com.vellanex.analyze.datacollection.VellanexAnalyze;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.Utils.Image2Base64;
import com.vellanex.columbus.Utils.MyPopupwindow;
import com.vellanex.columbus.bean.request.PerfectInfo;
import com.vellanex.columbus.bean.request.PostPhotoParam;
import com.vellanex.columbus.bean.response.Response;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;
import com.vellanex.columbus.view.CircularImageView2;

/**
 * 意图：我的界面的详情界面
 */
public class MyCenterActivityInfo extends BaseActivity {

    private CircularImageView2 head;
    /**
     * Request code passed to startActivityForResult for the avatar picker and matched again in
     * onActivityResult; it is compared against requestCode, not resultCode.
     */
    private int RESULT_CODE = 1;
    private LinearLayout ly_name;
    private LinearLayout ly_qurenzheng;
    private TextView tv_name;
    private TextView tv_renzhengzhuangtai;
    private Context context = this;
    /**
     * Keeps a second name popup from opening: it is cleared when one opens and set back to true
     * only by that popup's dismiss listener.
     */
    private boolean isaddname = true;
    /**
     * File extension of the chosen avatar, written by the worker thread in onActivityResult and
     * read by the handler when message 1 arrives.
     */
    private String substring;
    /**
     * Encoded image text returned by Image2Base64.GetImageStr, set before message 1 is sent so the
     * handler can upload it.
     */
    private String getImageStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_center_info);
        setTitle("个人信息");

        init();
    }

    /**
     * Looks up the views and fills them from GlobalUtils; it runs again after a successful name
     * change or avatar upload, so each call re-reads the stored values and re-registers every
     * click listener.
     */
    private void init() {
        head = (CircularImageView2) findViewById(R.id.head);
        ly_name = (LinearLayout) findViewById(R.id.ly_name);
        tv_name = (TextView) findViewById(R.id.tv_name);
        ly_qurenzheng = (LinearLayout) findViewById(R.id.ly_qurenzheng);
        tv_renzhengzhuangtai = (TextView) findViewById(R.id.tv_renzhengzhuangtai);
        // With no display name stored, the account username is shown instead.
        if (GlobalUtils.getInstance().getName() == null) {
            tv_name.setText(GlobalUtils.getInstance().getUsername());
        }else {
            tv_name.setText(GlobalUtils.getInstance().getName());
        }
        // A stored avatar URL is loaded through ImageLoader, initialised with the default
        // configuration just before use; without one the bundled header drawable is shown.
        if (GlobalUtils.getInstance().getHeadUrl() != null) {
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.init(ImageLoaderConfiguration.createDefault(this));
            imageLoader.displayImage(GlobalUtils.getInstance().getHeadUrl(), head);
        }else {
            head.setImageDrawable(getResources().getDrawable(R.drawable.header));
        }
        ly_qurenzheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,AuthenticationActivity.class);
                startActivity(intent);
            }
        });
        ly_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a tap made while no popup is open calls modifynName; later taps do nothing
                // until dismissal resets the flag.
                if (isaddname){
                    isaddname = false;
                    modifynName();
                }

            }
        });
        head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "columbus_mypage_click_header");
                VellanexAnalyze.postAction("columbus_mypage_click_header");
                Intent intent = new Intent(context, SetHeaderActivity.class);
                startActivityForResult(intent, RESULT_CODE);
            }
        });
        // Only the unverified state leaves the verification row clickable, so verified or pending
        // users cannot open AuthenticationActivity from here.
        if (GlobalUtils.getInstance().getRenZheng() == 0) { //0未实名认证，1已实名认证，其他为审核中
            tv_renzhengzhuangtai.setText("未实名认证");
            ly_qurenzheng.setClickable(true);
        }else if (GlobalUtils.getInstance().getRenZheng() == 1){
            tv_renzhengzhuangtai.setText("已实名认证");
            ly_qurenzheng.setClickable(false);
        }else {
            tv_renzhengzhuangtai.setText("认证审核中");
            ly_qurenzheng.setClickable(false);
        }

    }

    /**
     * Builds the name-editing popup, prefilled with the current name or username. Tapping the
     * backdrop or cancel dismisses it, and any dismissal resets isaddname. Confirm validates the
     * trimmed text before sending it.
     */
    protected void modifynName() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        ViewGroup add_coupon = (ViewGroup) inflater.inflate(R.layout.activity_coupon_add_coupon, null, true);
        final PopupWindow popupWindow = new MyPopupwindow(add_coupon,null).getInstance();
        add_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Runs on every dismissal path (backdrop, cancel or a successful save), so the name row
        // always becomes usable again.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isaddname = true;
            }
        });
        final EditText et_remarks = (EditText) add_coupon.findViewById(R.id.et_remarks);
        if (GlobalUtils.getInstance().getName() == null){
            et_remarks.setText(GlobalUtils.getInstance().getUsername());
        }else {
            et_remarks.setText(GlobalUtils.getInstance().getName());
        }
        et_remarks.setHint(R.string.input_name);
        ImageButton im_clean = (ImageButton) add_coupon.findViewById(R.id.im_clean);
        im_clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_remarks.setText("");
            }
        });
        Button bt_off = (Button) add_coupon.findViewById(R.id.bt_off);
        bt_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        Button bt_yes = (Button) add_coupon.findViewById(R.id.bt_yes);
        bt_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means input of only spaces counts as empty; "  Alice  " is sent as
                // "Alice", 5 characters.
                final String code = et_remarks.getText().toString().trim();
                if (code.equals("")){
                    Toast.makeText(context,"名字不能为空",Toast.LENGTH_SHORT).show();
                }else if (code.length() > 10){
                    Toast.makeText(context,"名字过长，最多10个字符",Toast.LENGTH_SHORT).show();
                }else {
                    PerfectInfo perfectInfo = new PerfectInfo();
                    perfectInfo.name = code;
                    perfectInfo.id = GlobalUtils.getInstance().getCustomerid();
                    String url = ServiceMap.MODIFY_REMARKS;
                    TaskManager.getInstance().startRequest(url,perfectInfo,new BaseRequestCallBack<Response>(context) {
                        @Override
                        public void onRequestSuccess(Response responseInfo) {
                            if (responseInfo != null){
                                // "success" stores the name and redraws; "failed" shows a generic
                                // toast; any other result shows the server's msg. A null response
                                // does nothing, and on non-success the popup stays open for
                                // another try.
                                if (responseInfo.result.equals("success")){
                                    Toast.makeText(context,"修改成功",Toast.LENGTH_SHORT).show();
                                    popupWindow.dismiss();
                                    GlobalUtils.getInstance().setName(code);
                                    // init() reads the name back from GlobalUtils, which is why
                                    // setName must come first.
                                    init();
                                }else if (responseInfo.result.equals("failed")){
                                    Toast.makeText(context,"修改失败",Toast.LENGTH_SHORT).show();
                                }else {
                                    Toast.makeText(context,responseInfo.msg,Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void onRequestFailure(HttpException error, String msg) {
                            Toast.makeText(context,"网络连接超时",Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; any returned intent with this request code is handled, and
        // the picker's file path is read from the "data" extra.
        if (data != null){
            if (requestCode == RESULT_CODE){
                if (data != null){
                    final String path = data.getStringExtra("data");
                    if (path != null && !path.equals("")){
                        // The file is read and encoded off the main thread; results travel back
                        // through the substring and getImageStr fields plus a Message to the
                        // handler.
                        new Thread(new Runnable() {
                            private Message message;

                            @Override
                            public void run() {
                                try {
                                    // Takes the text after the last dot, e.g. "/sdcard/a.jpg"
                                    // gives "jpg"; with no dot, lastIndexOf returns -1, so the
                                    // start is 0 and the whole path is used.
                                    substring = path.substring(path.lastIndexOf(".") + 1, path.length());
                                    getImageStr = Image2Base64.GetImageStr(path);
                                    message = new Message();
                                    message.what = 1;
                                    handler.sendMessage(message);
                                }catch (Exception e){
                                    message = new Message();
                                    message.what = 2;
                                    handler.sendMessage(message);
                                }
                            }
                        }).start();
                    }
                }
            }
        }
    }

    /**
     * Created while the activity is constructed, this no-argument Handler uses that thread's
     * looper, the main thread, so the toast and the upload request start on the UI thread.
     */
    final Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1){
                sendStringImage(getImageStr,substring);
            }
            if (msg.what == 2){
                Toast.makeText(context,"非法文件，上传失败",Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Posts the encoded image, its extension and the customer id. Success requires result
     * "success" and non-empty data, which is taken as the new avatar URL, stored, and shown via
     * init(); otherwise the server's msg is toasted.
     */
    private void sendStringImage(String imagestr,String suffix) {
        PostPhotoParam postPhotoParam = new PostPhotoParam();
        postPhotoParam.photo = imagestr;
        postPhotoParam.suffix = suffix;
        postPhotoParam.id = GlobalUtils.getInstance().getCustomerid();
        TaskManager.getInstance().startRequest(ServiceMap.UPLODE_HEADER,postPhotoParam,new BaseRequestCallBack<Response>(context) {
            @Override
            public void onRequestSuccess(Response responseInfo) {
                if (responseInfo.result.equals("success") && responseInfo.data.length() > 0) {
                    GlobalUtils.getInstance().setHeadUrl(responseInfo.data);
                    init();
                }else {
                    Toast.makeText(context, responseInfo.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRequestFailure(HttpException error, String msg) {
                Toast.makeText(context,"网络连接超时",Toast.LENGTH_SHORT).show();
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
