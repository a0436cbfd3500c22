/*
 * Plays a recorded HLS video through a PelvadorHlsPlayer, keeps a seek bar and the elapsed and
 * total time labels in step with it, and shows courseware pages as JPEG images that the user flips
 * by hand. getMyQavControl builds the instance and wires the seek bar. getWatchUrl then fetches
 * the watch info, and on the UI thread dealResult stores host, doc and the page count, starts the
 * player and shows the first page. The player listener marks playback prepared, applies any
 * pending seek and starts the one-second progress loop. The page methods share page and allpage
 * and each ends in initBottom, and onDestroy stops the loop and releases the player.
 */
package com.vellanex.columbus.lession;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvador.live.Constants;
import com.pelvador.live.ScreenSizeUtil;
import com.pelvador.live.watch.PPTDownloadTask;
import com.pelvador.netbase.constants.ZReqEngine;
import com.pelvador.playersdk.player.impl.HlsRendererBuilder;
import com.pelvador.playersdk.player.impl.PelvadorHlsPlayer;
import com.pelvador.playersdk.player.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点播播放控制：播放回看视频，进度条和时间，手动翻页的课件。
 * 课件的总页数取观看接口返回的page，当前页从initialPage开始
 */
public class MyQavControl3 {
	/**
	 * Holds the most recent instance built by getMyQavControl. Each call replaces it, and
	 * onDestroy clears it only if it still points to the instance being destroyed.
	 */
	private static MyQavControl3 mMyQavControl = null;

	private SurfaceView surface;
	public PelvadorHlsPlayer mMediaPlayer;

	public int screenWidth = 0;
	public int screenHeight = 0;
	public int videoWidth = 0;
	public int videoHeight = 0;

	private Activity context;
	private ImageView iv_kejian;
	private RelativeLayout mRelativeVideoSize;
	private SeekBar seekbar;
	private TextView tv_start, tv_end;
	/** 准备好后跳到的位置（秒） */
	private int position;
	private playEndListener mPlayEndListener;
	private pageChangeListener mPageChangeListener;

	private String host, doc;
	/**
	 * page is the 1-based page on screen. allpage is the "page" count from the watch response and
	 * stays 0 until that response arrives, which the page methods treat as having no courseware
	 * yet.
	 */
	private int page, allpage;
	/** 课件的起始页 */
	public int initialPage = 1;
	/**
	 * Set by the first ready state and not reset here. Until it is set, seekTo only stores its
	 * target in position.
	 */
	private boolean isPrepared = false;
	/**
	 * Created on the constructing thread; the progress loop posts onto it.
	 */
	private Handler handler = new Handler();

	public interface pageChangeListener {
		public void pageChange(int pos, int num);
	}

	public interface playEndListener {
		public void playend();
	}

	public MyQavControl3(Activity ct) {
		this.context = ct;
	}

