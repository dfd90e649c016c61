/*
 * Turns a held press into a long click. ACTION_DOWN tells the listener to start scanning and posts
 * a LongPressTask after BASE_DURATION ms; ACTION_UP or ACTION_CANCEL resets the listener.
 * setListener must be called before the first touch, because down and up events call the listener
 * without a check.
 */
package com.evrotia.goscreenlock.theme.deciphering.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 支持长按响应的ImageView
 * 
 */
public class LongPressView extends ImageView {

	private Runnable longPressTask;// 长按的任务
	private int downX;// 手指按下的x坐标
	private int downY;// 手指按下的y坐标
	/**
	 * Counts posted tasks not yet run. Down, up, down within the delay gives 2; the first task
	 * drops it to 1 and does nothing.
	 */
	int pressCount;
	boolean released;
	boolean moved;

	public LongPressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLongPressTask();
	}

	public LongPressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLongPressTask();
	}

	public LongPressView(Context context) {
		super(context);
		initLongPressTask();
	}
	
	LockClockView listener;
	
	public final void setListener(LockClockView listener) {
		this.listener = listener;
	}

	private void initLongPressTask() {// 初始化长按任务
		longPressTask = new LongPressTask(this);
	}

	// 修改dispatchTouchEvent()为尝试用长按响应
	@Override
	public boolean dispatchTouchEvent(final MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			listener.startScanning();
			downX = x;
			downY = y;
			pressCount++;
			released = false;
			moved = false;
			postDelayed(longPressTask, DeviceTiming.BASE_DURATION);// 安排长按任务延时执行
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			listener.resetToIdle();
			released = true;
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			if (!moved) {
				// The threshold is in raw pixels from the down point; once moved is set, it stays
				// true until the next ACTION_DOWN.
				if (Math.abs(downX - x) > 50 || Math.abs(downY - y) > 50) {
					moved = true;// 移动超过50像素，视为移动
				}
			}
			break;
		}
		}
		// Consuming every event keeps the rest of the gesture coming to this view.
		return true;
	}

}
