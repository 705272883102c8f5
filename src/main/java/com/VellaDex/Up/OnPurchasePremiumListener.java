package com.VellaDex.Up;

/**
 * Implemented by SettingsScreen. SettingsFragment calls it when the premium entry is tapped.
 */
public interface OnPurchasePremiumListener {

	public void onPurchasePreium();
}
