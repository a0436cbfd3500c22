/*
 * Plays a live class as an HLS stream in a video box, with three tabs below it that hold intro,
 * slide and discussion fragments. onCreate reads the classroom extras, and init sizes the box and
 * wires its controls. init also selects the intro tab and starts polling the live state once a
 * second. Each onResume runs a chain of steps: getData, getData2, getWatchUrl, dealResult,
 * skipToHLS, playVideo, which ends in a new player and, when the server supplies one, a message
 * connection. Slide-change messages arrive in onFlash and are applied after the buffer delay that
 * the load listener measures. The fields host, doc, page, hlsBuffer and isAlive are shared by
 * these paths, and the player is released on stop, destroy, end of playback and error.
 */
package com.vellanex.columbus.lession;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.lidroid.xutils.exception.HttpException;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.pelvador.live.Constants;
import com.pelvador.live.ScreenSizeUtil;
import com.pelvador.netbase.constants.ZReqEngine;
import com.pelvador.playersdk.player.TimeRange;
import com.pelvador.playersdk.player.chunk.Format;
import com.pelvador.playersdk.player.impl.HlsRendererBuilder;
import com.pelvador.playersdk.player.impl.PelvadorHlsPlayer;
import com.pelvador.playersdk.player.util.Util;
import com.vellanex.columbus.BaseActivity;
import com.vellanex.columbus.R;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.Utils.MyPopupwindow;
import com.vellanex.columbus.bean.request.ShareLiveParam;
import com.vellanex.columbus.bean.response.ClassDetailResponse;
import com.vellanex.columbus.bean.response.ClassZhiBo;
import com.vellanex.columbus.bean.response.ClassroomResponse;
import com.vellanex.columbus.bean.response.ClassroomResponse2;
import com.vellanex.columbus.bean.response.QueryServiceResponse;
import com.vellanex.columbus.fragment.ClassAfragment_jieshao;
import com.vellanex.columbus.fragment.ClassAfragment_kejian;
import com.vellanex.columbus.fragment.ClassAfragment_taolun;
import com.vellanex.columbus.mycenter.MyCenterActivity;
import com.vellanex.columbus.share.BaseUiListener;
import com.vellanex.columbus.share.ClassShareWXPengyouquan;
import com.vellanex.columbus.share.ClassShareWXhaoyou;
import com.vellanex.columbus.share.ClassSharetoQQ;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements FlashMsgListener so the Attend connection created in skipToHLS can hand slide-change
 * messages to onFlash.
 */
