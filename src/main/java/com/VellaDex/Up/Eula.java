package com.VellaDex.Up;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * Shows the licence on the first run. Accept stores that it was accepted, so it is not shown
 * again; Refuse closes the screen that showed it.
 */
public class Eula {

	private static final String EULA_ACCEPTED_PREF_KEY = "isEulaAcceptedPrefKey";

	public static void show(final Activity activity) {
		final SharedPreferences pref = activity.getSharedPreferences("STU",
				Activity.MODE_PRIVATE);
		if (pref.getBoolean(EULA_ACCEPTED_PREF_KEY, false)) {
			return;
		}
		new AlertDialog.Builder(activity)
				.setTitle(R.string.eulaTitle)
				.setMessage(R.string.eulaText)
				.setCancelable(false)
				.setPositiveButton(R.string.eulaAccept,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								pref.edit().putBoolean(EULA_ACCEPTED_PREF_KEY, true)
										.commit();
								dialog.dismiss();
							}
						})
				.setNegativeButton(R.string.eulaRefuse,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								activity.finish();
							}
						}).show();
	}
}
