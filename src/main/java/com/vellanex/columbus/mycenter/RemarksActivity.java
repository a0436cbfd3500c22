/*
 * Completes a new account after registration, using the account id passed in the id extra. Picking
 * an avatar decodes and shows it, stores its Base64 text in mUploadPicPath and calls uploadPic at
 * once; a successful upload puts the returned avatar URL into GlobalUtils. submitData then sends
 * the id, that URL and the entered name, and on success copies the returned profile and token into
 * GlobalUtils before finishing. The back key is consumed and the left button is hidden.
 */
package com.vellanex.columbus.mycenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.Utils.Image2Base64;
import com.vellanex.columbus.Utils.ImageUtils;
import com.vellanex.columbus.bean.request.PerfectInfo;
import com.vellanex.columbus.bean.request.PostPhotoParam;
import com.vellanex.columbus.bean.response.LoginResult;
import com.vellanex.columbus.bean.response.Response;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;
import com.vellanex.columbus.view.CircularImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RemarksActivity extends BaseActivity {

    private Context context = this;
    private CircularImageView iv_header;
    private EditText ed_remarks;
    private Button bt_submit;
    /**
     * Holds the Base64 text of the most recently picked image, since it is cleared before each
     * add.
     */
    private List<String> mUploadPicPath;
    private TextView center_text;
    /**
     * File extension of the last picked image, sent with the upload as its suffix.
     */
    private String substring;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remarks);
        init();
    }

    private void init() {
        // Hiding the left button works together with onKeyDown to remove the usual ways back out
        // of this step.
        findViewById(R.id.btn_left).setVisibility(View.GONE);

        mUploadPicPath = new ArrayList<String>();
        center_text = (TextView) findViewById(R.id.center_text);
        center_text.setText(R.string.mycenter_login);
        iv_header = (CircularImageView) findViewById(R.id.iv_header);
        iv_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setHeader();
            }
        });
        ed_remarks = (EditText) findViewById(R.id.ed_remarks);
        bt_submit = (Button) findViewById(R.id.bt_submit);
        bt_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitData();
            }
        });
    }

    /**
     * Requires a non-empty name. The photo sent is whatever head URL GlobalUtils holds at that
     * moment, so it is the new avatar only if uploadPic has already succeeded.
     */
    protected void submitData() {
        String name = ed_remarks.getText().toString().trim();
        if (name.length() < 1) {
            Toast.makeText(context, "用户名不能为空", Toast.LENGTH_SHORT).show();
        } else {
            PerfectInfo perfectInfo = new PerfectInfo();
            // Falls back to 0 when the activity was started without the id extra.
            perfectInfo.id = getIntent().getIntExtra("id", 0);
            perfectInfo.photo = GlobalUtils.getInstance().getHeadUrl();
            perfectInfo.name = name;
            TaskManager.getInstance().startRequest(ServiceMap.PERFECT_INFO, perfectInfo,
                    new BaseRequestCallBack<LoginResult>(context) {
                        @Override
                        public void onRequestSuccess(LoginResult responseInfo) {
                            if (responseInfo != null) {
                                if (responseInfo.result.equals("success") && responseInfo.data != null) {
                                    // A successful reply is handled like a login: the current
                                    // time, customer id, token and profile fields are all copied
                                    // into the GlobalUtils singleton.
                                    GlobalUtils.getInstance().setTime(new Date().getTime());
                                    GlobalUtils.getInstance().setCustomerid(responseInfo.data.id);
                                    GlobalUtils.getInstance().setName(responseInfo.data.name);
                                    GlobalUtils.getInstance().setHeadUrl(responseInfo.data.photo);
                                    GlobalUtils.getInstance().setToken(responseInfo.data.token);
                                    GlobalUtils.getInstance().setUsername(responseInfo.data.account);
                                    GlobalUtils.getInstance().setLevel(responseInfo.data.level);
                                    GlobalUtils.getInstance().setIntegral(responseInfo.data.integral);
                                    GlobalUtils.getInstance().setRenZheng(responseInfo.data.authenticationstate);
                                    GlobalUtils.getInstance().setInvitecode(responseInfo.data.invitecode);
                                    GlobalUtils.getInstance().setBangding(responseInfo.data.bindstate);
                                    GlobalUtils.getInstance().setDarenxiu(responseInfo.data.talentState);
                                    finish();
                                } else {
                                    Toast.makeText(context, responseInfo.msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void onRequestFailure(HttpException error, String msg) {
                            Toast.makeText(context, "网络连接超时", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * Opens an image picker; request code 1 is the value onActivityResult checks for.
     */
    protected void setHeader() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setType("image/*");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked; a pick that returns no data or no URI is skipped by the
        // null checks.
        if (requestCode == 1 && data != null && data.getData() != null) {
            Uri uri = data.getData();
            try {
                String path = ImageUtils.getAbsoluteImagePath(this, uri);
                // Takes the text after the last dot as the extension, so /sdcard/DCIM/a.jpg gives
                // jpg. With no dot, lastIndexOf returns -1, the start index becomes 0 and the
                // whole path is used.
                substring = path.substring(path.lastIndexOf(".") + 1, path.length());
                String getImageStr = Image2Base64.GetImageStr(path);
                // Decodes at the view's current size, and a positive rotation read from the file
                // is applied before the corners are rounded.
                Bitmap bm = ImageUtils.decodeBitmapFromFile(path, iv_header.getWidth(), iv_header.getHeight());
                int degree = ImageUtils.readPictureDegree(path);
                // Clearing first keeps the newest image at index 0, which is the entry uploadPic
                // sends.
                mUploadPicPath.clear();
                mUploadPicPath.add(getImageStr);
                if (degree > 0) {
                    Bitmap bm2 = ImageUtils.rotaingImageView(degree, bm);
                    iv_header.setImageBitmap(ImageUtils.GetRoundedCornerBitmap(bm2));
                } else {
                    iv_header.setImageBitmap(ImageUtils.GetRoundedCornerBitmap(bm));
                }
                uploadPic();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Decodes in two passes: the first reads only the image size, the second decodes with a sample
     * size. For a 4000x3000 image and a 200x200 view, hScale is 20 and vScale is 15, and the
     * smaller value 15 is used so neither side drops below the view size. The view must already
     * have a non-zero size, or the division throws.
     */
    private void showThumbnail(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int hScale = Math.max(1, options.outWidth / iv_header.getWidth());
        int vScale = Math.max(1, options.outHeight / iv_header.getHeight());
        options.inJustDecodeBounds = false;
        options.inSampleSize = Math.min(hScale, vScale);
        Bitmap bmp = BitmapFactory.decodeFile(path, options);
        iv_header.setImageBitmap(bmp);
        uploadPic();
    }

    /**
     * Sends the first stored image with its suffix and the account id, and does nothing when no
     * image has been picked.
     */
    private void uploadPic() {
        PostPhotoParam postPhotoParam = new PostPhotoParam();
        if (mUploadPicPath.size() > 0) {
            postPhotoParam.photo = mUploadPicPath.get(0);
            postPhotoParam.suffix = substring;
            postPhotoParam.id = getIntent().getIntExtra("id", 0);
            TaskManager.getInstance().startRequest(ServiceMap.UPLODE_HEADER, postPhotoParam,
                    new BaseRequestCallBack<Response>(context) {
                        @Override
                        public void onRequestSuccess(Response responseInfo) {
                            if (responseInfo.result.equals("success") && responseInfo.data.length() > 0) {
                                // The returned data is the avatar URL; storing it here is what
                                // lets submitData send it as the photo.
                                GlobalUtils.getInstance().setHeadUrl(responseInfo.data);
                                Toast.makeText(context, "头像上传成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, responseInfo.msg, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onRequestFailure(HttpException error, String msg) {
                            Toast.makeText(context, "头像上传失败", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Toast.makeText(context, "请填写备注名", Toast.LENGTH_SHORT).show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void leftBtnClicked() {
        finish();
    }

    @Override
    protected void rightBtnClicked() {

    }

}
