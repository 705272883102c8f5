package com.VellaDex.Up;

import android.app.Activity;
import android.os.Bundle;

/**
 * Explains how to measure. Opened by the home screen's help button and the measuring screen's
 * help button; back returns to the screen that opened it.
 */
public class HowToUse extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.howtouse);
	}
}
