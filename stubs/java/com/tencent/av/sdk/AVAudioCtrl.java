// Stand-in for the Tencent AV SDK's AVAudioCtrl (not served by any registry): speaker and microphone switches, no sound.
package com.tencent.av.sdk;

public class AVAudioCtrl {
	private boolean speaker;
	private boolean mic;

	public boolean enableSpeaker(boolean enable) {
		speaker = enable;
		return true;
	}

	public boolean enableMic(boolean enable) {
		mic = enable;
		return true;
	}
}
