/*
 * Static entry points that forward events, raw audio, raw video and H.264 frames to one registered
 * LiveCallback and drive a shared hardware VideoDecoder. onHWDecodeVideo creates the decoder on
 * the first frame, at that frame's size, then feeds it each frame. getHWDecodeVideo reads a
 * decoded frame into the single shared DecodeVideoInfo. Decoder init and destroy events close the
 * decoder, so the next frame builds a fresh one. With no callback set, notifications are dropped.
 */
package com.dortarix.vinnylive;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveObs {
	/**
	 * Only one callback is held: setCallback replaces any earlier one, and null turns forwarding
	 * off.
	 */
	private static LiveCallback mObserver = null;
	private static VideoDecoder mVideoDecoder = null;
	public static final int OK_PublishConnect = 0;
	public static final int ERROR_PublishConnect = 1;
	public static final int OK_WatchConnect = 2;
	public static final int ERROR_WatchConnect = 3;
	public static final int StartBuffering = 4;
	public static final int StopBuffering = 5;
	public static final int ERROR_Param = 6;
	public static final int ERROR_NeedReconnect = 7;
	public static final int ERROR_Send = 8;
	public static final int INFO_Speed_Upload = 9;
	public static final int INFO_Speed_Download = 10;
	public static final int INFO_NetWork_Status = 11;
	public static final int INFO_Decoded_Video = 12;
	public static final int INFO_Decoded_Audio = 13;
	public static final int INFO_Record_Audio = 20;
	public static final int Upload_Network_Exception = 14;
	public static final int Upload_Network_OK = 15;
	
	public static final int HWDecoder_Video_Init = 101;
	public static final int HWDecoder_Video_Destory = 102;

	public static void setCallback(LiveCallback observer) {
		mObserver = observer;
	}

	public interface LiveCallback {
		public void notifyEvent(int nId, String str);
		
		public void notifyVideoData(byte[] data);
		
		public int notifyAudioData(byte[] data, int len);

		public void onH264Video(byte[] data, int len, int isIDR);
		
	}

	public static void onEvent(int nId, String str) {
		// An init event closes any existing decoder so that the next onHWDecodeVideo call builds a
		// new one.
		if (nId == HWDecoder_Video_Init){
			Log.i("LiveObs", "HWDecoder_Video_Init------------>" + str);
			try {
				JSONObject jObject = new JSONObject(str);
				jObject.optInt("width");
				jObject.optInt("height");
				if (mVideoDecoder != null) {
					Log.i("LiveObs", "HWDecoder_Video_Init will close");
					mVideoDecoder.close();
					mVideoDecoder = null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (nId == HWDecoder_Video_Destory) {
			Log.i("HWDecoder_Video_Destory", "HWDecoder_Video_Destory------------>" + str);
			if (mVideoDecoder != null) {
				mVideoDecoder.close();
				mVideoDecoder = null;
			}
		}
		
		// Both decoder events still reach the callback after the decoder has been handled.
		if (mObserver!=null) mObserver.notifyEvent(nId, str);
	}

	public static void onRawVideo(byte[] data, int len, int width, int height) {

		if (mObserver!=null) mObserver.notifyVideoData(data);
		return;
	}

	/**
	 * Returns the callback's result, or -1 when no callback is set.
	 */
	public static int onRawAudio(byte[] data, int len) {
		if (mObserver != null) {
			return mObserver.notifyAudioData(data, len);
		}
		return -1;
	}
	public static void onH264Video(byte[] data, int len, int isIDR) {
		if (mObserver!=null) mObserver.onH264Video(data, len, isIDR);
	}
	
	public static DecodeVideoInfo videoInfo = null;
	/**
	 * Width and height matter only when the decoder is created. Even if init returns nonzero the
	 * decoder stays set and Decode still runs, so the result is 1 when Decode returns true and 0
	 * otherwise.
	 */
	public static int onHWDecodeVideo(byte[] data, int len, int width, int height, long timestamp) {
		int ret = 0;
		if (videoInfo == null) {
			// DecodeVideoInfo is an inner class and needs an enclosing LiveObs instance. One
			// object is made once and reused for every frame.
			videoInfo = new LiveObs().new DecodeVideoInfo();
		}
		Log.d("LiveObs", "onHWDecodeVideo.");
		if (mVideoDecoder == null) {
			mVideoDecoder = new VideoDecoder(width, height);
			ret = mVideoDecoder.init();
			if (ret != 0) {
				Log.d("LiveObs", "decoder init failed.");
			} else {
				Log.i("LiveObs", "VideoDecoder Init success");
			}
		}
		if (mVideoDecoder != null) {
			if (mVideoDecoder.Decode(data, timestamp)) {
				ret = 1;
			} else {
				ret = 0;
			}	
		}
		return ret;
	}
	
	/**
	 * Returns the shared videoInfo when GetDecodeVideoFrame returns zero or more, else null.
	 * Callers get the same object each time, so its contents change on the next successful call.
	 */
	public static Object getHWDecodeVideo(){
		Object obj = null;
		if (mVideoDecoder != null && mVideoDecoder.GetDecodeVideoFrame(videoInfo) >= 0) {
			Log.d("LiveObs", "getHWDecodeVideo successed.");
			obj = (Object) videoInfo;
		} else {
			Log.d("LiveObs", "getHWDecodeVideo failed.");
		}

		return obj;
	}
	
	/**
	 * Holds one decoded frame's format, bytes, dimensions, size and timestamp, as filled in by
	 * GetDecodeVideoFrame.
	 */
	public class DecodeVideoInfo{
		public int mediaFormat;
		public byte[] data;
		public int width, height, size;
		public long ts;
	}
}
