/*
 * Plays a list of video URLs in order inside a RelativeLayout, creating one new VideoView for each
 * URL. The constructor starts the first URL; each completion removes the finished view and starts
 * the next, ending after the last. stopVideo acts only on the current view.
 */
package com.vellanex.columbus.darenlive;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.SurfaceHolder;
import android.widget.RelativeLayout;
import android.widget.VideoView;

public class LiveVideoController {

	private Context mContext;
	private RelativeLayout mRl;
	private VideoView mVideoView;
	private String[] mUrls;
	/**
	 * Index of the URL now playing; it only grows.
	 */
	private int mCurrentUrlid = 0;

	public LiveVideoController(Context ct, RelativeLayout rl, String[] urls) {
		mContext = ct;
		mRl = rl;
		mUrls = urls;
		// urls must hold at least one element, or this index throws.
		startVideo(mUrls[mCurrentUrlid]);
	}

	private void startVideo(String url) {
		mVideoView = new VideoView(mContext);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		mRl.addView(mVideoView, params);
		
		
		RelativeLayout.LayoutParams rlLayoutParams = (RelativeLayout.LayoutParams) mRl.getLayoutParams();
		// Each start sets negative side margins of 500 pixels on the container, letting it extend
		// past its parent on both sides.
		rlLayoutParams.setMargins(-500, 0,-500, 0);
		
		
		// 设置播放地址
		Uri uri = Uri.parse(url);
		mVideoView.setVideoURI(uri);
		mVideoView.requestFocus();
		mVideoView.start();

		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
			}
		});

		// 设置播放完成时的监听器
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				Log.e("mylog", "onCompletion mUrls.length" + mUrls.length
						+ " mCurrentUrlid  " + mCurrentUrlid);
				mVideoView.stopPlayback();
				mRl.removeView(mVideoView);
				// Advances only while a next URL exists; with 3 URLs, finishing index 1 starts
				// index 2, and finishing index 2 ends playback.
				if (mUrls.length > (mCurrentUrlid + 1)) {
					startVideo(mUrls[++mCurrentUrlid]);
				}

			}
		});

	}

	SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {

		}

		public void surfaceCreated(SurfaceHolder holder) {
		}

		public void surfaceDestroyed(SurfaceHolder holder) {
		}
	};

	public void stopVideo() {
		// Stops the current view but leaves it in the layout.
		mVideoView.stopPlayback();
	}
}
