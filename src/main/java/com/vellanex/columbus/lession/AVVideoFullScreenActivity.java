/*
 * Shows full-screen video with a scrolling barrage of group chat text, polling the server for new
 * messages. onCreate reads the Classroom from the intent, lets the barrage view pull text from
 * mThemeItemBean, and starts an initial fetch. Each fetch appends its results to that list and
 * schedules the next fetch through the handler 300 ms later. The barrage view consumes the list
 * from its head while fetches add to it, and the two message-id fields track its ends for paging.
 * A full wake lock is held only between onResume and onPause.
 */
package com.vellanex.columbus.lession;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.lidroid.xutils.exception.HttpException;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.bean.response.ClassroomResponse;
import com.vellanex.columbus.bean.response.ImGroupResponse;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;
import com.vellanex.columbus.view.BarrageView;

import java.util.ArrayList;
import java.util.List;

public class AVVideoFullScreenActivity extends Activity {

    private ClassroomResponse.Classroom mClassroom;

    /**
     * Queue of fetched messages shared by the fetch callback, which appends or prepends, and
     * getBarrage, which removes from index 0.
     */
    private List<ImGroupResponse.GroupMsgBean> mThemeItemBean = new ArrayList<ImGroupResponse.GroupMsgBean>();

    private boolean mIsDisplayTanMo = true;
    private BarrageView mBarrageView=null;

