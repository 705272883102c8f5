package com.VellaDex.Up;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The frame that shows the photo on the measuring screen. The photo is already scaled to the
 * screen, so it is shown unscaled from the top left: a touch's y is the y of the photo's pixel.
 */
abstract class ImageViewTouchBase extends ImageView {

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	/**
	 * Records the frame's height, which places the magnifiers.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		STU_Constants.HeightOfFrame = bottom - top;
	}
}
