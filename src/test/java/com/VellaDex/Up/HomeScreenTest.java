/*
 * Robolectric tests that start the home screen and follow it to the licence dialog, its buttons'
 * screens, the rate reminder and the feedback mail. Each test resets shared statics and seeds the
 * same "STU" preferences the licence code reads, so the stored keys decide which dialog appears.
 * Dialogs are checked through the latest one ShadowAlertDialog saw, and started screens through
 * the intents each activity's shadow recorded.
 */
package com.VellaDex.Up;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Home screen: licence, its buttons, the rate reminder, and feedback. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private SharedPreferences pref;

	@Before
	public void setUp() throws Exception {
		// Statics such as STU_Constants.showRateReminder outlive an activity, so each test starts
		// from reset values rather than those an earlier test left.
		TestSupport.resetStatics();
		pref = app.getSharedPreferences("STU", Context.MODE_PRIVATE);
	}

	private static Activity home() {
		// setup() runs create, start and resume, so any dialog the home screen shows on launch
		// already exists when this returns.
		return Robolectric.buildActivity(VellaDexUpActivity.class).setup().get();
	}

	private static AlertDialog latest() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The dialog's buttons deliver their clicks through the main looper. */
	private static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Idling runs the queued click, so the listener's commit, dismiss or finish has happened
		// before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the view, checks the screen it starts and opens that screen from the intent. */
	private static Activity follow(Activity from, int viewId, Class<? extends Activity> expected) {
		from.findViewById(viewId).performClick();
		// getNextStartedActivity removes the intent it returns, so each follow checks exactly the
		// screen this click started.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	@Test
	public void eulaOnFirstRunThenButtonsOpenTheirScreens() {
		Activity refused = home();
		AlertDialog eula = latest();
		assertEquals(app.getString(R.string.eulaText), shadowOf(eula).getMessage().toString());
		// Refuse writes nothing, so the next launch shows the licence again.
		click(eula, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(refused.isFinishing());

		Activity accepted = home();
		eula = latest();
		assertTrue(eula.isShowing());
		click(eula, DialogInterface.BUTTON_POSITIVE);
		assertFalse(eula.isShowing());
		assertFalse(accepted.isFinishing());

		Activity home = home();
		// The key is now stored, so Eula.show returns before building a dialog and the latest
		// dialog is still the accepted one.
		assertSame(eula, latest());
		Activity help = follow(home, R.id.helpBtn, HowToUse.class);
		assertTrue(help.getWindow().getDecorView().findViewById(android.R.id.content).isShown());
		follow(home, R.id.settingsBtn, SettingsScreen.class);
		follow(home, R.id.feedbackbtn, FeedbackActivity.class);
		// Not premium: Saved Measurements leads to the settings screen to buy it.
		follow(home, R.id.btnSavedMeasures, SettingsScreen.class);
	}

	@Test
	public void rateReminderRemindLaterAlarmAndRateNow() throws Exception {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		Calendar installed = Calendar.getInstance();
		installed.add(Calendar.DATE, -8);
		// With the licence accepted, three opens and an install date eight days back, the home
		// screen shows the rate request on its first resume, as asserted below.
		pref.edit().putBoolean("isEulaAcceptedPrefKey", true).putInt("appOpenCountPrefKey", 3)
				.putString("installedDatePrefKey", day.format(installed.getTime())).commit();

		ActivityController<VellaDexUpActivity> controller =
				Robolectric.buildActivity(VellaDexUpActivity.class).setup();
		AlertDialog rate = latest();
		assertTrue(rate.isShowing());
		assertEquals(app.getString(R.string.rateReqMsg), shadowOf(rate).getMessage().toString());

		// Remind later stores the date seven days from today and sets a wake-up alarm for about
		// that moment.
		click(rate, DialogInterface.BUTTON_NEGATIVE);
		Calendar inSeven = Calendar.getInstance();
		inSeven.add(Calendar.DATE, 7);
		assertEquals(day.format(inSeven.getTime()), pref.getString("nextRateDatePrefKey", null));
		ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		// The app and the test read the clock at slightly different times, hence a one-minute
		// tolerance rather than equality.
		assertTrue(Math.abs(alarm.getTriggerAtMs() - inSeven.getTimeInMillis()) < 60000);

		// Not shown again on a plain resume; the alarm's broadcast brings it back.
		controller.pause().resume();
		assertSame(rate, latest());
		// Sending the alarm's PendingIntent and idling the looper delivers its broadcast; the
		// following resume then builds a new rate dialog.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		controller.pause().resume();
		AlertDialog again = latest();
		assertNotSame(rate, again);
		assertTrue(again.isShowing());

		click(again, DialogInterface.BUTTON_POSITIVE);
		// Rate now opens the store page of this package.
		Intent store = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.VellaDex.Up"),
				store.getData());
		// With the flag forced on, a resume after rating still shows no new dialog.
		STU_Constants.showRateReminder = true;
		controller.pause().resume();
		assertSame(again, latest());
	}

	@Test
	public void feedbackMailsDeviceDetailsWithLogOrAsksForNetwork() throws Exception {
		pref.edit().putBoolean("isEulaAcceptedPrefKey", true).commit();
		Activity feedback = follow(home(), R.id.feedbackbtn, FeedbackActivity.class);

		// The feedback button starts a chooser around a mailto SENDTO intent whose text carries
		// the device model and app version and whose stream is a log file written on the device.
		feedback.findViewById(R.id.feedback_btn).performClick();
		Intent chooser = shadowOf(feedback).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		String text = mail.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.contains("Device Model - " + Build.MODEL));
		assertTrue(text, text.contains("App Version - 1.0"));
		Uri log = mail.getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(new File(log.getPath()).isFile());

		// A log that cannot be written (its folder's name is taken by a file) is told to the user.
		File folder = new File(log.getPath()).getParentFile();
		// Removing the log and its folder, then creating a plain file with the folder's name,
		// makes the next log write fail.
		new File(log.getPath()).delete();
		folder.delete();
		assertTrue(folder.createNewFile());
		feedback.findViewById(R.id.feedback_btn).performClick();
		// No chooser is started; the failure is shown in a dialog that mentions the log.
		assertNull(shadowOf(feedback).getNextStartedActivity());
		assertTrue(latest().isShowing());
		assertTrue(shadowOf(latest()).getMessage().toString().contains("log"));
		folder.delete();

		// A Wi-Fi-only device with Wi-Fi off has no mobile network info and no active network.
		ShadowConnectivityManager network = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
		network.setActiveNetworkInfo(null);
		network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
		// A new home and feedback screen are opened under this network state before the tap.
		feedback = follow(home(), R.id.feedbackbtn, FeedbackActivity.class);
		feedback.findViewById(R.id.feedback_btn).performClick();
		// Without any usable network no mail is started and the dialog asks for mobile data or
		// Wi-Fi.
		assertNull(shadowOf(feedback).getNextStartedActivity());
		assertTrue(shadowOf(latest()).getMessage().toString()
				.contains("turn ON your Mobile Network or Wi-Fi"));
	}
}
