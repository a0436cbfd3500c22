/*
 * Runs the phone-number registration screen, where the user requests a verification code and then
 * submits phone, code, password and an optional invite code. getCode and submitData both check the
 * phone with isphone and send a request through TaskManager, handling the reply in an anonymous
 * callback. The isok flag and a 60-second countdown on the code button keep code requests from
 * repeating, and onDestroy cancels that countdown. After a successful registration, the phone and
 * password digest are saved to shared preferences and RemarksActivity is opened with the new
 * numeric id.
 */
package com.vellanex.columbus.mycenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.lidroid.xutils.exception.HttpException;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.Utils.MdSecurityUtil;
import com.vellanex.columbus.Utils.SharedPreferencesUtils;
import com.vellanex.columbus.bean.request.PostServiceParam;
import com.vellanex.columbus.bean.response.Response;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends BaseActivity {

    /**
     * Holds the activity itself so the anonymous listeners and request callbacks can use it for
     * toasts, intents and preferences.
     */
    private Context context = this;
    private Button bt_code;
    private Button bt_register;
    private EditText ed_code;
    private List<String> mUploadPicPath;
    private ImageView iv_header;
    private EditText ed_phone;
    private EditText password;
    /**
     * Digest of the password, computed in submitData and kept in a field because the success
     * callback reads it later to store it in preferences.
     */
    private String password2;
    private EditText ed_password;
    /**
     * Created on the first startTimer call and reused afterwards.
     */
    private CountDownTimer mCountdownTimer;
    /**
     * False while a code request is in flight, so code-button taps are ignored until the callback
     * sets it back on success or failure.
     */
    private boolean isok = true;
    private EditText ed_yaoqingma;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setTitle(getResources().getString(R.string.register));
        init();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from writing to the button after the activity is gone.
        if (mCountdownTimer != null) {
            mCountdownTimer.cancel();
        }
        super.onDestroy();
    }

    private void init() {
        mUploadPicPath = new ArrayList<String>();
        iv_header = (ImageView) findViewById(R.id.iv_header);
        ed_yaoqingma = (EditText) findViewById(R.id.ed_yaoqingma);
        ed_phone = (EditText) findViewById(R.id.ed_phone);
        bt_code = (Button) findViewById(R.id.bt_code);
        bt_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isok) {

                    getCode();
                }
            }
        });
        bt_register = (Button) findViewById(R.id.bt_register);
        bt_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitData();
            }
        });
        ed_code = (EditText) findViewById(R.id.ed_code);
        password = (EditText) findViewById(R.id.password);
        ed_password = (EditText) findViewById(R.id.ed_password);
    }

    /**
     * Counts down 60 seconds in one-second ticks, showing the remaining seconds on the code button
     * (for example 42s), and on finish makes the button clickable again with a retry label.
     * Passing false cancels the countdown and calls onFinish directly, so the button resets at
     * once instead of waiting for the timer.
     */
    private void startTimer(boolean isStart) {
        if (mCountdownTimer == null) {
            mCountdownTimer = new CountDownTimer(60000, 1000) {
                public void onFinish() {
                    bt_code.setClickable(true);
                    bt_code.setText("重新获取");
                }

                public void onTick(long millisUntilFinished) {
                    bt_code.setText(String.format("%ds", millisUntilFinished / 1000));
                }
            };
        }
        if (isStart) {
            mCountdownTimer.start();
        } else {
            mCountdownTimer.cancel();
            mCountdownTimer.onFinish();
        }
    }

    /**
     * Checks the form in a fixed order: phone, non-empty code, non-empty password, password length
     * of at least six, then matching confirmation. It shows a toast for the first failure and
     * sends the request only when every check passes.
     */
    protected void submitData() {
        String separator = "/";
        final String code = ed_code.getText().toString().trim();
        final String phone = ed_phone.getText().toString().trim();
        String mpassword = password.getText().toString();
        String newpassword = ed_password.getText().toString();
        String yaoqingma = ed_yaoqingma.getText().toString();
        try {
            // Hashes twice with the phone as prefix. For phone 13800000000 and password abc123,
            // the inner digest is taken of 13800000000abc123 and the outer one of 13800000000
            // followed by that inner digest. This runs before validation, and if the algorithm is
            // missing password2 keeps its previous value.
            password2 = MdSecurityUtil.getMd(phone + MdSecurityUtil.getMd(phone + mpassword));
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        }
        if (!isphone(phone)) {
            Toast.makeText(context, "请输入有效手机号码", Toast.LENGTH_SHORT).show();
        } else if (code.length() < 1) {
            Toast.makeText(context, "验证码不能为空", Toast.LENGTH_SHORT).show();
        } else if (mpassword.length() < 1) {
            Toast.makeText(context, "密码不能为空", Toast.LENGTH_SHORT).show();
        } else if (mpassword.length() < 6) {
            Toast.makeText(context, "密码至少6位，最多16位字符", Toast.LENGTH_SHORT).show();
        } else if (!mpassword.equals(newpassword)) {
            Toast.makeText(context, "密码和确认密码不一致", Toast.LENGTH_SHORT).show();
        } else {
            // The registration values travel in the URL path, for example
            // REGISTER2/13800000000/<digest>/1234/0, with a literal 0 as the last segment. The
            // POST body carries only location and invite code.
            String url = ServiceMap.REGISTER2 + separator + phone + separator + password2 + separator + code
                    + separator + 0;
            BDLocation currentLocation = GlobalUtils.getInstance().getCurrentLocation();
            PostServiceParam post = new PostServiceParam();
            // Without a location fix the address and coordinate fields of the body stay unset, and
            // the request is still sent.
            if (currentLocation != null) {
                post.province = currentLocation.getProvince();
                post.city = currentLocation.getCity();
                post.section = currentLocation.getDistrict();
                post.street = currentLocation.getStreet();
                post.addressinfo = currentLocation.getAddrStr();
                post.latitude = currentLocation.getLatitude();
                post.longitude = currentLocation.getLongitude();
            }
            // The invite code is optional and is added only when the user typed something.
            if (yaoqingma != null && !yaoqingma.equals("") && yaoqingma.length() > 0) {

                post.invitecode = yaoqingma;
            }
            TaskManager.getInstance().startRequest(url, post, new BaseRequestCallBack<Response>(context) {
                @Override
                public void onRequestSuccess(Response responseInfo) {
                    if (responseInfo != null) {
                        // On success, data must be a decimal string holding the new account id,
                        // because it is parsed with Integer.parseInt and passed on as the id
                        // extra.
                        if (responseInfo.result.equals("success") && responseInfo.data.length() > 0) {
                            Integer id = Integer.parseInt(responseInfo.data);
                            // These are the same musername and mpassword keys that SettingActivity
                            // sets to null on logout.
                            SharedPreferencesUtils.setString(context, "musername", phone);
                            SharedPreferencesUtils.setString(context, "mpassword", password2);
                            Intent intent = new Intent(context, RemarksActivity.class);
                            intent.putExtra("id", id);
                            startActivity(intent);
                            Toast.makeText(context, "注册成功", Toast.LENGTH_SHORT).show();
                            // Finishing drops the registration screen once the next screen has
                            // been started.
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
     * Asks the server to send a verification code for the phone, after the same phone check used
     * at registration.
     */
    protected void getCode() {
        final String phone = ed_phone.getText().toString().trim();
        if (!isphone(phone)) {
            Toast.makeText(context, "请输入有效手机号码", Toast.LENGTH_SHORT).show();
        } else {
            String deviceid = null;
            try {
                // The device id segment is a digest of the phone wrapped in fixed text on both
                // sides. If the algorithm is unavailable it stays null, and string concatenation
                // writes it into the URL as null.
                deviceid = MdSecurityUtil.getMd2("vellanex" + phone + "columbus");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            String url = ServiceMap.SUBMIT_CODE2 + "/" + phone + "/" + deviceid;
            // Cleared before the request starts, so a second tap during the round trip cannot send
            // a duplicate request.
            isok = false;
            TaskManager.getInstance().startRequest(url, null, new BaseRequestCallBack<Response>(context) {
                @Override
                public void onRequestSuccess(Response responseInfo) {
                    isok = true;
                    if (responseInfo != null && responseInfo.result.equals("success") && responseInfo.result != null) {
                        Toast.makeText(context, "验证码已发送，注意查收", Toast.LENGTH_SHORT).show();
                        // Disabling the button here and re-enabling it in the timer's onFinish
                        // allows at most one successful code request per 60 seconds.
                        bt_code.setClickable(false);
                        startTimer(true);
                    } else if (responseInfo != null) {
                        Toast.makeText(context, responseInfo.msg, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onRequestFailure(HttpException error, String msg) {
                    isok = true;
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Accepts exactly eleven digits starting with 1. For example, 13800000000 matches, while
     * 23800000000, a ten-digit number or a number with a +86 prefix do not.
     */
    private boolean isphone(String name) {
        String regex = "^1\\d{10}$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(name);
        return m.matches();
    }

    /**
     * The left button inherited from BaseActivity closes the screen without registering.
     */
    @Override
    protected void leftBtnClicked() {
        finish();

    }

    @Override
    protected void rightBtnClicked() {

    }

}
