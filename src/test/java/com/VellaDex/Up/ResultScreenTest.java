/*
 * Tests FinalSizeScreen opened the way the measuring screen opens it: the static finalLengthInMM
 * set first, then the "fromActivity" extra. A length of 254 is followed through inches, cm, feet
 * and metres, and through the shoe size list that the length selects. The screen's start-new
 * button returns to the home activity. Saving writes a named row to StuDbHelper only for premium
 * users, refuses a second save of the same photo, and otherwise opens settings.
 */
package com.VellaDex.Up;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.VellaDex.Up.db.StuDbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Result screen as the measuring screen's Final Size button opens it (finalLengthInMM set, extra
 * "fromActivity"), and saving from it.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultScreenTest {

	private Context app;

	@Before
	public void setUp() throws Exception {
		// Static values, including finalLengthInMM, are cleared before each test.
		TestSupport.resetStatics();
		app = RuntimeEnvironment.getApplication();
	}

	private FinalSizeScreen openResult(double mm) {
		// A static, set before the activity is built so it is in place when the screen is created.
		VerticalSlidebarActivity.finalLengthInMM = mm;
		Intent i = new Intent(app, FinalSizeScreen.class);
		i.putExtra("fromActivity", "VerticalSlidebarActivity");
		return Robolectric.buildActivity(FinalSizeScreen.class, i).setup().get();
	}

	private static String text(FinalSizeScreen screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void resultShowsUnitsShoeSizesAndStartsNew() {
		// 254 / 25.4 gives 10.0, the value shown first.
		FinalSizeScreen screen = openResult(254);
		assertEquals("10.0", text(screen, R.id.Edvalue));
		assertTrue(screen.findViewById(R.id.saveLayout).isShown());
		assertFalse(screen.findViewById(R.id.exportMeasBtn).isShown());

		screen.findViewById(R.id.cm_black).performClick();
		assertEquals("25.4", text(screen, R.id.Edvalue));
		assertTrue(screen.findViewById(R.id.cm).isShown());
		assertFalse(screen.findViewById(R.id.in).isShown());
		screen.findViewById(R.id.ft_black).performClick();
		// 10 inches / 12 is 0.833, shown to two places as 0.83.
		assertEquals("0.83", text(screen, R.id.Edvalue));
		screen.findViewById(R.id.m_black).performClick();
		// 0.254 m is shown as 0.25.
		assertEquals("0.25", text(screen, R.id.Edvalue));

		// 25.4 cm lies in the Male and Female ranges only.
		screen.findViewById(R.id.shoeSizesLayout).performClick();
		assertTrue(screen.findViewById(R.id.LinearList).isShown());
		assertTrue(screen.findViewById(R.id.arrowup_size).isShown());
		// The six rows are Male and Female in US, UK and Euro sizes.
		ListView list = screen.getListView();
		ListAdapter adapter = list.getAdapter();
		String[] names = {"Male US Shoe Size", "Male UK Shoe Size", "Male Euro Shoe Size",
				"Female US Shoe Size", "Female UK Shoe Size", "Female Euro Shoe Size"};
		assertEquals(names.length, adapter.getCount());
		for (int i = 0; i < names.length; i++) {
			View row = adapter.getView(i, null, list);
			assertEquals(names[i], ((TextView) row.findViewById(R.id.title)).getText().toString());
		}
		// Row 3 is the Female US size.
		list.performItemClick(adapter.getView(3, null, list), 3, 3);
		assertEquals("Female 9.5", text(screen, R.id.Edvalue));
		assertEquals("Female US Shoe Size", text(screen, R.id.shoesizeoption));
		assertFalse(screen.findViewById(R.id.LinearList).isShown());
		// Picking a shoe size collapses the list and hides the unit marks.
		assertFalse(screen.findViewById(R.id.m).isShown());

		screen.findViewById(R.id.start_new).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(VellaDexUpActivity.class.getName(), next.getComponent().getClassName());
	}

	/** Count slip 1: each result screen counts its own shoe sizes, however many came before. */
	@Test
	public void eachResultScreenCountsShoeSizesFromZero() {
		// 24.0 cm matches Male, Female and Youth: nine names a screen, 27 after three.
		for (int n = 0; n < 3; n++) {
			// If counts carried over between screens, the second and third would report 18 and 27.
			FinalSizeScreen screen = openResult(240);
			assertEquals(9, screen.getListAdapter().getCount());
			screen.findViewById(R.id.start_new).performClick();
			assertEquals(VellaDexUpActivity.class.getName(),
					shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		}
		// 5 cm matches no shoe size.
		FinalSizeScreen none = openResult(50);
		// 50 / 25.4 = 1.9685, rounded to 1.97.
		assertEquals("1.97", text(none, R.id.Edvalue));
		// No size matches, so no adapter is set and the arrow stays hidden.
		assertNull(none.getListAdapter());
		assertFalse(none.findViewById(R.id.arrowdown_size).isShown());
	}

	@Test
	public void saveAsksForNameAndRefusesSecondSaveOfSamePhoto() {
		// Premium is set so save opens the name dialog instead of settings.
		app.getSharedPreferences("STU", Context.MODE_PRIVATE).edit().putBoolean("isPremiumUser", true).commit();
		STU_Constants.imagePath = "/sdcard/Pictures/STU/photo1.jpg";
		StuDbHelper db = StuDbHelper.getInstance(app);
		FinalSizeScreen screen = openResult(254);

		screen.findViewById(R.id.save_item).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Saving with an empty name keeps the dialog open and writes no row.
		dialog.findViewById(R.id.saveBtnSaveDialog).performClick();
		assertEquals("Please enter a name to save", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		assertEquals(0, db.getAllSavedMeasurements().size());

		((EditText) dialog.findViewById(R.id.saveName)).setText("Shoe");
		dialog.findViewById(R.id.saveBtnSaveDialog).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(1, db.getAllSavedMeasurements().size());
		assertEquals("Shoe", db.getAllSavedMeasurements().get(0).get("name"));
		// The length is saved in cm, 254 mm becoming "25.4", together with the photo path.
		assertEquals("25.4", db.getAllSavedMeasurements().get(0).get("length_cm"));
		assertEquals(STU_Constants.imagePath, db.getAllSavedMeasurements().get(0).get("imgPath"));

		screen.findViewById(R.id.save_item).performClick();
		assertEquals("This item is already saved.", ShadowToast.getTextOfLatestToast());
		// A second save of the same photo only shows the toast: no new dialog is created and no
		// row is added.
		assertEquals(dialog, ShadowDialog.getLatestDialog());
		assertEquals(1, db.getAllSavedMeasurements().size());
	}

	@Test
	public void saveWithoutPremiumOpensSettings() {
		FinalSizeScreen screen = openResult(254);
		screen.findViewById(R.id.save_item).performClick();
		assertEquals(SettingsScreen.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// Without premium no dialog is created at all.
		assertNull(ShadowDialog.getLatestDialog());
	}
}
