package com.VellaDex.Up;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * The "buy premium" entry of the settings screen. Its view shows STU_Constants.buyPremiumText,
 * which SettingsFragment updates with the store's price.
 */
public class PremiumPreference extends Preference {

	private TextView premiumTextView;

	public PremiumPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayoutResource(R.layout.premium_preference);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		premiumTextView = (TextView) view.findViewById(R.id.premiumText);
		premiumTextView.setText(STU_Constants.buyPremiumText);
	}

	/**
	 * @return the TextView showing the premium text, or null until the view is bound
	 */
	public TextView getPremiumTextView() {
		return premiumTextView;
	}
}
