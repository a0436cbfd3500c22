/*
 * Shows scrolling text lines over its area. A handler started by the XML constructor polls the
 * listener every 300 ms, and each non-null string becomes a one-line TextView. That TextView
 * slides from the right screen edge to 300 px past the left over four seconds at a random height,
 * and is removed when its animation ends. Leaving the window clears every pending message, which
 * ends the polling.
 */
package com.vellanex.columbus.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BarrageView extends RelativeLayout{

	@SuppressLint("HandlerLeak") 
	Handler mHandler = new Handler(){

		// Runs for every message. Each pass polls the listener and reposts itself after 300 ms, so
		// the loop keeps going until the view leaves its window.
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			String strBarrage = null;
			if(mBarrageViewOnClickListener!=null){
				strBarrage=mBarrageViewOnClickListener.getBarrage();
			}
			if (strBarrage != null) {
				sendBarrage(strBarrage);
			}
			mHandler.sendEmptyMessageDelayed(0, 300);
		}

	};
	public BarrageView(Context context) {
		super(context);
	}
	public BarrageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only the XML constructor starts the polling loop; a view built in code never polls.
		mHandler.sendEmptyMessageDelayed(0, 300);
	}
	public BarrageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Clearing all callbacks and messages stops the self-reposting loop.
		mHandler.removeCallbacksAndMessages(null);
	}
	
	private void sendBarrage(String strBarrage){
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);  
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
		
		final TextView tv = new TextView(getContext());
		tv.setText(strBarrage);
		tv.setTextSize(20);
		tv.setMaxLines(1);
		LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// topMargin is random * 5 * (height / 5) in pixels, so it falls anywhere from 0 up to just
		// under the screen height; e.g. height 1920 and random 0.25 give 0.25 * 5 * 384 = 480.
		lp.topMargin = (int)((Math.random()*(5.0)*(height/5.0f)));
		addView(tv, lp);
		
		// Moves horizontally from a delta of the screen width to -300, with no vertical move.
		TranslateAnimation ta = new TranslateAnimation(width, -300, 0, 0);
		ta.setDuration(4*1000);
		ta.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				Log.e("mylog", "onAnimationStart");
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				Log.e("mylog", "onAnimationRepeat");
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				Log.e("mylog", "onAnimationEnd"); 
				// Emptying the text hides the line in case a frame is drawn before the posted
				// removal runs.
				tv.setText("");
				// Removing each finished line keeps children from piling up; the removal waits for
				// the draw pass that ended the animation to finish.
				post(new Runnable() {
					@Override
					public void run() {
						removeView(tv);
					}
				});
			}
		});
		tv.setAnimation(ta);
	}
	
	public interface BarrageViewOnClickListener{
		public String getBarrage();
	}
	private BarrageViewOnClickListener mBarrageViewOnClickListener = null;
	public void setBarrageViewOnClickListener(BarrageViewOnClickListener brg){
		mBarrageViewOnClickListener = brg;
	}
	
}
