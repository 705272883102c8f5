/*
 * Gathers device and app details when the screen opens. On a button press it dumps this app's
 * logcat output to a file on external storage and opens an email chooser, with the details in the
 * body and the file attached. onCreate must run before the click, because the handler reads
 * AppFeedBackDetails. Failures, including having no connection, are shown in a dialog with a
 * single OK button.
 */
package com.VellaDex.Up;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public class FeedbackActivity extends Activity {
	Button btnEmailFeedback;

	String AppDetails;
	/**
	 * Each field holds one "label - value" line; the lines are joined into AppFeedBackDetails.
	 */
	String Os, OsVersionStr, DeviceMake, DeviceModel, AppVersion,
			ConnectionInterface, AppFeedBackDetails;
	int OsVersion;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.feedback_content);
		btnEmailFeedback = (Button) this.findViewById(R.id.feedback_btn);
		btnEmailFeedback.setOnClickListener(btnEmailListener);

		 Os = "OS - Android";

		// SDK_INT is the API level number, not the release name.
		OsVersion = android.os.Build.VERSION.SDK_INT;
		OsVersionStr = "OS Version - " + OsVersion;

		DeviceMake = "Device Make - " + Build.MANUFACTURER;
		DeviceModel = "Device Model - " + Build.MODEL;

		PackageInfo pInfo = null;
		try {
			// Reads this app's own package entry for its versionName.
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		AppVersion = "App Version - " + pInfo.versionName;
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = connMgr
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobile = connMgr
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		// Wi-Fi is checked first, so it is reported even when mobile data is also available.
		// isAvailable reports availability, not an active connection.
		// A device without Wi-Fi or without a mobile network has no info for it.
		if (wifi != null && wifi.isAvailable()) {
			ConnectionInterface = "Connection Interface - Wifi";
		} else if (mobile != null && mobile.isAvailable()) {
			ConnectionInterface = "Connection Interface - Mobile Network";
		} else {
			ConnectionInterface = "Connection Interface - No Network";
		}
		System.out.println("fffffffff" + AppVersion);

		 // Six lines joined with newlines; the mail body appends them below blank lines.
		 AppFeedBackDetails = Os + "\n" + OsVersionStr + "\n" + DeviceMake + "\n" + DeviceModel + "\n" + AppVersion + "\n" + ConnectionInterface; 
	}

	private View.OnClickListener btnEmailListener = new View.OnClickListener() {
		public void onClick(View v) {

			ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connec.getActiveNetworkInfo();
			// getActiveNetworkInfo gives null when no network is the default, so both checks are
			// needed before anything is collected.
			if (networkInfo != null && networkInfo.isConnected()) {
				try {

					// "-d" makes logcat dump its buffer and exit, so the read loop below ends at
					// end of stream instead of waiting for new lines.
					Process process = Runtime
							.getRuntime()
							.exec(new String[] { "logcat", "-d", "-v", "time",
									getPackageName() });

					BufferedReader bufferedReader = new BufferedReader(
							new InputStreamReader(process.getInputStream()));
					FileWriter addWriter = null;
					File logFile;
					// The reader, the writer and the logcat process are released on every path.
					try {
						File root = new File(Environment
								.getExternalStorageDirectory(), "LogCollector");
						// The folder may be new; mkdirs also creates missing parent folders.
						if (!root.exists()) {
							root.mkdirs();
						}

						logFile = new File(root, "STULog.txt");
						// An existing log is deleted and created again, so each mail carries only
						// the latest dump.
						if (logFile.exists()) {
							logFile.delete();
							System.out.println("File creation: "
									+ logFile.exists());
							boolean bCreate = logFile.createNewFile();
							System.out.println("File creation: " + bCreate);
						}

						addWriter = new FileWriter(logFile);
						// readLine strips line endings, so each line is written back with "\n".
						while (true) {
							String line = bufferedReader.readLine();
							if (line == null) {
								break;
							}
							addWriter.append(line);
							addWriter.append("\n");
						}
						addWriter.flush();
					} finally {
						if (addWriter != null)
							addWriter.close();
						bufferedReader.close();
						process.destroy();
					}

					// The leading blank lines leave room for the user's text above the details.
					String mailBody = "\n\n\n\n\n\n\n\n\n\n\n\n"+ AppFeedBackDetails  ; 

					// ACTION_SENDTO with a mailto URI limits the chooser to mail apps; the subject
					// goes both in the URI, encoded, and in EXTRA_SUBJECT.
					Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
					emailIntent.setType("text/html");

					emailIntent.putExtra(Intent.EXTRA_TEXT, mailBody);

					String strSubject = Uri.encode("STU Feedback");
					Uri uri = Uri
							.parse("mailto:feedback@mail.example?subject="
									+ strSubject);
					emailIntent.setData(uri);

					emailIntent.putExtra(Intent.EXTRA_SUBJECT, "STU Feedback");
					System.out.println("Sdcard: "
							+ Environment.getExternalStorageDirectory()
									.getPath());
					// Attaches the log by a file URI built from the file's path.
					uri = Uri.fromFile(new File(logFile.getPath()));

					emailIntent.putExtra(Intent.EXTRA_STREAM, uri);

					if (STU_Constants.DEBUG)
						Log.d("FeedbackActivity", "Sent feedback");
					startActivity(Intent.createChooser(emailIntent, "Email:"));
				} catch (IOException e) {
					DisplaySelectionMessage("The log could not be collected, so no feedback mail was made");
				}

			} else {
				DisplaySelectionMessage("Please turn ON your Mobile Network or Wi-Fi");

			}

		}

	};

	/**
	 * The dialog cannot be cancelled by tapping outside it or pressing Back; only OK closes it.
	 */
	public void DisplaySelectionMessage(String strMsg) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		// set title
		alertDialogBuilder.setTitle("    STU Alert");

		// set dialog message
		alertDialogBuilder
				.setMessage(strMsg)
				.setCancelable(false)

				.setNegativeButton("OK", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {
						// if this button is clicked, dismiss the dialog
						dialog.cancel();
					}
				});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();

	}

}
