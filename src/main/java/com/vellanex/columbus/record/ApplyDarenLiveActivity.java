/*
 * Lets a user start a live broadcast. It loads the live categories from the server and splits them
 * into two radio columns, then takes a poster from the camera or gallery, crops it to 640×388 and
 * uploads it. Finally it submits the chosen category, the trimmed title, the uploaded poster
 * address and the current location if there is one. The photo flow is a fixed chain of activity
 * results: the camera (code 3) or the gallery (code 2) feeds the crop (code 4), and the crop's
 * output file at image_path is uploaded. The submit step relies on two shared fields, the selected
 * category id and the uploaded image data. On a successful start the returned live data is written
 * out as JSON, a preference flag is set, and the live viewing screen opens while this screen
 * finishes.
 */
package com.vellanex.columbus.record;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.lidroid.xutils.exception.HttpException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.Utils.MyPopupwindow;
import com.vellanex.columbus.Utils.SharedPreferencesUtils;
import com.vellanex.columbus.Utils.Utility;
import com.vellanex.columbus.bean.request.ApplyDarenSendStartLiveInfoParam;
import com.vellanex.columbus.bean.request.PostPhotoParam;
import com.vellanex.columbus.bean.response.ApplyDarenLiveStartResponse;
import com.vellanex.columbus.bean.response.ApplyTypeResponse;
import com.vellanex.columbus.bean.response.DarenLiveResponse;
import com.vellanex.columbus.bean.response.PhotoParamResponse;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;
import com.vellanex.columbus.Utils.GsonUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 申请达人直播
 *
 * @ClassName: ApplyDarenLiveActivity
 */
