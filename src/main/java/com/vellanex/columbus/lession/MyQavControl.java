/*
 * Runs one small-class live audio/video session on top of QavsdkControl. startMyQav either polls
 * the lesson server every 3 s until the class is live (status 0) or goes straight to fetching a
 * signature (status 1). The signature starts the AV context, and the SDK then reports back through
 * broadcasts. On those broadcasts the receiver enters the room, turns on the speaker, requests the
 * consultant's video and, when the consultant leaves, polls every 300 ms for the class end.
 * mHandler carries the delayed polls, and mIsExit, set by stopMyQav, silences them. setSmallclass
 * must come before startMyQav.
 */
package com.vellanex.columbus.lession;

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
import com.tencent.av.sdk.AVAudioCtrl;
import com.tencent.av.sdk.AVEndpoint;
import com.tencent.av.sdk.AVRoomMulti;
import com.tencent.av.sdk.AVView;
import com.tencent.avsdk.control.QavsdkControl;
import com.tencent.tls.TLSConfiguration;
import com.vellanex.columbus.Utils.GlobalUtils;
import com.vellanex.columbus.bean.response.ClassroomResponse;
import com.vellanex.columbus.bean.response.QVSigResponse;
import com.vellanex.columbus.bean.response.SmallClassResponse;
import com.vellanex.columbus.task.BaseRequestCallBack;
import com.vellanex.columbus.task.ServiceMap;
import com.vellanex.columbus.task.TaskManager;

public class MyQavControl
{
	/**
	 * Process-wide instance, created on the first getMyQavControl call and keeping that call's
	 * context.
	 */
	private static MyQavControl mMyQavControl = null;
	private String TAG = "mylog";
	/**
	 * Set false by startMyQav and true by stopMyQav. mHandler checks it before acting on any
	 * queued poll, so messages still pending after a stop do nothing.
	 */
	private Boolean mIsExit = false;

	private ClassroomResponse.Smallclasses mSmallclasses = null;
	private Context mContext = null;
	private QavsdkControl mQavsdkControl = null;
	private RelativeLayout mRelativelayoutVideo = null;
	private Handler mUIHandler = null;

	/**
	 * Message codes: 0 re-checks whether the class is live, 1 fetches the signature, 2 re-checks
	 * whether the class has ended. Built without a Looper argument, it runs on the looper of the
	 * thread that constructs this object.
	 */
	Handler mHandler = new Handler()
	{
		@Override
		public void dispatchMessage(Message msg)
		{
			super.dispatchMessage(msg);

			if (msg.what == 0)
			{
				if (!mIsExit)
				{
					IsLivingOfSmallclass();				
				}
			}
			else if (msg.what == 1)
			{
				if (!mIsExit)
				{
					getCustomerQVSig();
				}
			}
			else if (msg.what == 2)
			{
				if (!mIsExit)
				{
					IsEndOfSmallclass();						
				}

			}
		}
	};

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			Log.e(TAG, "WL_DEBUG onReceive action = " + action);

