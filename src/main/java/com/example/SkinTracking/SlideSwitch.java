/*
 * Draws an on/off switch from three bitmaps decoded once in the constructor: the on or off
 * background stretched over the whole view, and a square thumb on top. A click toggles status
 * through performClick, redraws, and reports 1 or 0 to the listener if one is set. setStatus only
 * changes and redraws.
 */
package com.example.SkinTracking;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 滑动开关：点击切换开/关，重画并通知监听者（1 为开，0 为关）
 */
public class SlideSwitch extends View {
	private boolean status;
	private OnChangedListener listener;
	private final Bitmap switchOn, switchOff, thumb;

	public interface OnChangedListener {
		void OnChanged(SlideSwitch slideSwitch, int mSwitchStatus);
	}

	public SlideSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		switchOn = BitmapFactory.decodeResource(getResources(), R.drawable.switch_on);
		switchOff = BitmapFactory.decodeResource(getResources(), R.drawable.switch_off);
		thumb = BitmapFactory.decodeResource(getResources(), R.drawable.switch_thumb);
		setClickable(true);
	}

	/** 设置开关状态，不通知监听者 */
	public void setStatus(boolean on) {
		status = on;
		invalidate();
	}

	public boolean getStatus() {
		return status;
	}

	public void setOnChangedListener(OnChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean performClick() {
		super.performClick();
		status = !status;
		invalidate();
		if (listener != null) {
			listener.OnChanged(this, status ? 1 : 0);
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		canvas.drawBitmap(status ? switchOn : switchOff, null, new Rect(0, 0, w, h), null);
		// The thumb is an h by h square at the left edge when off and flush right when on. For a
		// 120 by 40 view it spans x 80 to 120.
		int left = status ? w - h : 0;
		canvas.drawBitmap(thumb, null, new Rect(left, 0, left + h, h), null);
	}
}
