/*
 * Plots a sliding window of samples as a line across the view. addData appends float arrays to a
 * buffer list; after start, a Timer thread calls setValues every 200 ms, which copies `points`
 * samples from the shared read position into values, posts a redraw, then advances that position
 * by `step`. onDraw turns values into line segments via getpointy. While recording, added arrays
 * also go to dataList, which getData serializes for the FT-A901B type; other types get only the
 * newest buffer.
 */
package com.vellanex.columbus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.view.View;

import com.vellanex.columbus.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MyECGDataView extends View {
	final float rows = 20;
	final float colums = 80;
	private Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mLine2Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private List<float[]> bufferList;// 缓冲池
    private int points = 250;
    private float apex = 3;
    Timer timer;
    private int step = 20;
    float[] values;
    private List<float[]> dataList;
    int pListIndex = 0;
    int pBufferIndex = 0;
    private boolean start = false;
    public final String mFTA901B = "FT-A901B";
    public final String mAerotel = "Aerotel";
    private String type;
    /**
     * init runs before points is set, so the first zero buffer keeps the default length of 250.
     */
    public MyECGDataView(Context context, int point, float apex, int step, String type) {
        super(context);
        init();
        this.points = point;
        this.apex = apex;
        this.step = step;
        this.type = type;
    }

    public MyECGDataView(Context context, String type) {
        super(context);
        this.type = type;
        init();
    }

    private void init() {
        mBgPaint.setColor(Color.TRANSPARENT);
        mLinePaint.setColor(Color.BLACK);
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStyle(Style.STROKE);
        mLinePaint.setStrokeWidth(1);
        
        mLine2Paint.setColor(Color.BLACK);
        mLine2Paint.setAntiAlias(true);
        mLine2Paint.setStyle(Style.STROKE);
        mLine2Paint.setStrokeWidth(3);

        bufferList = new ArrayList<float[]>();
        float[] initvalues = new float[points];
        // Seeding one zero buffer keeps bufferList non-empty, so the first window is a flat
        // mid-height line.
        addData(initvalues);
    }
    
    /**
     * dataList must exist before start is set, since addData then dereferences it.
     */
    public void startrecordData() {
    	if (dataList == null) {
			dataList = new ArrayList<float[]>();
		} else {
			dataList.clear();
		}
    	start = true;
    	mLine2Paint.setColor(getContext().getResources().getColor(R.color.main_color));
    }
    
    public void stoprecordData() {
    	start = false;
    	mLine2Paint.setColor(Color.BLACK);
    }
    
    
    /**
     * stop discards the timer because a cancelled java.util.Timer accepts no new tasks; start then
     * builds a fresh one.
     */
    public void start() {
    	if (timer == null) {
    		timer = new Timer();
        	TimerTask task = new TimerTask() {
        		public void run() {
        			setValues();
        		}
        	};
        	timer.schedule(task, 600, 200);
		}
    }
    
    public void stop() {
    	if (timer != null) {
    		timer.cancel();
    		timer = null;
		}
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBg(canvas);
        showData(canvas);
    }
    
    /**
     * Synchronized with the index walkers so the list does not change while they read it.
     */
    public synchronized void addData(float[] data) {
    	if (bufferList != null) {
    		bufferList.add(data);
 		   if (start) {
 			   dataList.add(data);
		   }
		}
    }
    
    /**
     * Example for FT-A901B: recorded arrays {1,2} and {3} give the header then 1.0,2.0,3.0, with
     * no trailing comma.
     */
    public String getData() {
    	String result = "";
    	if (bufferList == null) {
			return result;
		}
    	if (bufferList.size() < 1) {
			return result;
		}
    	if (type.equals(mFTA901B)) {
			// fixed header followed by all recorded samples, comma-separated
			if (dataList == null) {
				return null;
			}
			result = "3.00, 5.00, 0.20, 10.00, 25,";
			for (int i = 0; i < dataList.size(); i++) {
				float[] data = dataList.get(i);
				if(i == dataList.size() - 1){
					for (int j = 0; j < data.length; j++) {
						float f = data[j];
						if (j != data.length - 1) {
							result +=  f + ",";
						} else {
							result += f;
						}
					}
				} else {
					for (int j = 0; j < data.length; j++) {
						float f = data[j];
						result +=  f + ",";
					}
				}
			}
		} else {
			// fixed header followed by the latest buffer's samples, comma-separated
			float[] data = bufferList.get(bufferList.size()-1);
			result = "3.00, 4.00, 0.20, 2.67, 25,";
			for (int i = 0; i < data.length; i++) {
				float f = data[i];
				if (i != data.length - 1) {
					result +=  f + ",";
				} else {
					result += f;
				}
			}
		}
    	return result;
    }
    
    /**
     * Uses local copies of the indices so filling the window leaves the read position alone; only
     * adjustIndex moves it. Slots past the last sample become 0. With points 250 and step 20, each
     * tick shows 250 samples starting 20 later than the previous tick.
     */
    private synchronized void setValues() {
        values = new float[points];
        int pListIndex = this.pListIndex;
        int pBufferIndex = this.pBufferIndex;
        for(int i = 0 ; i < points ; i ++) {
            if(pListIndex >= bufferList.size()) {
                values[i] = 0;
            }else{
                float[] buffer = bufferList.get(pListIndex);
                float value = buffer[pBufferIndex];
                values[i] = value;
                if(pBufferIndex == buffer.length -1) {
                    pListIndex ++;
                    pBufferIndex = 0;
                }else{
                    pBufferIndex ++;
                }
            }
        }
        postInvalidate();
        adjustIndex(step);
    }
    
    /**
     * Stops early at the end of the list; the position then stays at list index size, offset 0,
     * and resumes when another buffer is added.
     */
    public synchronized void adjustIndex(int step) {
        if(pListIndex < bufferList.size()) {
            int i = 0;
            while (i < step && pListIndex < bufferList.size()) {
                float[] buffer = bufferList.get(pListIndex);
                if(buffer.length - 1 == pBufferIndex) {
                    pBufferIndex = 0;
                    pListIndex ++;
                }else {
                    pBufferIndex++;
                }
                i++;
            }
        }
    }

    /**
     * Example: buffers of 250 and 250 with index 300 give buffer 1, offset 50. setValues then also
     * advances the position by step.
     */
    public synchronized void setIndex(int index) {
        int pindex = 0;
        for (int i = 0; i < bufferList.size(); i++) {
            pListIndex = i;
            float[] buffer = bufferList.get(pListIndex);
            if((buffer.length + pindex > index)) {
                pBufferIndex = index - pindex;
                break;
            }else{
                pindex += buffer.length;
                pBufferIndex = buffer.length -1;
            }
        }
        setValues();
        postInvalidate();
    }
    
    /**
     * Each sample gets width/points pixels, e.g. 2 px for width 500 and 250 points.
     */
    public void showData(Canvas canvas){
        if(values != null && values.length >0 ) {
            float pwidth = getWidth()*1.0f/points;
            for (int i = 1; i < points; i ++) {
                canvas.drawLine((i-1)*pwidth, getpointy(values[i-1]), i * pwidth , getpointy(values[i]), mLine2Paint);
            }
        }
    }

    /**
     * Example: height 200, apex 3, y 1.5 gives 100 - 100*0.5 = 50; 0 sits at mid-height and apex
     * at the top.
     */
    public float getpointy(float y) {
    	float height = getHeight()*1.0f/2;
       return height-(height * y / apex);
    }

    private void drawBg(Canvas canvas) {
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        canvas.drawRect(rect, mBgPaint);
    }
}
