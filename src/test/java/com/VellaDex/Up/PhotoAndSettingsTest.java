/*
 * Drives the app's screens under Robolectric with native graphics, walking from one activity to
 * the next by reading the intent each one starts and building the target activity from it. One
 * flow delivers camera and gallery results to ChoosePhoto and checks the upright image handed to
 * the measuring screen. Another stores two measurements, opens the full-screen pager on the second
 * and swipes back to the first with synthetic touch events. A third taps the settings premium
 * entry with the network missing, with billing unpaid and with billing paid. Before each test,
 * static state is reset and the EULA flag is written. The IabHelper paid flag is cleared after
 * each test.
 */
package com.VellaDex.Up;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.VellaDex.Up.db.StuDbHelper;
import com.bigbangpartners.sizethatup.iabutil.IabHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Choosing a photo, the full-screen pager of saved photos, and the settings screen's purchase. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoAndSettingsTest {

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * The "STU" preferences, written in setUp and read back to check the premium flag.
	 */
	private SharedPreferences pref;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetStatics();
		pref = app.getSharedPreferences("STU", Context.MODE_PRIVATE);
		// commit() writes synchronously, so the flag is stored before any activity is built.
		pref.edit().putBoolean("isEulaAcceptedPrefKey", true).commit();
	}

	@After
	public void tearDown() {
		// The paid flag is static, so leaving it true would make later tests start out paid.
		IabHelper.setPaid(false);
	}

	private static void idle() {
		// Runs every task queued on the main looper, so posted work such as activity starts and
		// list layout has finished before anything is asserted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the view, checks the screen it starts and opens that screen from the intent. */
	private static <T extends Activity> T follow(Activity from, int viewId, Class<T> expected) {
		from.findViewById(viewId).performClick();
		return opened(from, expected);
	}

	/**
	 * Idling first lets a posted startActivity land. getNextStartedActivity removes the intent it
	 * returns, so each call sees the next start. The target is built from that same intent so its
	 * extras arrive, and setup() takes it through create, start and resume.
	 */
	private static <T extends Activity> T opened(Activity from, Class<T> expected) {
		idle();
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	/**
	 * Only the pixel size matters: the bitmap is blank, and the file is returned so call sites can
	 * pass it straight on.
	 */
	private static File jpeg(File file, int width, int height) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
				.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	/** ChoosePhoto has handed a new upright photo file of the given size to the measuring screen. */
	private static void assertOnMeasuringScreen(ChoosePhoto photo, File notThis, int w, int h) {
		assertTrue(photo.isFinishing());
		File file = new File(STU_Constants.imagePath);
		assertEquals(VellaDexUpActivity.imageRoot, file.getParentFile());
		assertNotEquals(notThis, file);
		// savedCameraPhoto holds the encoded image the measuring screen shows. Its size being w by
		// h shows whether the EXIF rotation was applied before saving.
		Bitmap shown = BitmapFactory.decodeByteArray(STU_Constants.savedCameraPhoto, 0,
				STU_Constants.savedCameraPhoto.length);
		assertEquals(w, shown.getWidth());
		assertEquals(h, shown.getHeight());
		assertEquals(w, BitmapFactory.decodeFile(file.getPath()).getWidth());
		Intent next = shadowOf(photo).getNextStartedActivity();
		assertEquals(VerticalSlidebarActivity.class.getName(), next.getComponent().getClassName());
		// With a photo the measuring screen stays open rather than sending the user back.
		assertFalse(Robolectric.buildActivity(VerticalSlidebarActivity.class, next).setup().get()
				.isFinishing());
	}

	/**
	 * The phone's media provider: the system asks it to scan the file handed to the camera and
	 * passes on the Uri it answers; this one answers the file's own Uri.
	 */
	public static class MediaScan extends ContentProvider {
		public boolean onCreate() { return true; }
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void cameraAndGalleryPhotosOpenTheMeasuringScreen() throws Exception {
		// The provider must be in place before any screen that scans a photo is created.
		Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
		Activity base = Robolectric.buildActivity(ChooseBaseItem.class).setup().get();
		ChoosePhoto photo = follow(base, R.id.btnChooseBaseOk, ChoosePhoto.class);

		photo.findViewById(R.id.btnTakePhoto).performClick();
		// The intent ChoosePhoto passed to startActivityForResult; the test plays the camera and
		// writes the file that intent names in EXTRA_OUTPUT.
		Intent camera = shadowOf(photo).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera writes a landscape JPEG whose EXIF says to turn it a quarter.
		File shot = jpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()),
				200, 120);
		ExifInterface exif = new ExifInterface(shot.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_90);
		exif.saveAttributes();
		// receiveResult calls ChoosePhoto's onActivityResult with RESULT_OK for that request, as
		// if the camera had returned.
		shadowOf(photo).receiveResult(camera, Activity.RESULT_OK, new Intent());
		// A camera shot is used where it was written, so imagePath is the EXTRA_OUTPUT file.
		assertEquals(shot.getPath(), STU_Constants.imagePath);
		// The 200 by 120 shot turned a quarter becomes 120 wide and 200 high.
		assertOnMeasuringScreen(photo, null, 120, 200);

		// The base screen is still open, so a second ChoosePhoto is opened from it for the gallery
		// round.
		photo = follow(base, R.id.btnChooseBaseOk, ChoosePhoto.class);
		photo.findViewById(R.id.btnChooseGallery).performClick();
		Intent gallery = shadowOf(photo).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		File picked = jpeg(new File(app.getCacheDir(), "picked.jpg"), 200, 120);
		shadowOf(photo).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picked)));
		// A gallery pick is not used in place: imagePath names a new file.
		assertNotEquals(picked.getPath(), STU_Constants.imagePath);
		// The picked JPEG carries no orientation tag, so it stays 200 by 120.
		assertOnMeasuringScreen(photo, shot, 200, 120);
	}

	/**
	 * The pager lays pages side by side, and the page on screen is the one whose left edge equals
	 * the pager's scroll offset. Returns that page's bitmap, or null when no page lines up, as
	 * happens mid-swipe.
	 */
	private static Bitmap pageShown(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			ImageView page = (ImageView) pager.getChildAt(i);
			if (page.getLeft() == pager.getScrollX()) {
				return ((BitmapDrawable) page.getDrawable()).getBitmap();
			}
		}
		return null;
	}

	/** Lets 20 ms pass on the main looper, as between two frames. */
	private static void frame() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	/**
	 * Every event of one gesture shares the down time. The 20 ms frame after each event gives the
	 * pager's velocity tracking real elapsed time between moves.
	 */
	private static void touch(ViewPager pager, long down, int action, int x) {
		pager.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, 100, 0));
		frame();
	}

	@Test
	public void fullScreenPagerOpensSecondImageAndSwipesToFirst() throws Exception {
		StuDbHelper db = StuDbHelper.getInstance(app);
		// Two images with swapped sides, wide 90 by 60 and tall 60 by 90, so page widths tell them
		// apart.
		db.addMeasurement("wide", "10", jpeg(new File(app.getCacheDir(), "wide.jpg"), 90, 60).getPath());
		db.addMeasurement("tall", "20", jpeg(new File(app.getCacheDir(), "tall.jpg"), 60, 90).getPath());
		pref.edit().putBoolean("isPremiumUser", true).commit();
		Activity list = follow(Robolectric.buildActivity(VellaDexUpActivity.class).setup().get(),
				R.id.btnSavedMeasures, SavedMeasurements.class);
		idle();

		View icon = ((ListView) list.findViewById(android.R.id.list)).getChildAt(1).findViewById(R.id.ivIcon);
		// Row order is read from the icon's tag rather than assumed. firstWidth is the width of
		// row 0's image: if row 1 is tall, row 0 is wide and firstWidth is 90, otherwise 60.
		int firstWidth = new File((String) icon.getTag()).getName().startsWith("tall") ? 90 : 60;
		icon.performClick();
		ViewPager pager = (ViewPager) opened(list, FullScreenActivity.class)
				.findViewById(R.id.full_image_view_pager);
		idle();
		assertEquals(1, pager.getCurrentItem());
		// Row 1's image is the other one: its width is 150 - firstWidth, e.g. 150 - 90 = 60 when
		// row 1 is tall.
		assertEquals(150 - firstWidth, pageShown(pager).getWidth());

		long down = SystemClock.uptimeMillis();
		// Drag rightward from x 20 to 260 in 40 px steps, six moves 20 ms apart, which pages back
		// to item 0.
		touch(pager, down, MotionEvent.ACTION_DOWN, 20);
		for (int x = 60; x <= 260; x += 40) {
			touch(pager, down, MotionEvent.ACTION_MOVE, x);
		}
		touch(pager, down, MotionEvent.ACTION_UP, 260);
		// 60 frames, 1.2 s in all, give the settle animation time to finish. Each computeScroll
		// advances the pager's scroller one step, as drawing would.
		for (int i = 0; i < 60; i++) {
			frame();
			pager.computeScroll(); // as drawing a frame does
		}
		assertEquals(0, pager.getCurrentItem());
		assertEquals(firstWidth, pageShown(pager).getWidth());
	}

	/** Clicks the premium entry of the settings list. */
	private static void tapPremium(PreferenceFragment settings) {
		ListView list = (ListView) settings.getView().findViewById(android.R.id.list);
		Preference premium = settings.findPreference("key_premium");
		// Looks for the position whose adapter item is the premium preference and clicks it there.
		// If the entry is missing, nothing is clicked.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) == premium) {
				list.performItemClick(list.getChildAt(i), i, list.getAdapter().getItemId(i));
			}
		}
		idle();
	}

	@Test
	public void settingsPremiumPurchaseStaysUnpaidUntilBillingSaysPaid() throws Exception {
		SettingsScreen screen = follow(Robolectric.buildActivity(VellaDexUpActivity.class).setup().get(),
				R.id.settingsBtn, SettingsScreen.class);
		idle();
		PreferenceFragment settings = (PreferenceFragment) screen.getFragmentManager()
				.findFragmentByTag("settings");
		PremiumPreference premium = (PremiumPreference) settings.findPreference("key_premium");
		// The price is appended to the buy text, giving "<text> US$0.99".
		assertEquals(app.getString(R.string.buyPremimumText) + " US$0.99",
				premium.getPremiumTextView().getText().toString());
		// The export switch is absent until premium is bought.
		assertNull(settings.findPreference("export_shoe_sizes_onoff"));

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The original network info is kept so it can be restored after the offline tap.
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		tapPremium(settings);
		// With no active network the tap only shows the no-network toast.
		assertEquals(app.getString(R.string.noNetwrk), ShadowToast.getTextOfLatestToast());

		shadowOf(cm).setActiveNetworkInfo(network);
		// Online but unpaid: the purchase fails and leaves the flag false and the entry in place.
		tapPremium(settings);
		assertFalse(pref.getBoolean("isPremiumUser", false));
		assertNotNull(settings.findPreference("key_premium"));

		// With billing reporting paid, the same tap stores the flag, sets the static premium flag,
		// removes the buy entry and adds the export switch.
		IabHelper.setPaid(true);
		tapPremium(settings);
		assertTrue(pref.getBoolean("isPremiumUser", false));
		assertTrue(STU_Constants.bIsPremium);
		assertNull(settings.findPreference("key_premium"));
		assertNotNull(settings.findPreference("export_shoe_sizes_onoff"));
	}
}
