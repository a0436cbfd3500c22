/*
 * Runs one live video session through the AV SDK, either sending the local camera or receiving a
 * remote member's video, and reports the session to the backend. startMyQav fetches a user
 * signature, and that signature starts the AV context. SDK broadcasts then drive each next step:
 * entering the room, building the video views, enabling camera and microphone, and, three seconds
 * later, starting an HLS stream and a recording whose URL and file ids go to the server. Meanwhile
 * a status query repeats every three seconds through mHandler message 0 until stopMyQav sets
 * mIsExit. setDarenLive must run before startMyQav.
 */
package com.vellanex.columbus.darenlive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.tencent.TIMCallBack;
import com.tencent.TIMValueCallBack;
import com.tencent.av.TIMAvManager;
import com.tencent.av.sdk.AVEndpoint;
import com.tencent.av.sdk.AVRoomMulti;
import com.tencent.av.sdk.AVView;
import com.tencent.avsdk.control.QavsdkControl;
import com.tencent.tls.TLSConfiguration;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.bean.request.LiveRecordorParam;
import com.vellanex.columbus.bean.request.LiveStreamerParam;
import com.vellanex.columbus.bean.response.BaseResult;
import com.vellanex.columbus.bean.response.DarenLiveResponse;
import com.vellanex.columbus.bean.response.DarenLiveTalentshowinfoResponse;
import com.vellanex.columbus.bean.response.QVSigResponse;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 主播视频直播
 *
 */
public class LiveQavControl {

	/**
	 * Created by getMyQavControl on its first call; once it exists, later Context arguments are
	 * ignored.
	 */
	private static LiveQavControl mMyQavControl = null;

	private String TAG = "mylog";
	private Context mContext = null;
	private QavsdkControl mQavsdkControl = null;
	private RelativeLayout mRelativelayoutVideo = null;
	private Handler mUIHandler = null;
	/**
	 * The current show; every backend request, the recording file name and the member-change
	 * filter read it, so it must be set through setDarenLive before starting.
	 */
	private DarenLiveResponse.DarenLive mDarenLive = null;
	/**
	 * Channel id of the running HLS stream; 0 means no stream, and requestMultiVideoStreamerStop
	 * skips its request in that case.
	 */
	private Long mPushChannelId = 0L;
	/**
	 * True on the streamer's side, false for a viewer; it chooses the room entry call and which
	 * broadcasts are acted on.
	 */
	private boolean mIsLocalVideo = true;
	/**
	 * Used for every room and recording request; setDarenLive replaces it with the show owner's
	 * customer id.
	 */
	private int relationId = 1001;
	/**
	 * Set only after a recording start succeeds and cleared before the stop request, so each
	 * recording gets at most one stop.
	 */
	private boolean mRecorder = false;
	/**
	 * Once true, the status poll and the signature retry stop scheduling further messages.
	 */
	private boolean mIsExit;

