/*
 * Drags one of two overlays sideways across the image and passes edge touches on to a vertical
 * slider, all from one touch handler. The view works only inside VerticalSlidebarActivity, whose
 * overlays, seek bar and static flags it reads on every event. Each touch is tested against
 * several zones in turn. For each zone, ACTION_DOWN sets a flag field, and later MOVE and UP
 * events are forwarded only while that flag is set. Overlay moves become left margins in
 * STU_Constants and are handed to the activity's save methods. A static helper maps a photo's EXIF
 * orientation to degrees.
 */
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

class CropImageView extends ImageViewTouchBase {
	/**
	 * Filled only through add(), which also asks for a redraw.
	 */
	ArrayList<HighlightView> mHighlightViews = new ArrayList<HighlightView>();
	HighlightView mMotionHighlightView = null;
	float mLastX, mLastY;
	int mMotionEdge;

	/**
	 * Kept from the constructor; each touch method casts it to VerticalSlidebarActivity, so any
	 * other host context makes the cast throw ClassCastException.
	 */
	private Context mContext;

	/**
	 * Set on ACTION_DOWN when the press lands on the active overlay; MOVE and UP reach
	 * trackTouchEvent only while it is true, so a gesture begun elsewhere never moves an overlay.
	 */
	boolean tapped;
	boolean tappedOutsideOne;

	/**
	 * One flag per slider zone, each set on DOWN and read on MOVE and UP, so each zone remembers
	 * on its own whether its gesture grabbed the thumb.
	 */
	boolean tappedBesideOne, tappedOutsideTwo, tappedGlassOff;
	/**
	 * Built in the constructor; this view only feeds it events through trackTouchEvent.
	 */
	AbsVerticalSeekBar absSliderOne;
	AbsVerticalSeekBar1 absSliderTwo;

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		VerticalSlidebarActivity activity = (VerticalSlidebarActivity) mContext;
		float x = event.getX(), y = event.getY();

		int xx = (int) x;
		int yy = (int) y;
		Log.v("Touch in crop", " " + xx + " " + yy);

		// These bounds are screen coordinates, while x and y come from event.getX and getY, which
		// are relative to this view; the checks below compare the two directly.
		int[] overlayOneLocation = new int[2];
		activity.overlay.getLocationOnScreen(overlayOneLocation);

		int overlayOneWidth = activity.overlay.getWidth();
		int overlayOneHeight = activity.overlay.getHeight();

		int[] overlayTwoLocation = new int[2];
		activity.overlayTwo.getLocationOnScreen(overlayTwoLocation);

		int overlayTwoWidth = activity.overlayTwo.getWidth();
		int overlayTwoHeight = activity.overlayTwo.getHeight();