    /**
     * Ids of the first and last entries after the latest non-empty fetch; they keep their values
     * when an empty response arrives or the barrage drains the list.
     */
    private int mOldestMsgid = 0, mLastMsgid = 0;
    private static final int PAGE_SIZE = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_av_video_full_screen);
        // The Classroom must be present because every request URL dereferences its im_theme_id.
        mClassroom = (ClassroomResponse.Classroom) getIntent()
                .getSerializableExtra("data");
        mBarrageView = (BarrageView) findViewById(R.id.barrageView);
        mBarrageView
                .setBarrageViewOnClickListener(new BarrageView.BarrageViewOnClickListener() {
                    @Override
                    public String getBarrage() {
                        if (mThemeItemBean != null && mThemeItemBean.size() > 0) {
                            // n never advances because each pass removes index 0. Non-text entries
                            // are dropped. Example: [image, text "hi", text "yo"] discards the
                            // image and returns "hi", leaving ["yo"]. An empty list yields null.
                            for (int n = 0; n < mThemeItemBean.size();) {
                                ImGroupResponse.GroupMsgBean bean = mThemeItemBean
                                        .get(n);
                                mThemeItemBean.remove(n);
                                if (bean.messageType == 0 && bean.messageContent != null) {
                                    return bean.messageContent.text;

                                }
                            }
                        }
                        return null;

                    }
                });

        // 横屏
        RelativeLayout rl = (RelativeLayout) this.findViewById(R.id.av_video_ui);
        MyQavControl.getMyQavControl(getApplicationContext()).setOrientation(true, rl);
        ImageButton ibtn_close = (ImageButton) findViewById(R.id.ibtn_close);
        ibtn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AVVideoFullScreenActivity.this.finish();
            }
        });

        // TanMu (barrage) toggle button
        ImageButton ibtn_tanmu = (ImageButton) findViewById(R.id.ibtn_tanmu);
        ibtn_tanmu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ImageButton ibtn_tanmu = (ImageButton) v;
                // The flag and the icon change together so the button always reflects the
                // barrage's current visibility.
                if (mIsDisplayTanMo) {
                    ibtn_tanmu.setImageResource(R.drawable.btn_tanmo);
                    mBarrageView.setVisibility(View.GONE);
                    mIsDisplayTanMo = false;
                } else {
                    ibtn_tanmu.setImageResource(R.drawable.btn_tanmo_q);
                    mBarrageView.setVisibility(View.VISIBLE);
                    mIsDisplayTanMo = true;
                }

            }
        });

        // Direction 0 requests without a msgid, seeding the id fields that later polls use.
        loadMsgDetail(0);
    }
    private PowerManager.WakeLock mWakeLock = null;

    private void acquireWakeLock()
    {
        // The null check prevents a second acquire when onResume runs again without an intervening
        // release.
        if (null == mWakeLock)
        {
            PowerManager pm = (PowerManager)this.getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, this.getClass().getCanonicalName());
            mWakeLock.acquire();
        }
    }

    private void releaseWakeLock()
    {
        // mWakeLock is cleared only after a release, so the next onResume creates and acquires a
        // new lock.
        if (null != mWakeLock && mWakeLock.isHeld())
        {
            mWakeLock.release();
            mWakeLock = null;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        acquireWakeLock();
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseWakeLock();
    }

    private boolean mDestroyed = false;

    @Override
    protected void onDestroy() {
        // The flag is set before callbacks are removed because a request still in flight can post
        // a new message after this point; dispatchMessage then sees the flag and stops the loop.
        mDestroyed = true;
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }



    // 更新聊天信息视图
    Handler handler = new Handler() {
        // Every delivered message triggers a fetch of newer messages, and each fetch posts another
        // message 300 ms after it finishes, so the activity polls in a loop until it is destroyed.
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (!mDestroyed) {
                loadMsgDetail(1);
            }
        }
    };

    /**
     * 获取聊天信息列表
     */
    private void loadMsgDetail(final int dir) {
        String surl = "";
        // dir 1 asks for messages after mLastMsgid. Any other value asks for PAGE_SIZE messages
        // before mOldestMsgid, which are prepended on success.
        if (dir == 0) {
            surl = ServiceMap.IMS_SYNC_GROUP_MSG_V2 + "/"
                    + GlobalUtils.getInstance().getCustomerid() + "/"
                    + mClassroom.im_theme_id;
        } else if (dir == 1) {
            surl = ServiceMap.IMS_SYNC_GROUP_MSG_V2 + "/"
                    + GlobalUtils.getInstance().getCustomerid() + "/"
                    + mClassroom.im_theme_id + "?msgid=" + mLastMsgid
                    + "&direction=1";

        } else {
            surl = ServiceMap.IMS_SYNC_GROUP_MSG_V2 + "/"
                    + GlobalUtils.getInstance().getCustomerid() + "/"
                    + mClassroom.im_theme_id + "?msgid=" + mOldestMsgid
                    + "&msgsize=" + PAGE_SIZE + "&direction=2";
        }
        TaskManager.getInstance().startRequest(surl, null,
                new BaseRequestCallBack<ImGroupResponse>(
                        AVVideoFullScreenActivity.this) {
                    @Override
                    public void onRequestSuccess(ImGroupResponse responseInfo) {
                        // Empty or missing data leaves the list and both ids unchanged, so the
                        // next poll repeats the same msgid.
                        if (responseInfo != null && responseInfo.data != null
                                && responseInfo.data.size() > 0) {
                            if (dir == 2) {
                                mThemeItemBean.addAll(0, responseInfo.data);
                            } else {
                                mThemeItemBean.addAll(responseInfo.data);
                            }
                            // Example: the list holds ids [5, 6] and a newer fetch returns [7, 8].
                            // The list becomes [5, 6, 7, 8], giving mOldestMsgid 5 and mLastMsgid
                            // 8.
                            mOldestMsgid = mThemeItemBean.get(0).messageId;
                            mLastMsgid = mThemeItemBean.get(mThemeItemBean.size()-1).messageId;
                        }
                        // The next poll is scheduled whether or not data arrived, so polling
                        // continues even when responses are empty.
                        handler.sendEmptyMessageDelayed(0, 300);
                    }

                    @Override
                    public void onRequestFailure(HttpException error, String msg) {
                        // Failures also reschedule, so a network error delays the next poll by 300
                        // ms rather than ending it.
                        handler.sendEmptyMessageDelayed(0, 300);
                    }
                }, 3);
    }



}
