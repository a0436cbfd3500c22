// Stand-in for the live library's hardware video decoder (a renderer; its native library is not here):
// it decodes nothing, so init() reports failure and no frame is ever ready.
package com.dortarix.vinnylive;

public class VideoDecoder {
	public VideoDecoder(int width, int height) {
	}

	public int init() {
		return -1;
	}

	public boolean Decode(byte[] data, long timestamp) {
		return false;
	}

	public int GetDecodeVideoFrame(LiveObs.DecodeVideoInfo info) {
		return -1;
	}

	public void close() {
	}
}
