/*
 * Draws a chart-paper background: a white fill, an optional name label and a red grid of 80
 * columns by 20 rows. Both grid loops include the far edge, giving 81 vertical and 21 horizontal
 * lines, and every fifth line uses the 3 px paint instead of the 1 px one.
 */
package com.vellanex.columbus.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("DrawAllocation")
public class MyECGView extends View {
	final float mflInvalid = 1000;
	final float rows = 20;
	final float colums = 80;
	private Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mLine2Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mLine3Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private List<float[]> bufferList = new ArrayList<float[]>();// 缓冲池
	private String name;
	public MyECGView(Context context) {
		super(context);

		init();
	}
	
	public MyECGView(Context context,String name) {
		super(context);
		this.name = name;
		init();
	}

	private void init() {
		mBgPaint.setColor(Color.WHITE);

		mLinePaint.setColor(Color.RED);
		mLinePaint.setAntiAlias(true);
		mLinePaint.setStyle(Style.STROKE);
		mLinePaint.setStrokeWidth(1);
		
		mLine2Paint.setColor(Color.RED);
		mLine2Paint.setAntiAlias(true);
		mLine2Paint.setStyle(Style.STROKE);
		mLine2Paint.setStrokeWidth(3);
		
		mLine3Paint.setColor(Color.RED);
		mLine3Paint.setTextSize(60);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawBg(canvas);
	}

	private void drawBg(Canvas canvas) {

		RectF rect = new RectF(0, 0, getWidth(), getHeight());
		canvas.drawRect(rect, mBgPaint);
		
		//画文本
		if (name != null) {
			// Integer division: width 800 puts the text at x 20, and height 600 puts its baseline
			// at y 100.
			canvas.drawText(name, getWidth()/40,getHeight()/6,mLine3Paint);
		}

		// Example: width 800 gives pw 10, with thick lines at x 0, 50, 100 and so on.
		float pw = getWidth() / colums;
		for (float i = 0; i <= colums; i++) {
			if(i%5==0){
				canvas.drawLine(i * pw, 0, i * pw, getHeight(), mLine2Paint);
			}else {
				canvas.drawLine(i * pw, 0, i * pw, getHeight(), mLinePaint);
			}
		}

		// Rows follow the same rule; height 400 gives ph 20 and a thick line every 100 px.
		float ph = getHeight() / rows;
		for (float i = 0; i <= rows; i++) {
			if(i%5==0){
				canvas.drawLine(0, i * ph, getWidth(), i * ph, mLine2Paint);
			}else {
				canvas.drawLine(0, i * ph, getWidth(), i * ph, mLinePaint);
			}
		}
	}
}