	/**
	 * Message codes: 0 reruns the status query unless exiting, 1 retries the signature fetch, and
	 * 3 starts streaming and recording.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			if (msg.what == 0) {
				if (!mIsExit)
					IsLivingOfSmallclass();
			} else if (msg.what == 1) {
				getCustomerQVSig();
			} else if (msg.what == 2) {
				if (mIsExit) {
				}
			}

			// 开始视频流
			else if (msg.what == 3) {
				// Both start calls read the room id from getRoom(), so this runs only after the
				// room is entered; it is posted three seconds after the camera result.
				requestMultiVideoStreamerStart();
				requestMultiVideoRecorderStart();
			}
		}
	};

	/**
	 * Turns each SDK progress broadcast into the next step of the session; only the actions
	 * registered in the constructor reach it.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.e(TAG, "WL_DEBUG onReceive action = " + action);
			if (action.equals("com.tencent.avsdk.ACTION_START_CONTEXT_COMPLETE")) {
				int loginErrorCode = intent.getIntExtra(
						"av_error_result", 0);
				AVRoomMulti room = (AVRoomMulti) mQavsdkControl.getRoom();
				// The room is entered only when the context started without error and no room
				// exists yet, so a repeated start broadcast cannot enter twice.
				if ((loginErrorCode == 0) && room == null) {
					Log.e(TAG, "====enterRoom " + mDarenLive.id);
					if (mIsLocalVideo) {
						// The streamer enters to send video and a viewer enters to receive it;
						// both use relationId from setDarenLive.
						mQavsdkControl.enterRoomOfSendVideo(relationId, "1000");
					} else {
						mQavsdkControl.enterRoomOfRecVideo(relationId, "1000");
					}

				} else {
					Toast.makeText(mContext,
							"QAVSDK start context login error",
							3000).show();
				}
			} else if (action
					.equals("com.tencent.avsdk.ACTION_CLOSE_CONTEXT_COMPLETE")) {
				mQavsdkControl.setIsInStopContext(false);
			} else if (action.equals("com.tencent.avsdk.ACTION_ROOM_CREATE_COMPLETE")) {
				int enterRoomSesult = intent.getIntExtra(
						"av_error_result", 0);
				if (enterRoomSesult == 0) {
					Log.e(TAG, "enter room success");
					// Room entered: builds the video rendering inside the layout given to
					// setDarenLive.
					mQavsdkControl.onCreate(mContext, mRelativelayoutVideo,
							true);

				} else {
					Log.e("mylog", "enter room fail");
				}
			} else if (action.equals("com.tencent.avsdk.ACTION_CLOSE_ROOM_COMPLETE")) {
				Log.e("mylog", "close room");
				// The context is stopped only after the room has closed, keeping the order room
				// first, then context.
				mQavsdkControl.stopContext();

			} else if (action.equals("com.tencent.avsdk.ACTION_MEMBER_CHANGE")) {
				// Only viewers react to member changes.
				if (!mIsLocalVideo) {
					String[] identifierArray = intent
							.getStringArrayExtra("identifier");
					int eventid = intent.getIntExtra("member_change_action", 0);
					if ((identifierArray == null)
							|| (identifierArray.length == 0)) {
						return;
					}
					// strI only feeds the log line; members {"a","b"} give ",a,b".
					String strI = "";
					for (int n = 0; n < identifierArray.length; n++) {
						strI += ("," + identifierArray[n]);
					}
					String identifier = null;
					// Only the show owner's account is looked for; any other member in the array
					// is ignored.
					String classname = mDarenLive.customer.account;
					Log.e("mylog", classname
							+ "＝＝＝＝＝onMemberChange＝＝＝eventid ="
							+ eventid
							+ "   "
							+ strI);
					if (identifierArray != null && identifierArray.length > 0) {
						for (int n = 0; n < identifierArray.length; n++) {
							if (identifierArray[n].equals(classname)) {
								identifier = classname;
								break;
							}
						}
					}
					// The owner's video is requested only when the owner is among the changed
					// members and the event id is 3.
					if (identifier != null && eventid == 3) {

						// Requests a single view of the owner; the completion callback only logs.
						AVView view = new AVView();
						view.videoSrcType = 1;
						view.viewSizeType = 1;
						int mRequestCount = 1;
						AVView[] mRequestViewList = new AVView[mRequestCount];
						String[] mRequestIdentifierList = new String[mRequestCount];
						mRequestViewList[0] = view;
						mRequestIdentifierList[0] = identifier;
						AVEndpoint.requestViewList(mRequestIdentifierList,
								mRequestViewList, mRequestCount,
								mRequestViewListCompleteCallback);

						// videoSrcType is fixed at 1 to match the requested view, so this check
						// reduces to the identifier being non-empty.
						int videoSrcType = 1;
						if (!TextUtils.isEmpty(identifier)
								&& (videoSrcType != 0)) {
							Log.e("mylog", "onMemberChange＝setRemoteHasVideo   "
									+ identifier);
							mQavsdkControl.setRemoteHasVideo(identifier,
									videoSrcType, true);
							mRelativelayoutVideo.setVisibility(View.VISIBLE);
						}
					}
				}
			} else if (action
					.equals("com.tencent.avsdk.ACTION_ENABLE_CAMERA_COMPLETE")) {
				// Only the sending side handles the camera result.
				if (mIsLocalVideo) {
					boolean isEnable = intent.getBooleanExtra("isEnable", false);
					Log.e("mylog", "isEnable " + isEnable);
					// The local video is keyed by the logged-in username, the same identifier that
					// getCustomerQVSig used to start the AV context.
					mQavsdkControl.setSelfId(""
							+ GlobalUtils.getInstance().getUsername());
					mQavsdkControl.setLocalHasVideo(isEnable,
							""
									+ GlobalUtils.getInstance().getUsername());
					// Message 3 is posted whether or not the camera was enabled; stopMyQav removes
					// it if it is still pending.
					mHandler.sendEmptyMessageDelayed(3, 3000);
				}

			} else if (action.equals("com.tencent.avsdk.ACTION_SURFACE_CREATED")) {
				if (mIsLocalVideo) {
					// Surface ready on the sending side: the camera is toggled, the microphone is
					// enabled, and both results are only logged.
					int toggleEnableCamera = mQavsdkControl
							.toggleEnableCamera();
					boolean isEnableMic = mQavsdkControl.getAVContext()
							.getAudioCtrl().enableMic(true);

					mRelativelayoutVideo.setVisibility(View.VISIBLE);
					Log.e("mylog", "toggleEnableCamera " + toggleEnableCamera
							+ " isEnableMic " + isEnableMic);
				}

			}
			String log = "WL_DEBUG ANR StartContextActivity onReceive action = "
					+ action + " Out";
			Log.e(TAG, log);
		}
	};
	/**
	 * Receives the result of the member-change view request; it only logs and leaves the result
	 * unused.
	 */
	private AVEndpoint.RequestViewListCompleteCallback mRequestViewListCompleteCallback = new AVEndpoint.RequestViewListCompleteCallback() {
		@Override
		protected void OnComplete(String[] identifierList, AVView[] viewList,
				int count, int result) {
			Log.d(TAG, "RequestViewListCompleteCallback.OnComplete========================");
			
		}
	};
	private AVEndpoint.CancelAllViewCompleteCallback mCancelAllViewCompleteCallback = new AVEndpoint.CancelAllViewCompleteCallback() {
		@Override
		protected void OnComplete(int result) {
			Log.d(TAG, "CancelAllViewCompleteCallback.OnComplete");
		}
	};

