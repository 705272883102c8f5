package com.VellaDex.Up;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Base of slider two: as AbsVerticalSeekBar, but a drag moves slider two (vSeekBar2 of the
 * activity) and its line and magnifier.
 */
public class AbsVerticalSeekBar1 extends AbsVerticalSeekBar {

	// Height of slider two's thumb above the bottom of the bar, in px.
	public static int yslider2;

	public AbsVerticalSeekBar1(Context context) {
		this(context, null);
	}

	public AbsVerticalSeekBar1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Moves slider two to the touch's y, kept within the bar.
	 */
	@Override
	void trackTouchEvent(MotionEvent event) {
		VerticalSlidebarActivity activity = (VerticalSlidebarActivity) getContext();
		int height = STU_Constants.HeightOfSliderTwo;
		int y = moveBar(activity.vSeekBar2, height, event);
		yslider2 = height - y;
		STU_Constants.savedLineYOfTwo = y;

		activity.sliderOneOn = false;
		if (VerticalSlidebarActivity.GlassOn) {
			activity.overlay.setVisibility(View.GONE);
			activity.overlayTwo.setVisibility(View.VISIBLE);
		}
		activity.onSaveClickedTwo(STU_Constants.savedXOfTwo, y);
	}
}
