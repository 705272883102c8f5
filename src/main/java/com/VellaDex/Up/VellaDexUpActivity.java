/*
 * Home screen of the app: it loads fonts and the premium flag into STU_Constants, shows a banner
 * ad unless the user is premium, and sends its buttons to the measure, saved-measurements, help,
 * settings and feedback screens. Each onResume reloads saved measurements from StuDbHelper and
 * runs a rate-the-app reminder. The reminder's state lives in the "STU" shared preferences, where
 * VellaDexUpSplash also stores the open count and install date. isShowRateReminder decides from
 * those values, showRateReminderDialog records the user's choice, and setRateAlarm schedules a
 * broadcast to RateReminderReceiverSTU after 7 or 30 days.
 */
package com.VellaDex.Up;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.VellaDex.Up.db.StuDbHelper;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class VellaDexUpActivity extends Activity {
	AdView adView;
	StuDbHelper dbHelper = null;
	final static String appDirectoryName = "STU";
	/**
	 * Static, so it is resolved once per process as the "STU" folder under the shared Pictures
	 * directory; onCreate creates it.
	 */
	final static File imageRoot = new File(
			Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
			appDirectoryName);

	private final String TAG = this.getClass().getName();
	/**
	 * Fixed request code, so every setRateAlarm call builds a matching PendingIntent and
	 * AlarmManager replaces the earlier alarm instead of adding one.
	 */
	private static final int RateReminderRequest = 111;

	/**
	 * Filled on every onResume, so the saved-measurements button sees rows saved on other screens
	 * before returning here.
	 */
	private List<HashMap<String, String>> measuredItemsList;
	Button btnEmailFeedback;
	Tracker hmTracker;
	private SimpleDateFormat formatterSimpleyyyyMMdd;
	private SharedPreferences pref;
	/**
	 * The rate reminder currently on screen, if any; onStop and onResume check whether it is still
	 * showing.
	 */
	private AlertDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		dbHelper = StuDbHelper.getInstance(VellaDexUpActivity.this);
		// Same preferences file the splash screen writes, holding the premium flag, open count,
		// install date and rate-reminder flags.
		pref = getSharedPreferences("STU",
				MODE_PRIVATE);
		// Get a reference to the Tracker.
		EasyTracker.getInstance().setContext(this);

		Eula.show(this);

		STU_Constants.myTypefaceBold = Typeface.createFromAsset(getAssets(),
				"Helvetica Neue/HelveticaNeueLTPro-Bd.otf");
		STU_Constants.myTypefaceRoman = Typeface.createFromAsset(getAssets(),
				"Helvetica Neue/HelveticaNeueLTPro-Roman.otf");
		STU_Constants.myAgenCyb = Typeface.createFromAsset(getAssets(),
				"AGENCYR.TTF");

		// Cached in a static for other screens; onResume uses it to hide the ad.
		STU_Constants.bIsPremium = pref.getBoolean("isPremiumUser", false);

		adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		btnMeasure = (Button) findViewById(R.id.btnMeasure);
		btnMeasure.setOnClickListener(btnMeasureLis);
		btnSavedMeasurements = (Button) findViewById(R.id.btnSavedMeasures);
		btnSavedMeasurements.setOnClickListener(btnSavedMeasurementsListener);		
		helpBtn = (ImageButton) findViewById(R.id.helpBtn);
		helpBtn.setOnClickListener(helpBtnLis);
		
		STU_Constants.zoomedImageHeight = 1;
		STU_Constants.NormalImageHeight = 1;

		settingBtn = (ImageButton) findViewById(R.id.settingsBtn);
		settingBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent settingsIntent = new Intent(VellaDexUpActivity.this,
						SettingsScreen.class);
				startActivity(settingsIntent);
			}
		});
		btnEmailFeedback = (Button) findViewById(R.id.feedbackbtn);
		btnEmailFeedback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// hmTracker is assigned in onStart, which always runs before the screen can
				// receive a click.
				hmTracker.sendEvent("UI Actions", "InfoButtonClicked",
						"InfoButton", 0L);
				Intent feedbackintent = new Intent(VellaDexUpActivity.this,
						FeedbackActivity.class);
				startActivity(feedbackintent);
			}
		});
		formatterSimpleyyyyMMdd = new SimpleDateFormat("yyyy-MM-dd");

		// Create a new folder in SD Card
		imageRoot.mkdirs();

		// createNewFile leaves an existing file untouched and makes an empty one otherwise; an
		// IOException is only printed.
		File image = new File(imageRoot, "image1" + ".jpg");
		try {
			image.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}

		
		getAlbumStorageDir("VellaDexUp Images");
	}

	public File getAlbumStorageDir(String albumName) {
		// Get the directory for the user's public pictures directory.
		File file = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				albumName);

		// Make sure the directory exists
		if (!file.mkdirs()) {
			Log.e(TAG, "Directory not created");
		}

		return file;
	}

	private View.OnClickListener btnMeasureLis = new View.OnClickListener() {

		public void onClick(View v) {
			hmTracker.sendEvent("UI Actions", "StartMeasureButtonClicked",
					"StartMeasureButton", 0L);
			
			// Assigned before startActivity, so the static value is already set when the started
			// screen runs.
			ChooseBaseItem.BaseItemName = "Debit/Credit Card(Vertical)";
			Intent i = new Intent(VellaDexUpActivity.this,
					ChooseBaseItem.class);
			startActivity(i);

		}// onClick
	};

	private View.OnClickListener btnSavedMeasurementsListener = new View.OnClickListener() {

		public void onClick(View v) {
			SharedPreferences pref = getSharedPreferences(
					"STU", MODE_PRIVATE);
			// Read from preferences on each click rather than from STU_Constants.bIsPremium, so a
			// change stored since onCreate takes effect.
			boolean isPremiumUser = pref.getBoolean("isPremiumUser", false);
			if (isPremiumUser) {
				if (measuredItemsList.size() > 0) {
					Intent i = new Intent(VellaDexUpActivity.this,
							SavedMeasurements.class);
					// The list is cast so it travels as a Serializable extra under "SI"; the
					// object returned by getAllSavedMeasurements must really be an ArrayList, or
					// the cast throws.
					i.putExtra("SI", (ArrayList) measuredItemsList);
					startActivity(i);
				} else {
					Toast.makeText(
							VellaDexUpActivity.this,
							getResources().getString(R.string.noMeasuremnts),
							Toast.LENGTH_LONG).show(); // Showing that no
														// measurements exists
				}
			} else {

				// Non-premium users are sent to the settings screen instead of the saved list.
				Intent settingsIntent = new Intent(VellaDexUpActivity.this,
						SettingsScreen.class);
				startActivity(settingsIntent);
			}
		}// onClick
	};

	private View.OnClickListener helpBtnLis = new View.OnClickListener() {

		
		public void onClick(View v) {
			hmTracker.sendEvent("UI Actions", "HowToUseButtonClicked",
					"HowToUseButton", 0L);
			Intent i = new Intent(VellaDexUpActivity.this, HowToUse.class);
			startActivity(i);
		}// onClick
	};

	private ImageButton settingBtn, helpBtn;
	Button btnMeasure, btnSavedMeasurements;

	@Override
	protected void onResume() {
		super.onResume();
		measuredItemsList = dbHelper.getAllSavedMeasurements();

		// Once the positive button stores this flag as true, none of the reminder logic runs
		// again.
		boolean isRated = pref.getBoolean("isAppRatedPrefKey", false);
		if (!isRated) {
			// App not rated by the user, then do the checking

			boolean showDialog = isShowRateReminder();
			boolean isDialogShownOnce = pref.getBoolean(
					"isDialogShownAtleastOncePrefKey", false);

			boolean isDialogCancelled = pref.getBoolean("isAppRateCancelled",
					false);

			Log.d(TAG, "Show rate reminder :" + showDialog);
			Log.d(TAG, " isDialogShownOnce :" + isDialogShownOnce);

			// Shown automatically at most once: the flag is committed before the dialog appears,
			// so later resumes fall through to the other branches.
			if (showDialog && !isDialogShownOnce) {
				// means 7 days completed. So Show the rate reminder dialog
				pref.edit()
						.putBoolean("isDialogShownAtleastOncePrefKey", true)
						.commit();
				showRateReminderDialog();
			} else if (isDialogCancelled) {
				// Not again while the one left open at onStop still shows.
				if (dialog == null || !dialog.isShowing()) {
					showRateReminderDialog();
				}
			} else {
				// Only the editor is created here; nothing is committed.
				pref.edit().putBoolean("isAppRatedPrefKey", true);

				// Static flag consumed here: it is cleared before showing so the dialog appears
				// once per time the flag is set.
				if (STU_Constants.showRateReminder) {
					STU_Constants.showRateReminder = false;
					showRateReminderDialog();
				}

			}
		}
		// Hiding happens on every resume, so the ad disappears without recreating the activity
		// after the flag is set.
		if (STU_Constants.bIsPremium) {
			adView.setVisibility(View.GONE);
		}

	}
	
	 @Override
	    public void onDestroy() {
	        // Destroy the AdView.
	        if (adView != null) {
	            adView.destroy();
	        }
	        super.onDestroy();
	    }

	@Override
	protected void onStop() {
		super.onStop();
		// Stop the analytics tracking
		EasyTracker.getInstance().activityStop(this);
		// Because the dialog is not cancelable, it can only still be showing if no button was
		// pressed; the flag makes the next onResume show it again.
		if (dialog != null && dialog.isShowing()) {
			pref.edit().putBoolean("isAppRateCancelled", true).commit();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);

		hmTracker = EasyTracker.getTracker();
		// Send a screen view.
		hmTracker.sendView("Home Screen");
	}

	/**
	 * Menu.FIRST + 1 is the item id onOptionsItemSelected matches to finish the activity.
	 */
	static final public int exit_menu = Menu.FIRST + 1;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);
		menu.add(Menu.NONE, exit_menu, Menu.NONE, "Exit");
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case exit_menu: {
			finish();
			break;
		}
		}
		// After the exit case the item is still passed to the superclass.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retVal;
		// Only the first back-key event finishes the screen and is consumed; repeats from a held
		// key go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			retVal = true;
		} else {
			retVal = super.onKeyDown(keyCode, event);
		}
		return retVal;
	}

	@Override
	public void onBackPressed() {

		Log.d("CDA", "onBackPressed Called");
		finish();
		super.onBackPressed();
	}

	/**
	 * Rate reminder dialog.
	 */
	private void showRateReminderDialog() {
		ContextThemeWrapper themedContext;
		// Picks the Holo light dialog theme on Honeycomb and later, and an older light theme below
		// that.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			themedContext = new ContextThemeWrapper(VellaDexUpActivity.this,
					android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		} else {
			themedContext = new ContextThemeWrapper(VellaDexUpActivity.this,
					android.R.style.Theme_Light_NoTitleBar);
		}

		dialog = new AlertDialog.Builder(themedContext)
				.setTitle(getResources().getString(R.string.alertTitleText))
				.setCancelable(false)
				.setMessage(getResources().getString(R.string.rateReqMsg))
				.setCancelable(false)
				.setPositiveButton(
						getResources().getString(R.string.rateNowText),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Want to redirect the app to play store
								dialog.cancel();
								// Opens the app's store page through ACTION_VIEW, so the system
								// picks the handling app.
								Uri marketUri = Uri.parse("https://play.google.com/store/apps/details?id=com.VellaDex.Up");
								Intent i = new Intent(Intent.ACTION_VIEW,
										marketUri);
								startActivity(i);

								// Set user app's rated to true
								SharedPreferences.Editor editor = pref.edit();
								editor.putBoolean(
										"isAppRatedPrefKey",
										true);
								// Clearing isAppRateCancelled with the rated flag stops both the
								// resume-time re-show and all later reminder checks.
								editor.putBoolean(
										"isAppRateCancelled",
										false).commit();

							}
						})
				.setNeutralButton(
						getResources().getString(R.string.noThanksText),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();

								// The date string stored below matches the one set in the alarm:
								// for example, choosing this on a date D stores D+30 in yyyy-MM-dd
								// form and schedules the alarm 30 days from now.
								Calendar cal = Calendar.getInstance();
								// Setting after 30 days to show rate reminder
								cal.add(Calendar.DATE,
										30);
								Date date = cal.getTime();
								String nextDate = formatterSimpleyyyyMMdd
										.format(date);

								setRateAlarm(30);

								// Store in next date in preferences
								SharedPreferences.Editor editor = pref.edit();
								editor.putString(
										"nextRateDatePrefKey",
										nextDate);
								
								// Each button clears the cancelled flag, so onResume stops
								// re-showing the dialog once the user has answered.
								editor.putBoolean(
										"isAppRateCancelled",
										false).commit();

							}
						})
				.setNegativeButton(
						getResources().getString(R.string.remindLaterText),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();

								// Same path as the 30-day button but with 7 days, so "remind
								// later" comes back sooner.
								Calendar cal = Calendar.getInstance();
								// Setting after 7 days to show rate reminder
								cal.add(Calendar.DATE,
										7);
								Date date = cal.getTime();
								String nextDate = formatterSimpleyyyyMMdd
										.format(date);

								setRateAlarm(7);

								// Store in next date in preferences
								SharedPreferences.Editor editor = pref.edit();
								editor.putString(
										"nextRateDatePrefKey",
										nextDate);
								
								editor.putBoolean(
										"isAppRateCancelled",
										false).commit();

							}
						}).create();
		dialog.show();
	}

	/**
	 * Schedules one RTC_WAKEUP broadcast to RateReminderReceiverSTU at the current wall-clock time
	 * plus the given number of days, for example 7 days from the moment the button was pressed.
	 */
	private void setRateAlarm(int days) {
		Log.d(TAG, "setRateAlarm cal is of days" + days);
		// Set the alarm here.
		Calendar calNow = Calendar.getInstance();
		Calendar calSet = (Calendar) calNow.clone();
		calSet.add(Calendar.DATE, days);
		Intent intent = new Intent(getBaseContext(),
				RateReminderReceiverSTU.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(
				getApplicationContext(), RateReminderRequest, intent, 0);

		AlarmManager alarmManager = (AlarmManager) this
				.getSystemService(ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, calSet.getTimeInMillis(),
				pendingIntent);

	}

	/**
	 * True only when both checks pass: the install date is more than seven days past and the app
	 * has been opened more than twice. A ParseException leaves the date check false.
	 */
	private boolean isShowRateReminder() {
		boolean retValue = false;
		boolean isSevenDaysAfterInstall = false;
		boolean isAppOpenedMoreThanTwoTimes = false;
		// Conditions
		// 1. Check that more than 7 days have passed since the installed date
		// 2. Check the appOpenCountPrefKey is greater than 2.

		try {
			Calendar cal = Calendar.getInstance();
			Date currentDate = cal.getTime();

			// When the splash screen has not stored an install date, today is used, which keeps
			// the seven-day check false.
			String installedDateStr = pref
					.getString("installedDatePrefKey",
							formatterSimpleyyyyMMdd.format(currentDate));

			// Parsed date from SharedPrefs
			Date installedDate = formatterSimpleyyyyMMdd.parse(installedDateStr);
			
			// The parsed date is midnight of the install day, so adding seven gives midnight seven
			// days later; for an install on day D, any moment after midnight on D+7 passes the
			// strict comparison below.
			cal.setTime(installedDate);
			cal.add(Calendar.DATE,
					7);
			
			Date installedDatePlusSeven = cal.getTime();

			
			
			Log.d(TAG, "installedDate :" + installedDate);
			Log.d(TAG, "installedDatePlusSeven :" + installedDatePlusSeven);

			if (currentDate.compareTo(installedDatePlusSeven) > 0) {
				// greater
				isSevenDaysAfterInstall = true;
				Log.d(TAG, "isSevenDaysAfterInstall :" + isSevenDaysAfterInstall);
			} 

		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Incremented by the splash screen on each launch; a value above 2 means at least three
		// launches.
		int appOpencount = pref.getInt("appOpenCountPrefKey", 0);
		Log.d(TAG, "APP_OPENED_COUNT :" + appOpencount);
		if (appOpencount > 2) {
			isAppOpenedMoreThanTwoTimes = true;
			Log.d(TAG, "isAppOpenedMoreThanTwoTimes :" + isAppOpenedMoreThanTwoTimes);
		}
		
		if(isSevenDaysAfterInstall && isAppOpenedMoreThanTwoTimes){
			retValue = true;
		}
		return retValue;
	}

	/**
	 * Shows a full-screen translucent dialog with the given text and an OK button that dismisses
	 * it. The local dialog hides the rate-reminder field, so the reminder checks ignore this
	 * dialog.
	 */
	public void DisplaySelectionMessage(String strMsg) {
		final Dialog dialog = new Dialog(VellaDexUpActivity.this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.setContentView(R.layout.alertsliderfinal);
		TextView alerttext = (TextView) dialog.findViewById(R.id.alertText);
		alerttext.setText(strMsg);
		Button alertOkBtn = (Button) dialog.findViewById(R.id.okslider);
		alertOkBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

}
