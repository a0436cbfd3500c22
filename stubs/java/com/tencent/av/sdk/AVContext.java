// Stand-in for the Tencent AV SDK's AVContext (not served by any registry): a signed-in AV session.
package com.tencent.av.sdk;

public class AVContext {
	private AVAudioCtrl mAudioCtrl = new AVAudioCtrl();

	public AVAudioCtrl getAudioCtrl() {
		return mAudioCtrl;
	}
}
