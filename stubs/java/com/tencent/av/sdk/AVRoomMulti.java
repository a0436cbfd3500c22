// Stand-in for the Tencent AV SDK's AVRoomMulti (not served by any registry): the room entered, named by its relation id.
package com.tencent.av.sdk;

public class AVRoomMulti {
	private long mRoomId;

	public AVRoomMulti(long roomId) {
		mRoomId = roomId;
	}

	public long getRoomId() {
		return mRoomId;
	}
}
