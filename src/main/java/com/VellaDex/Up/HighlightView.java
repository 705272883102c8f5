package com.VellaDex.Up;

import android.graphics.Rect;
import android.view.View;

/**
 * The region of the photo that the magnifiers enlarge. View and bitmap pixels are the same, as
 * the photo is scaled to the screen.
 */
class HighlightView {

	// Half the side of the crop: the radius of the magnifier's circle.
	private static final int HALF_SIDE = 58;

	// the view this highlight belongs to
	View mContext;
	boolean mIsFocused;

	public HighlightView(View ctx) {
		mContext = ctx;
	}

	public void setFocus(boolean f) {
		mIsFocused = f;
	}

	/**
	 * Returns the square of the photo, in bitmap pixels, that a magnifier shows, centred on
	 * (cx, cy). For example, (100, 200) gives 42, 142 to 158, 258.
	 */
	public Rect getCropRect(int cx, int cy) {
		return new Rect(cx - HALF_SIDE, cy - HALF_SIDE, cx + HALF_SIDE, cy + HALF_SIDE);
	}
}