	/**
	 * Registers the receiver on the Context passed here, which is the first caller's Context
	 * because getMyQavControl keeps a single instance.
	 */
	public LiveQavControl(Context ct) {
		mContext = ct;
		mQavsdkControl = QavsdkControl.getQavsdkControl(mContext);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("com.tencent.avsdk.ACTION_START_CONTEXT_COMPLETE");
		intentFilter.addAction("com.tencent.avsdk.ACTION_CLOSE_CONTEXT_COMPLETE");
		intentFilter.addAction("com.tencent.avsdk.ACTION_ROOM_CREATE_COMPLETE");
		intentFilter.addAction("com.tencent.avsdk.ACTION_CLOSE_ROOM_COMPLETE");
		// VIDEO_SHOW and VIDEO_CLOSE match no branch in the receiver and are only logged.
		intentFilter.addAction("com.tencent.avsdk.ACTION_VIDEO_SHOW");
		intentFilter.addAction("com.tencent.avsdk.ACTION_VIDEO_CLOSE");
		intentFilter.addAction("com.tencent.avsdk.ACTION_MEMBER_CHANGE");
		intentFilter
				.addAction("com.tencent.avsdk.ACTION_ENABLE_CAMERA_COMPLETE");
		intentFilter.addAction("com.tencent.avsdk.ACTION_SURFACE_CREATED");

		ct.registerReceiver(mBroadcastReceiver, intentFilter);

		TLSConfiguration.setSdkAppid(0L);
		TLSConfiguration.setAccountType(0);
		TLSConfiguration.setAppVersion("1.0");
		TLSConfiguration.setTimeout(3000);

	}

	/**
	 * Creates the instance on the first call only; later calls return it unchanged, whatever
	 * Context they pass.
	 */
	public static LiveQavControl getMyQavControl(Context ct) {
		if (mMyQavControl == null) {
			mMyQavControl = new LiveQavControl(ct);
		}
		return mMyQavControl;
	}

	/**
	 * Must run before startMyQav. Resetting mRecorder means no stop request is sent for a
	 * recording from an earlier show.
	 */
	public void setDarenLive(DarenLiveResponse.DarenLive darenLive, RelativeLayout rlVideo,
			boolean isLocalVideo) {
		mDarenLive = darenLive;
		mRelativelayoutVideo = rlVideo;
		mIsLocalVideo = isLocalVideo;
		relationId = darenLive.customer.id;
		mRecorder = false;
	}

