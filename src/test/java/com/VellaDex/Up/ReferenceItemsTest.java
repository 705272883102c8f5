/*
 * Tests ChooseBaseItem's two-column list of reference items. The seven given items come first,
 * then an "Add Other" slot, so item i sits in row i / 2, left for even i and right for odd i. Own
 * items added through the dialog go into table List1 of ListUser1.db and appear between the given
 * items and the slot. Edit mode shows delete buttons only on own items and ends when the last one
 * is gone. The static list content, selection and delete mode persist between activities, so setUp
 * resets them and one test clears the list to mimic a new process.
 */
package com.VellaDex.Up;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The reference item screen: given items, own items added through Add Other, and their deletion. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // tall enough that every row of the list is laid out
public class ReferenceItemsTest {

	/**
	 * Expected order of the given items, items 0 to 6. "Add Other" is therefore item 7, the right
	 * slot of row 3.
	 */
	private static final String[] GIVEN = { "Debit/Credit Card(Vertical)",
			"Debit/Credit Card(Horizontal)", "Ruler(12 in)", "A4 Paper(Vertical)",
			"A4 Paper(Horizontal)", "Letter Paper(Vertical)", "Letter Paper(Horizontal)" };

	@Before
	public void setUp() throws Exception {
		TestSupport.resetStatics();
	}

