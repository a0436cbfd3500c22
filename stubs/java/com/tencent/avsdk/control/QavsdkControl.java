// Stand-in for the Tencent AV SDK's control layer QavsdkControl (not served by any registry): plain, no camera,
// sound or frames; each step answers, on the main looper, with the com.tencent.avsdk.* broadcast the app waits for.
package com.tencent.avsdk.control;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.tencent.av.sdk.AVContext;
import com.tencent.av.sdk.AVRoomMulti;

public class QavsdkControl {
	private static QavsdkControl mQavsdkControl = null;

	private Context mContext;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private AVContext mAVContext = null;
	private AVRoomMulti mRoom = null;
	private boolean mIsInStopContext = false;
	private boolean mIsEnableCamera = false;

	private QavsdkControl(Context context) {
		mContext = context.getApplicationContext();
	}

	public static QavsdkControl getQavsdkControl(Context context) {
		if (mQavsdkControl == null) {
			mQavsdkControl = new QavsdkControl(context);
		}
		return mQavsdkControl;
	}

	/**
	 * Identifier and signature go unchecked: any pair gives a context and success, where the real
	 * layer signs in with them and can fail.
	 */
	public int startContext(String identifier, String userSig) {
		mAVContext = new AVContext();
		send("com.tencent.avsdk.ACTION_START_CONTEXT_COMPLETE");
		return 0;
	}

	public void stopContext() {
		mIsInStopContext = true;
		mHandler.post(new Runnable() {
			public void run() {
				mAVContext = null;
				mIsEnableCamera = false;
				send("com.tencent.avsdk.ACTION_CLOSE_CONTEXT_COMPLETE");
			}
		});
	}

	public boolean hasAVContext() {
		return mAVContext != null;
	}

	public AVContext getAVContext() {
		return mAVContext;
	}

	public void setIsInStopContext(boolean isInStopContext) {
		mIsInStopContext = isInStopContext;
	}

	public AVRoomMulti getRoom() {
		return mRoom;
	}

	/**
	 * All three variants enter alike, ignoring authBits.
	 */
	public void enterRoomOfRecAudio(int relationId, String authBits) {
		enterRoom(relationId);
	}

	public void enterRoomOfRecVideo(int relationId, String authBits) {
		enterRoom(relationId);
	}

	public void enterRoomOfSendVideo(int relationId, String authBits) {
		enterRoom(relationId);
	}

	private void enterRoom(final int relationId) {
		mHandler.post(new Runnable() {
			public void run() {
				mRoom = new AVRoomMulti(relationId);
				send("com.tencent.avsdk.ACTION_ROOM_CREATE_COMPLETE");
			}
		});
	}

	// The room stays readable until the close is answered.
	public void exitRoom() {
		mHandler.post(new Runnable() {
			public void run() {
				mRoom = null;
				send("com.tencent.avsdk.ACTION_CLOSE_ROOM_COMPLETE");
			}
		});
	}

	// The video view is "created" at once: nothing is drawn into the layout.
	public void onCreate(Context context, View videoLayout, boolean isLocal) {
		mHandler.post(new Runnable() {
			public void run() {
				send("com.tencent.avsdk.ACTION_SURFACE_CREATED");
			}
		});
	}

	public int toggleEnableCamera() {
		mIsEnableCamera = !mIsEnableCamera;
		Intent intent = new Intent("com.tencent.avsdk.ACTION_ENABLE_CAMERA_COMPLETE");
		intent.putExtra("av_error_result", 0);
		intent.putExtra("isEnable", mIsEnableCamera);
		mContext.sendBroadcast(intent);
		return 0;
	}

	public int toggleSwitchCamera() {
		return 0;
	}

	public void setSelfId(String identifier) {
	}

	public void setLocalHasVideo(boolean hasVideo, String identifier) {
	}

	public void setRemoteHasVideo(String identifier, int videoSrcType, boolean hasVideo) {
	}

	public void setOrientation(boolean isLandscape, View renderSurface) {
	}

	private void send(String action) {
		Intent intent = new Intent(action);
		intent.putExtra("av_error_result", 0);
		mContext.sendBroadcast(intent);
	}
}