public class ClassActivityA extends BaseActivity implements ZReqEngine.FlashMsgListener {
    private static final String TAG = "MediaPlayerDemo";
    private ImageView iv_bofang_beijing;
    private RelativeLayout mRelativeVideoSize;
    private CheckBox cb_bofang_select;
    private TextView tv_bofang_type;
    private ImageView iv_quanping;
    private LinearLayout ly_kongzhitai;
    private LinearLayout ly_bofang_beijing;
    /**
     * Layout code stored by skipToHLS; smallClassesFragment passes layout > 1 as the document flag
     * of initBottom.
     */
    int layout = 0;
    private RadioButton ly_jieshao;
    private RadioButton ly_kejian;
    private RadioButton ly_taolun;
    private FragmentManager mFragmentManager;
    private ClassAfragment_jieshao articleFragment;
    private ClassAfragment_taolun classesFragment;
    private ClassAfragment_kejian smallClassesFragment;
    /**
     * Delay in milliseconds computed in onLoadCompleted; it stays 0 until a chunk with positive
     * media times loads, and onFlash then waits 16 seconds instead.
     */
    private long hlsBuffer = 0;
    private PelvadorHlsPlayer mMediaPlayer;
    private SurfaceHolder holder;
    private SurfaceView surface;
    /**
     * Taken from the "data" extra and required: its title and id are read in onCreate and in every
     * request URL.
     */
    public ClassroomResponse2.Smallclasses2 mClassroom2;
    /**
     * Taken from the "classroom" extra; passed on to full screen and to each share helper.
     */
    public ClassroomResponse.Classroom classroom;
    /**
     * doc, host and page are joined as host/doc/page.jpg to build the slide image path; a doc that
     * is empty or the text "null" means no slide.
     */
    private String doc;
    public String host;
    public int page;
    /**
     * Message connection for slide changes; at most one exists, because skipToHLS disconnects the
     * old one before creating another.
     */
    private ZReqEngine.Attend attend;
private ClassActivityA context=this;
    private hlsSampleInfoListener mHlsSampleInfoListener;
    private PelvadorPlayerListener mPelvadorPlayerListener;
    public QueryServiceResponse.QueryServiceResponse1 serviceinfo;
    private Tencent tencet;
    private final String APP_ID="YOUR_WECHAT_APP_ID";
    private IWXAPI api;
    /**
     * Cleared in onDestroy; both polling paths check it before issuing the next detail request.
     */
    public boolean isAlive=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this order
        // cannot be swapped.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_class_activity2);
        // The QQ and WeChat clients created here are kept in fields and used by the share handlers
        // built in sharePop.
        tencet=Tencent.createInstance("YOUR_QQ_APP_ID",getApplicationContext());
        api=WXAPIFactory.createWXAPI(this,APP_ID,true);
        api.registerApp(APP_ID);
        // The extras must be read before setTitle and init, which use mClassroom2 right away.
        mClassroom2= (ClassroomResponse2.Smallclasses2) getIntent().getSerializableExtra("data");
       serviceinfo= (QueryServiceResponse.QueryServiceResponse1) getIntent().getSerializableExtra("serviceinfo");
        classroom= (ClassroomResponse.Classroom) getIntent().getSerializableExtra("classroom");
        setTitle(mClassroom2.title);
        ImageButton btn_right= (ImageButton) findViewById(R.id.btn_right);
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setImageDrawable(getResources().getDrawable(R.drawable.share_share));
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePop();
            }
        });
        init();
    }
    /**
     * Sets the video box to the full display width and half that height. For example, a 1080 px
     * wide display gives a 1080 x 540 box until transform resizes it for the real video.
     */
    private void init(){
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        cb_bofang_select= (CheckBox) findViewById(R.id.cb_bofang_select);
        tv_bofang_type= (TextView) findViewById(R.id.tv_bofang_type);
        iv_quanping= (ImageView) findViewById(R.id.iv_quanping);
        iv_bofang_beijing= (ImageView) findViewById(R.id.iv_bofang_beijing);
        ly_bofang_beijing= (LinearLayout) findViewById(R.id.ly_bofang_beijing);
        ly_kongzhitai= (LinearLayout) findViewById(R.id.ly_kongzhitai);
        ly_jieshao= (RadioButton) findViewById(R.id.rb_jieshao);
        ly_kejian= (RadioButton) findViewById(R.id.rb_kejian);
        ly_taolun= (RadioButton) findViewById(R.id.rb_taolun);
        surface= (SurfaceView) findViewById(R.id.surface);
        holder = surface.getHolder();
        mRelativeVideoSize = (RelativeLayout) findViewById(R.id.vedio_layout);
        ViewGroup.LayoutParams layoutParams = mRelativeVideoSize.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width / 2;
        mRelativeVideoSize.setLayoutParams(layoutParams);
        // Taps toggle the control bar only while the background cover is hidden, which is while
        // the class is live. A bar shown by a tap hides itself after 4000 ms; if an earlier tap
        // hid it, the pending runnable just sets GONE again.
        mRelativeVideoSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ly_bofang_beijing.getVisibility()!=View.VISIBLE){
                    if (ly_kongzhitai.getVisibility()==View.VISIBLE){
                        ly_kongzhitai.setVisibility(View.GONE);
                    }else {
                        ly_kongzhitai.setVisibility(View.VISIBLE);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ly_kongzhitai.setVisibility(View.GONE);
                            }
                        },4000);
                    }
                }

            }
        });
       // The checked value is ignored; each change flips the player between pause and start based
       // on whether it is actually playing, and does nothing once the player has been released.
       cb_bofang_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
           @Override
           public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
               if (mMediaPlayer!=null) {
                   if (mMediaPlayer.isPlaying()) {
                       mMediaPlayer.pause();
                   } else {
                       mMediaPlayer.start();
                   }
               }

           }
       });
        // Full screen gets the same three extras that this activity received. onStop then releases
        // the player here, and the next onResume rebuilds it.
        iv_quanping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ClassAFullScreen.class);
                intent.putExtra("data",mClassroom2);
                intent.putExtra("serviceinfo",serviceinfo);
                intent.putExtra("classroom",classroom);
                startActivity(intent);
            }
        });
        // Each of the three tab listeners styles its button as selected and loads its fragment
        // when checked, and restores the white background and plain text color when unchecked.
        ly_jieshao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    ly_jieshao.setBackground(context.getResources().getDrawable(R.drawable.zhibo_dianji_bg));
                    ly_jieshao.setTextColor(context.getResources().getColor(R.color.main_color2));
                    articleFragment();
                }else {
                    ly_jieshao.setBackgroundColor(getResources().getColor(R.color.white));
                    ly_jieshao.setTextColor(context.getResources().getColor(R.color.text_color));
                }
            }
        });
        ly_kejian.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    ly_kejian.setBackground(context.getResources().getDrawable(R.drawable.zhibo_dianji_bg));
                    ly_kejian.setTextColor(context.getResources().getColor(R.color.main_color2));
                    smallClassesFragment();
                }else {
                    ly_kejian.setBackgroundColor(getResources().getColor(R.color.white));
                    ly_kejian.setTextColor(context.getResources().getColor(R.color.text_color));
                }
            }
        });
        ly_taolun.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    ly_taolun.setBackground(context.getResources().getDrawable(R.drawable.zhibo_dianji_bg));
                    ly_taolun.setTextColor(context.getResources().getColor(R.color.main_color2));
                    classesFragment();
                }else {
                    ly_taolun.setBackgroundColor(getResources().getColor(R.color.white));
                    ly_taolun.setTextColor(context.getResources().getColor(R.color.text_color));
                }
            }
        });
      // Must come after the listeners are attached so the intro fragment is shown at start.
      ly_jieshao.setChecked(true);
        // Starts the live-state polling that drives the visibility of the background cover.
        getMsg();

    }

    /**
     * Caches the support fragment manager on first use.
     */
    private FragmentManager getFM() {
        if (mFragmentManager == null) {
            mFragmentManager = getSupportFragmentManager();
        }
        return mFragmentManager;
    }

    /**
     * replace keeps exactly one fragment in the container, so switching tabs swaps views instead
     * of stacking them.
     */
    private void addFragmentIntoFM(Fragment frg, boolean isNew) {
        getFM().beginTransaction().replace(R.id.ly_fragment, frg).commit();
    }

    /**
     * A new intro fragment is built on each selection, so it keeps no state between tab switches.
     */
    public void articleFragment() {
        articleFragment = new ClassAfragment_jieshao();
        addFragmentIntoFM(articleFragment, true);
    }

    /**
     * The slide fragment is created once by initBottom and reused, so the page it shows survives
     * tab switches. A null cue makes initBottom build the path from host, doc and page.
     */
    public void smallClassesFragment() {
        initBottom(layout>1,null);
    }

    public void classesFragment() {
        classesFragment = new ClassAfragment_taolun();
        addFragmentIntoFM(classesFragment, true);
    }
    /**
     * Uses the page argument rather than the field. For example, host "h", doc "d" and page 3 give
     * "h/d/3.jpg". A null host, or a doc that is empty or the text "null", passes null to the
     * fragment.
     */
    public void setKejian(int page) {
        String cuePath = null;
        if (null != host && !TextUtils.isEmpty(doc) && !(doc.equals("null"))) {
            cuePath = host + "/" + doc + "/" + page + ".jpg";
        }
        smallClassesFragment.setpage(cuePath);

    }
    /**
     * First request of the playback chain. It posts the customer id, the class id, client 1 and,
     * when a location is known, its coordinates and address parts. Only a "success" result moves
     * on to getData2; other results show the server message, and a failure shows a fixed toast.
     */
    private void getData(){
        String url= ServiceMap.GET_ZHIBO_PELVADOR_INFO2;
        BDLocation dbLocation= GlobalUtils.getInstance().getCurrentLocation();
        ShareLiveParam param=new ShareLiveParam();
        param.customerId=GlobalUtils.getInstance().getCustomerid();
        param.detailId=mClassroom2.id;
        param.client=1;
        if (dbLocation!=null) {
            param.longitude = dbLocation.getLongitude();
            param.latitude = dbLocation.getLatitude();
            param.city = dbLocation.getCity();
            param.street = dbLocation.getStreet();
            param.addressinfo = dbLocation.getAddrStr();
            param.section = dbLocation.getDistrict();
            param.province = dbLocation.getProvince();
        }
        TaskManager.getInstance().startRequest(url, param, new BaseRequestCallBack<ClassZhiBo>(context) {
            @Override
            public void onRequestSuccess(ClassZhiBo responseInfo) {
                if (responseInfo !=null && responseInfo.result.equals("success")) {
                    getData2();
                } else if (responseInfo != null) {
                    Toast.makeText(context, responseInfo.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRequestFailure(HttpException error, String msg) {
                Toast.makeText(context,"网络连接超时",Toast.LENGTH_SHORT).show();
            }
        }, 4);
    }
    /**
     * Second request, addressed by customer id and class id in the path. Its data supplies the id,
     * pass, name and email needed for the watch call; a success without data is silently ignored.
     */
    private void getData2(){
        String url=ServiceMap.GET_ZHIBO_PELVADOR_INFO+"/"+GlobalUtils.getInstance().getCustomerid()+"/"+mClassroom2.id;
        TaskManager.getInstance().startRequest(url, null, new BaseRequestCallBack<ClassZhiBo>(context) {
            @Override
            public void onRequestSuccess(ClassZhiBo result) {
                if (result != null && result.result.equals("success") && result.data!=null) {
                    getWatchUrl(1, result.data.id + "", result.data.pass, result.data.name, result.data.email);
                } else if (result != null) {
                    Toast.makeText(context, result.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRequestFailure(HttpException error, String msg) {
                Toast.makeText(context,"网络连接超时",Toast.LENGTH_SHORT).show();
            }
        },4);
    }
    private void getMsg(){
        // isAlive is true from construction until onDestroy. This starts the live-state polling
        // loop only while the activity is alive.
        if (isAlive) {
            getClassDetail();
        }
    }
    /**
     * Maps liveState to the cover: 0 shows it, 1 hides it for live video, and any other value
     * shows it with an end toast. Any state other than 2 schedules another check after 1000 ms, so
     * a class in state 0 is polled once a second until it goes live and then ends.
     */
    private void getClassDetail(){
        String url=ServiceMap.ZHIBO_DETAIL_ZHUANGTAI+"/"+mClassroom2.id;
        TaskManager.getInstance().startRequest(url,null,new BaseRequestCallBack<ClassDetailResponse>(context){
            @Override
            public void onRequestSuccess(ClassDetailResponse responseInfo) {
                if (responseInfo!=null && responseInfo.result.equals("success")){
                    // A success result with no data stops polling, because the reschedule is only
                    // reached inside this branch.
                    if (responseInfo.data!=null){
                        ClassroomResponse2.Smallclasses2 item=responseInfo.data;
                        if (item.liveState==0){
                            ly_bofang_beijing.setVisibility(View.VISIBLE);
                        }else if (item.liveState==1){
                            ly_bofang_beijing.setVisibility(View.GONE);
                        }else {
                            ly_bofang_beijing.setVisibility(View.VISIBLE);
                            Toast.makeText(context,"直播已结束",Toast.LENGTH_SHORT).show();
                        }
                        // keep polling the live state until the live has ended
                        if (item.liveState!=2){
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // onDestroy clears isAlive, so a callback still pending
                                    // after the activity is gone issues no further request.
                                    if (isAlive){
                                        getClassDetail();
                                    }
                                }
                            },1000);
                        }
                    }
                }
            }

            // A failed request also retries after 1 s, going through getMsg so that isAlive is
            // checked first.
            @Override
            public void onRequestFailure(HttpException error, String msg) {
                Toast.makeText(context, "网络连接超时", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getMsg();
                    }
                },1000);
            }
        },4);
    }


    /**
     * type is only carried through to dealResult, where 1 means start playback. Both callbacks
     * switch to the UI thread with runOnUiThread before touching views or fields.
     */
    private void getWatchUrl(final int type,String id,String password,String name,String mail){
           String client = "YOUR_PELVADOR_APP_KEY";
        String vKey = "YOUR_PELVADOR_SECRET_KEY";

        ZReqEngine.watch(id,client, vKey, name, mail,password,new ZReqEngine.ReqCallback() {
            @Override
            public void OnSuccess(final String data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dealResult(type,data);
                    }
                });
            }

            @Override
            public void OnFail(final String errorMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
                    }
                });
            }

        });
    }

    /**
     * optString and optInt return "" and 0 for missing keys, so an absent status counts as not 1
     * and no player is started. host, doc and page are stored in fields here, before any status
     * check, and later slide paths use them. Malformed JSON only prints a stack trace, so nothing
     * plays.
     */
    private void dealResult(int type, String data) {
        try {
            JSONObject obj = new JSONObject(data);
            obj.optString("rtmp_video");
            String url = obj.optString("video");
            int status = obj.optInt("status");
            String msg_server = obj.optString("msg_server");
            String msg_token = obj.optString("msg_token");
            host = obj.optString("host");
            int layout = obj.optInt("layout");
            doc = obj.optString("doc");
            page = obj.optInt("page");
            obj.optString("docurl");
            // Only type 1 is handled; any other type parses and stores the fields but starts
            // nothing.
            switch (type) {
                case 1:
                    if (status ==1) {
                        skipToHLS(url, msg_server, msg_token,host, layout, doc, page);
                    }else {
                        Toast.makeText(getApplicationContext(), Constants.getStatusStr(status), Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The message connection is created only when both server and token are non-empty; without it,
     * onFlash is never called and slides stay on the page from dealResult. An empty video URL
     * still sets up messaging but starts no player.
     */
    private void skipToHLS(String url, String msg_server, String msg_token, String host, int layout, String doc, int page) {
        this.layout = layout;
        this.host = host;
        if (null != attend) {
            attend.disAttend();
            attend = null;
        }
        if (!TextUtils.isEmpty(msg_server) && !TextUtils.isEmpty(msg_token)) {
            attend = new ZReqEngine().new Attend(msg_server, msg_token);
            attend.setFlashMsgListener(context);
        }
        if (!TextUtils.isEmpty(url)) {
            playVideo(url);
        }
    }

    /**
     * Connects the message channel first, then builds the player from the URL and registers both
     * listeners before prepare. The surface is attached after prepare.
     */
    private void playVideo(String path) {
        try {
            if (path != "") {
                if (null != attend) {
                    attend.attend();
                }
                String userAgent = Util.getUserAgent(this, "PelvadorAPP");
                mPelvadorPlayerListener = new PelvadorPlayerListener();
                mMediaPlayer = new PelvadorHlsPlayer(new HlsRendererBuilder(this, userAgent, path));
                mHlsSampleInfoListener = new hlsSampleInfoListener();
                mMediaPlayer.addListener(mPelvadorPlayerListener);
                mMediaPlayer.setInfoListener(mHlsSampleInfoListener);
                mMediaPlayer.prepare();
                mMediaPlayer.setSurface(holder.getSurface());
                // If the activity is already finishing when the player is ready, the player is
                // released instead of started.
                if (!isFinishing()) {
                    mMediaPlayer.setPlayWhenReady(true);
                } else {
                    releaseMediaPlayer();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * A non-null cuePath takes precedence over the path built from the fields. The fragment is
     * created only on the first call with that path; later calls reuse the existing instance and
     * just put it back in the container.
     */
    private void initBottom( boolean isHasDoc, String cuePath) {
        String docPath = null;
        if (null != host && !TextUtils.isEmpty(doc) && !(doc.equals("null"))) {
            docPath = host + "/" + doc + "/" + page + ".jpg";
        }
        if (null != cuePath) {
            docPath = cuePath;
        }
        if (smallClassesFragment == null) {
            smallClassesFragment = ClassAfragment_kejian.newInstance(docPath);
        }
        addFragmentIntoFM(smallClassesFragment,true);
    }

    /**
     * Nulling the field makes repeated calls harmless and turns the play/pause checkbox into a
     * no-op.
     */
    private void releaseMediaPlayer() {
        if (mMediaPlayer != null) {

            mMediaPlayer.release();
            mMediaPlayer = null;

        }
    }
    /**
     * Because onStop releases the player, each return to this screen runs the full request chain
     * again to get a fresh stream.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }

    @Override
    protected void onStop() {
        super.onStop();
        releaseMediaPlayer();
    }

    /**
     * Clearing isAlive stops both polling paths, and disAttend closes the message connection
     * before the player is released.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isAlive=false;
        if (null != attend) {
            attend.disAttend();
        }
        releaseMediaPlayer();
    }

    /**
     * Releases the player on end of playback or error, and resizes the video area whenever the
     * stream reports a non-zero size.
     */
    private class PelvadorPlayerListener implements PelvadorHlsPlayer.Listener {
        @Override
        public void onStateChanged(boolean playWhenReady, int playbackState) {
            switch (playbackState) {
                // playback ended
                case 5:
                    releaseMediaPlayer();
                    break;
            }
        }

        @Override
        public void onError(Exception e) {
            releaseMediaPlayer();

        }

        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            // A zero width or height would make transform divide by zero, so such reports are
            // skipped.
            if (0 != width && 0 != height ) {
                videoWidth = width;
                videoHeight = height;
                transform(width,height);
            }
        }
    }

    /**
     * Only onLoadCompleted does work; it keeps hlsBuffer up to date for onFlash.
     */
    private class hlsSampleInfoListener implements PelvadorHlsPlayer.InfoListener {

        @Override
        public void onLoadStarted(int sourceId, long length, int type, int trigger, Format format, long mediaStartTimeMs, long mediaEndTimeMs) {

        }

        @Override
        public void onLoadCompleted(int sourceId, long bytesLoaded, int type, int trigger, Format format, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs) {
            // Chunks without positive media times, such as non-media loads, leave the previous
            // estimate in place.
            if (mediaStartTimeMs <= 0 || mediaEndTimeMs <= 0 ) {
                return;
            } else {
                // estimated delay between the stream and what is shown, used to sync document pages
                hlsBuffer = mediaEndTimeMs - mediaStartTimeMs + (mediaEndTimeMs - mMediaPlayer.getCurrentPosition()) + loadDurationMs;
            }
        }

        @Override
        public void onVideoFormatEnabled(Format format, int trigger, long mediaTimeMs) {

        }

        @Override
        public void onAudioFormatEnabled(Format format, int trigger, long mediaTimeMs) {

        }

        @Override
        public void onDroppedFrames(int count, long elapsed) {

        }

        @Override
        public void onBandwidthSample(int elapsedMs, long bytes, long bitrateEst) {

        }

        @Override
        public void onAvailableRangeChanged(TimeRange availableRange) {

        }

        @Override
        public void onDecoderInitialized(String decoderName, long elapsedRealtimeMs, long initializationDurationMs) {

        }
    }
    private int screenWidth=0;
    private int screenHeight=0;
    private int videoWidth=0;
    private int videoHeight=0;
    /**
     * Chooses one of four sizings from the requested orientation and the video's shape, setting
     * the surface buffer size and usually the box size. All ratios use integer math, so the
     * results are floored.
     */
    public void transform(int videoWidth,int videoHeight){
        // The key checks are used only in the non-portrait, wide-video branch.
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
        screenWidth = ScreenSizeUtil.getScreenWidth(this);
        screenHeight = ScreenSizeUtil.getScreenHeight(this);
        if (getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
            // Portrait with a tall video: height fills the screen height. For example, a 1080 x
            // 1920 screen and a 720 x 1280 video give 1080 x 1920, which does not overflow, so
            // only the surface size changes.
            if (videoWidth<videoHeight){
                int fixHeight = screenHeight;
                int fixWidth = fixHeight * videoWidth / videoHeight;
                Log.v(TAG,"fixWidth === "+fixWidth+"fixHeight === "+fixHeight);
                // On overflow, the box width becomes the screen width times the larger of the two
                // ratios, and its height becomes the fixed height.
                if (fixWidth>screenWidth || fixHeight>screenHeight){
                    float wRatio=(float) fixWidth / (float) screenWidth;
                    float hRatio=(float) fixHeight / (float) screenHeight;
                    Log.v(TAG,"宽超出比例"+wRatio+"高超出比例"+hRatio);
                    float maxScale=Math.max(wRatio,hRatio);
                    Log.v(TAG,"选择的缩放"+maxScale);
                    int result = (int)(screenWidth * maxScale);
                    ViewGroup.LayoutParams params = mRelativeVideoSize.getLayoutParams();
                    params.width = result;
                    params.height = fixHeight;
                    mRelativeVideoSize.setLayoutParams(params);
                    Log.v(TAG, " mRelativeVideoSize.width = " + mRelativeVideoSize.getLayoutParams().width);
                    Log.v(TAG, " mRelativeVideoSize.height = " + mRelativeVideoSize.getLayoutParams().height);
                }
                surface.getHolder().setFixedSize(fixWidth, fixHeight);
            }else {
                Log.v(TAG, "横屏发起直播~~~~横屏观看");
                int fixWidth = screenWidth;
                int fixHeight = fixWidth * videoHeight / videoWidth;
                surface.getHolder().setFixedSize(fixWidth, fixHeight);
                ViewGroup.LayoutParams params = mRelativeVideoSize.getLayoutParams();
                params.width = fixWidth;
                params.height = fixHeight;
                mRelativeVideoSize.setLayoutParams(params);
            }

        }else {
            // Non-portrait with a wide video: the width starts from the screen height, 18 px are
            // added when the device lacks a hardware back or home key, and the box is then scaled
            // down if it overflows the screen.
            if (videoWidth > videoHeight) {
                Log.v(TAG,"横屏发起直播~横屏观看");
                int fixWidth = screenHeight;
                int fixHeight = fixWidth * videoHeight / videoWidth;
                if (hasBackKey && hasHomeKey) {
                    Log.v(TAG,"没有虚拟键盘");
                }else {
                    fixWidth += 18;
                }
                Log.v(TAG,"fixWidth === "+fixWidth+"fixHeight === "+fixHeight);
                surface.getHolder().setFixedSize(fixWidth, fixHeight);
                if ((fixWidth>screenWidth) || (fixHeight>screenHeight)){
                    Log.v(TAG,"是超出了");
                    float wRatio = (float)fixWidth / (float)screenWidth;
                    float hRatio = (float)fixHeight / (float)screenHeight;
                    Log.v(TAG,"宽超出比例"+wRatio +"高超出比例"+hRatio);
                    float maxScale = Math.max(wRatio, hRatio);
                    Log.v(TAG,"选择的缩放"+maxScale);

                    // Both sides are divided by the larger overflow ratio and rounded up, so the
                    // box keeps the video's shape and fits the larger screen dimension.
                    int vWidth = (int)Math.ceil((float) (fixWidth) / maxScale);
                    int vHeight = (int)Math.ceil((float)fixHeight / maxScale);

                    Log.v(TAG,"最新的宽"+vWidth+"最新的高"+vHeight);
                    ViewGroup.LayoutParams params = mRelativeVideoSize.getLayoutParams();
                    params.width = vWidth;
                    params.height = vHeight;
                    mRelativeVideoSize.setLayoutParams(params);
                }else {
                    ViewGroup.LayoutParams params = mRelativeVideoSize.getLayoutParams();
                    params.width = fixWidth;
                    params.height = fixHeight;
                    mRelativeVideoSize.setLayoutParams(params);
                    Log.v(TAG, " mRelativeVideoSize.width = " + mRelativeVideoSize.getLayoutParams().width);
                    Log.v(TAG, " mRelativeVideoSize.height = " + mRelativeVideoSize.getLayoutParams().height);
                }
            }else {
                int fixHeight = screenWidth;
                int fixWidth = fixHeight * videoWidth / videoHeight;
                surface.getHolder().setFixedSize(fixWidth, fixHeight);

            }
        }
    }
    /**
     * Shows the share popup. Each entry first records its channel in MyCenterActivity.share (0 for
     * QQ, 1 for WeChat moments, 2 for a WeChat friend), then builds the matching helper with the
     * classroom and the value 1, then dismisses. A tap on the popup's root view dismisses it.
     */
    private  void sharePop(){
        View view= LayoutInflater.from(context).inflate(R.layout.pop_show_class,null);
        final PopupWindow popupwindow= new MyPopupwindow(view,null).getInstance();
        TextView im_qq= (TextView) view.findViewById(R.id.im_qq);
        TextView im_weixin= (TextView) view.findViewById(R.id.im_weixin);
        TextView im_pengyouquan= (TextView) view.findViewById(R.id.im_pengyouquan);
        popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        im_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyCenterActivity.share=0;
                new ClassSharetoQQ(context,tencet,new BaseUiListener(context),classroom,1);
                popupwindow.dismiss();
            }
        });
        im_pengyouquan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyCenterActivity.share=1;
                new ClassShareWXPengyouquan(api,context,classroom,1);
                popupwindow.dismiss();
            }
        });
        im_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyCenterActivity.share=2;
                new ClassShareWXhaoyou(api,context,classroom,1);
                popupwindow.dismiss();
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupwindow.dismiss();
            }
        });


    }
    @Override
    protected void leftBtnClicked() {
        finish();
    }

    /**
     * Intentionally empty: the right button gets its own listener in onCreate.
     */
    @Override
    protected void rightBtnClicked() {

    }

    /**
     * Stores doc and page at once, so setKejian and initBottom see the new values even before the
     * delayed update runs. The cue path is built with the current host, and an empty or "null" doc
     * later clears the slide.
     */
    @Override
    public void onFlash(String flashMsg) {
        Log.d("flashMsg", flashMsg);
        if(null == flashMsg){
            return ;
        }
        try {
            JSONObject obj = new JSONObject(flashMsg);
            doc = obj.optString("doc");
            page = obj.optInt("page");
            final String cuePath = host + "/" + doc + "/" + page + ".jpg";
            Log.d(TAG, "hlsBuffer: " + hlsBuffer);
            // delay the page switch so it matches the buffered video
            final Timer timer = new Timer();
            // The delay runs on the Timer's thread; the update is then applied on the UI thread.
            // isFinishing is checked so nothing is applied once the activity is closing.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Cancelling inside the task makes the timer one-shot and lets its thread end
                    // after this run.
                    timer.cancel();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                if (null != smallClassesFragment) {
                                    if (TextUtils.isEmpty(doc) || doc.equals("null")) {
                                        smallClassesFragment.setNewDoc(null);
                                    } else {
                                        smallClassesFragment.setNewDoc(cuePath);
                                    }
                                } else {
                                    // If no slide fragment exists yet, initBottom creates it with
                                    // the new path and also puts it into the container, replacing
                                    // whichever tab was showing.
                                    initBottom( true, cuePath);
                                }
                            }
                        }
                    });
                }
            }, hlsBuffer > 0 ? hlsBuffer : 16 * 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