		// slider on
		if (activity.overlay.getVisibility() == View.VISIBLE) {

			// Row band of overlay one: below its top edge and no lower than its bottom edge.
			if (yy > overlayOneLocation[1]
					&& yy <= overlayOneLocation[1] + overlayOneHeight) {

				// touches inside the overlay are left to the overlay itself
				if ((xx > overlayOneLocation[0] && xx <= overlayOneLocation[0]
						+ overlayOneWidth)) {
				} else {
					// Only the 80 px strip at the left edge reaches the slider; the shared static
					// flag is raised before the action is checked, even when DOWN then misses the
					// thumb.
					if (xx < 80) {
						VerticalSlidebarActivity.bSliderOneExtraTouch = true;
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN: {

							// Finds the thumb's y position. For example, progress 25 gives 0.75;
							// if HeightOfSliderOne were 800, thumbY is 600.
							float shareAboveThumb = (100 - activity.vSeekBar.getProgress()) / 100f;

							int thumbY = (int) (STU_Constants.HeightOfSliderOne * shareAboveThumb);

							// The grab band runs from 60 px above the thumb to 40 px below it.
							// With thumbY 600, only y from 541 to 639 starts a drag.
							if (((int) event.getY() > (thumbY - 60))
									&& ((int) event.getY() < (thumbY + 40))) {
								// Remembers the grab so the MOVE and UP events that follow are
								// also forwarded.
								tappedBesideOne = true;
								absSliderOne.trackTouchEvent(event);
							} else {
								tappedBesideOne = false;
							}
							break;
						}
						// UP is forwarded too, so the slider sees the end of a drag it started.
						case MotionEvent.ACTION_UP: {
							if (tappedBesideOne) {
								absSliderOne.trackTouchEvent(event);
							}
							break;
						}
						case MotionEvent.ACTION_MOVE: {
							if (tappedBesideOne) {
								absSliderOne.trackTouchEvent(event);
							}
							break;

						}
						}

					}

				}

			} else {
				// Outside overlay one's rows the same strip and thumb test runs, but the result is
				// kept in tappedOutsideOne so it cannot mix with the in-band gesture.
				if (xx < 80) {
					VerticalSlidebarActivity.bSliderOneExtraTouch = true;
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {

						float shareAboveThumb = (100 - activity.vSeekBar.getProgress()) / 100f;

						int thumbY = (int) (STU_Constants.HeightOfSliderOne * shareAboveThumb);

						if (((int) event.getY() > (thumbY - 60))
								&& ((int) event.getY() < (thumbY + 40))) {
							tappedOutsideOne = true;
							absSliderOne.trackTouchEvent(event);
						} else {
							tappedOutsideOne = false;
						}
						break;
					}
					case MotionEvent.ACTION_UP: {
						if (tappedOutsideOne) {
							absSliderOne.trackTouchEvent(event);
						}
						break;
					}
					case MotionEvent.ACTION_MOVE: {
						if (tappedOutsideOne) {
							absSliderOne.trackTouchEvent(event);
						}
						break;

					}
					}

				}

			}

		}

		// For overlay two, touches inside its rows are left alone; outside them, the left strip
		// drives the same slider-one thumb and target as above.
		if (activity.overlayTwo.getVisibility() == View.VISIBLE) {

			if ((yy > overlayTwoLocation[1] && yy <= overlayTwoLocation[1]
					+ overlayTwoHeight)) {
			} else {

				if (xx < 80) {
					VerticalSlidebarActivity.bSliderOneExtraTouch = true;
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {

						float shareAboveThumb = (100 - activity.vSeekBar.getProgress()) / 100f;

						int thumbY = (int) (STU_Constants.HeightOfSliderOne * shareAboveThumb);

						if (((int) event.getY() > (thumbY - 60))
								&& ((int) event.getY() < (thumbY + 40))) {
							tappedOutsideTwo = true;
							absSliderOne.trackTouchEvent(event);
						} else {
							tappedOutsideTwo = false;
						}
						break;
					}
					case MotionEvent.ACTION_UP: {
						if (tappedOutsideTwo) {
							absSliderOne.trackTouchEvent(event);
						}
						break;
					}
					case MotionEvent.ACTION_MOVE: {
						if (tappedOutsideTwo) {
							absSliderOne.trackTouchEvent(event);
						}
						break;

					}
					}

				}

			}

		}

		// With the glass off, the strip is a fifth of screenWidth instead of 80 px. For example,
		// 720 gives 144.
		if ((VerticalSlidebarActivity.GlassOn == false)
				&& xx < (VerticalSlidebarActivity.screenWidth / 5)) {

			// This zone is tested independently of the overlay zones, so one event that matches
			// several zones is forwarded to absSliderOne once for each.
			VerticalSlidebarActivity.bSliderOneExtraTouch = true;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {

				float shareAboveThumb = (100 - activity.vSeekBar.getProgress()) / 100f;

				int thumbY = (int) (STU_Constants.HeightOfSliderOne * shareAboveThumb);

				if (((int) event.getY() > (thumbY - 60))
						&& ((int) event.getY() < (thumbY + 40))) {
					tappedGlassOff = true;
					absSliderOne.trackTouchEvent(event);
				} else {
					tappedGlassOff = false;
				}
				break;
			}
			case MotionEvent.ACTION_UP: {
				if (tappedGlassOff) {
					absSliderOne.trackTouchEvent(event);
				}
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				if (tappedGlassOff) {
					absSliderOne.trackTouchEvent(event);
				}
				break;

			}
			}

		}

		// sliderOneOn picks which overlay to drag. DOWN grabs it only inside its column and from
		// one top-bar height above its top to 12 px above its bottom. For example, top 300, height
		// 200 and a 100 px bar accept y from 201 to 488.
		if (activity.sliderOneOn) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (xx > overlayOneLocation[0]
						&& xx <= (overlayOneLocation[0] + overlayOneWidth)) {
					if ((yy > (overlayOneLocation[1] - VerticalSlidebarActivity.rlTopBar
							.getHeight()))
							&& (yy <= (overlayOneLocation[1] + overlayOneHeight - 12))) {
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
			// Same grab test as above, against overlay two's bounds.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (xx > overlayTwoLocation[0]
						&& xx <= (overlayTwoLocation[0] + overlayTwoWidth)) {
					if ((yy > (overlayTwoLocation[1] - VerticalSlidebarActivity.rlTopBar
							.getHeight()))
							&& (yy <= (overlayTwoLocation[1] + overlayTwoHeight - 12))) {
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

		// Consuming every event keeps MOVE and UP arriving after any DOWN; the superclass touch
		// handling is never run.
		return true;

	}

	/**
	 * Constructor used for layout inflation; both seek bars get this view's context.
	 */
	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
		absSliderOne = new AbsVerticalSeekBar(context);
		absSliderTwo = new AbsVerticalSeekBar1(context);

	}

	/**
	 * Turns a touch x into a new left margin for the active overlay, x minus a third of its width.
	 * For example, x 300 with width 90 gives 270. A margin that passes the range test is stored
	 * and sent to the activity; the layout params serve only to hold the margins.
	 */
	private void trackTouchEvent(MotionEvent event) {
		VerticalSlidebarActivity activity = (VerticalSlidebarActivity) mContext;

		float x = event.getX(), y = event.getY();

		int xx = (int) x;

		int i = (int) y;

		if (activity.sliderOneOn) {

			int[] overlayLocation = new int[2];
			activity.overlay.getLocationOnScreen(overlayLocation);
			int overlayWidth = activity.overlay.getWidth();

			int overlayHeight = activity.overlay.getHeight();

			RelativeLayout.LayoutParams layoutParams;
			layoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.leftMargin = (xx) - (overlayWidth / 3);

			// Positions are accepted only strictly inside 0 and screenWidth minus width minus 5.
			// For example, 720 and 90 allow 1 to 624. Outside that range nothing is stored.
			if ((layoutParams.leftMargin > 0)
					&& layoutParams.leftMargin < (VerticalSlidebarActivity.screenWidth
							- overlayWidth - 5)) {
				
				if(activity.sliderOneOn){
					layoutParams.topMargin =  STU_Constants.TopMArginOfOne;
					STU_Constants.LeftMArginOfOne = layoutParams.leftMargin;
					
	
					// Sends the new margin together with the stored line y of overlay one.
					activity.onSaveClicked(STU_Constants.LeftMArginOfOne,STU_Constants.savedLineYOfOne);
					
				}
				
			}

		} 
		
		else {

			int[] overlayLocation = new int[2];
			activity.overlayTwo
					.getLocationOnScreen(overlayLocation);
			int overlayWidth = activity.overlayTwo.getWidth();

			int overlayHeight = activity.overlayTwo.getHeight();

			RelativeLayout.LayoutParams layoutParams;

			layoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.leftMargin = (xx) - (overlayWidth / 3);

			if ((layoutParams.leftMargin > 0)
					&& layoutParams.leftMargin < (VerticalSlidebarActivity.screenWidth
							- overlayWidth - 5) && !activity.sliderOneOn) {
								

				  layoutParams.topMargin = 
				 STU_Constants.TopMArginOfTwo;
				 // The chained assignment writes both savedXOfTwo and LeftMArginOfTwo before they
				 // are sent with overlay two's stored line y.
				 STU_Constants.savedXOfTwo = STU_Constants.LeftMArginOfTwo =
		 layoutParams.leftMargin;
		 activity.onSaveClickedTwo(STU_Constants.LeftMArginOfTwo,STU_Constants.savedLineYOfTwo);
				
			}

		}


	}

	/**
	 * Redraws so the newly added view can be drawn.
	 */
	public void add(HighlightView hv) {
		mHighlightViews.add(hv);
		invalidate();
	}

	/**
	 * Gives 270, 180 or 90 for the matching EXIF rotations. Any other value, a missing tag (read
	 * as normal) or any exception, which is only printed, gives 0. The context and Uri are used
	 * only to send a change notice for that Uri first.
	 */
	public static int getCameraPhotoOrientation(Context context, Uri imageUri,
			String imagePath) {
		int rotate = 0;
		try {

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
