package com.VellaDex.Up;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the rate-reminder alarm set by the home screen. The home screen's next onResume sees
 * the flag and shows the rate dialog again.
 */
public class RateReminderReceiverSTU extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		STU_Constants.showRateReminder = true;
	}
}