			Log.e(TAG, "WL_DEBUG ANR StartContextActivity onReceive action = " + action + " In");
			// Enters the room only when login succeeded and no room exists yet, so a repeated
			// completion broadcast does not enter twice. showtype 1 enters with audio; any other
			// value enters with video.
			if (action.equals("com.tencent.avsdk.ACTION_START_CONTEXT_COMPLETE"))
			{
				int loginErrorCode = intent.getIntExtra("av_error_result", 0);
				AVRoomMulti room = (AVRoomMulti) mQavsdkControl.getRoom();

				if (loginErrorCode == 0 && room == null)
				{
					Log.e(TAG, "====enterRoom " + mSmallclasses.classroom_id);
					if (mSmallclasses.showtype == 1)
					{					
						mQavsdkControl.enterRoomOfRecAudio(mSmallclasses.classroom_id, "1000");	
					}
					else
					{
						mQavsdkControl.enterRoomOfRecVideo(mSmallclasses.classroom_id, "1000");	
					}
				}
				else
				{
					Toast.makeText(mContext, "QAVSDK start context login error", Toast.LENGTH_LONG)
							.show();
				}

			}
			else if (action.equals("com.tencent.avsdk.ACTION_CLOSE_CONTEXT_COMPLETE"))
			{
				// Closing the context is complete, so the SDK wrapper's stop-in-progress flag is
				// cleared.
				mQavsdkControl.setIsInStopContext(false);
			}
			else if (action.equals("com.tencent.avsdk.ACTION_ROOM_CREATE_COMPLETE"))
			{
				// 进房成功
				int enterRoomSesult = intent.getIntExtra("av_error_result", 0);
				// A result of 0 means the room was entered; the speaker is then enabled so remote
				// audio is heard.
				if (enterRoomSesult == 0)
				{
					Log.e(TAG, "enter room success");
					
					AVAudioCtrl avAudioCtrl = mQavsdkControl.getAVContext().getAudioCtrl(); 
					boolean isEnableMic = avAudioCtrl.enableSpeaker(true);
					Log.e(TAG, "enableMic "+isEnableMic );						
				}
				else
				{
					Log.e("mylog", "enter room fail");	
				}
			}
			else if (action.equals("com.tencent.avsdk.ACTION_CLOSE_ROOM_COMPLETE"))
			{
				Log.e("mylog", "close room");
				// Second step of teardown: exitRoom in stopMyQav leads here, and stopping the
				// context later triggers ACTION_CLOSE_CONTEXT_COMPLETE.
				mQavsdkControl.stopContext();
			}
			else if (action.equals("com.tencent.avsdk.ACTION_MEMBER_CHANGE"))
			{

				String[] identifierArray = intent.getStringArrayExtra("identifier");
				int eventid = intent.getIntExtra("member_change_action", 0);
				
				// Events with no identifiers are ignored before mSmallclasses is touched.
				if (identifierArray == null || identifierArray.length == 0)
				{
					return;
				}
				
				// Builds a comma-prefixed list only for the log line, e.g. ["a","b"] gives ",a,b".
				String identifierslist = "";
				for (int n=0;n<identifierArray.length;n++)
				{
					identifierslist = identifierslist+","+identifierArray[n];
				}
				
				Log.e("mylog", "＝＝＝＝＝onMemberChange＝＝＝eventid ="+eventid+"   "+identifierslist);
				
				// Only the consultant's account is acted on; changes involving other members fall
				// through with autoRecvIdentifier still null.
				String autoRecvIdentifier = null;
				String identifier = mSmallclasses.consultant_account;
				if (identifierArray != null && identifierArray.length > 0)
				{
					for (int i = 0; i < identifierArray.length; i++)
					{
						if (identifierArray[i].equals(identifier))
						{
							autoRecvIdentifier = identifier;
							break;
						}
					}
				}
				
				// Event id 3 requests the consultant's view and marks them as having video. Event
				// id 2 starts the end-of-class polling. Any other id does nothing.
				if (autoRecvIdentifier != null && eventid == 3)
				{					
					AVView mRequestViewList = new AVView();
					mRequestViewList.videoSrcType = 1;
					mRequestViewList.viewSizeType = 1;
					
					// 下边方法是向其他人请求视频画面	
					int videoSrcType = 1;
					String[] m_arrRequestIdentifierList = new String[] { autoRecvIdentifier };
					AVView[] m_arrRequestViewList = new AVView[] { mRequestViewList };
					int m_nRequestCount = 1;
					AVEndpoint.requestViewList(m_arrRequestIdentifierList, m_arrRequestViewList, m_nRequestCount, mRequestViewListCompleteCallback);
					
					if (!TextUtils.isEmpty(autoRecvIdentifier) && videoSrcType != 0)
					{						
						Log.e("mylog", "onMemberChange＝setRemoteHasVideo   "+autoRecvIdentifier);
						
						// For showtype 2, the render views are first created inside
						// mRelativelayoutVideo, so the remote video has somewhere to draw.
						if (mSmallclasses!= null && mSmallclasses.showtype == 2)
						{
							mQavsdkControl.onCreate(mContext, mRelativelayoutVideo, false);							
						}
						mQavsdkControl.setRemoteHasVideo(autoRecvIdentifier, videoSrcType, true);
					}
				}
				else if (autoRecvIdentifier != null && eventid == 2)
				{
					IsEndOfSmallclass();
				}

			}

