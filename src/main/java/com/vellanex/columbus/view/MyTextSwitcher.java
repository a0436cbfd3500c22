/*
 * Cycles through item titles every three seconds and opens a detail screen for the title shown
 * when clicked. setData stores the list once and posts message 1, which installs the TextView
 * factory and then starts a worker thread; that thread posts message 0 every 3 s, and the handler
 * sets the text, records it in mCurrentId and advances index. Detaching interrupts the worker and
 * drops pending messages.
 */
package com.vellanex.columbus.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.vellanex.columbus.bean.response.EvaluationListResponse;
import com.vellanex.columbus.record.EvaluationList2Activity;

import java.util.List;

public class MyTextSwitcher extends TextSwitcher {
	private Context mContext;
	private List<EvaluationListResponse.EvaluationListResponse1> mList;
	private BitHandler bitHandler;
	private myThread mThread;
	private int mCurrentId = 0;
	private String[] strings = {"text00001", "text00002"};


	private int index;

	public MyTextSwitcher(Context context) {
		super(context);
		this.mContext = context;
		index = 0;
	}

	public MyTextSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		index = 0;
	}

	/**
	 * Only the first call takes effect. The no-argument Handler binds to the calling thread's
	 * Looper, so this must be called on a thread that has one, normally the UI thread.
	 */
	public void setData(List<EvaluationListResponse.EvaluationListResponse1> l) {
		if (mList == null) {
			mList = l;
			bitHandler = new BitHandler();
			bitHandler.sendEmptyMessageDelayed(1,100);
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.e("mylog", "Index "+index);
					// mCurrentId, not index, names the shown item, since index already points at
					// the next one; before the first tick it is 0.
					EvaluationListResponse.EvaluationListResponse1 bean = mList.get(mCurrentId);
					Intent intent = new Intent(mContext, EvaluationList2Activity.class);
					intent.putExtra("title", bean.title);
					intent.putExtra("data", bean);
					intent.putExtra("type", 5);
					mContext.startActivity(intent);
				}
			});
		}
	}

	class BitHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				setText(mList.get(index).title);
				mCurrentId = index;
				index++;
				// Wrapping index back to 0 keeps the worker loop running for a non-empty list
				// until the view leaves its window.
				if (index == mList.size()) {
					index = 0;
				}
			} else if (msg.what == 1) {//第一次进这个方法
				// The factory must be set before any setText, which is why it comes before the
				// thread starts.
				setFactory(new ViewSwitcher.ViewFactory() {
					@Override
					public View makeView() {//自定义 TextView 开始动作
						TextView tv = new TextView(mContext);
						tv.setSingleLine();
						tv.setTextSize(14);
						tv.setTextColor(Color.parseColor("#602287"));
						tv.setEllipsize(TextUtils.TruncateAt.END);
						FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
						tv.setLayoutParams(params);
						return tv;
					}
				});
              // 自定义 TextView 结束
				mThread = new myThread();
				mThread.start();// 启动线程
			}
		}
	}

	private class myThread extends Thread {
		@Override
		public void run() {
			super.run();
			// An empty list ends the loop at once, so no title is ever shown.
			while (index < mList.size()) {
				try {
					synchronized (this) {
						bitHandler.sendEmptyMessage(0);
						sleep(3000);// 休眠三秒
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				}
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mThread != null) {
			mThread.interrupt();
		}
		if (bitHandler != null) {
			// Removing queued messages stops a pending 0 from updating the text after detach.
			bitHandler.removeCallbacksAndMessages(null);
		}
	}
}
