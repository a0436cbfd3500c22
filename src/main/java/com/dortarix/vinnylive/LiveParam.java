/*
 * Holds live-stream settings for video, audio, timeouts, reconnection and playback, and renders
 * them as a JSON string. getParam builds a preset from a resolution type plus fixed defaults.
 * Callers may then adjust fields, and getParamStr writes out the current values together with the
 * static audio constants. stream_name is static, so every instance shares it and sets it through
 * setStream_name.
 */
package com.dortarix.vinnylive;

import android.os.Build;
import android.util.Log;

import java.io.Serializable;

public class LiveParam implements Serializable{
	public int video_width;
	public int video_height;
	/**
	 * Starts at 10 fps. setFrame_rate keeps any new value within 1 to 30.
	 */
	public int frame_rate = 10;
	public int video_bitrate;
	public float crf;
	public static final float CRF_DEFAULT = 30;
	public static final float CRF_WIFI = 28;
	public static final float CRF_2G3G = 32;
	
	/**
	 * These audio values are class-wide. Of them, only sample rate, channel count and audio
	 * bitrate appear in getParamStr.
	 */
	public static final int SAMPLE_RATE = 16000;
	public static final int CHANNEL_NUM = 1;
	public static final int CHANNEL_ID = 16;
	public static final int AUDIO_BITRATE = 16000;
	public static final int AUDIO_FORMAT = 2;
	
	public int publish_timeout;
	public int publish_reconnect_times;
	public int watch_timeout;
	public int watch_reconnect_times;
	public int buffer_time;
	public int orientation;
	public int video_decoder_mode;
	public int live_publish_type;
	public int platform = 1;
	public String device_type;	
	/**
	 * Because it is static, every instance's JSON carries the same value. If it was never set, the
	 * JSON shows the quoted text null.
	 */
	public static String stream_name;
	
	public static final int Screen_orientation_landscape = 0;
	public static final int Screen_orientation_portrait = 1;
	
	public static final int TYPE_HDPI 			= 1;
	public static final int TYPE_XHDPI 			= 2;
	public static final int TYPE_XXHDPI 			= 3;	
	
	public static final int VIDEO_DECODER_MODE = 1;
		
	public static final String rtmpPublishBaseUrl = "rtmp://rtmp-publish.example/live/";
	public static final String rtmpWatchBaseUrl = "rtmp://rtmp-watch.example/live/";
	
	public static final String OpenPlayHlsUrl = "http://hls.example/api/hlsvod/";
	
	private static final long serialVersionUID = 7099430580243269541L;
	
	public static String getStream_name() {
		return stream_name;
	}
	
	public static void setStream_name(String stream_name) {
		LiveParam.stream_name = stream_name;
	}
	
	public int getVideo_decoder_mode(){
		return video_decoder_mode;
	}
	
	public void setVideo_decoder_mode(int video_decoder_mode) {
		this.video_decoder_mode = video_decoder_mode;
	}	
	
	public int getFrame_rate() {
		return frame_rate;
	}

	/**
	 * Clamps to the range 1 to 30, e.g. 0 becomes 1 and 60 becomes 30.
	 */
	public void setFrame_rate(int frame_rate) {
		if (frame_rate < 1) frame_rate = 1;
		if (frame_rate > 30) frame_rate = 30;
		this.frame_rate = frame_rate;
	}

	
		
	/**
	 * Unknown types fall back to the 640x480 preset. Each preset uses 300000 bps and the device
	 * model. All presets then share the CRF, timeouts, reconnect counts, buffer time and portrait
	 * orientation set below. video_decoder_mode stays 0 and frame_rate stays 10.
	 */
	public static LiveParam getParam(int type){
		LiveParam param = new LiveParam();	
		switch(type){
		case TYPE_HDPI:
			param.video_width = 640;
			param.video_height = 480;
			param.video_bitrate = 300000;
			param.device_type = Build.MODEL;
			Log.v("*****************","device_type === " + param.device_type);
			break;
		case TYPE_XHDPI:
			param.video_width = 1280;
			param.video_height = 720;
			param.video_bitrate = 300000;
			param.device_type = Build.MODEL;
			break;
		case TYPE_XXHDPI:
			param.video_width = 1920;
			param.video_height = 1080;
			param.video_bitrate = 300000;
			param.device_type = Build.MODEL;
			break;
		default:
			param.video_width = 640;
			param.video_height = 480;
			param.video_bitrate = 300000;
			param.device_type = Build.MODEL;
			break;
		}
		param.crf = CRF_DEFAULT;
		param.publish_timeout = 5000;
		param.publish_reconnect_times = 3;
		param.watch_timeout = 5000;
		param.watch_reconnect_times = 3;
		param.buffer_time = 2;
		param.orientation = Screen_orientation_portrait;	
		param.live_publish_type = 0;

		return param;
	}	
	
	/**
	 * Values are joined as they are: crf prints as a float such as 30.0, and only device_type and
	 * stream_name are wrapped in quotes.
	 */
	public String getParamStr(){
		String paramStr = "{"
						+ "\"width\":" + video_width
						+ ",\"height\":" + video_height
						+ ",\"frame_rate\":" + frame_rate
						+ ",\"bit_rate\":" + video_bitrate
						+ ",\"crf\":" + crf
						+ ",\"sample_rate\":" + SAMPLE_RATE
						+ ",\"ch_num\":" + CHANNEL_NUM
						+ ",\"audio_bitrate\":" + AUDIO_BITRATE
						+ ",\"publish_timeout\":" + publish_timeout
						+ ",\"publish_reconnect_times\":" + publish_reconnect_times
						+ ",\"watch_timeout\":" + watch_timeout
						+ ",\"watch_reconnect_times\":" + watch_reconnect_times
						+ ",\"buffer_time\":" + buffer_time
						+ ",\"orientation\":" + orientation
						+ ",\"video_decoder_mode\":" + video_decoder_mode
						+",\"live_publish_type\":" + live_publish_type 
						+",\"platform\":" + platform
						+",\"device_type\":\"" + device_type +"\""
						+",\"stream_name\":\"" + stream_name +"\""
						+ "}";
		return paramStr;
	}
}