	public void setOrientation(boolean isLandscape, View view) {
		if (mQavsdkControl != null) {
			mQavsdkControl.setOrientation(isLandscape, view);
		}
	}

	/**
	 * Each call asks the SDK to switch the camera; no state is kept here.
	 */
	public void setIsOpenBackCameraFirst() {
		mQavsdkControl.toggleSwitchCamera();
	}

	public void setUIHandler(Handler handler) {
		mUIHandler = handler;
	}

	/**
	 * Clears any pending status poll so only one chain runs, then fetches the signature that
	 * starts the AV context and runs the first status query.
	 */
	public void startMyQav() {
		mIsExit = false;
		mHandler.removeMessages(0);
		getCustomerQVSig();
		IsLivingOfSmallclass();
	}

	/**
	 * Setting mIsExit first stops the status polling at its next message. The end of the live is
	 * reported by the streamer's screen (ViewLiveServiceActivity.endLive), once.
	 */
	public void stopMyQav() {
		mIsExit = true;
		// Pending signature retries and the delayed stream start are dropped; a pending message 0
		// may still run once, and its handler sees mIsExit.
		mHandler.removeMessages(1);
		mHandler.removeMessages(3);
		if (mQavsdkControl != null) {
			if (mQavsdkControl.hasAVContext()) {
				// A room exit is requested only when a context exists; the close-room broadcast
				// then stops the context.
				mQavsdkControl.exitRoom();
			}
		}
		// Each stop call checks its own flag, so it sends nothing when streaming or recording
		// never started.
		requestMultiVideoStreamerStop();
		requestMultiVideoRecorderStop();
	}

	/**
	 * 获取录制视频文件的文件id列表推送给后台服务器
	 * 
	 * @param fileids
	 */
	private void pushRecordFileIds(List<String> fileids) {
		// Joins the file ids into one comma-separated url; ["f1","f2"] gives "f1,f2", and an empty
		// list leaves url unset.
		LiveRecordorParam liveRecordor = new LiveRecordorParam();
		liveRecordor.talentShowId = mDarenLive.id;
		for (int n = 0; n < fileids.size(); n++) {
			if (n == 0) {
				liveRecordor.url = fileids.get(n);
			} else {
				liveRecordor.url = liveRecordor.url + "," + fileids.get(n);
			}
		}

		// Success and failure are both ignored, so the ids are sent once with no retry.
		TaskManager.getInstance().startRequest(
				ServiceMap.DAREN_LIVE_RECORD,
				liveRecordor,
				new BaseRequestCallBack<BaseResult>(mContext) {
					@Override
					public void onRequestSuccess(BaseResult responseInfo) {
					}

					@Override
					public void onRequestFailure(HttpException error,
							String msg) {

					}
				});
	}

	private void getCustomerQVSig() {
		// The path ends with the username and a fixed segment; the response data is the user
		// signature.
		String url = ServiceMap.LESSION_GET_CUSTOMER_SIG + "/"
				+ GlobalUtils.getInstance().getUsername() + "/"
				+ "2";
		TaskManager.getInstance().startRequest(url, null,
				new BaseRequestCallBack<QVSigResponse>(mContext) {

					@Override
					public void onRequestSuccess(QVSigResponse responseInfo) {
						Log.d(TAG,
								"QVSigResponse customer id:"
										+ GlobalUtils.getInstance()
												.getCustomerid());
						Log.d(TAG, "QVSigResponse classroom_id:"
								+ mDarenLive.id);
						// The signature starts the AV context under the username; the
						// start-context broadcast then enters the room.
						onStartAVContext(
								""
										+ GlobalUtils.getInstance()
												.getUsername(), responseInfo.data);
					}

					@Override
					public void onRequestFailure(HttpException error,
							String msg) {
						Log.e("mylog", "msg  " + msg);
						// Retries after three seconds through message 1 until stopMyQav sets
						// mIsExit.
						if (!mIsExit)
							mHandler.sendEmptyMessageDelayed(1, 3000);
					}
				}, 0);
	}