			Log.e(TAG, "WL_DEBUG ANR StartContextActivity onReceive action = " + action + " Out");
		}
	};

	/**
	 * Both completion callbacks only log; a failed view request goes unhandled here.
	 */
	private AVEndpoint.RequestViewListCompleteCallback mRequestViewListCompleteCallback = new AVEndpoint.RequestViewListCompleteCallback()
	{

		@Override
		protected void OnComplete(String[] identifierList, AVView[] viewList, int count, int result)
		{
			Log.d(TAG, "RequestViewListCompleteCallback.OnComplete========================");
		}

	};

	private AVEndpoint.CancelAllViewCompleteCallback mCancelAllViewCompleteCallback = new AVEndpoint.CancelAllViewCompleteCallback()
	{

		@Override
		protected void OnComplete(int result)
		{
			Log.d(TAG, "CancelAllViewCompleteCallback.OnComplete");
		}
	};

	/**
	 * Lazy creation with no locking; any context passed after the first call is ignored.
	 */
	public static MyQavControl getMyQavControl(Context context)
	{
		if (mMyQavControl == null)
		{
			mMyQavControl = new MyQavControl(context);
		}

		return mMyQavControl;
	}

	/**
	 * Registers the receiver on the given context and sets the TLS login configuration before any
	 * context is started.
	 */
	public MyQavControl(Context context)
	{
		mContext = context;
		mQavsdkControl = QavsdkControl.getQavsdkControl(this.mContext);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.tencent.avsdk.ACTION_START_CONTEXT_COMPLETE");
		intentFilter.addAction("com.tencent.avsdk.ACTION_CLOSE_CONTEXT_COMPLETE");
		intentFilter.addAction("com.tencent.avsdk.ACTION_ROOM_CREATE_COMPLETE");
		intentFilter.addAction("com.tencent.avsdk.ACTION_CLOSE_ROOM_COMPLETE");
		intentFilter.addAction("com.tencent.avsdk.ACTION_VIDEO_SHOW");
		intentFilter.addAction("com.tencent.avsdk.ACTION_VIDEO_CLOSE");
		intentFilter.addAction("com.tencent.avsdk.ACTION_MEMBER_CHANGE");
		context.registerReceiver(mBroadcastReceiver, intentFilter);

		TLSConfiguration.setSdkAppid(1400005239L);
		TLSConfiguration.setAccountType(2681);
		TLSConfiguration.setAppVersion("1.0");
		TLSConfiguration.setTimeout(3000);
	}
	
	
	/**
	 * Must run before startMyQav. The polls read smallclass's id and classroom_id, and rl_video is
	 * used when showtype is 2.
	 */
	public void setSmallclass(ClassroomResponse.Smallclasses smallclass,RelativeLayout rl_video)
	{
		mSmallclasses = smallclass;
		mRelativelayoutVideo = rl_video;
		Log.e("mylog", "MyQavControl classroom id "+smallclass.classroom_id);
	}
	
	public void setOrientation(boolean isLandscape,View renderSurface)
	{
		if (mQavsdkControl != null)
		{
			mQavsdkControl.setOrientation(isLandscape, renderSurface);
		}
	}
	
	public void setUIHandler (Handler handler)
	{
		mUIHandler = handler;
	}
	
	/**
	 * Status 1 fetches the signature at once, and status 0 starts polling. Any other status, or no
	 * class set, does nothing. Resetting mIsExit lets polling resume after an earlier stop.
	 */
	public void startMyQav()
	{				
		if (mSmallclasses != null)
		{
			mIsExit = false;
			
			if (mSmallclasses.status == 1)
			{
				getCustomerQVSig();				
			}
			else if (mSmallclasses.status == 0)
			{
				IsLivingOfSmallclass();
			}
		}

	}
	
	/**
	 * Raising mIsExit first stops queued polls. The room is exited only while a context exists,
	 * and the rest of teardown follows through the broadcasts.
	 */
	public void stopMyQav()
	{
		mIsExit = true;
		
		if (mQavsdkControl != null && mQavsdkControl.hasAVContext())
		{
			mQavsdkControl.exitRoom();
		}
	}

	// 登录QAV SDK，获取签名信息
	private void getCustomerQVSig()
	{
		// URL is base/customerId/2. On success the customer id as a string and the returned
		// signature start the context; a failure is only logged and is not retried.
		String url = ServiceMap.LESSION_GET_CUSTOMER_SIG + "/" + GlobalUtils.getInstance().getCustomerid() + "/" + "2";
		TaskManager.getInstance().startRequest(url, null, new BaseRequestCallBack<QVSigResponse>(mContext)
		{
			@Override
			public void onRequestSuccess(QVSigResponse responseInfo)
			{
				Log.d(TAG, "QVSigResponse customer id:" + GlobalUtils.getInstance().getCustomerid());
				Log.d(TAG, "QVSigResponse sig:" + responseInfo.data);
				Log.d(TAG, "QVSigResponse classroom_id:" + mSmallclasses.classroom_id);
				onStartAVContext(""+GlobalUtils.getInstance().getCustomerid(), responseInfo.data);
			}

			@Override
			public void onRequestFailure(HttpException error, String msg)
			{
				Log.e("mylog", "msg  "+msg);
			}
		}, 0);
	}

	/**
	 * Looks for the entry whose id matches the set class. Status 1 schedules the signature fetch
	 * after 3 s and sends what=1 to the UI handler. Status 0, no match, an empty reply or a failed
	 * request re-polls in 3 s. A match with any other status ends polling.
	 */
	private void IsLivingOfSmallclass()
	{
		String url = ServiceMap.LESSION_GET_SMALLCLASS_INFO + "/" + mSmallclasses.classroom_id;
		TaskManager.getInstance().startRequest(url, null, new BaseRequestCallBack<SmallClassResponse>(mContext)
		{
			@Override
			public void onRequestSuccess(SmallClassResponse responseInfo)
			{
				if(responseInfo != null && responseInfo.data!=null &&  responseInfo.data.size()>0)
				{				
					int n=0;
					for (n=0;n<responseInfo.data.size(); n++)
					{
						if (mSmallclasses.id == responseInfo.data.get(n).id)
						{
							if (responseInfo.data.get(n).status == 1)
							{
								mHandler.sendEmptyMessageDelayed(1 ,3000);
								mUIHandler.sendEmptyMessage(responseInfo.data.get(n).status);
							}
							else if (responseInfo.data.get(n).status == 0)
							{
								mHandler.sendEmptyMessageDelayed(0 ,3000);
							}
							break;
						}
					}	
					
					// n equals the size only when the loop ended without break, i.e. no id
					// matched. Example: size 3 with a match at index 1 leaves n = 1.
					if (n == responseInfo.data.size())
					{
						mHandler.sendEmptyMessageDelayed(0 ,3000);						
					}				
				}
				else
				{
					mHandler.sendEmptyMessageDelayed(0 ,3000);								
				}	
			}

			@Override
			public void onRequestFailure(HttpException error, String msg)
			{
				Log.e("mylog", "msg  "+msg);
				mHandler.sendEmptyMessageDelayed(0 ,3000);
			}
		}, 0);
	}
	
	/**
	 * Status 2 on the matching entry sends what=2 to the UI handler after 300 ms, if one is set.
	 * Status 1, no match or a failed request re-polls in 300 ms. An empty or null reply, or any
	 * other status, ends polling.
	 */
	private void IsEndOfSmallclass()
	{
		String url = ServiceMap.LESSION_GET_SMALLCLASS_INFO + "/" + mSmallclasses.classroom_id;
		TaskManager.getInstance().startRequest(url, null, new BaseRequestCallBack<SmallClassResponse>(mContext)
		{
			@Override
			public void onRequestSuccess(SmallClassResponse responseInfo)
			{
				if(responseInfo != null && responseInfo.data!=null &&  responseInfo.data.size()>0)
				{				
					int n=0;
					for (n=0;n<responseInfo.data.size(); n++)
					{
						if (mSmallclasses.id == responseInfo.data.get(n).id)
						{
							if (responseInfo.data.get(n).status == 2 && mUIHandler != null )
							{
								mUIHandler.sendEmptyMessageDelayed(responseInfo.data.get(n).status ,300);
							}
							else if (responseInfo.data.get(n).status == 1)
							{
								mHandler.sendEmptyMessageDelayed(2,300);
							}
							break;
						}
					}	
					
					if (n == responseInfo.data.size())
					{
						mHandler.sendEmptyMessageDelayed(2,300);						
					}				
				}			
				
			}

			@Override
			public void onRequestFailure(HttpException error, String msg)
			{
				Log.e("mylog", "msg  "+msg);
				mHandler.sendEmptyMessageDelayed(2,300);
			}
		}, 0);
	}

	/**
	 * Starts a context only when none exists. Success is reported later by
	 * ACTION_START_CONTEXT_COMPLETE, while a nonzero immediate return shows a toast instead.
	 */
	private void onStartAVContext(final String userIdentifier, final String strUserSig)
	{
		if (!mQavsdkControl.hasAVContext())
		{
			int loginErrorCode = mQavsdkControl.startContext(userIdentifier, strUserSig);
			if (loginErrorCode != 0)
			{
				Toast.makeText(mContext, "QAVSDK start context login error", Toast.LENGTH_LONG).show();
			}

		}
	}
}
