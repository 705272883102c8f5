/*
 * Slider one's own bar, which passes AbsVerticalSeekBar's drag hooks to one optional listener:
 * start on touch down, stop on up or cancel, and progress whenever moveBar changes the rounded
 * progress.
 */
package com.VellaDex.Up;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Slider one of the measuring screen (SeekBar01 in slidermain.xml).
 */
public class VerticalSeekBar extends AbsVerticalSeekBar {

	public interface OnSeekBarChangeListener {
		void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);

		void onStartTrackingTouch(VerticalSeekBar seekBar);

		void onStopTrackingTouch(VerticalSeekBar seekBar);
	}

	/**
	 * Null by default; each hook checks it, so without a listener drags still move the bar and its
	 * line but report nothing.
	 */
	private OnSeekBarChangeListener mOnSeekBarChangeListener;

	public VerticalSeekBar(Context context, AttributeSet attrs) {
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
		// moveBar calls this only after a touch changed the progress, so fromUser is always true;
		// a touch at y 600 on a 500 px bar clamps to 500, progress 0, and a repeat of it reports
		// nothing.
		if (mOnSeekBarChangeListener != null) {
			mOnSeekBarChangeListener.onProgressChanged(this, getProgress(), true);
		}
	}
}
