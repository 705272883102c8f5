package com.VellaDex.Up;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Starts the app as a phone does: the launcher intent opens the splash screen, whose timer opens
 * the home screen. Writes a screenshot of each screen under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.resetStatics();
	}

	@Test
	public void launcherOpensSplashThenHome() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
		Activity splash = controller.get();
		System.out.println("Screenshot: " + TestSupport.screenshot(splash, "1-splash").getAbsolutePath());

		SharedPreferences pref = app.getSharedPreferences("STU", Context.MODE_PRIVATE);
		assertEquals(1, pref.getInt("appOpenCountPrefKey", 0));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
				pref.getString("installedDatePrefKey", null));

		// Turning the phone within the 2 seconds makes a new splash screen; only it opens home.
		controller.recreate();
		splash = controller.get();

		// The splash timer runs on its own thread for 2 seconds.
		Intent next = null;
		for (int i = 0; i < 50 && next == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(splash).getNextStartedActivity();
		}
		assertTrue(splash.isFinishing());
		assertEquals(VellaDexUpActivity.class.getName(), next.getComponent().getClassName());
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(splash).getNextStartedActivity());

		Activity home = Robolectric.buildActivity(VellaDexUpActivity.class, next).setup().get();
		assertTrue(home.findViewById(R.id.btnMeasure).isShown());
		System.out.println("Screenshot: " + TestSupport.screenshot(home, "2-home").getAbsolutePath());
	}
}
