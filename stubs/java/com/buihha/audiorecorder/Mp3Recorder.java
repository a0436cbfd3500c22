// Stand-in for the Mp3Recorder library (the microphone, not served by any registry): records nothing and, on stop,
// writes a silent MP3 as long as the recording to <external storage>/AudioRecorder/recording.mp3.
package com.buihha.audiorecorder;

import android.os.Environment;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Mp3Recorder {
	// One MPEG-1 layer III frame: 32 kbit/s, 44100 Hz, mono, 104 bytes, 1152 samples of silence.
	private static final int FRAME_SIZE = 104;
	private static final int FRAME_SAMPLES = 1152;
	private static final int SAMPLE_RATE = 44100;

	private boolean mIsRecording = false;
	private long mStartTime;

	public void startRecording() throws IOException {
		if (mIsRecording) {
			return;
		}
		mIsRecording = true;
		mStartTime = SystemClock.elapsedRealtime();
	}

	public void stopRecording() throws IOException {
		if (!mIsRecording) {
			return;
		}
		mIsRecording = false;
		long elapsed = SystemClock.elapsedRealtime() - mStartTime;
		long frames = Math.max(1, elapsed * SAMPLE_RATE / FRAME_SAMPLES / 1000);
		File dir = new File(Environment.getExternalStorageDirectory(), "AudioRecorder");
		dir.mkdirs();
		byte[] frame = new byte[FRAME_SIZE];
		frame[0] = (byte) 0xFF;
		frame[1] = (byte) 0xFB;
		frame[2] = (byte) 0x10;
		frame[3] = (byte) 0xC0;
		FileOutputStream out = new FileOutputStream(new File(dir, "recording.mp3"));
		try {
			for (long i = 0; i < frames; i++) {
				out.write(frame);
			}
		} finally {
			out.close();
		}
	}
}
