package com.VellaDex.Up;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows the splash layout for 2 seconds, then opens the home screen and finishes itself.
 */
public class VellaDexUpSplash extends Activity {

	public String AuthenticateUserResponse;
	protected ProgressDialog login_pd;
	final Handler rb_lgn_Handler = new Handler();
	Tracker splashTracker;
	// Opens the home screen after 2 seconds, unless this screen is destroyed first.
	Timer timer;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sizesplash);

		// Get a reference to the Tracker
		EasyTracker easyTracker = EasyTracker.getInstance();
		easyTracker.setContext(this);

		timer = new Timer();
		// Runs on the Timer's own thread after 2000 ms. It touches no views; it only finishes this
		// screen and starts the next one.
		TimerTask task = new TimerTask() {
			public void run() {
				Intent i = new Intent(VellaDexUpSplash.this,
						VellaDexUpActivity.class);
				VellaDexUpSplash.this.finish();
				startActivity(i);
			}
		};
		timer.schedule(task, 2000);
		
		// Counted on every creation of this screen, not only on a cold start.
		appOpened();

	}

	@Override
	protected void onDestroy() {
		// Left or turned within the 2 seconds: the screen that replaces it keeps its own timer.
		timer.cancel();
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stop the analytics tracking
		EasyTracker.getInstance().activityStop(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);

		splashTracker = EasyTracker.getTracker();
		// Send a screen view.
		splashTracker.sendView("Splash Screen");
	}

	/**
	 * Increments the app open count and stores the install date on the first launch.
	 */
	private void appOpened() {

		// Same "STU" file that VellaDexUpActivity reads.
		SharedPreferences mMyPreferences = getSharedPreferences(
				"STU", MODE_PRIVATE);

		SharedPreferences.Editor editor = mMyPreferences.edit();

		int appOpencount = mMyPreferences.getInt(
				"appOpenCountPrefKey", 0);

		// Pre-increment stores the new count, e.g. 1 on the first launch and 3 on the third.
		editor.putInt("appOpenCountPrefKey", ++appOpencount);

		editor.commit();
		
		
		// Defaults to true, so the install date is written once and later launches keep the first
		// date. The yyyy-MM-dd format must match the parser on the home screen.
		boolean isInitialLaunch = mMyPreferences.getBoolean("isInitialAppLaunchPrefKey", true);
		// Storing the initial app install date.
		if (isInitialLaunch) {
			Calendar cal = Calendar.getInstance();
			Date date = cal.getTime();
			SimpleDateFormat formatterSimpleyyyyMMdd = new SimpleDateFormat(
					"yyyy-MM-dd");
			String installDate =   formatterSimpleyyyyMMdd.format(date);
			
			mMyPreferences.edit().putString(
					"installedDatePrefKey", installDate)
					.putBoolean("isInitialAppLaunchPrefKey", false).commit();
			
		}

	}
}
