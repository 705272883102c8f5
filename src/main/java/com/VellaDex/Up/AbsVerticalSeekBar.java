package com.VellaDex.Up;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

/**
 * Base of the measuring screen's vertical sliders: a bar whose top is its maximum, drawn as a
 * track with a round thumb. A drag moves slider one (vSeekBar of the activity), records where its
 * line is and redraws the lines and the magnifier. Bare instances, made with the activity as
 * context, do the same for the touches that CropImageView hands on.
 */
public class AbsVerticalSeekBar extends ProgressBar {

	// Height of slider one's thumb above the bottom of the bar, in px.
	public static int yslider;

	private final Paint mPaint = new Paint();

	public AbsVerticalSeekBar(Context context) {
		this(context, null);
	}

	public AbsVerticalSeekBar(Context context, AttributeSet attrs) {
		// No default style, so the bar is not indeterminate and shows its progress.
		super(context, attrs, 0);
		mPaint.setAntiAlias(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			onStartTrackingTouch();
			trackTouchEvent(event);
			break;
		case MotionEvent.ACTION_MOVE:
			trackTouchEvent(event);
			break;
		case MotionEvent.ACTION_UP:
			trackTouchEvent(event);
			onStopTrackingTouch();
			break;
		case MotionEvent.ACTION_CANCEL:
			onStopTrackingTouch();
			break;
		}
		return true;
	}

	/**
	 * Moves slider one to the touch's y, kept within the bar. For example, y 150 on a 500 px bar
	 * gives progress 70 and yslider 350, and the line is drawn at 150.
	 */
	void trackTouchEvent(MotionEvent event) {
		VerticalSlidebarActivity activity = (VerticalSlidebarActivity) getContext();
		int height = STU_Constants.HeightOfSliderOne;
		int y = moveBar(activity.vSeekBar, height, event);
		yslider = height - y;
		STU_Constants.savedLineYOfOne = y;

		activity.sliderOneOn = true;
		if (VerticalSlidebarActivity.GlassOn) {
			activity.overlay.setVisibility(View.VISIBLE);
			activity.overlayTwo.setVisibility(View.GONE);
		}
		activity.onSaveClicked(STU_Constants.LeftMArginOfOne, y);
	}

	/**
	 * Sets the bar's progress from the touch's y, kept within the bar's height, and returns that y.
	 */
	static int moveBar(AbsVerticalSeekBar bar, int height, MotionEvent event) {
		int y = Math.max(0, Math.min(height, (int) event.getY()));
		int progress = Math.round((float) (height - y) * bar.getMax() / height);
		if (progress != bar.getProgress()) {
			bar.setProgress(progress);
			bar.onProgressRefresh();
		}
		return y;
	}

	void onStartTrackingTouch() {
	}

	void onStopTrackingTouch() {
	}

	// Called when a drag changed the progress.
	void onProgressRefresh() {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int x = getWidth() / 2;
		int y = getHeight() * (getMax() - getProgress()) / getMax();

		mPaint.setColor(Color.GRAY);
		canvas.drawRect(x - 2, 0, x + 2, getHeight(), mPaint);
		mPaint.setColor(Color.rgb(255, 214, 2));
		canvas.drawCircle(x, y, x, mPaint);
	}
}