	@Test
	public void measureOpensGivenItemsAndOkOpensChoosePhoto() {
		Activity home = Robolectric.buildActivity(VellaDexUpActivity.class).setup().get();
		home.findViewById(R.id.btnMeasure).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(ChooseBaseItem.class.getName(), next.getComponent().getClassName());
		ChooseBaseItem a = Robolectric.buildActivity(ChooseBaseItem.class, next).setup().get();
		idle();

		for (int i = 0; i < GIVEN.length; i++) {
			assertEquals(GIVEN[i], name(a, i));
		}
		// Item 7 is row 3's right slot.
		assertEquals("Add Other", name(a, 7));
		// The right slot of row 3 shows the add button, not a name view.
		assertTrue(view(a, 3, R.id.baseaddtwo).isShown());
		assertFalse(view(a, 3, R.id.basetwo).isShown());
		// The edit button stays hidden while there are no own items.
		assertFalse(a.findViewById(R.id.edit).isShown());
		// Item 0 is selected at start, with value 85.
		assertTrue(view(a, 0, R.id.basetickone).isShown());
		assertEquals(85, STU_Constants.BaseItemValue, 0);

		// Row 1's right slot is item 3, which is GIVEN[3].
		view(a, 1, R.id.basetwo).performClick(); // A4 Paper(Vertical)
		idle();
		assertTrue(view(a, 1, R.id.baseticktwo).isShown());
		assertFalse(view(a, 0, R.id.basetickone).isShown());
		assertEquals("A4 Paper(Vertical)", ChooseBaseItem.BaseItemName);
		// Choosing the item replaces the stored value: 85 becomes 297.
		assertEquals(297, STU_Constants.BaseItemValue, 0);

		a.findViewById(R.id.btnChooseBaseOk).performClick();
		assertEquals(ChoosePhoto.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void addDialogRefusesBadEntries() {
		ChooseBaseItem a = Robolectric.buildActivity(ChooseBaseItem.class).setup().get();
		idle();
		view(a, 3, R.id.baseaddtwo).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());

		// Each case is a name, a length and the toast expected for it. The last one reuses a given
		// item's name.
		String[][] cases = { { "", "2", "Please enter the name of the item." },
				{ "Key", "", "Please enter the length of the item." },
				{ "Key", ".", "Please enter a correct length." },
				{ "Key", "0", "The length must be greater than zero." },
				{ "Ruler(12 in)", "2", "An item with this name already exists." } };
		for (String[] c : cases) {
			// Reset so the toast checked is the one this save produced.
			ShadowToast.reset();
			save(d, c[0], c[1]);
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
			assertTrue(d.isShowing());
			// Still eight entries, the seven given items plus "Add Other", so nothing was added.
			assertEquals(8, ChooseBaseItem.ListviewContent.size());
		}
		// Nothing was written to the database either.
		assertEquals("", rows(a));
		assertFalse(a.findViewById(R.id.edit).isShown());
	}

	@Test
	public void addOwnItemsInCmAndInchesAreStoredAndReloaded() {
		// The file that version 1 of the database left: its table, at version 1.
		File file = RuntimeEnvironment.getApplication().getDatabasePath("ListUser1.db");
		file.getParentFile().mkdirs();
		// Opens the file as version 1 with only the List1 table, so the app starts from an
		// existing version-1 database rather than creating one.
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
		old.execSQL("create table List1 (_id integer primary key autoincrement,ItemName text not null,ItemValue number not null)");
		old.setVersion(1);
		old.close();

		ActivityController<ChooseBaseItem> c = Robolectric.buildActivity(ChooseBaseItem.class).setup();
		ChooseBaseItem a = c.get();
		idle();
		view(a, 3, R.id.baseaddtwo).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// Switches the dialog from inches to cm.
		d.findViewById(R.id.cmbtn_gray).performClick();
		assertTrue(d.findViewById(R.id.cmbtn).isShown());
		save(d, "Box", "5");
		assertFalse(d.isShowing());
		// 5 cm is stored as 50.
		assertEquals(50, STU_Constants.BaseItemValue, 1e-9);

		// The next dialog starts in inches again.
		view(a, 4, R.id.baseaddone).performClick();
		// After Box became item 7, "Add Other" moved to item 8, the left slot of row 4, which was
		// clicked just before.
		d = ShadowDialog.getLatestDialog();
		assertTrue(d.findViewById(R.id.inbtn).isShown());
		save(d, "Key", "2");
		assertEquals("Key", name(a, 8));
		assertEquals("Add Other", name(a, 9));
		assertTrue(view(a, 4, R.id.baseaddtwo).isShown());
		assertTrue(view(a, 4, R.id.basetickone).isShown());
		// The new item takes the selection: row 4's left tick is on and Box's tick at row 3 right
		// is off.
		assertFalse(view(a, 3, R.id.baseticktwo).isShown());
		assertEquals("Key", ChooseBaseItem.BaseItemName);
		// 2 inches times 25.4 is 50.8.
		assertEquals(50.8, STU_Constants.BaseItemValue, 1e-9);
		assertTrue(a.findViewById(R.id.edit).isShown());
		// Values are stored already converted, in insertion order.
		assertEquals("Box=50.0;Key=50.8;", rows(a));

		// A new process: the list is built again from the database.
		c.pause().stop().destroy();
		// The list content is static, so it is cleared to force the next activity to rebuild it
		// from the database.
		ChooseBaseItem.ListviewContent.clear();
		ChooseBaseItem b = Robolectric.buildActivity(ChooseBaseItem.class).setup().get();
		idle();
		assertEquals("Box", name(b, 7));
		assertEquals("Key", name(b, 8));
		assertTrue(b.findViewById(R.id.edit).isShown());
		view(b, 4, R.id.baseone).performClick();
		idle();
		assertTrue(view(b, 4, R.id.basetickone).isShown());
		// The value comes back from the database: Key is still 50.8.
		assertEquals(50.8, STU_Constants.BaseItemValue, 1e-9);
	}

	@Test
	public void editDeletesOwnItemsAndEndsWhenNoneAreLeft() {
		listdatabase db = new listdatabase(RuntimeEnvironment.getApplication());
		// Key is inserted before Box, so Key is item 7 (row 3 right) and Box item 8 (row 4 left).
		db.insertUserDetails("Key", 50.8);
		db.insertUserDetails("Box", 50.0);
		ChooseBaseItem a = Robolectric.buildActivity(ChooseBaseItem.class).setup().get();
		idle();
		assertEquals("Box", name(a, 8));

		a.findViewById(R.id.edit).performClick();
		idle();
		assertTrue(a.findViewById(R.id.btnDoneMeasure).isShown());
		assertFalse(a.findViewById(R.id.btnChooseBaseOk).isShown());
		// In edit mode only the two own items show a delete button, and no row shows a tick.
		for (int p = 0; p < 5; p++) {
			assertEquals("row " + p, p == 4, view(a, p, R.id.basecancelone).isShown());
			assertEquals("row " + p, p == 3, view(a, p, R.id.basecanceltwo).isShown());
			assertFalse(view(a, p, R.id.basetickone).isShown());
		}

		view(a, 4, R.id.basecancelone).performClick(); // Box
		idle();
		// Nine entries: seven given, Key and "Add Other".
		assertEquals(9, ChooseBaseItem.ListviewContent.size());
		assertEquals("Key=50.8;", rows(a));
		assertTrue(a.findViewById(R.id.btnDoneMeasure).isShown());
		assertTrue(view(a, 3, R.id.basecanceltwo).isShown());

		view(a, 3, R.id.basecanceltwo).performClick(); // Key, the last own item
		idle();
		// Back to eight entries once the last own item is removed.
		assertEquals(8, ChooseBaseItem.ListviewContent.size());
		assertFalse(ChooseBaseItem.ListviewContent.contains("Key"));
		assertEquals("", rows(a));
		// Deleting the last own item ends edit mode: the done button and edit button hide, OK
		// returns, and the slot shows the add button again.
		assertFalse(ChooseBaseItem.deleteMode);
		assertFalse(a.findViewById(R.id.btnDoneMeasure).isShown());
		assertFalse(a.findViewById(R.id.edit).isShown());
		assertTrue(a.findViewById(R.id.btnChooseBaseOk).isShown());
		assertFalse(view(a, 3, R.id.basecanceltwo).isShown());
		assertTrue(view(a, 3, R.id.baseaddtwo).isShown());
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void save(Dialog d, String name, String length) {
		((EditText) d.findViewById(R.id.alertName)).setText(name);
		((EditText) d.findViewById(R.id.alertLength)).setText(length);
		// The save result, toast or closed dialog, is checked after idle runs any posted work.
		d.findViewById(R.id.savebtn_ot).performClick();
		idle();
	}

	/** The view with the given id in the list's row p. */
	private static View view(ChooseBaseItem a, int p, int id) {
		ListView list = a.getListView();
		// getChildAt counts visible children, so the first visible position is subtracted. The
		// tall qualifier keeps every row laid out, so each row has a child.
		View row = list.getChildAt(p - list.getFirstVisiblePosition());
		return row.findViewById(id);
	}

	/** The name shown for item i: row i / 2, left or right slot. */
	private static String name(ChooseBaseItem a, int i) {
		// For example, item 7 is row 3, right slot, and item 8 is row 4, left slot.
		return ((TextView) view(a, i / 2, i % 2 == 0 ? R.id.basenameone : R.id.basenametwo))
				.getText().toString();
	}

	/** The own items in ListUser1.db as "name=value;" in row order. */
	private static String rows(Activity a) {
		// Opened read-only and separately from the app's own helper.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(a.getDatabasePath("ListUser1.db").getPath(),
				null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery("select ItemName, ItemValue from List1 order by _id", null);
		StringBuilder s = new StringBuilder();
		while (c.moveToNext()) {
			// getDouble makes a whole value print with a decimal, e.g. 50 as "50.0".
			s.append(c.getString(0)).append('=').append(c.getDouble(1)).append(';');
		}
		c.close();
		db.close();
		return s.toString();
	}
}
