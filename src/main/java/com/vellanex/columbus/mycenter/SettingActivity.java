/*
 * Shows the settings screen: app version, phone binding state, rows leading to password change,
 * user agreement, service guide, about and feedback screens, and a logout row. The rows are built
 * in init, which runs from onResume rather than onCreate, so visibility and texts are rebuilt from
 * stored login state and GlobalUtils each time the screen comes to the front, for example after
 * returning from the phone binding screen. Logging out clears the session in GlobalUtils and
 * shared preferences, then sends a broadcast before finishing.
 */
package com.vellanex.columbus.mycenter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.vellanex.analyze.datacollection.VellanexAnalyze;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.Utils.SharedPreferencesUtils;
import com.vellanex.columbus.home.AdverActivity;

public class SettingActivity extends BaseActivity {

    private Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
    }

    /**
     * Reads loginstate from shared preferences (0 when unset), and the binding flag and customer
     * id from GlobalUtils, to decide which rows appear.
     */
    private void init() {
        TextView center_text = (TextView) findViewById(R.id.center_text);
        center_text.setText(R.string.mycenter_setting);
        TextView tv_version = (TextView) findViewById(R.id.tv_version);
        try {
            String pkName = this.getPackageName();
            // Version name of the installed package; if the lookup fails the text view keeps its
            // layout text.
            String versionName = this.getPackageManager().getPackageInfo(pkName, 0).versionName;
            tv_version.setText(versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        int loginstate = SharedPreferencesUtils.getInt(context, "loginstate", 0);
        LinearLayout ly_bangdingphone = (LinearLayout) findViewById(R.id.ly_bangdingphone);
        TextView tv_my_phone = (TextView) findViewById(R.id.tv_my_phone);
        TextView tv_state = (TextView) findViewById(R.id.tv_state);
        LinearLayout lv_modify_passwd = (LinearLayout) findViewById(R.id.lv_modify_passwd);
        RelativeLayout lv_outlogin = (RelativeLayout) findViewById(R.id.lv_outlogin);
        ly_bangdingphone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BoundphoneActivity.class);
                startActivity(intent);
            }
        });
        lv_modify_passwd.setVisibility(View.GONE);
        lv_outlogin.setVisibility(View.GONE);// 注销
        // The binding row is shown only when loginstate is 1. A binding value of 0 leaves it
        // clickable with the modify-phone label and an empty number, and any other value shows the
        // bound label with the username.
        if (loginstate == 1) {
            ly_bangdingphone.setVisibility(View.VISIBLE);
            if (GlobalUtils.getInstance().getBangding() == 0) {

                ly_bangdingphone.setClickable(true);
                tv_state.setText(getResources().getString(R.string.modify_phone));
                tv_my_phone.setText("");
            } else {
                // This call must come after setOnClickListener, because setting a listener makes
                // the view clickable again.
                ly_bangdingphone.setClickable(false);
                tv_state.setText("已绑定");
                tv_my_phone.setText(GlobalUtils.getInstance().getUsername());
            }
        } else {
            ly_bangdingphone.setVisibility(View.GONE);
        }
        // Password change and logout rows are shown only for a non-null customer id.
        if (GlobalUtils.getInstance().getCustomerid() != null) {
            lv_modify_passwd.setVisibility(View.VISIBLE);
            lv_outlogin.setVisibility(View.VISIBLE);
        } else {
            lv_modify_passwd.setVisibility(View.GONE);
            lv_outlogin.setVisibility(View.GONE);
        }
        lv_modify_passwd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(SettingActivity.this, ForgetPwdActivity.class);
                // Reuses ForgetPwdActivity, passing isModifyPasswd set to true as an extra.
                intent.putExtra("isModifyPasswd", true);
                startActivity(intent);
            }
        });
        LinearLayout ly_user_agreement = (LinearLayout) findViewById(R.id.ly_user_agreement);
        ly_user_agreement.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 友盟
                MobclickAgent.onEvent(SettingActivity.this, "columbus_mypage_click_agreement");
                // The same event name is reported both to the analytics library and to
                // VellanexAnalyze.
                VellanexAnalyze.postAction("columbus_mypage_click_agreement");
                Intent intent = new Intent(SettingActivity.this, UserAgreementActivity.class);
                startActivity(intent);
            }
        });
        LinearLayout lv_version = (LinearLayout) findViewById(R.id.lv_version);
        lv_version.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        LinearLayout mycenter_user_zhinan = (LinearLayout) findViewById(R.id.ly_fuwuzhinan);
        mycenter_user_zhinan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AdverActivity.class);
                intent.putExtra("service", 400);
                intent.putExtra("name", "服务指南");
                startActivity(intent);
            }
        });
        LinearLayout ly_about_us = (LinearLayout) findViewById(R.id.ly_about_us);
        ly_about_us.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AboutActivity.class);
                startActivity(intent);

            }
        });
        LinearLayout ly_yijian = (LinearLayout) findViewById(R.id.ly_yijian);
        ly_yijian.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SuggestActivity.class);
                startActivity(intent);

            }
        });
        // Looks up the same lv_outlogin view found above, whose visibility was already set by the
        // customer id check.
        RelativeLayout lv_outlogin1 = (RelativeLayout) findViewById(R.id.lv_outlogin);
        lv_outlogin1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 友盟
                MobclickAgent.onEvent(SettingActivity.this, "columbus_user_logout");
                VellanexAnalyze.postAction("columbus_user_logout");

                // Logout clears the in-memory customer id and token, the saved musername and
                // mpassword keys written by RegisterActivity, and loginstate.
                GlobalUtils.getInstance().setCustomerid(null);
                GlobalUtils.getInstance().setToken(null);
                SharedPreferencesUtils.setString(SettingActivity.this, "musername", null);
                SharedPreferencesUtils.setString(SettingActivity.this, "mpassword", null);
                SharedPreferencesUtils.setInt(context, "loginstate", 0);
                // Receivers registered for the com.vellanex.columbus.Main action get the broadcast
                // before this screen closes.
                sendBroadcast();
                finish();
            }
        });
    }

    /**
     * Overload without arguments that builds an intent for that action and passes it to
     * Context.sendBroadcast(Intent).
     */
    public void sendBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.vellanex.columbus.Main");
        sendBroadcast(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // init runs on every resume, so the listeners are set again and the rows reflect changes
        // made on screens opened from here.
        init();

    }

    @Override
    protected void leftBtnClicked() {
        finish();
    }

    @Override
    protected void rightBtnClicked() {

    }
}
