/*
 * Slider two's own bar, with the same listener hooks as VerticalSeekBar over AbsVerticalSeekBar1,
 * whose trackTouchEvent moves vSeekBar2 and slider two's line. Its listener interface is a
 * separate type, so one object listening to both sliders must implement both interfaces.
 */
package com.VellaDex.Up;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Slider two of the measuring screen (SeekBar02 in slidermain.xml).
 */
public class VerticalSeekBar1 extends AbsVerticalSeekBar1 {

	public interface OnSeekBarChangeListener {
		void onProgressChanged(VerticalSeekBar1 seekBar, int progress, boolean fromUser);

		void onStartTrackingTouch(VerticalSeekBar1 seekBar);

		void onStopTrackingTouch(VerticalSeekBar1 seekBar);
	}

	/**
	 * Null by default; each hook checks it, so an unset listener leaves drags working and silent.
	 */
	private OnSeekBarChangeListener mOnSeekBarChangeListener;

	public VerticalSeekBar1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
		mOnSeekBarChangeListener = l;
	}

	@Override
	void onStartTrackingTouch() {
		if (mOnSeekBarChangeListener != null) {
			mOnSeekBarChangeListener.onStartTrackingTouch(this);
		}
	}

	@Override
	void onStopTrackingTouch() {
		if (mOnSeekBarChangeListener != null) {
			mOnSeekBarChangeListener.onStopTrackingTouch(this);
		}
	}

	@Override
	void onProgressRefresh() {
		if (mOnSeekBarChangeListener != null) {
			mOnSeekBarChangeListener.onProgressChanged(this, getProgress(), true);
		}
	}
}
