/*
 * Vertical picker wheel: setItems pads the list with offset blank rows at each end and builds one
 * fixed-height TextView per row in a single vertical LinearLayout. The view is measured to exactly
 * 2*offset+1 rows, so the row at scroll index plus offset sits in the middle and is the selection.
 * Each scroll step recomputes selectedIndex and recolours the rows. After the finger lifts,
 * scrollerTask polls the scroll position every 50 ms until it stops changing and then snaps to the
 * nearest row. setOffset has to be called before setItems, because both the padding and the
 * measured height use it.
 */
package com.vellanex.columbus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮选择器：中间一行为选中项，上下各显示offset行，松手后停在最近的一行
 */
public class WheelView extends ScrollView {

	/** 选中项上下各显示的行数 */
	private int offset = 1;
	/** 前后各补offset个空行后的全部行 */
	private List<String> items = new ArrayList<String>();
	/** 选中行在items中的位置 */
	private int selectedIndex = 1;
	private int itemHeight;
	private LinearLayout views;
	private Paint paint;
	/** 松手后检查是否停止滚动 */
	private int initialY;
	private Runnable scrollerTask;

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setVerticalScrollBarEnabled(false);
		// 40 dp converted to pixels; on a screen of density 2 each row is 80 px, and every
		// conversion between index and scroll position multiplies or divides by this value.
		itemHeight = (int) (40 * context.getResources().getDisplayMetrics().density);
		views = new LinearLayout(context);
		views.setOrientation(LinearLayout.VERTICAL);
		addView(views);
		paint = new Paint();
		paint.setColor(Color.parseColor("#2AA876"));
		paint.setStrokeWidth(2);
		scrollerTask = new Runnable() {
			public void run() {
				int newY = getScrollY();
				// Two readings 50 ms apart that are equal count as stopped. Example with
				// itemHeight 80 and offset 1: newY 130 gives 1.625, which rounds to index 2, so
				// selectedIndex becomes 3 and the wheel snaps to 160.
				if (initialY == newY) {
					// 已停止，对齐到最近的一行
					int index = Math.round((float) newY / itemHeight);
					selectedIndex = index + offset;
					smoothScrollTo(0, index * itemHeight);
					refreshItemView();
				} else {
					initialY = newY;
					postDelayed(scrollerTask, 50);
				}
			}
		};
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setItems(List<String> list) {
		items.clear();
		for (int i = 0; i < offset; i++) {
			items.add("");
		}
		items.addAll(list);
		for (int i = 0; i < offset; i++) {
			items.add("");
		}
		views.removeAllViews();
		for (String item : items) {
			TextView tv = new TextView(getContext());
			tv.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(20);
			tv.setText(item);
			views.addView(tv);
		}
		refreshItemView();
		requestLayout();
	}

	/**
	 * @param position 在原始列表(不含空行)中的位置
	 */
	public void setSeletion(int position) {
		final int p = position;
		// The selection and colours change at once, but the scroll is posted so that it runs after
		// layout, when there is content to scroll. Position 0 with offset 1 gives selectedIndex 1
		// and scroll 0.
		selectedIndex = p + offset;
		post(new Runnable() {
			public void run() {
				scrollTo(0, p * itemHeight);
			}
		});
		refreshItemView();
	}

	public String getSeletedItem() {
		// Before setItems the list is empty, so this throws IndexOutOfBoundsException.
		return items.get(selectedIndex);
	}

	private void refreshItemView() {
		for (int i = 0; i < views.getChildCount(); i++) {
			TextView tv = (TextView) views.getChildAt(i);
			if (i == selectedIndex) {
				tv.setTextColor(Color.parseColor("#2AA876"));
			} else {
				tv.setTextColor(Color.parseColor("#BBBBBB"));
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度固定为显示的行数
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
				itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// This also runs during the snap animation, so the highlighted row follows the wheel as it
		// moves.
		selectedIndex = Math.round((float) t / itemHeight) + offset;
		refreshItemView();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			initialY = getScrollY();
			// Only ACTION_UP starts the polling; a fling keeps scrolling after the finger lifts,
			// and the polling waits that out.
			postDelayed(scrollerTask, 50);
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// 选中行上下两条线
		int top = getScrollY() + itemHeight * offset;
		canvas.drawLine(0, top, getWidth(), top, paint);
		canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, paint);
	}
}
