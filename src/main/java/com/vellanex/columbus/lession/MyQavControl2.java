/*
 * Runs a live-watch screen: it asks for watch details of a room, starts an HLS player on a
 * SurfaceView, and keeps a courseware image in step with page-change messages. getMyQavControl
 * builds the instance that holds the views and the handler. getWatchUrl must come after it, since
 * it reads the surface; the reply reaches dealResult on the UI thread, which passes through
 * skipToHLS to playVideo. Player callbacks resize the surface through transform and store a buffer
 * estimate in hlsBuffer, which onFlash uses to delay each page switch. onDestroy detaches from the
 * message channel, cancels the timer and releases the player.
 */
package com.vellanex.columbus.lession;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pelvador.live.Constants;
import com.pelvador.live.ScreenSizeUtil;
import com.pelvador.live.watch.PPTDownloadTask;
import com.pelvador.netbase.constants.ZReqEngine;
import com.pelvador.playersdk.player.TimeRange;
import com.pelvador.playersdk.player.chunk.Format;
import com.pelvador.playersdk.player.impl.HlsRendererBuilder;
import com.pelvador.playersdk.player.impl.PelvadorHlsPlayer;
import com.pelvador.playersdk.player.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MyQavControl2 implements ZReqEngine.FlashMsgListener{
	/**
	 * Holds the instance most recently built by getMyQavControl; onDestroy clears it only while it
	 * still points at the instance being destroyed.
	 */
	private static MyQavControl2 mMyQavControl = null;

	private SurfaceHolder holder;
	private SurfaceView surface;

	private PelvadorHlsPlayer mMediaPlayer;
	private PelvadorPlayerListener mPelvadorPlayerListener;
	private hlsSampleInfoListener mHlsSampleInfoListener;

	public int screenWidth = 0;// ------这里是读取屏幕的宽度
	public int screenHeight = 0;// ------这里是读取屏幕的高度

	public int videoWidth = 0;// ------视频文件的真实宽度
	public int videoHeight = 0;// ------视频文件的真实高度

	private static final String TAG = "MediaPlayerDemo";
	
	private ZReqEngine.Attend attend;

	private Activity context;
	private ImageView iv_kejian;
	private RelativeLayout mRelativeVideoSize;
	
	/**
	 * Collects each distinct cue image path from onFlash while the activity is still running;
	 * duplicates are skipped.
	 */
	private List<String> mylist = new ArrayList<String>();
	
	private String host;

	/**
	 * Set from the watch reply; page is then overwritten by every flash message, so getPage
	 * returns the latest page seen.
	 */
	private int page,layout;
	
	private String doc;
	private Handler handle;
	
	/**
	 * Delay in milliseconds computed in onLoadCompleted; stays 0 until a chunk with positive start
	 * and end times has loaded.
	 */
	private long hlsBuffer = 0;
	
	/**
	 * Created on the first flash message and reused afterwards, so delayed page switches run one
	 * after another on the Timer's single background thread.
	 */
	private Timer flashTimer;
	
	

	public MyQavControl2(Activity ct) {
		this.context = ct;
	}
	/**
	 * Each call replaces the static instance with a fresh one; the surface must be non-null,
	 * because getWatchUrl reads its holder.
	 */
	public static MyQavControl2 getMyQavControl(Activity ct,SurfaceView surface,ImageView kj,RelativeLayout mRelativeVideoSize,Handler handle) {
		MyQavControl2.mMyQavControl = new MyQavControl2(ct);
		MyQavControl2.mMyQavControl.surface = surface;
		MyQavControl2.mMyQavControl.iv_kejian = kj;
		MyQavControl2.mMyQavControl.mRelativeVideoSize = mRelativeVideoSize;
		MyQavControl2.mMyQavControl.handle = handle;
		return MyQavControl2.mMyQavControl;

	}
	public int getPage(){
		return page;
	}
	
	/**
	 * The holder captured here is the one playVideo later gives to the player; both callbacks
	 * switch to the UI thread because Toast and view updates need it.
	 */
	public void getWatchUrl(final int type,String roomid,String pwd,
            String nick,String mail){
		holder = surface.getHolder();
		String appKey = "YOUR_APP_KEY";
		String appsecret = "YOUR_APP_SECRET";
		ZReqEngine.watch(roomid,appKey,appsecret,nick,mail,pwd,new ZReqEngine.ReqCallback() {
			
			@Override
			public void OnSuccess(final String result) {
				context.runOnUiThread(new Runnable(){
					@Override
					public void run() {
						dealResult(type,result);
					}
					
				});
			}
			
			@Override
			public void OnFail(final String errorCode) {
				context.runOnUiThread(new Runnable(){
					@Override
					public void run() {
						Toast.makeText(context, errorCode, Toast.LENGTH_SHORT).show();
					}
					
				});
			}
		});
	}
	/**
	 * Only type 1 starts playback; for any other type the reply just fills host, layout, doc and
	 * page. Missing keys give "" or 0 through the opt getters, and malformed JSON is printed and
	 * leaves those fields as they were.
	 */
	public void dealResult(int type,String ret){
		try {
			JSONObject mJSONObject = new JSONObject(ret);
			mJSONObject.optString("rtmp_video");
			String video = mJSONObject.optString("video");
			int status = mJSONObject.optInt("status");
			String msg_server = mJSONObject.optString("msg_server");
			String msg_token = mJSONObject.optString("msg_token");
			host = mJSONObject.optString("host");
			layout = mJSONObject.optInt("layout");
			doc = mJSONObject.optString("doc");
			page = mJSONObject.optInt("page");
			mJSONObject.optString("docurl");
			switch (type) {
			case 1:
				// A status other than 1 shows its text and stops here, so no player or message
				// channel is created.
				if(status != 1){
					Toast.makeText(context, Constants.getStatusStr(status), Toast.LENGTH_LONG).show();
					return;
				}
				skipToHLS(video, msg_server, msg_token,host,layout,doc,page);
				break;
			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Page messages exist only when both msg_server and msg_token are non-empty; otherwise the
	 * courseware stays on the page from the watch reply.
	 */
	private void skipToHLS(final String url,String msg_server,final String msg_token,
			final String host,final int layout,final String doc,final int page){
		this.layout = layout;
		this.host = host;
		if(!TextUtils.isEmpty(msg_server) && !TextUtils.isEmpty(msg_token)){
			attend = (new ZReqEngine()).new Attend(msg_server, msg_token);
			attend.setFlashMsgListener(this);
		}
		if(!TextUtils.isEmpty(url)){
			playVideo(url);
		}
	}
	private void playVideo(String path) {
		try {
			if (path != "") {
				// The message channel is joined before the player is built, so page changes arrive
				// while the video starts.
				if(attend != null){
					attend.attend();
				}
				// 加载视频.这里path为完整的URL地址

				String userAgent = Util.getUserAgent(context, "PelvadorAPP");

				mPelvadorPlayerListener = new PelvadorPlayerListener();
				mMediaPlayer = new PelvadorHlsPlayer(new HlsRendererBuilder(context, userAgent,
						path));
				mHlsSampleInfoListener = new hlsSampleInfoListener();

				mMediaPlayer.addListener(mPelvadorPlayerListener);
				mMediaPlayer.setInfoListener(mHlsSampleInfoListener);
				mMediaPlayer.prepare();
				mMediaPlayer.setSurface(holder.getSurface());// ----------需要将surfaceview的容器传入
				
				// If the activity is already finishing, the new player is released at once instead
				// of being started.
				if (!context.isFinishing()) {
					mMediaPlayer.setPlayWhenReady(true);
				} else {
					releaseMediaPlayer();
				}
				
				// With a null cue this shows the page from the watch reply and also sends message
				// 1 to the handler.
				initBottom(null);
			}
		} catch (Exception e) {
			Log.e(TAG, "playVideo failed", e);
		}
		return;
	}
	
	/**
	 * Sizes the surface, and sometimes its container, from the video and screen sizes using
	 * integer division. Example in portrait, screen 1080x1920: a 720x1280 video gets 1080x1920; a
	 * 1280x720 video gets 1080 wide and 1080*720/1280 = 607 high. Both video sizes are non-zero
	 * when onVideoSizeChanged calls this.
	 */
	public void transform(int videoWidth ,int videoHeight) {
		int keyCode = 4;// ------返回键
		boolean hasBackKey = KeyCharacterMap.deviceHasKey(keyCode);
		boolean hasHomeKey;

		// The Home key is probed only when a back key exists; without one it is treated as
		// present.
		if (hasBackKey) {
			keyCode = 3;// -------Home键
			hasHomeKey = KeyCharacterMap.deviceHasKey(keyCode);
		} else {
			hasHomeKey = true;
		}
		screenWidth = ScreenSizeUtil.getScreenWidth(context);
		screenHeight = ScreenSizeUtil.getScreenHeight(context);
		
		Log.v(TAG, "transformVideo, screenWidth ="
				+ screenWidth);
		Log.v(TAG, "transformVideo, screenHeight ="
				+ screenHeight);
		Log.v(TAG, "transformVideo, videoWidth ="
				+ videoWidth);
		Log.v(TAG, "transformVideo, videoHeight ="
				+ videoHeight);
		if (context.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {// ----------竖屏情况
			if (videoWidth < videoHeight) {
				Log.v(TAG, "竖屏发起直播~竖屏观看");
				int fixHeight = screenHeight;
				int fixWidth = (screenHeight * videoWidth) / videoHeight;// 固定的视频显示宽度
				Log.v(TAG, "fixWidth === " + fixWidth
						+ "fixHeight === " + fixHeight);
				// 超出屏幕时按比例放大容器宽度
				if (fixWidth > screenWidth || fixHeight > screenHeight) {
					// In this branch fixHeight equals screenHeight, so hRatio is 1 and the width
					// overflow decides. Example: screen 1080x1920, video 1080x1600 gives fixWidth
					// 1296, wRatio 1.2 and a container 1296 wide.
					float wRatio = (float) fixWidth / (float) screenWidth;
					float hRatio = (float) fixHeight / (float) screenHeight;
					Log.v(TAG, "宽超出比例" + wRatio + "高超出比例"
							+ hRatio);
					float ratio = Math.max(wRatio, hRatio);
					Log.v(TAG, "选择的缩放" + ratio);
					int final_w = (int) (screenWidth * ratio);
					ViewGroup.LayoutParams params = mRelativeVideoSize
							.getLayoutParams();
					params.width = final_w;
					params.height = fixHeight;
					mRelativeVideoSize.setLayoutParams(params);
					Log.v(TAG, " mRelativeVideoSize.width = "
							+ mRelativeVideoSize
									.getLayoutParams().width);
					Log.v(TAG, " mRelativeVideoSize.height = "
							+ mRelativeVideoSize
									.getLayoutParams().height);
				}
				surface.getHolder()
						.setFixedSize(fixWidth, fixHeight);
			} else {
				Log.v(TAG, "横屏发起直播~~~~横屏观看");
				int fixWidth = screenWidth;// 固定的视频显示宽度
				int fixHeight = (screenWidth * videoHeight) / videoWidth;// 固定的视频显示高度
				surface.getHolder()
						.setFixedSize(fixWidth, fixHeight);
				ViewGroup.LayoutParams params = mRelativeVideoSize
						.getLayoutParams();
				params.width = fixWidth;
				params.height = fixHeight;
				mRelativeVideoSize.setLayoutParams(params);
			}
		} else {// ---------------横屏情况
			if (videoWidth > videoHeight) {// -------------横屏观看
				Log.v(TAG, "横屏发起直播~横屏观看");
				if ((videoWidth / videoWidth) > (screenWidth / screenHeight)) {
					int newHeight = screenHeight;
					int newWidth = (screenHeight * videoHeight) / videoWidth;
				} else {
					int newWidth = (screenWidth * videoWidth) / videoHeight;
					int newHeight = screenWidth;
				}
				// The height is fixed at screenWidth and the width scaled to match. Example:
				// screenWidth 1080, video 1280x720 gives 1920x1080.
				int fixWidth = (screenWidth * videoWidth) / videoHeight;
				int fixHeight = screenWidth;
				// ---------有虚拟按键时加宽
				if (hasBackKey && hasHomeKey) {
					Log.v(TAG, "没有虚拟键盘");
				} else {
					// The 18 extra pixels are added unless both the back and Home keys report
					// present.
					fixWidth += 18;
				}
				Log.v(TAG, "fixWidth === " + fixWidth
						+ "fixHeight === " + fixHeight);
				// --------------固定surface容器的宽高
				surface.getHolder()
						.setFixedSize(fixWidth, fixHeight);
				if (fixWidth > screenWidth || fixHeight > screenHeight) {
					Log.v(TAG, "是超出了");
					float wRatio = (float) fixWidth / (float) screenWidth;
					float hRatio = (float) fixHeight / (float) screenHeight;
					Log.v(TAG, "宽超出比例" + wRatio + "高超出比例"
							+ hRatio);
					float ratio = Math.max(wRatio, hRatio);
					Log.v(TAG, "选择的缩放" + ratio);
					// Dividing both sides by the larger ratio brings the bigger overflow back to
					// the screen edge, and ceil keeps the result from falling a pixel short.
					// Example: 1938x1080 on 1920x1080 gives ratio 1.009375, so the container is
					// 1920x1070 while the surface keeps 1938x1080.
					int new_w = (int) Math.ceil((float) fixWidth / ratio);// ----向上取整
					int new_h = (int) Math.ceil((float) fixHeight / ratio);
					Log.v(TAG, "最新的宽" + new_w + "最新的高"
							+ new_h);
					ViewGroup.LayoutParams params = mRelativeVideoSize
							.getLayoutParams();
					params.width = new_w;
					params.height = new_h;
					mRelativeVideoSize.setLayoutParams(params);
				} else {
					ViewGroup.LayoutParams params = mRelativeVideoSize
							.getLayoutParams();
					params.width = fixWidth;
					params.height = fixHeight;
					mRelativeVideoSize.setLayoutParams(params);
					Log.v(TAG, " mRelativeVideoSize.width = "
							+ mRelativeVideoSize
									.getLayoutParams().width);
					Log.v(TAG, " mRelativeVideoSize.height = "
							+ mRelativeVideoSize
									.getLayoutParams().height);
				}
			} else {// ----------竖屏视频
				// A portrait video on a landscape screen only fixes the surface size; the
				// container keeps its current size.
				int fixHeight = screenWidth;// 固定的视频显示高度
				int fixWidth = (screenWidth * videoWidth) / videoHeight;// 固定的视频显示宽度
				surface.getHolder()
						.setFixedSize(fixWidth, fixHeight);
			}
		}
	}
	/**
	 * Nulling the field makes repeat calls, startMediaPlayer and stopMediaPlayer do nothing until
	 * playVideo builds a new player.
	 */
	public void releaseMediaPlayer() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}
	@Override
	public void onFlash(final String flashMsg) {
		Log.d("flashMsg",flashMsg);
		if(flashMsg != null){
				try {
					JSONObject mJSONObject = new JSONObject(flashMsg);
					doc = mJSONObject.optString("doc");
					page = mJSONObject.optInt("page");
					final String cuePath = host+"/"+doc+"/"+page+".jpg";
					
					Log.d(TAG, "hlsBuffer: " + hlsBuffer);
					// 延迟到视频缓冲播放到对应位置后再切换课件
					if(flashTimer == null){
						flashTimer = new Timer();
					}
					flashTimer.schedule(new TimerTask(){

						@Override
						public void run() {
							// Both branches show the cue; only a running activity also records it
							// in mylist.
							if(context.isFinishing()){
								initBottom(cuePath);
							}else{
								if(!mylist.contains(cuePath)){
									mylist.add(cuePath);
								}
								initBottom(cuePath);
							}
						}
						
					}, hlsBuffer > 0 ? hlsBuffer : 16000);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
	}
	/**
	 * Builds the path from the stored fields unless doc is empty or the text "null"; a non-null
	 * cuePath replaces it, so the task may get null. Message 1 goes to the handler on every call,
	 * including calls from the Timer thread.
	 */
	public void initBottom(String cuePath){
		
		String docPath = null;
		if(host != null && !TextUtils.isEmpty(doc) && !doc.equals("null")){
			docPath = host+"/"+doc+"/"+page+".jpg";
		}
		if(cuePath != null){
			docPath = cuePath;
		}
		PPTDownloadTask docDownload = new PPTDownloadTask();
		docDownload.setView(iv_kejian);
		docDownload.execute(docPath);
		Message message = new Message();   
        message.what = 1;   
        handle.sendMessage(message);   
	}

	/**
	 * The argument is used only to build the path; the page field is left unchanged, and page 0
	 * loads nothing.
	 */
	public void setPage(int page) {
		if(host != null && !TextUtils.isEmpty(doc) && !doc.equals("null") && page != 0){
			String docPath = host+"/"+doc+"/"+page+".jpg";
			PPTDownloadTask docDownload = new PPTDownloadTask();
			docDownload.setView(iv_kejian);
			docDownload.execute(docPath);
		}
	}
	/**
	 * Releases the player when the state is 5 or on any error, and resizes the surface whenever
	 * the video size changes.
	 */
	private class PelvadorPlayerListener implements PelvadorHlsPlayer.Listener{

		@Override
		public void onStateChanged(boolean playWhenReady, int playbackState) {
			switch (playbackState) {
			case 5:// 播放结束
				releaseMediaPlayer();
				break;
			default:
				break;
			}
		}

		@Override
		public void onError(Exception e) {
			releaseMediaPlayer();
		}

		@Override
		public void onVideoSizeChanged(int width, int height,
				int unappliedRotationDegrees, float pixelWidthAspectRatio) {
			// Skipping zero sizes keeps transform from dividing by zero.
			if (width == 0 || height == 0)
				return;
			videoWidth = width;
			videoHeight = height;
			transform(videoWidth, videoHeight);
		}
		
	}
	/**
	 * Only onLoadCompleted does any work; the other callbacks are empty.
	 */
	private class hlsSampleInfoListener implements PelvadorHlsPlayer.InfoListener{

		@Override
		public void onDecoderInitialized(String decoderName,
				long initializedTimestampMs, long initializationDurationMs) {
			
		}

		@Override
		public void onAudioFormatEnabled(Format format, int trigger,
				long mediaTimeMs) {
			
		}

		@Override
		public void onVideoFormatEnabled(Format format, int trigger,
				long mediaTimeMs) {
			
		}

		@Override
		public void onDroppedFrames(int count, long elapsed) {
			
		}

		@Override
		public void onBandwidthSample(int elapsedMs, long bytes,
				long bitrateEstimate) {
			
		}

		@Override
		public void onLoadStarted(int sourceId, long length, int type,
				int trigger, Format format, long mediaStartTimeMs,
				long mediaEndTimeMs) {
			
		}

		@Override
		public void onLoadCompleted(int sourceId, long bytesLoaded, int type,
				int trigger, Format format, long mediaStartTimeMs,
				long mediaEndTimeMs, long elapsedRealtimeMs,
				long loadDurationMs) {
			// Sums the chunk length, how far the chunk end is ahead of playback, and the load
			// time. Example: chunk 10000 to 20000, position 12000, load 500 gives 10000 + 8000 +
			// 500 = 18500 ms.
			if(mediaStartTimeMs > 0 && mediaEndTimeMs > 0){
				hlsBuffer = (mediaEndTimeMs - mediaStartTimeMs) + (mediaEndTimeMs-mMediaPlayer.getCurrentPosition()) + loadDurationMs;
			}
		}

		@Override
		public void onAvailableRangeChanged(TimeRange availableRange) {
			
		}
		
	}
	public void startMediaPlayer() {
		if(mMediaPlayer != null){
			mMediaPlayer.start();
		}
	}

	public void stopMediaPlayer() {
		if(mMediaPlayer != null)
			mMediaPlayer.pause();
	}
	/**
	 * Leaves the message channel first so no new timer tasks get scheduled, then cancels pending
	 * ones before releasing the player.
	 */
	public void onDestroy(){
		if(attend != null)
			attend.disAttend();
		if(flashTimer != null){
			flashTimer.cancel();
			flashTimer = null;
		}
		releaseMediaPlayer();
		if (mMyQavControl == this) {
			mMyQavControl = null;
		}
	}
}
