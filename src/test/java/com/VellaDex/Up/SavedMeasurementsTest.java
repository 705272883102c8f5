/*
 * Drives the saved-measurements feature end to end under Robolectric: each test seeds rows
 * straight into the database, opens the list through the home screen's button, then checks the
 * rows, deletion, thumbnails or the PDF export. setUp resets the app's statics and stores the
 * premium and EULA flags before any activity is built, and tearDown removes the export. openList
 * lays the list out so its rows exist as child views, select checks rows to raise the action mode,
 * and pdfPages reads back the PDF that the mail chooser attaches. Background work is awaited by
 * idling the main looper in bounded polling loops.
 */
package com.VellaDex.Up;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ActionMode;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.VellaDex.Up.db.StuDbHelper;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;

/**
 * Saved list from the home screen's Saved Measurements button (premium), deleting rows, and the
 * PDF export from the saved-mode result screen and from the list's action mode.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedMeasurementsTest {

	/** Where both exports write, relative to the working folder. */
	private static final File PDF = new File("mnt/sdcard/STU/Pdfs/Size That Up Measurements.pdf");

	/**
	 * Holds the seeded photos; JUnit deletes it after each test, so photo paths never carry over
	 * between tests.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Context app;
	private StuDbHelper db;

	@Before
	public void setUp() throws Exception {
		// Runs before getInstance so the helper is built anew on this test's application instead
		// of one left over from an earlier test.
		TestSupport.resetStatics();
		app = RuntimeEnvironment.getApplication();
		// commit() writes synchronously, so both flags are stored before any activity built below
		// reads them.
		app.getSharedPreferences("STU", Context.MODE_PRIVATE).edit().putBoolean("isPremiumUser", true)
				.putBoolean("isEulaAcceptedPrefKey", true).commit();
		// The same helper the app gets; tests seed rows through it and read the table back after
		// deletes.
		db = StuDbHelper.getInstance(app);
	}

	@After
	public void tearDown() {
		// Removes the export and the folders it made, when empty.
		for (File f = PDF; f != null; f = f.getParentFile()) {
			// The path is relative, so the walk ends at its top folder and never reaches the
			// working folder; a folder that still holds files is not deleted.
			f.delete();
		}
	}

	/** A saved row with its creation date, as a save made at that time leaves it. */
	private void seed(String name, String cm, String date) throws Exception {
		// newFile throws when the file already exists, so two seeds with one name in a test fail
		// here.
		File photo = tmp.newFile(name + ".jpg");
		// A real 200x200 JPEG, so the thumbnail loader and the PDF export have a photo they can
		// decode.
		ImageIO.write(new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		ContentValues v = new ContentValues();
		v.put(StuDbHelper.NAME, name);
		v.put(StuDbHelper.LENGTH, cm);
		v.put(StuDbHelper.IMAGE_PATH, photo.getPath());
		// Stored as given; the list shows it reformatted, as the first test's day, short month and
		// year expect.
		v.put(StuDbHelper.DATE, date);
		db.getWritableDatabase().insert(StuDbHelper.TBL_MEASUREMENTS, null, v);
	}

	private SavedMeasurements openList() {
		// 800 px is tall enough for every row seeded here to get a child view, which row() and
		// select() need.
		return openList(800);
	}

	/** Home screen, Saved Measurements button, then the list it starts, laid out this high. */
	private SavedMeasurements openList(int height) {
		VellaDexUpActivity home = Robolectric.buildActivity(VellaDexUpActivity.class).setup().get();
		home.findViewById(R.id.btnSavedMeasures).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		// Robolectric records the start but does not run the next activity, so the test builds it
		// from this intent.
		assertEquals(SavedMeasurements.class.getName(), next.getComponent().getClassName());
		SavedMeasurements list = Robolectric.buildActivity(SavedMeasurements.class, next).setup().get();
		ListView lv = list.getListView();
		// Without measure and layout the ListView makes no child rows and getChildAt returns null.
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, height);
		return list;
	}

	/** Checks the rows as a long press and taps do, and returns the selection's action mode. */
	private static ActionMode select(ListView lv, int... positions) {
		for (int p : positions) {
			// Checking a row of a multiple-choice modal list starts its action mode, as a long
			// press would.
			lv.setItemChecked(p, true);
		}
		// A private field of AbsListView; it stays null if the list is not modal or nothing is
		// checked.
		return ReflectionHelpers.getField(lv, "mChoiceActionMode");
	}

	private static String row(ListView lv, int position, int id) {
		// position is a child index, so it equals the adapter position only while the list is
		// scrolled to the top.
		return ((TextView) lv.getChildAt(position).findViewById(id)).getText().toString();
	}

	/** Runs the main looper until the activity starts something (background tasks post back). */
	private static Intent waitForStart(android.app.Activity a) throws Exception {
		Intent next = null;
		// At most 100 rounds of 50 ms, about five seconds; null comes back if nothing was started
		// in that time.
		for (int i = 0; i < 100 && next == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(a).getNextStartedActivity();
			if (next == null) {
				// Gives the background thread time to finish before the next idle runs what it
				// posted.
				Thread.sleep(50);
			}
		}
		return next;
	}

	private void addMailApp() {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "com.example.email";
		info.activityInfo.name = "com.example.email.Compose";
		// Without an app for this intent the export finds no mail target; pdfPages expects the
		// mail intent to name this package.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_SEND_MULTIPLE).setType("message/rfc822"), info);
	}

	/** The chooser's mail intent attaches the PDF; returns the text of each of its pages. */
	private static String[] pdfPages(Intent chooser) throws Exception {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.example.email", mail.getPackage());
		ArrayList<Uri> streams = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		// Only the first attachment is compared, so extra streams would pass unnoticed.
		assertEquals(Uri.fromFile(PDF), streams.get(0));
		PdfReader reader = new PdfReader(PDF.getAbsolutePath());
		String[] pages = new String[reader.getNumberOfPages()];
		for (int i = 0; i < pages.length; i++) {
			// The item's photo is the page's one JPEG (the app icon is a PNG).
			PdfDictionary images = reader.getPageResources(i + 1).getAsDict(PdfName.XOBJECT);
			int photos = 0;
			for (PdfName name : images.getKeys()) {
				// JPEG streams carry the DCTDecode filter, so this counts the photos among the
				// page's images.
				photos += PdfName.DCTDECODE.equals(images.getAsStream(name).get(PdfName.FILTER)) ? 1 : 0;
			}
			assertEquals(1, photos);
			// Collapses line breaks and runs of spaces so the contains checks below can match text
			// the extractor split.
			pages[i] = PdfTextExtractor.getTextFromPage(reader, i + 1).replaceAll("\\s+", " ");
		}
		reader.close();
		return pages;
	}

	@Test
	public void savedListShowsRowsNewestFirstAndOpensSavedResult() throws Exception {
		seed("Pencil", "15.0", "2024-01-02 10:00:00");
		// Seeded oldest first, so row order in the list comes from the dates, not from insertion
		// order.
		seed("Shoe", "25.4", "2024-03-05 09:30:00");
		SavedMeasurements list = openList();
		ListView lv = list.getListView();
		assertEquals(2, lv.getCount());
		assertEquals("Shoe", row(lv, 0, R.id.tvItemName));
		// The expected figures follow cm / 2.54 for inches, inches / 12 for feet and cm / 100 for
		// metres: 25.4 cm gives 10.0 in, 0.833 ft shown as 0.83, and 0.254 m shown as 0.25.
		assertEquals("25.4 cm | 10.0 in | 0.83 ft | 0.25 m", row(lv, 0, R.id.tvSizes));
		assertEquals("5 Mar 2024", row(lv, 0, R.id.tvCreatedDate));
		assertEquals("Pencil", row(lv, 1, R.id.tvItemName));
		assertEquals("2 Jan 2024", row(lv, 1, R.id.tvCreatedDate));

		// The thumbnail loads in the background and is cropped round on a 70 dp square plus
		// its 4 px outline margins.
		ImageView icon = (ImageView) lv.getChildAt(0).findViewById(R.id.ivIcon);
		// Polls until the background load has set a bitmap, or gives up after about five seconds.
		for (int i = 0; i < 100 && !(icon.getDrawable() instanceof BitmapDrawable); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Bitmap thumb = ((BitmapDrawable) icon.getDrawable()).getBitmap();
		// 78 is 70 plus the two 4 px margins, with 70 dp equal to 70 px at Robolectric's default
		// medium density.
		assertEquals(78, thumb.getWidth());
		assertEquals(78, thumb.getHeight());

		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(FinalSizeScreen.class.getName(), next.getComponent().getClassName());
		FinalSizeScreen saved = Robolectric.buildActivity(FinalSizeScreen.class, next).setup().get();
		assertEquals("Shoe", ((TextView) saved.findViewById(R.id.finalItemName)).getText().toString());
		// The inch figure of the row, 25.4 cm / 2.54.
		assertEquals("10.0", ((TextView) saved.findViewById(R.id.Edvalue)).getText().toString());
		assertTrue(saved.findViewById(R.id.exportMeasBtn).isShown());
		assertFalse(saved.findViewById(R.id.saveLayout).isShown());
	}

	@Test
	public void noSavedRowsShowsToast() {
		// Nothing is seeded, so the table is empty and the button shows a toast instead of
		// starting the list.
		VellaDexUpActivity home = Robolectric.buildActivity(VellaDexUpActivity.class).setup().get();
		home.findViewById(R.id.btnSavedMeasures).performClick();
		assertEquals(app.getString(R.string.noMeasuremnts), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void deleteRemovesSelectedRowsOnConfirmAndNoneOnCancel() throws Exception {
		seed("One", "10.0", "2024-01-01 10:00:00");
		seed("Two", "20.0", "2024-01-02 10:00:00");
		seed("Three", "30.0", "2024-01-03 10:00:00");
		ListView lv = openList().getListView();

		// Newest first, rows 0 and 1 are Three and Two.
		ActionMode mode = select(lv, 0, 1);
		assertNotNull(mode);
		mode.getMenu().performIdentifierAction(R.id.action_delete, 0);
		// Cancel must leave both the adapter and the table with all three rows.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, lv.getAdapter().getCount());
		assertEquals(3, db.getAllSavedMeasurements().size());

		// Rows 0 and 2 are Three and One; the single Two left afterwards holds only if the cancel
		// cleared the earlier checks, since row 1 would otherwise still be checked and deleted
		// too.
		mode = select(lv, 0, 2);
		mode.getMenu().performIdentifierAction(R.id.action_delete, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals(1, db.getAllSavedMeasurements().size());
		assertEquals("Two", db.getAllSavedMeasurements().get(0).get("name"));
		// Lays the list out again so its child rows are rebuilt from the shrunken adapter before
		// row() reads child 0.
		lv.layout(0, 0, 480, 800);
		assertEquals("Two", row(lv, 0, R.id.tvItemName));
	}

	@Test
	public void exportFromSavedResultWritesPdfAndStartsMailChooser() throws Exception {
		seed("Shoe", "25.4", "2024-03-05 09:30:00");
		addMailApp();
		SavedMeasurements list = openList();
		ListView lv = list.getListView();
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Intent next = shadowOf(list).getNextStartedActivity();
		FinalSizeScreen saved = Robolectric.buildActivity(FinalSizeScreen.class, next).setup().get();

		saved.findViewById(R.id.exportMeasBtn).performClick();
		// Read straight after the click, with no waitForStart, unlike the list's export below.
		String[] pages = pdfPages(shadowOf(saved).getNextStartedActivity());
		assertEquals(1, pages.length);
		assertTrue(pages[0], pages[0].contains("Shoe"));
		assertTrue(pages[0], pages[0].contains("25.4 cm | 10.0 in | 0.83 ft | 0.25 m"));
		// Shoe sizes are off by default; the check names "Shoe Size" because the item itself is
		// called Shoe.
		assertFalse(pages[0], pages[0].contains("Shoe Size"));

		// The second export writes over the same PDF path, now with shoe sizes.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("export_shoe_sizes_onoff", true).commit();
		saved.findViewById(R.id.exportMeasBtn).performClick();
		pages = pdfPages(shadowOf(saved).getNextStartedActivity());
		assertTrue(pages[0], pages[0].contains("Male US Shoe Size 8.0"));
		assertTrue(pages[0], pages[0].contains("Female Euro Shoe Size 40"));
	}

	/** Count slip 2: each exported item lists only its own shoe sizes. */
	@Test
	public void exportOfTwoSelectedItemsWritesOnePageEach() throws Exception {
		seed("Toy", "15.0", "2024-01-01 10:00:00");
		seed("Boot", "28.0", "2024-01-02 10:00:00");
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("export_shoe_sizes_onoff", true).commit();
		addMailApp();
		SavedMeasurements list = openList();

		select(list.getListView(), 0, 1).getMenu().performIdentifierAction(R.id.action_export, 0);
		String[] pages = pdfPages(waitForStart(list));
		// Boot is newer, so it is selected row 0 and fills the first page.
		assertEquals(2, pages.length);
		assertTrue(pages[0], pages[0].contains("Boot"));
		// 28.0 / 2.54 = 11.02 in, / 12 = 0.918 ft shown as 0.92, and 0.28 m.
		assertTrue(pages[0], pages[0].contains("28.0 cm | 11.02 in | 0.92 ft | 0.28 m"));
		assertTrue(pages[0], pages[0].contains("Male US Shoe Size 11.5"));
		assertTrue(pages[1], pages[1].contains("Toy"));
		// 15.0 / 2.54 = 5.906 in shown as 5.91, / 12 = 0.49 ft, and 0.15 m.
		assertTrue(pages[1], pages[1].contains("15.0 cm | 5.91 in | 0.49 ft | 0.15 m"));
		assertTrue(pages[1], pages[1].contains("Kid US Shoe Size 8.5"));
		assertFalse(pages[1], pages[1].contains("Male"));

		// A folder where the PDF goes makes the export fail: the user is told, and nothing is sent.
		PDF.delete();
		// mkdir succeeds because the first export already made the parent folders.
		assertTrue(PDF.mkdir());
		select(list.getListView(), 0).getMenu().performIdentifierAction(R.id.action_export, 0);
		String failed = app.getString(R.string.exportFailedText);
		// Polls up to about five seconds for the failure toast posted from the background export.
		for (int i = 0; i < 100 && !failed.equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(failed, ShadowToast.getTextOfLatestToast());
		// The earlier chooser was already taken by waitForStart, so any start here would come from
		// the failed export.
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	/**
	 * Thumbnails while the list scrolls: a photo that does not decode leaves its row blank, and a
	 * load that ends after its row moved on to another item does not set its picture there.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void thumbnailsSkipUnreadablePhotosAndRowsScrolledOn() throws Exception {
		// Newest first, the list runs Pen, Bad, Cup.
		seed("Cup", "9.0", "2024-01-01 10:00:00");
		seed("Bad", "12.0", "2024-01-02 10:00:00");
		seed("Pen", "14.0", "2024-01-03 10:00:00");
		// Overwrites the JPEG that seed wrote for Bad, at the same path.
		FileWriter bad = new FileWriter(new File(tmp.getRoot(), "Bad.jpg"));
		bad.write("not a photo");
		bad.close();
		// Each thumbnail load waits until the test runs it.
		List<Runnable> loads = new ArrayList<Runnable>();
		// Queued loads leave doInBackground and their posted results under the test's control.
		ShadowPausedAsyncTask.overrideExecutor(loads::add);
		// Only 40 px high, so at first a single row has a child view and scrolling recycles that
		// view.
		ListView lv = openList(40).getListView();
		ImageView icon = (ImageView) lv.getChildAt(0).findViewById(R.id.ivIcon);
		// The row's image view is tagged with the path of the photo it is meant to show.
		assertEquals(new File(tmp.getRoot(), "Pen.jpg").getPath(), icon.getTag());

		// The loads begun so far finish their work; then the list scrolls, and Pen's row shows Cup.
		int begun = loads.size();
		for (int i = 0; i < begun; i++) {
			loads.get(i).run();
		}
		for (int i = 0; i < 5; i++) {
			// Five scrolls of 39 px, 195 px in all, move the recycled view on to Cup.
			lv.scrollListBy(39);
		}
		assertEquals(new File(tmp.getRoot(), "Cup.jpg").getPath(), icon.getTag());
		// Delivers Pen's finished load, whose path no longer matches the view's tag.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(icon.getDrawable());

		// Runs the loads begun while scrolling, Cup's among them.
		for (int i = begun; i < loads.size(); i++) {
			loads.get(i).run();
		}
		shadowOf(Looper.getMainLooper()).idle();
		// Cup's photo decodes, so its bitmap lands in the view now tagged with its path.
		assertTrue(icon.getDrawable() instanceof BitmapDrawable);
	}
}
