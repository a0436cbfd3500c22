/*
 * Lets the user pan a displayed image with one finger and pinch-zoom it with two by switching the
 * ImageView to a matrix scale type on the first touch. onTouchEvent tracks a NONE, DRAG or ZOOM
 * mode and rebuilds mMatrix from the matrix saved at gesture start plus the current offset or
 * scale. checkBounds then clamps scale and position before the matrix is applied. mInitMatrix
 * holds the view's own fitted matrix and serves as the lower zoom limit.
 */
package com.vellanex.columbus.Utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 课件图片：单指拖动，双指缩放。拖动范围不超过setScreen_W/setScreen_H给出的大小
 */
public class DragImageView extends ImageView {

	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	/** 最大放大倍数（相对原始显示大小） */
	private static final float MAX_SCALE = 4f;

	private Activity mActivity;
	/** 可拖动范围 */
	private int screen_W, screen_H;

	private Matrix mMatrix = new Matrix();
	private Matrix mSavedMatrix = new Matrix();
	/** 原始显示时的矩阵 */
	private Matrix mInitMatrix = new Matrix();
	private ScaleType mInitScaleType;
	private int mMode = NONE;
	private PointF mStart = new PointF();
	private PointF mMid = new PointF();
	/**
	 * Finger distance when the second pointer went down; the zoom factor is the current distance
	 * divided by this.
	 */
	private float mOldDist;

	public DragImageView(Context context) {
		super(context);
		mInitScaleType = getScaleType();
	}

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mInitScaleType = getScaleType();
	}

	public void setmActivity(Activity activity) {
		mActivity = activity;
		// 在setScreen_W/H之前先用屏幕大小
		screen_W = mActivity.getWindowManager().getDefaultDisplay().getWidth();
		screen_H = mActivity.getWindowManager().getDefaultDisplay().getHeight();
	}

	public void setScreen_W(int screen_W) {
		this.screen_W = screen_W;
	}

	public void setScreen_H(int screen_H) {
		this.screen_H = screen_H;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// 换了一页，恢复原始显示（父类构造时mInitScaleType还没有赋值）
		if (mInitScaleType != null && mInitScaleType != getScaleType()) {
			setScaleType(mInitScaleType);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Keeps parent views from intercepting the rest of this touch sequence.
			getParent().requestDisallowInterceptTouchEvent(true);
			if (getScaleType() != ScaleType.MATRIX) {
				// 从当前显示的位置开始拖动
				mInitMatrix.set(getImageMatrix());
				mMatrix.set(mInitMatrix);
				setScaleType(ScaleType.MATRIX);
				setImageMatrix(mMatrix);
			}
			// Every move is computed from this snapshot, so transforms replace each other instead
			// of piling up.
			mSavedMatrix.set(mMatrix);
			mStart.set(event.getX(), event.getY());
			mMode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			mOldDist = spacing(event);
			// Distances of 10 px or less are ignored so a tiny divisor cannot produce a huge scale
			// factor.
			if (mOldDist > 10f) {
				mSavedMatrix.set(mMatrix);
				mMid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
				mMode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mMode == DRAG) {
				mMatrix.set(mSavedMatrix);
				mMatrix.postTranslate(event.getX() - mStart.x, event.getY() - mStart.y);
			} else if (mMode == ZOOM) {
				float newDist = spacing(event);
				if (newDist > 10f) {
					mMatrix.set(mSavedMatrix);
					// Fingers 100 px apart at the start and 150 px now give scale 1.5 about their
					// starting midpoint.
					float scale = newDist / mOldDist;
					mMatrix.postScale(scale, scale, mMid.x, mMid.y);
				}
			}
			checkBounds();
			setImageMatrix(mMatrix);
			break;
		case MotionEvent.ACTION_UP:
			// A press that moved under 10 px in each direction counts as a tap; with no break it
			// falls through to reset the mode.
			if (mMode == DRAG && Math.abs(event.getX() - mStart.x) < 10f && Math.abs(event.getY() - mStart.y) < 10f) {
				performClick();
			}
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_CANCEL:
			mMode = NONE;
			break;
		}
		return true;
	}

	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * 缩放不小于原始大小、不大于MAX_SCALE倍；图片比范围大时不露出空白，比范围小时不拖出范围
	 */
	private void checkBounds() {
		Drawable d = getDrawable();
		float[] values = new float[9];
		float[] init = new float[9];
		mMatrix.getValues(values);
		mInitMatrix.getValues(init);
		// Below the fitted scale the whole matrix snaps back to the fitted one, which also undoes
		// any pan. Above the limit, for example fitted 0.5 and current 2.5, s = 0.5 * 4 / 2.5 =
		// 0.8 brings the scale back to 2.0 about the last pinch midpoint.
		if (values[Matrix.MSCALE_X] < init[Matrix.MSCALE_X]) {
			mMatrix.set(mInitMatrix);
		} else if (values[Matrix.MSCALE_X] > init[Matrix.MSCALE_X] * MAX_SCALE) {
			float s = init[Matrix.MSCALE_X] * MAX_SCALE / values[Matrix.MSCALE_X];
			mMatrix.postScale(s, s, mMid.x, mMid.y);
		}

		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mMatrix.mapRect(rect);
		// The limit is the smaller of the view size and the configured size; a configured size of
		// zero or less means the view size alone.
		int w = screen_W > 0 ? Math.min(getWidth(), screen_W) : getWidth();
		int h = screen_H > 0 ? Math.min(getHeight(), screen_H) : getHeight();
		float dx = 0, dy = 0;
		// An image wider than the box may show no gap at either edge, so width 800 in a 600 box
		// with left at 50 shifts by -50; an image narrower than the box is kept fully inside it.
		if (rect.width() > w) {
			if (rect.left > 0) {
				dx = -rect.left;
			} else if (rect.right < w) {
				dx = w - rect.right;
			}
		} else {
			if (rect.left < 0) {
				dx = -rect.left;
			} else if (rect.right > w) {
				dx = w - rect.right;
			}
		}
		if (rect.height() > h) {
			if (rect.top > 0) {
				dy = -rect.top;
			} else if (rect.bottom < h) {
				dy = h - rect.bottom;
			}
		} else {
			if (rect.top < 0) {
				dy = -rect.top;
			} else if (rect.bottom > h) {
				dy = h - rect.bottom;
			}
		}
		mMatrix.postTranslate(dx, dy);
	}
}