public class ApplyDarenLiveActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    /**
     * Kept as a field so the anonymous callbacks and listeners below can pass the activity as a
     * Context.
     */
    private Context context = this;
    private EditText et_title;
    private Button bt_submit_phone;
    private ImageView iv_photo;
    /**
     * Categories alternate between the two lists by index: even indexes go to the left column and
     * odd ones to the right.
     */
    private List<ApplyTypeResponse.ApplyTypeResponse1> leftarr = new ArrayList<ApplyTypeResponse.ApplyTypeResponse1>();
    private List<ApplyTypeResponse.ApplyTypeResponse1> rightarr = new ArrayList<ApplyTypeResponse.ApplyTypeResponse1>();
    private RadioGroup rg_left;
    private RadioGroup rg_right;
    /**
     * Id of the checked category button, which is the server category id; 0 is treated as no
     * choice and blocks the submit.
     */
    private int radioButton_id;
    private RelativeLayout loading;
    /**
     * Output file of the crop step; once set it is reused, so each new crop overwrites the same
     * file.
     */
    private String image_path;
    /**
     * File the camera writes its shot into; the camera result handler reads the image back from
     * this path.
     */
    private String image_path2;
    private TextView tv_tixing;
    /**
     * Upload result for the poster; null means no poster yet, and its original address is sent as
     * the poster when the broadcast starts.
     */
    private PhotoParamResponse.PhotoParamResponse1 imageData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both paths are restored because the camera or crop screen can run while this activity is
        // rebuilt, and the result handlers open files by these paths.
        if (savedInstanceState != null) {
            image_path = savedInstanceState.getString("image_path");
            image_path2 = savedInstanceState.getString("image_path2");
        }
        setContentView(R.layout.activity_apply_daren_live);
        setTitle(getResources().getString(R.string.darenzhibo));
        // init must run first so the radio groups exist before the category response adds buttons
        // to them.
        init();
        loadTitle();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("image_path", image_path);
        outState.putString("image_path2", image_path2);
    }

    /**
     * 加载左右列表
     *
     * @Title: loadTitle
     */
    private void loadTitle() {
        String url = ServiceMap.DAREN_Apply_TYPE_LIST;
        // Clearing first keeps a repeated load from mixing old categories into the new split.
        leftarr.clear();
        rightarr.clear();
        TaskManager.getInstance().startRequest(url, null, new BaseRequestCallBack<ApplyTypeResponse>(context) {

            @Override
            public void onRequestSuccess(ApplyTypeResponse responseInfo) {
                if (responseInfo.result.equals("success")) {
                    List<ApplyTypeResponse.ApplyTypeResponse1> data = responseInfo.data;
                    // With five categories A to E, indexes 0, 2 and 4 (A, C, E) go left and 1 and
                    // 3 (B, D) go right, so the left column is never shorter than the right.
                    for (int i = 0; i < data.size(); i++) {
                        ApplyTypeResponse.ApplyTypeResponse1 applyTypeResponse1 = data.get(i);
                        if (i % 2 == 1) {
                            rightarr.add(applyTypeResponse1);
                        } else {
                            leftarr.add(applyTypeResponse1);
                        }
                    }
                    for (int i = 0; i < leftarr.size(); i++) {
                        ApplyTypeResponse.ApplyTypeResponse1 applyTypeResponse1 = leftarr.get(i);
                        RadioButton getRadioButton = getRadioButton(applyTypeResponse1);
                        // The tag tells onCheckedChanged which column the button sits in, so that
                        // it can clear the other one.
                        getRadioButton.setTag("left");
                        rg_left.addView(getRadioButton);
                    }
                    for (int i = 0; i < rightarr.size(); i++) {
                        ApplyTypeResponse.ApplyTypeResponse1 applyTypeResponse1 = rightarr.get(i);
                        RadioButton getRadioButton = getRadioButton(applyTypeResponse1);
                        getRadioButton.setTag("right");
                        rg_right.addView(getRadioButton);
                    }
                }
            }

            @Override
            public void onRequestFailure(HttpException error, String msg) {
                Toast.makeText(context, "网络连接超时", Toast.LENGTH_SHORT).show();
            }
        }, 4);
    }

    /**
     * Builds one category button whose view id is the server category id; that id is what
     * onCheckedChanged reads back as the chosen category.
     */
    private RadioButton getRadioButton(ApplyTypeResponse.ApplyTypeResponse1 bean) {
        RadioButton mRadioButton = new RadioButton(context);
        mRadioButton.setText(bean.name);
        mRadioButton.setId(bean.id);
        mRadioButton.setOnCheckedChangeListener(this);
        mRadioButton.setButtonDrawable(getResources().getDrawable(R.drawable.checkbox_qianbao_selector));
        mRadioButton
                .setTextColor(getResources().getColor(R.color.text_color));
        // Padding values are raw pixels.
        mRadioButton.setPadding(35, 15, 15, 15);
        return mRadioButton;

    }

    private void init() {
        rg_left = (RadioGroup) findViewById(R.id.rg_left);
        rg_right = (RadioGroup) findViewById(R.id.rg_right);
        loading = (RelativeLayout) findViewById(R.id.loading);
        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        tv_tixing = (TextView) findViewById(R.id.tv_tixing);
        et_title = (EditText) findViewById(R.id.et_title);
        bt_submit_phone = (Button) findViewById(R.id.bt_submit_phone);
        Button bt_start_live = (Button) findViewById(R.id.bt_start_live);

        // Both buttons are routed to this activity's onClick, so BaseActivity supplies the
        // View.OnClickListener role.
        bt_submit_phone.setOnClickListener(this);
        bt_start_live.setOnClickListener(this);
    }

    @Override
    protected void leftBtnClicked() {
        finish();
    }

    @Override
    protected void rightBtnClicked() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_submit_phone:
                // The keyboard is hidden before the photo chooser opens, so it does not stay open
                // over it.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_title.getWindowToken(), 0);
                addEnclosure();
                break;
            case R.id.bt_start_live:
                getstartLiveInfo();
                break;
        }
    }

    /**
     * 开始直播
     */
    private void getstartLiveInfo() {
        // Checks run in order: category, then a non-empty trimmed title, then an uploaded poster.
        // The first check that fails shows its own message, and nothing is sent.
        if (radioButton_id == 0) {
            Toast.makeText(context, "请选择直播类别", Toast.LENGTH_SHORT).show();
        } else {
            final String string = et_title.getText().toString().trim();
            if (string != null && string.length() >= 1) {
                if (imageData != null && imageData.original.length() >= 1) {
                    BDLocation currentLocation = GlobalUtils.getInstance().getCurrentLocation();
                    String url = ServiceMap.DAREN_Apply_START_LIVE_INFO;
                    ApplyDarenSendStartLiveInfoParam param = new ApplyDarenSendStartLiveInfoParam();
                    param.categoryId = radioButton_id;
                    param.poster = imageData.original;
                    param.title = string;
                    param.customerid = GlobalUtils.getInstance().getCustomerid();
                    // Without a location fix, the request carries only the category, poster, title
                    // and customer id, and the location fields keep their defaults.
                    if (currentLocation != null) {
                        param.locallongitude = currentLocation.getLongitude();
                        param.locallatitude = currentLocation.getLatitude();
                        param.localcity = currentLocation.getCity();
                        param.localaddressinfo = currentLocation.getAddrStr();
                        param.localstreet = currentLocation.getStreet();
                        param.localsection = currentLocation.getDistrict();
                        param.localprovince = currentLocation.getProvince();
                    }
                    TaskManager.getInstance().startRequest(url, param, new BaseRequestCallBack<ApplyDarenLiveStartResponse>(context) {
                        @Override
                        public void onRequestSuccess(ApplyDarenLiveStartResponse responseInfo) {
                            // A reply that is not a success is ignored, and the form stays open.
                            if (responseInfo.result.equals("success")) {
                                DarenLiveResponse.DarenLive darenLive = responseInfo.data;
                                String jsonString = GsonUtils.toJsonString(darenLive);
                                // The live data is stored as JSON and the flag is set before the
                                // live screen opens. Finishing this screen afterwards means Back
                                // does not return to the form.
                                Utility.writeSDcard2(jsonString);
                                SharedPreferencesUtils.setInt(context, "darenxiu", 1);
                                Intent intent = new Intent(context, ViewLiveServiceActivity.class);
                                intent.putExtra("darenLive", darenLive);
                                startActivity(intent);
                                ApplyDarenLiveActivity.this.finish();
                            }
                        }

                        @Override
                        public void onRequestFailure(HttpException error, String msg) {
                            Toast.makeText(context, "网络连接超时", Toast.LENGTH_SHORT).show();
                        }
                    }, 4);
                } else {
                    Toast.makeText(context, "请上传海报", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "话题不能为空", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The two RadioGroups act as a single choice. Checking a button in one column clears the
        // other column; the unchecked button's own event changes nothing.
        if (!isChecked) {
            return;
        }
        RadioButton radioButton = (RadioButton) buttonView;
        String tag = (String) radioButton.getTag();
        // The id is stored on every check, so the last button checked in either column wins.
        radioButton_id = radioButton.getId();
        if (tag.equals("left")) {
            rg_right.clearCheck();
        } else {
            rg_left.clearCheck();
        }
    }

    /**
     * 添加附件
     *
     * @Title: addEnclosure
     */
    private void addEnclosure() {
        // The crop output path is created only once. Its name is a yyMMdd_hhmmss timestamp, an
        // underscore, a random number below 100 and .jpg, placed under the DCIM folder.
        if (image_path == null || image_path.length() < 1) {
            String path = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM;
            DateFormat df = new DateFormat();
            String format = df.format("yyMMdd_hhmmss", System.currentTimeMillis()) + "_"
                    + Math.random() * 100 + ".jpg";
            image_path = path
                    + File.separator + format;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.pop_add_photo, null);
        LinearLayout ly_paizhao = (LinearLayout) view.findViewById(R.id.ly_paizhao);
        LinearLayout ly_xiangce = (LinearLayout) view.findViewById(R.id.ly_xiangce);
        LinearLayout ly_quxiao = (LinearLayout) view.findViewById(R.id.ly_quxiao);
        // Each row dismisses the popup. The camera and gallery rows start their activity first and
        // then dismiss.
        final PopupWindow popupwindow = new MyPopupwindow(view, null).getInstance();
        ly_paizhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photograph();
                popupwindow.dismiss();
            }
        });
        ly_xiangce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photo();
                popupwindow.dismiss();
            }
        });
        ly_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupwindow.dismiss();
            }
        });
        popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        // A tap on the popup's layout outside the three rows also closes it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupwindow.dismiss();
            }
        });
    }

    /**
     * Each shot gets a fresh file name, and any file already at that path is deleted so the camera
     * writes a new image.
     */
    private void photograph() {
        String path = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM;
        DateFormat df = new DateFormat();
        String format = df.format("yyMMdd_hhmmss", System.currentTimeMillis()) + "_"
                + Math.random() * 100 + ".jpg";
        image_path2 = path
                + File.separator + format;
        File takePhotoTemp = new File(image_path2);
        if (takePhotoTemp.exists()) {
            takePhotoTemp.delete();
        }
        Uri imgUri = Uri.fromFile(takePhotoTemp);
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
        // Request code 3 marks a camera result in onActivityResult.
        startActivityForResult(intent, 3);
    }

    private void photo() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 2 marks a gallery pick; the chosen image comes back as the result intent's
        // data URI.
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gallery and camera results both show the loading view and pass the image to the crop
        // step. The loading view stays up until the upload finishes or a step fails.
        if (requestCode == 2) {
            loading.setVisibility(View.VISIBLE);
            if (data != null && data.getData() != null) {
                Uri photoUri = data.getData();
                startPhotoZoom(photoUri);
            } else {
                // No crop will follow, so the loading view shown above is hidden again.
                loading.setVisibility(View.GONE);
                Toast.makeText(this, "上传失败", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 3) {
            loading.setVisibility(View.VISIBLE);
            // The camera result is judged by resultCode, because the image is in the file at
            // image_path2 rather than in the returned intent.
            if (resultCode == RESULT_OK) {
                Uri localUri = Uri.fromFile(new File(image_path2));
                startPhotoZoom(localUri);
            } else {
                loading.setVisibility(View.GONE);
                Toast.makeText(this, "取消拍照", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 4) {
            // When the crop succeeds, the file at image_path is uploaded.
            if (resultCode == RESULT_OK) {
                sendPhoto(new File(image_path));
            } else {
                loading.setVisibility(View.GONE);
                Toast.makeText(this, "上传失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 压缩图片
     *
     * @Title: saveBitmapFile
     * @return File
     */
    public File saveBitmapFile(Bitmap bitmap) {
        // Writes the bitmap as a quality-100 JPEG over the crop output file at image_path and
        // returns that file. A write error is only printed, and the file is still returned.
        File file = new File(image_path);
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);// 将图片压缩到流中
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * 图片根据指定宽高缩放
     *
     * @Title: startPhotoZoom
     */
    private void startPhotoZoom(Uri uri) {
        // Any earlier crop output is deleted first, so the file at image_path after a successful
        // crop is this crop's result.
        File imgUri = new File(image_path);
        if (imgUri.exists()) {
            imgUri.delete();
        }
        Uri imgOutUri = Uri.fromFile(imgUri);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 640);
        intent.putExtra("aspectY", 388);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("output", imgOutUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // The output size equals the aspect values, so the cropped area comes back as 640 by 388
        // pixels.
        intent.putExtra("outputX", 640);
        intent.putExtra("outputY", 388);
        intent.putExtra("return-data", false);
        startActivityForResult(intent, 4);
    }

    /**
     * 用户发图片
     *
     * @Title: sendPhoto
     */
    private void sendPhoto(File file) {
        // On success the upload result is kept in imageData, the preview image replaces the hint
        // text, and the button text changes. A reply that is not a success shows the server's
        // message. In every case, including a network failure, the loading view is hidden.
        String url = ServiceMap.SEND_PHOTO;
        PostPhotoParam postPhotoParam = new PostPhotoParam();
        postPhotoParam.file = file;
        TaskManager.getInstance().startPhotoPost(url, postPhotoParam,
                new BaseRequestCallBack<PhotoParamResponse>(context) {
                    @Override
                    public void onRequestSuccess(PhotoParamResponse responseInfo) {
                        // Null is checked first, so a missing body or missing data never reaches
                        // result.equals.
                        if (responseInfo != null && responseInfo.data != null && responseInfo.result.equals("success")) {
                            imageData = responseInfo.data;
                            tv_tixing.setVisibility(View.GONE);
                            iv_photo.setVisibility(View.VISIBLE);
                            ImageLoader instance = ImageLoader.getInstance();
                            instance.displayImage(responseInfo.data.original, iv_photo);
                            bt_submit_phone.setText("修改海报");
                        } else if (responseInfo != null) {
                            Toast.makeText(context, responseInfo.msg, Toast.LENGTH_SHORT).show();
                        }
                        loading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onRequestFailure(HttpException error, String msg) {
                        loading.setVisibility(View.GONE);
                        Toast.makeText(context, "网络连接超时", Toast.LENGTH_SHORT).show();
                    }
                }, 2);
    }

}
