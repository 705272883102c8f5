package com.VellaDex.Up;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The measuring screen, reached as a user reaches it: ChooseBaseItem's OK with the credit card
 * (85 mm), then a gallery photo made here (white, with black marks 5 px high at rows 200 and 300).
 * The sliders are dragged with touch events; the lines and magnifiers are checked by their pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class MeasuringScreenTest {

	private static final int YELLOW = Color.rgb(255, 214, 2);

	private ChooseBaseItem choose;
	private VerticalSlidebarActivity screen;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetStatics();
		choose = Robolectric.buildActivity(ChooseBaseItem.class).setup().get();
		choose.findViewById(R.id.btnChooseBaseOk).performClick();
		ChoosePhoto photo = Robolectric.buildActivity(ChoosePhoto.class, next(choose, ChoosePhoto.class))
				.setup().get();
		photo.findViewById(R.id.btnChooseGallery).performClick();
		Intent gallery = shadowOf(photo).getNextStartedActivity();

		Bitmap picture = Bitmap.createBitmap(480, 768, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(picture);
		canvas.drawColor(Color.WHITE);
		canvas.clipRect(0, 200, 480, 205);
		canvas.drawColor(Color.BLACK);
		canvas = new Canvas(picture);
		canvas.clipRect(0, 300, 480, 305);
		canvas.drawColor(Color.BLACK);
		canvas = new Canvas(picture);
		canvas.clipRect(330, 0, 340, 768);
		canvas.drawColor(Color.BLACK);
		File file = new File(photo.getCacheDir(), "picked.jpg");
		FileOutputStream out = new FileOutputStream(file);
		picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
		shadowOf(photo).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		assertTrue(photo.isFinishing());

		screen = Robolectric.buildActivity(VerticalSlidebarActivity.class,
				next(photo, VerticalSlidebarActivity.class)).setup().get();
		TestSupport.screenshot(screen, "measure-open");
	}

	@Test
	public void measureCardThenObject() throws Exception {
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(text(prompt, R.id.alertText).contains("Debit/Credit Card(Vertical)"));
		prompt.findViewById(R.id.okslider).performClick();

		drag(screen.vSeekBar, 20, 211, 205, 200);
		drag(screen.vSeekBar2, 460, 497, 350, 300);
		Bitmap shown = shown(screen.findViewById(R.id.image));
		assertEquals(YELLOW, shown.getPixel(240, 200));
		assertEquals(YELLOW, shown.getPixel(240, 300));
		assertFalse(YELLOW == shown.getPixel(240, 211));
		assertFalse(YELLOW == shown.getPixel(240, 497));
		// Slider two is active: the first 2x tap shows its magnifier with the photo under the line.
		screen.btnZoom2x.performClick();
		Bitmap glass = shown(screen.overlayTwo);
		assertTrue(screen.overlayTwo.isShown());
		assertTrue(isYellow(glass.getPixel(58, 58)));
		assertFalse(isDark(glass.getPixel(58, 30)));
		assertTrue(isDark(glass.getPixel(58, 66)));
		TestSupport.screenshot(screen, "measure-card");
		screen.btnZoom4x.performClick();
		screen.btnZoomOff.performClick();

		screen.btnSizeBase.performClick();
		assertEquals(100f, STU_Constants.BaseItemSpan, 0f);
		assertEquals(View.VISIBLE, screen.btnFinalSize.getVisibility());
		assertEquals(View.GONE, screen.btnSizeBase.getVisibility());
		assertEquals(screen.getString(R.string.alertMsgFinalSize), text(ShadowDialog.getLatestDialog(), R.id.alertText));

		// Slider one through the photo's left strip, as CropImageView hands it on; slider two
		// through its bar.
		drag(screen.findViewById(R.id.image), 60, 200, 150, 100);
		drag(screen.vSeekBar2, 460, 300, 400);
		shown = shown(screen.findViewById(R.id.image));
		assertEquals(YELLOW, shown.getPixel(240, 100));
		assertEquals(YELLOW, shown.getPixel(240, 400));
		assertFalse(YELLOW == shown.getPixel(240, 200));
		assertTrue(screen.vSeekBar.getProgress() > 80);

		screen.btnFinalSize.performClick();
		Activity result = Robolectric.buildActivity(FinalSizeScreen.class, next(screen, FinalSizeScreen.class))
				.setup().get();
		assertEquals(255.0, VerticalSlidebarActivity.finalLengthInMM, 0.001);
		assertEquals("10.04", text(result, R.id.Edvalue));
		result.findViewById(R.id.cm_black).performClick();
		assertEquals("25.5", text(result, R.id.Edvalue));
	}

	@Test
	public void zoomShowsActiveSlidersMagnifier() throws Exception {
		ImageView one = screen.overlay, two = screen.overlayTwo;
		drag(screen.vSeekBar, 20, 211, 296);
		assertFalse(one.isShown() || two.isShown());

		screen.btnZoom2x.performClick();
		assertTrue(one.isShown());
		assertFalse(two.isShown());
		// The line at row 296 is the magnifier's middle row; the mark 4 rows below it shows twice
		// as high, 8 rows below the middle.
		Bitmap glass = shown(one);
		assertTrue(isYellow(glass.getPixel(58, 58)));
		assertEquals(66, firstDarkRow(glass));
		assertEquals(10, darkRows(glass), 1);
		TestSupport.screenshot(screen, "measure-2x");
		// Centred on the line (the view is 134 px high), less the frame's correction of 1 px per 138.
		assertEquals(296 - 134 / 2 - STU_Constants.HeightOfFrame / 138, one.getTop());
		assertEquals(screen.findViewById(R.id.image).getHeight(), STU_Constants.HeightOfFrame);

		screen.btnZoom4x.performClick();
		glass = shown(one);
		assertTrue(one.isShown());
		assertTrue(isYellow(glass.getPixel(58, 58)));
		assertEquals(72, firstDarkRow(glass));
		assertEquals(20, darkRows(glass), 1);

		screen.btnZoomOff.performClick();
		assertFalse(one.isShown() || two.isShown());
		assertTrue(screen.btnZoom2x.isShown());

		screen.btnZoom2x.performClick();
		drag(screen.vSeekBar2, 460, 497, 296);
		assertFalse(one.isShown());
		assertTrue(two.isShown());
		glass = shown(two);
		assertTrue(isYellow(glass.getPixel(58, 58)));
		assertEquals(66, firstDarkRow(glass));
		TestSupport.screenshot(screen, "measure-2x-two");

		// Magnifier two dragged sideways over the photo's upright mark at x 330-340 shows it, and
		// keeps showing it when slider two moves on.
		int[] at = new int[2];
		two.getLocationOnScreen(at);
		drag2(screen.findViewById(R.id.image), at[1] + 20, at[0] + 20, 341);
		assertTrue(isDark(shown(two).getPixel(58, 30)));
		drag(screen.vSeekBar2, 460, 296, 290);
		assertTrue(isDark(shown(two).getPixel(58, 30)));
	}

	@Test
	public void settingsBackKeyAndNoPhoto() throws Exception {
		byte[] photo = STU_Constants.savedCameraPhoto;
		screen.btnSliderSetting.performClick();
		assertTrue(screen.isFinishing());
		assertTrue(STU_Constants.selectedSetting);

		// Back on ChooseBaseItem, in settings mode: OK reopens the measuring screen.
		choose.findViewById(R.id.btnChooseBaseOk).performClick();
		VerticalSlidebarActivity again = Robolectric.buildActivity(VerticalSlidebarActivity.class,
				next(choose, VerticalSlidebarActivity.class)).setup().get();
		assertFalse(again.isFinishing());
		assertSame(photo, STU_Constants.savedCameraPhoto);
		assertTrue(Color.red(again.mBitmap.getPixel(240, 202)) < 128);

		again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(again.isFinishing());
		next(again, VellaDexUpActivity.class);

		STU_Constants.savedCameraPhoto = null;
		Activity none = Robolectric.buildActivity(VerticalSlidebarActivity.class).setup().get();
		assertTrue(none.isFinishing());
		next(none, ChoosePhoto.class);
	}

	private static Intent next(Activity from, Class<?> to) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(to.getName(), i.getComponent().getClassName());
		return i;
	}

	private static String text(Object in, int id) {
		View v = in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((Activity) in).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	/** A touch that goes down at the first y, moves through the others and lifts at the last. */
	private static void drag(View v, float x, float... ys) {
		for (int i = 0; i < ys.length; i++) {
			touch(v, i, ys.length, x, ys[i]);
		}
	}

	/** The same across: down at the first x, lifted at the last. */
	private static void drag2(View v, float y, float... xs) {
		for (int i = 0; i < xs.length; i++) {
			touch(v, i, xs.length, xs[i], y);
		}
	}

	private static void touch(View v, int i, int n, float x, float y) {
		int action = i == 0 ? MotionEvent.ACTION_DOWN : i == n - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
		MotionEvent e = MotionEvent.obtain(0, i, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
		// A frame passes between touch events, so the views are laid out again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	private static Bitmap shown(View image) {
		return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
	}

	private static boolean isYellow(int c) {
		return Color.red(c) > 200 && Color.green(c) > 180 && Color.blue(c) < 60;
	}

	// In the magnifier's middle column: the first row and the number of rows of the black mark.
	private static int firstDarkRow(Bitmap glass) {
		for (int y = 0; y < glass.getHeight(); y++) {
			if (isDark(glass.getPixel(58, y))) {
				return y;
			}
		}
		return -1;
	}

	private static int darkRows(Bitmap glass) {
		int n = 0;
		for (int y = 0; y < glass.getHeight(); y++) {
			n += isDark(glass.getPixel(58, y)) ? 1 : 0;
		}
		return n;
	}

	private static boolean isDark(int c) {
		return Color.alpha(c) > 128 && Color.red(c) < 128;
	}
}
