package com.VellaDex.Up;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.VellaDex.Up.db.StuDbHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

/** Test helpers: resets the app's statics between tests and writes screenshots. */
final class TestSupport {

	private TestSupport() {
	}

	/** The app keeps its database helper and measuring state in statics, which outlive a test. */
	static void resetStatics() throws Exception {
		Field f = StuDbHelper.class.getDeclaredField("sInstanceDBHelper");
		f.setAccessible(true);
		f.set(null, null);
		STU_Constants.savedCameraPhoto = null;
		STU_Constants.imagePath = null;
		STU_Constants.bIsPremium = false;
		STU_Constants.showRateReminder = false;
		STU_Constants.selectedSetting = false;
		STU_Constants.LeftMArginOfOne = 0;
		STU_Constants.LeftMArginOfTwo = 0;
		ChooseBaseItem.BaseItemName = "Debit/Credit Card(Vertical)";
		// The reference list and its database object are built once a process, as at a fresh start.
		ChooseBaseItem.ListviewContent.clear();
		ChooseBaseItem.deleteMode = false;
		f = ChooseBaseItem.class.getDeclaredField("userDbObj");
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Lays the activity's window out at 480x800 and writes it as a PNG under target/screens. */
	static File screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens", name + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}