	/**
	 * Builds a fresh instance on every call, replaces the static one and copies all views and
	 * listeners in. The seek bar listener seeks only when the user lets go, so dragging does not
	 * seek on every change. The bar's progress is in seconds, the unit seekTo takes.
	 */
	public static MyQavControl3 getMyQavControl(Activity ct, SurfaceView surface, ImageView kj,
			RelativeLayout mRelativeVideoSize, SeekBar seekbar, TextView start, TextView end, int position,
			playEndListener ls, pageChangeListener pg) {
		mMyQavControl = new MyQavControl3(ct);
		mMyQavControl.surface = surface;
		mMyQavControl.iv_kejian = kj;
		mMyQavControl.mRelativeVideoSize = mRelativeVideoSize;
		mMyQavControl.seekbar = seekbar;
		mMyQavControl.tv_start = start;
		mMyQavControl.tv_end = end;
		mMyQavControl.position = position;
		mMyQavControl.mPlayEndListener = ls;
		mMyQavControl.mPageChangeListener = pg;
		final MyQavControl3 control = mMyQavControl;
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
				control.seekTo(seekBar.getProgress());
			}
		});
		return mMyQavControl;
	}

	/**
	 * Asks the watch service for the room info. Both callbacks switch to the UI thread because
	 * dealResult and the Toast touch views. type is passed through unchanged, and only 2 leads to
	 * playback.
	 */
	public void getWatchUrl(final int type, String roomid, String pwd, String nick, String mail) {
		String appKey = "YOUR_APP_KEY";
		String appsecret = "YOUR_APP_SECRET";
		ZReqEngine.watch(roomid, appKey, appsecret, nick, mail, pwd, new ZReqEngine.ReqCallback() {
			@Override
			public void OnSuccess(final String result) {
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dealResult(type, result);
					}
				});
			}

			@Override
			public void OnFail(final String errorCode) {
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, errorCode, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	/**
	 * 只处理点播（type 2）：有视频地址就播放，并显示课件起始页
	 */
	private void dealResult(int type, String ret) {
		// Only the JSONObject constructor can throw here, so on malformed text host, doc and
		// allpage keep their earlier values and the error is only logged.
		try {
			JSONObject mJSONObject = new JSONObject(ret);
			String video = mJSONObject.optString("video");
			int status = mJSONObject.optInt("status");
			host = mJSONObject.optString("host");
			doc = mJSONObject.optString("doc");
			// optInt gives 0 when "page" is missing. That disables lastpage and nextpage and makes
			// getnowpage return initialPage.
			allpage = mJSONObject.optInt("page");
			if (type == 2) {
				if (TextUtils.isEmpty(video)) {
					Toast.makeText(context, Constants.getStatusStr(status), Toast.LENGTH_LONG).show();
					return;
				}
				// page is reset to initialPage before the first page is shown. A setPage call made
				// before the response arrived stores its value in initialPage, so that call
				// decides the starting page.
				page = initialPage;
				playVideo(video);
				initBottom(null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * prepare and setSurface run before setPlayWhenReady. If the activity is already finishing,
	 * the new player is released instead of started.
	 */
	private void playVideo(String path) {
		String userAgent = Util.getUserAgent(context, "PelvadorAPP");
		mMediaPlayer = new PelvadorHlsPlayer(new HlsRendererBuilder(context, userAgent, path));
		mMediaPlayer.addListener(new PelvadorPlayerListener());
		mMediaPlayer.prepare();
		mMediaPlayer.setSurface(surface.getHolder().getSurface());
		if (!context.isFinishing()) {
			mMediaPlayer.setPlayWhenReady(true);
		} else {
			releaseMediaPlayer();
		}
	}

	/**
	 * 播放或暂停
	 */
	public void mstartplayer(boolean paused) {
		if (mMediaPlayer != null) {
			mMediaPlayer.setPlayWhenReady(!paused);
		}
	}

	/**
	 * 跳到第seconds秒
	 */
	public void seekTo(int seconds) {
		// Before the player is ready, the seconds are kept in position and the listener seeks
		// there once it is ready. Multiplying by 1000 converts to the player's milliseconds, for
		// example 90 becomes 90000.
		if (mMediaPlayer != null && isPrepared) {
			mMediaPlayer.seekTo(seconds * 1000L);
		} else {
			position = seconds;
		}
	}

	public String getDocPath() {
		// Builds host/doc/page.jpg, so page 3 gives host + "/" + doc + "/3.jpg". Returns null when
		// doc is empty or is the literal text "null".
		if (host != null && !TextUtils.isEmpty(doc) && !doc.equals("null")) {
			return host + "/" + doc + "/" + page + ".jpg";
		}
		return null;
	}

	/**
	 * 显示当前页课件（cuePath不为空时显示cuePath），并通知页码
	 */
	public void initBottom(String cuePath) {
		// A non-null cuePath takes the place of the computed page image. The page listener is told
		// the page even when there is no image to load.
		String docPath = cuePath != null ? cuePath : getDocPath();
		if (iv_kejian != null && docPath != null) {
			PPTDownloadTask docDownload = new PPTDownloadTask();
			docDownload.setView(iv_kejian);
			docDownload.execute(docPath);
		}
		if (mPageChangeListener != null) {
			mPageChangeListener.pageChange(page, allpage);
		}
	}

	public void setPage(int page) {
		// A page in range is shown at once. Any other value, including any page while allpage is
		// still 0, is stored as initialPage, which dealResult later uses as the starting page.
		if (page >= 1 && page <= allpage) {
			this.page = page;
			initBottom(null);
		} else {
			initialPage = page;
		}
	}

	public void lastpage() {
		if (allpage < 1) {
			return;
		}
		// Wraps backward, so with 5 pages, page 1 goes to 5.
		page = page > 1 ? page - 1 : allpage;
		initBottom(null);
	}

	public void nextpage() {
		if (allpage < 1) {
			return;
		}
		// Wraps forward, so with 5 pages, page 5 goes to 1.
		page = page < allpage ? page + 1 : 1;
		initBottom(null);
	}

	public int getnowpage() {
		// Until the page count is known, this reports the requested starting page.
		return allpage > 0 ? page : initialPage;
	}

	/**
	 * 每秒刷新进度条和已播放时间
	 */
	private Runnable progress = new Runnable() {
		@Override
		public void run() {
			// Reschedules itself every second only while a player exists. Seek bar progress is in
			// whole seconds, so 75400 ms gives 75.
			if (mMediaPlayer != null) {
				long pos = mMediaPlayer.getCurrentPosition();
				seekbar.setProgress((int) (pos / 1000));
				tv_start.setText(getTime(pos));
				handler.postDelayed(this, 1000);
			}
		}
	};

	private String getTime(long ms) {
		// Minutes are not capped at 60, so 3725000 ms gives "62:05".
		long s = ms / 1000;
		return String.format("%02d:%02d", s / 60, s % 60);
	}

	/**
	 * 按视频宽高比设置画面大小
	 */
	public void transform(int videoWidth, int videoHeight) {
		// Sets both the surface buffer and its container to the computed size. In portrait, a tall
		// video fills the screen height and a wide one fills the screen width, so a 1280×720 video
		// on a 1080-wide screen gives 1080×607. In other orientations the height is set to
		// screenWidth and the width scales from it. A wide video gets 18 extra pixels when
		// deviceHasKey does not report both back and home.
		if (videoWidth == 0 || videoHeight == 0) {
			return;
		}
		boolean hasKeys = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK)
				&& KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
		screenWidth = ScreenSizeUtil.getScreenWidth(context);
		screenHeight = ScreenSizeUtil.getScreenHeight(context);
		int fixWidth, fixHeight;
		if (context.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			if (videoWidth < videoHeight) {
				fixHeight = screenHeight;
				fixWidth = screenHeight * videoWidth / videoHeight;
			} else {
				fixWidth = screenWidth;
				fixHeight = screenWidth * videoHeight / videoWidth;
			}
		} else {
			if (videoWidth > videoHeight) {
				fixWidth = screenWidth * videoWidth / videoHeight;
				fixHeight = screenWidth;
				// 有虚拟按键时加宽
				if (!hasKeys) {
					fixWidth += 18;
				}
			} else {
				fixHeight = screenWidth;
				fixWidth = screenWidth * videoWidth / videoHeight;
			}
		}
		surface.getHolder().setFixedSize(fixWidth, fixHeight);
		ViewGroup.LayoutParams params = mRelativeVideoSize.getLayoutParams();
		params.width = fixWidth;
		params.height = fixHeight;
		mRelativeVideoSize.setLayoutParams(params);
	}

	public void releaseMediaPlayer() {
		// Pending progress posts are removed first, so the loop does not read a released player.
		handler.removeCallbacks(progress);
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	/**
	 * Player states arrive as plain ints. 4 is handled as ready and 5 as ended; all other states
	 * are ignored.
	 */
	private class PelvadorPlayerListener implements PelvadorHlsPlayer.Listener {

		@Override
		public void onStateChanged(boolean playWhenReady, int playbackState) {
			switch (playbackState) {
			case 4:// 准备好
				// Runs only on the first ready state. Otherwise each later ready state would seek
				// to the stored position again and start another progress loop.
				if (!isPrepared && mMediaPlayer != null) {
					isPrepared = true;
					long duration = mMediaPlayer.getDuration();
					seekbar.setMax((int) (duration / 1000));
					tv_end.setText(getTime(duration));
					// position holds the constructor argument, or the last seekTo made before the
					// player was ready, in seconds.
					if (position > 0) {
						mMediaPlayer.seekTo(position * 1000L);
					}
					handler.post(progress);
				}
				break;
			case 5:// 播放结束
				if (mPlayEndListener != null) {
					mPlayEndListener.playend();
				}
				break;
			default:
				break;
			}
		}

		@Override
		public void onError(Exception e) {
			// Any player error releases the player without showing a message. After that
			// mstartplayer does nothing and seekTo only stores position.
			releaseMediaPlayer();
		}

		@Override
		public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthAspectRatio) {
			// Zero sizes are skipped so transform never divides by zero.
			if (width == 0 || height == 0)
				return;
			videoWidth = width;
			videoHeight = height;
			transform(videoWidth, videoHeight);
		}
	}

	/**
	 * Meant to be called from the owning activity's onDestroy.
	 */
	public void onDestroy() {
		releaseMediaPlayer();
		if (mMyQavControl == this) {
			mMyQavControl = null;
		}
	}
}
