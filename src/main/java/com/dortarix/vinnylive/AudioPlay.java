/*
 * Plays raw PCM audio through a streaming AudioTrack on the music stream. init must run before
 * play, which writes bytes straight into the track; destroy stops and releases it, and init can
 * build a new one.
 */
package com.dortarix.vinnylive;

import android.media.AudioManager;
import android.media.AudioTrack;

public class AudioPlay {
	
	private final static String TAG = "AudioPlay";
	private AudioTrack mAudioTrack;
	public static final int AUDIO_FRAME_SIZE = 4096;
	
	public void init(int sampleRateInHz, int nChannelConfig, int audioFormat){
		mAudioTrack = null;
		int minBufSize = AudioTrack.getMinBufferSize(
				sampleRateInHz, 
				nChannelConfig, 
				audioFormat);
		// The buffer is the larger of the platform minimum and 4096 bytes, e.g. a minimum of 1280
		// gives 4096.
		int bufSize = minBufSize > AUDIO_FRAME_SIZE?minBufSize:AUDIO_FRAME_SIZE;
		mAudioTrack = new AudioTrack(
				AudioManager.STREAM_MUSIC, 				
				sampleRateInHz, 
				nChannelConfig, 
				audioFormat, 
				bufSize, 
				AudioTrack.MODE_STREAM);
		mAudioTrack.play();
	}
	
	public void play(byte[] data, int len){
		System.currentTimeMillis();
		mAudioTrack.write(data, 0, len);
	}
	
	public void destroy(){
		if(mAudioTrack != null){
			mAudioTrack.stop();
			mAudioTrack.release();
			mAudioTrack = null;
		}
		
	}

}
