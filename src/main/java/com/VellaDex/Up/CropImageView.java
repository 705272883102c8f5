package com.VellaDex.Up;

import android.content.Context;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.ArrayList;

/**
 * Routes touches on this view either to the vertical seek bar along the left edge or to dragging
 * an overlay sideways. Every block below sees each event, so one touch can feed both.
 */
class CropImageView extends ImageViewTouchBase {
	ArrayList<HighlightView> mHighlightViews = new ArrayList<HighlightView>();
	HighlightView mMotionHighlightView = null;
	float mLastX, mLastY;
	int mMotionEdge;

	private Context mContext;

	boolean tapped;
	boolean tappedOne1;

	boolean tappedTwo2, tappedThree3, tappedfour4;
	AbsVerticalSeekBar absSliderOne;
	AbsVerticalSeekBar1 absSliderTwo;

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// The hosting context must be a VerticalSlidebarActivity, or this cast throws
		// ClassCastException on the first touch.
		VerticalSlidebarActivity cropImage = (VerticalSlidebarActivity) mContext;
		float x = event.getX(), y = event.getY();

		int xx = (int) x;
		int yy = (int) y;
		Log.v("Touch in crop", " " + xx + " " + yy);

		int[] locationInWindowOne1 = new int[2];
		cropImage.overlay.getLocationOnScreen(locationInWindowOne1);

		int width32one1 = cropImage.overlay.getWidth();
		int height32one1 = cropImage.overlay.getHeight();

		int[] locationInWindowtwo2 = new int[2];
		cropImage.overlayTwo.getLocationOnScreen(locationInWindowtwo2);

		int width32two2 = cropImage.overlayTwo.getWidth();
		int height32two2 = cropImage.overlayTwo.getHeight();