	/**
	 * 查询是否在直播
	 */
	private void IsLivingOfSmallclass() {
		String url = ServiceMap.DAREN_LIVE_INFO_CHAXUN + "/" + mDarenLive.id;
		TaskManager
				.getInstance()
				.startRequest(
						url,
						null,
						new BaseRequestCallBack<DarenLiveTalentshowinfoResponse>(
								mContext) {

							@Override
							public void onRequestSuccess(
									DarenLiveTalentshowinfoResponse responseInfo) {
								// Each outcome schedules the query again in three seconds through
								// message 0. Only a response with data forwards data.state to the
								// UI handler as the message code, so setUIHandler must be called
								// before starting.
								if (responseInfo != null
										&& responseInfo.data != null) {
									mHandler.sendEmptyMessageDelayed(0, 3000);
									mUIHandler
											.sendEmptyMessage(responseInfo.data.state);
								} else {
									mHandler.sendEmptyMessageDelayed(0, 3000);
								}
							}

							@Override
							public void onRequestFailure(HttpException error,
									String msg) {
								Log.e("mylog", "msg  " + msg);
								// Failures reschedule too; the message 0 handler ends the chain
								// once mIsExit is set.
								mHandler.sendEmptyMessageDelayed(0, 3000);
							}
						});
	}

	/**
	 * 推送直播地址
	 * 
	 * @param url
	 */
	private void pushStreamerUrl(String url) {
		// Sends the stream URL for this show; the result is not inspected.
		LiveStreamerParam liveStreamer = new LiveStreamerParam();
		liveStreamer.talentShowId = mDarenLive.id;
		liveStreamer.url = url;
		TaskManager
				.getInstance()
				.startRequest(
						ServiceMap.DAREN_LIVE_PUSH_VIDEO_STREAMER_URL,
						liveStreamer,
						new BaseRequestCallBack<BaseResult>(mContext) {
							@Override
							public void onRequestSuccess(BaseResult responseInfo) {
							}

							@Override
							public void onRequestFailure(HttpException error,
									String msg) {
							}
						});
	}

	/**
	 * 结束直播
	 */
	private void endLive() {
		// Tells the server the show with this id has ended; the response is ignored.
		String url = ServiceMap.DAREN_LIVE_END + "/" + mDarenLive.id;

		TaskManager.getInstance().startRequest(url, null,
				new BaseRequestCallBack<BaseResult>(mContext) {
					@Override
					public void onRequestSuccess(BaseResult responseInfo) {
					}

					@Override
					public void onRequestFailure(HttpException error,
							String msg) {
					}
				});
	}

	private void onStartAVContext(String userIdentifier, String strUserSig) {

		// With an existing context, nothing new is started; a nonzero start code shows a toast and
		// the session goes no further.
		if (!mQavsdkControl.hasAVContext()) {// start
			int loginErrorCode = mQavsdkControl.startContext(userIdentifier,
					strUserSig);
			if (loginErrorCode != 0) {
				Toast.makeText(mContext, "QAVSDK start context login error",
						3000).show();
				return;
			}
		} else {
			return;
		}
	}

	/**
	 * 停止视频流
	 */
	private void requestMultiVideoStreamerStop() {
		// The id is cleared before the request, so a second call sends nothing even if this stop
		// fails.
		if (mPushChannelId != 0) {
			TIMAvManager.RoomInfo roomInfo = TIMAvManager.getInstance().new RoomInfo();
			roomInfo.setRelationId(relationId);
			roomInfo.setRoomId((int) (mQavsdkControl.getRoom().getRoomId()));
			List<Long> channels = new ArrayList<Long>();
			channels.add(mPushChannelId);
			mPushChannelId = 0L;
			TIMAvManager.getInstance().requestMultiVideoStreamerStop(roomInfo, channels, new TIMCallBack() {
						@Override
						public void onError(int arg0, String arg1) {
							Log.e("mylog",
									"requestMultiVideoStreamerStop  onError "
											+ arg0 + "   " + arg1);
						}

						@Override
						public void onSuccess() {
							Log.e("mylog", "requestMultiVideoStreamerStop  onSuccess ");

						}
					});
		}
	}

