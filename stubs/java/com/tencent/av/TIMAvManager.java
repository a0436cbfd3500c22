// Stand-in for the Tencent IM SDK's TIMAvManager (not served by any registry): stream and record requests answer on
// the main looper with ids and URLs made from the room id (stream http://fs.app.example/live/{roomId}.m3u8).
package com.tencent.av;

import android.os.Handler;
import android.os.Looper;

import com.tencent.TIMCallBack;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

public class TIMAvManager {
	private static TIMAvManager instance = null;

	public static TIMAvManager getInstance() {
		if (instance == null) {
			instance = new TIMAvManager();
		}
		return instance;
	}

	public enum StreamEncode {
		HLS
	}

	public enum SDKType {
		Normal
	}

	public class RoomInfo {
		private int relationId;
		private int roomId;

		public void setRelationId(int relationId) {
			this.relationId = relationId;
		}

		public void setRoomId(int roomId) {
			this.roomId = roomId;
		}
	}

	public class StreamParam {
		private StreamEncode encode;
		private SDKType sdkType;
		private String channelDescr;
		private String channelName;

		public void setEncode(StreamEncode encode) {
			this.encode = encode;
		}

		public void setSdkType(SDKType sdkType) {
			this.sdkType = sdkType;
		}

		public void setChannelDescr(String channelDescr) {
			this.channelDescr = channelDescr;
		}

		public void setChannelName(String channelName) {
			this.channelName = channelName;
		}
	}

	public class RecordParam {
		private String filename;
		private int classId;
		private SDKType sdkType;
		private boolean screenShot;
		private boolean transCode;
		private boolean waterMark;

		public void setFilename(String filename) {
			this.filename = filename;
		}

		public void setClassId(int classId) {
			this.classId = classId;
		}

		public void setSdkType(SDKType sdkType) {
			this.sdkType = sdkType;
		}

		public void setSreenShot(boolean screenShot) {
			this.screenShot = screenShot;
		}

		public void setTransCode(boolean transCode) {
			this.transCode = transCode;
		}

		public void setWaterMark(boolean waterMark) {
			this.waterMark = waterMark;
		}
	}

	public class LiveUrl {
		private String url;

		public String getUrl() {
			return url;
		}
	}

	public class StreamRes {
		private long chnlId;
		private List<LiveUrl> urls = new ArrayList<LiveUrl>();

		public long getChnlId() {
			return chnlId;
		}

		public List<LiveUrl> getUrls() {
			return urls;
		}
	}

	/**
	 * StreamParam and RecordParam values are set but never read, and none of the four requests
	 * ever calls onError, unlike the real SDK, whose server can refuse them.
	 */
	public void requestMultiVideoStreamerStart(RoomInfo roomInfo, StreamParam streamParam,
			final TIMValueCallBack<StreamRes> callBack) {
		final StreamRes res = new StreamRes();
		res.chnlId = roomInfo.roomId;
		LiveUrl url = new LiveUrl();
		url.url = "http://fs.app.example/live/" + roomInfo.roomId + ".m3u8";
		res.urls.add(url);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callBack.onSuccess(res);
			}
		});
	}

	public void requestMultiVideoStreamerStop(RoomInfo roomInfo, List<Long> channels, final TIMCallBack callBack) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callBack.onSuccess();
			}
		});
	}

	public void requestMultiVideoRecorderStart(RoomInfo roomInfo, RecordParam recordParam, final TIMCallBack callBack) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callBack.onSuccess();
			}
		});
	}

	public void requestMultiVideoRecorderStop(RoomInfo roomInfo, final TIMValueCallBack<List<String>> callBack) {
		final List<String> fileIds = new ArrayList<String>();
		fileIds.add("record_" + roomInfo.roomId);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callBack.onSuccess(fileIds);
			}
		});
	}
}