		// slider on
		if (cropImage.overlay.getVisibility() == View.VISIBLE) {

			if (yy > locationInWindowOne1[1]
					&& yy <= locationInWindowOne1[1] + height32one1) {

				// touches inside the overlay are left to the overlay itself
				if ((xx > locationInWindowOne1[0] && xx <= locationInWindowOne1[0]
						+ width32one1)) {
				} else {
					// Touches in the leftmost 80 px beside the overlay go to the seek bar.
					if (xx < 80) {
						VerticalSlidebarActivity.bSliderOneExtraTouch = true;
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN: {

							// Finds the thumb's y position. For example, progress 25 gives 0.75;
							// if HeightOfSliderOne were 800, valmain is 600.
							float vall = (float) ((float) (100 - cropImage.vSeekBar
									.getProgress()) / (float) 100);

							int valmain = (int) ((float) (STU_Constants.HeightOfSliderOne) * vall);

							// The grab band runs from 60 px above the thumb to 40 px below it.
							// With valmain 600, only y from 541 to 639 starts a drag.
							if (((int) event.getY() > (valmain - 60))
									&& ((int) event.getY() < (valmain + 40))) {
								// Each block keeps its own flag so MOVE and UP are forwarded only
								// when the DOWN of that block landed in the band.
								tappedTwo2 = true;
								absSliderOne.trackTouchEvent(event);
							} else {
								tappedTwo2 = false;
							}
							break;
						}
						case MotionEvent.ACTION_UP: {
							if (tappedTwo2) {
								absSliderOne.trackTouchEvent(event);
							}
							break;
						}
						case MotionEvent.ACTION_MOVE: {
							if (tappedTwo2) {
								absSliderOne.trackTouchEvent(event);
							}
							break;

						}
						}

					}

				}

			} else {
				if (xx < 80) {
					VerticalSlidebarActivity.bSliderOneExtraTouch = true;
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {

						float vall = (float) ((float) (100 - cropImage.vSeekBar
								.getProgress()) / (float) 100);

						int valmain = (int) ((float) (STU_Constants.HeightOfSliderOne) * vall);

						if (((int) event.getY() > (valmain - 60))
								&& ((int) event.getY() < (valmain + 40))) {
							tappedOne1 = true;
							absSliderOne.trackTouchEvent(event);
						} else {
							tappedOne1 = false;
						}
						break;
					}
					case MotionEvent.ACTION_UP: {
						if (tappedOne1) {
							absSliderOne.trackTouchEvent(event);
						}
						break;
					}
					case MotionEvent.ACTION_MOVE: {
						if (tappedOne1) {
							absSliderOne.trackTouchEvent(event);
						}
						break;

					}
					}

				}

			}

		}

		if (cropImage.overlayTwo.getVisibility() == View.VISIBLE) {

			if ((yy > locationInWindowtwo2[1] && yy <= locationInWindowtwo2[1]
					+ height32two2)) {
			} else {

				if (xx < 80) {
					VerticalSlidebarActivity.bSliderOneExtraTouch = true;
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {

						float vall = (float) ((float) (100 - cropImage.vSeekBar
								.getProgress()) / (float) 100);

						int valmain = (int) ((float) (STU_Constants.HeightOfSliderOne) * vall);

						if (((int) event.getY() > (valmain - 60))
								&& ((int) event.getY() < (valmain + 40))) {
							tappedThree3 = true;
							absSliderOne.trackTouchEvent(event);
						} else {
							tappedThree3 = false;
						}
						break;
					}
					case MotionEvent.ACTION_UP: {
						if (tappedThree3) {
							absSliderOne.trackTouchEvent(event);
						}
						break;
					}
					case MotionEvent.ACTION_MOVE: {
						if (tappedThree3) {
							absSliderOne.trackTouchEvent(event);
						}
						break;

					}
					}

				}

			}

		}

		// With the glass off, the strip is a fifth of widthslider instead of 80 px. For example,
		// 720 gives 144.
		if ((VerticalSlidebarActivity.GlassOn == false)
				&& xx < (VerticalSlidebarActivity.widthslider / 5)) {

			VerticalSlidebarActivity.bSliderOneExtraTouch = true;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {

				float vall = (float) ((float) (100 - cropImage.vSeekBar
						.getProgress()) / (float) 100);

				int valmain = (int) ((float) (STU_Constants.HeightOfSliderOne) * vall);

				if (((int) event.getY() > (valmain - 60))
						&& ((int) event.getY() < (valmain + 40))) {
					tappedfour4 = true;
					absSliderOne.trackTouchEvent(event);
				} else {
					tappedfour4 = false;
				}
				break;
			}
			case MotionEvent.ACTION_UP: {
				if (tappedfour4) {
					absSliderOne.trackTouchEvent(event);
				}
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				if (tappedfour4) {
					absSliderOne.trackTouchEvent(event);
				}
				break;

			}
			}

		}

		// sliderOneOn picks which overlay is dragged. The hit box reaches up by the top bar's
		// height and stops 12 px short of the overlay's bottom.
		if (cropImage.sliderOneOn) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (xx > locationInWindowOne1[0]
						&& xx <= (locationInWindowOne1[0] + width32one1)) {
					if ((yy > (locationInWindowOne1[1] - VerticalSlidebarActivity.rlTopBar
							.getHeight()))
							&& (yy <= (locationInWindowOne1[1] + height32one1 - 12))) {
						tapped = true;
						trackTouchEvent(event);
					} else {
						tapped = false;
					}
				} else {
					tapped = false;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (tapped) {
					trackTouchEvent(event);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (tapped) {
					trackTouchEvent(event);
				}
				break;
			}
		} else {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (xx > locationInWindowtwo2[0]
						&& xx <= (locationInWindowtwo2[0] + width32two2)) {
					if ((yy > (locationInWindowtwo2[1] - VerticalSlidebarActivity.rlTopBar
							.getHeight()))
							&& (yy <= (locationInWindowtwo2[1] + height32two2 - 12))) {
						tapped = true;
						trackTouchEvent(event);
					} else {
						tapped = false;
					}
				} else {
					tapped = false;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (tapped) {
					trackTouchEvent(event);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (tapped) {
					trackTouchEvent(event);
				}
				break;
			}
		}

		// Always consumes the event, so this view keeps receiving MOVE and UP for the rest of the
		// gesture.
		return true;

	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
		absSliderOne = new AbsVerticalSeekBar(context);
		absSliderTwo = new AbsVerticalSeekBar1(context);

	}

	/**
	 * Puts the touch point one third of the way into the overlay. For example, x 300 with width 90
	 * gives leftMargin 270.
	 */
	private void trackTouchEvent(MotionEvent event) {
		VerticalSlidebarActivity cropImage = (VerticalSlidebarActivity) mContext;

		float x = event.getX(), y = event.getY();

		int xx = (int) x;

		int i = (int) y;

		if (cropImage.sliderOneOn) {

			int[] locationInWindowOne1 = new int[2];
			cropImage.overlay.getLocationOnScreen(locationInWindowOne1);
			int width32 = cropImage.overlay.getWidth();

			int height32 = cropImage.overlay.getHeight();

			RelativeLayout.LayoutParams layoutParams;
			layoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.leftMargin = (xx) - (width32 / 3);

			// Positions are accepted only strictly inside 0 and widthslider minus width minus 5.
			// For example, 720 and 90 allow 1 to 624. Outside that range nothing is stored.
			if ((layoutParams.leftMargin > 0)
					&& layoutParams.leftMargin < (VerticalSlidebarActivity.widthslider
							- width32 - 5)) {
				
				if(cropImage.sliderOneOn){
					layoutParams.topMargin =  STU_Constants.TopMArginOfOne;
					// The margin is stored in STU_Constants before onSaveClicked, which receives
					// that stored value.
					STU_Constants.LeftMArginOfOne = layoutParams.leftMargin;
					
	
					cropImage.onSaveClicked(STU_Constants.LeftMArginOfOne,STU_Constants.onSavedClicekedOneYYValue);
					
				}
				
			}

		} 
		
		else {

			int[] locationInWindowOne1 = new int[2];
			cropImage.overlayTwo
					.getLocationOnScreen(locationInWindowOne1);
			int width32 = cropImage.overlayTwo.getWidth();

			int height32 = cropImage.overlayTwo.getHeight();

			RelativeLayout.LayoutParams layoutParams;

			layoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.leftMargin = (xx) - (width32 / 3);

			if ((layoutParams.leftMargin > 0)
					&& layoutParams.leftMargin < (VerticalSlidebarActivity.widthslider
							- width32 - 5) && !cropImage.sliderOneOn) {
								

				  layoutParams.topMargin = 
				 STU_Constants.TopMArginOfTwo;
				 STU_Constants.onSavedXXValTwo = STU_Constants.LeftMArginOfTwo =
		 layoutParams.leftMargin;
		 cropImage.onSaveClickedTwo(STU_Constants.LeftMArginOfTwo,STU_Constants.onSavedClicekedTwoYYValue);
				
			}

		}


	}

	public void add(HighlightView hv) {
		mHighlightViews.add(hv);
		// Requests a redraw so a newly added highlight appears.
		invalidate();
	}

	/**
	 * Returns 0, 90, 180 or 270. Any other EXIF value, including a missing tag, yields 0, and so
	 * does any exception while reading the file.
	 */
	public static int getCameraPhotoOrientation(Context context, Uri imageUri,
			String imagePath) {
		int rotate = 0;
		try {

			// Notifies observers of the URI before the file is read.
			context.getContentResolver().notifyChange(imageUri, null);

			File imageFile = new File(imagePath);

			ExifInterface exif = new ExifInterface(imageFile
					.getAbsolutePath());
			int orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);

			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotate = 270;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotate = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotate = 90;
				break;
			}

			Log.v(TAG, "Exif orientation: " + orientation);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return rotate;
	}

	private static final String TAG = "CropImage";

}