	/**
	 * 开始视频流
	 */
	private void requestMultiVideoStreamerStart() {
		// Streams the current room as HLS, naming the channel after the show's category and
		// describing it with the title.
		TIMAvManager.RoomInfo roomInfo = TIMAvManager.getInstance().new RoomInfo();
		roomInfo.setRelationId(relationId);
		roomInfo.setRoomId((int) mQavsdkControl.getRoom().getRoomId());

		TIMAvManager.StreamParam streamParam = TIMAvManager.getInstance().new StreamParam();
		streamParam.setEncode(TIMAvManager.StreamEncode.HLS);
		streamParam.setSdkType(TIMAvManager.SDKType.Normal);
		streamParam.setChannelDescr(mDarenLive.title);
		streamParam.setChannelName(mDarenLive.category.name);

		TIMAvManager.getInstance().requestMultiVideoStreamerStart(roomInfo, streamParam,
				new TIMValueCallBack<TIMAvManager.StreamRes>() {
					@Override
					public void onError(int code, String desc) {
						Log.d(TAG, "create channel failed. code " + code
								+ ", descr " + desc);
					}

					@Override
					public void onSuccess(TIMAvManager.StreamRes res) {
						// Keeps the channel id for the later stop and logs every URL, but sends
						// only the first to the server; an empty URL list sends nothing.
						mPushChannelId = res.getChnlId();
						for (int n = 0; n < res.getUrls().size(); n++) {
							Log.e(TAG, "url " + res.getUrls().get(n).getUrl());
						}
						if (res.getUrls().size() > 0) {
							pushStreamerUrl(res.getUrls().get(0).getUrl());
						}

					}
				});
	}

	/**
	 * 停止录制视频
	 */
	private void requestMultiVideoRecorderStop() {
		// The flag is cleared before the request, so a repeated call sends nothing.
		if (mRecorder) {
			mRecorder = false;
			TIMAvManager.RoomInfo roomInfo = TIMAvManager.getInstance().new RoomInfo();
			roomInfo.setRelationId(relationId);
			roomInfo.setRoomId((int) mQavsdkControl.getRoom().getRoomId());
			TIMAvManager.getInstance().requestMultiVideoRecorderStop(roomInfo,
					new TIMValueCallBack<List<String>>() {
						@Override
						public void onError(int code, String s) {
							Log.e("mylog",
									"requestMultiVideoRecorderStop  onError  "
											+ s);
						}

						@Override
						public void onSuccess(List<String> fileIds) {
							// Nothing is pushed when the SDK returns no id list.
							if (fileIds != null) {
								for (int n = 0; n < fileIds.size(); n++) {
									Log.e("mylog",
											"requestMultiVideoRecorderStop onSuccess  "
													+ fileIds.get(n));
								}
								pushRecordFileIds(fileIds);
							}
						}
					});
		}
	}

	/**
	 * 开始录制视频
	 */
	private void requestMultiVideoRecorderStart() {
		TIMAvManager.RoomInfo roomInfo = TIMAvManager.getInstance().new RoomInfo();
		roomInfo.setRelationId(relationId);
		roomInfo.setRoomId((int) mQavsdkControl.getRoom().getRoomId());
		TIMAvManager.RecordParam recordParam = TIMAvManager.getInstance().new RecordParam();
		// Joins customer id, customer name, category, title and creation time with underscores; 7,
		// "Ann", "Music", "Show", "T" give "7_Ann_Music_Show_T".
		recordParam.setFilename(mDarenLive.customer.id + "_"
				+ mDarenLive.customer.name + "_" + mDarenLive.category.name
				+ "_" + mDarenLive.title + "_" + mDarenLive.createTime);
		recordParam.setClassId(relationId);
		recordParam.setSdkType(TIMAvManager.SDKType.Normal);
		recordParam.setSreenShot(true);
		recordParam.setTransCode(true);
		recordParam.setWaterMark(true);

		TIMAvManager.getInstance().requestMultiVideoRecorderStart(roomInfo, recordParam,
				new TIMCallBack() {
					@Override
					public void onError(int arg0, String arg1) {
						Log.e("mylog",
								"requestMultiVideoRecorderStart  onError "
										+ arg1 + "  arg0 " + arg0);
					}

					@Override
					public void onSuccess() {
						// Only a successful start makes the later stop request possible; after a
						// failed start, stopMyQav sends no recorder stop.
						mRecorder = true;
					}
				});
	}
}
