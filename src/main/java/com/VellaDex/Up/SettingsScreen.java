/*
 * Shows the settings preference screen and runs the in-app purchase of a single premium product.
 * onCreate loads the "STU" preferences, installs SettingsFragment under the tag "settings" and,
 * for a non-premium user, starts billing setup. A successful setup queries the inventory. That
 * query publishes the price to the fragment, then either consumes an existing purchase or, if the
 * wait dialog is showing, launches the purchase flow. A click on the premium preference reaches
 * the activity through OnPurchasePremiumListener. A successful purchase stores isPremiumUser, sets
 * STU_Constants.bIsPremium and swaps the premium preference for the export preference.
 */
package com.VellaDex.Up;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bigbangpartners.sizethatup.iabutil.IabHelper;
import com.bigbangpartners.sizethatup.iabutil.IabResult;
import com.bigbangpartners.sizethatup.iabutil.Inventory;
import com.bigbangpartners.sizethatup.iabutil.Purchase;
import com.bigbangpartners.sizethatup.iabutil.SkuDetails;

import java.util.ArrayList;
import java.util.List;

public class SettingsScreen extends Activity implements IabHelper.OnIabSetupFinishedListener,OnPurchasePremiumListener{

	private final String TAG = getClass().getName();
	/**
	 * Static so the static nested SettingsFragment can read the premium flag; it is assigned in
	 * onCreate before the fragment transaction is committed.
	 */
	private static SharedPreferences prefs;
	private SkuDetails premiumPurchaseDetails;
	/**
	 * These two flags are set by the billing callbacks. launchYYPurchase needs both to be true
	 * before it launches the flow directly, and no shown code sets them back to false.
	 */
	private boolean isQueryInventoryFinished;
	private boolean isIabSetUpSuccessful;
	/**
	 * Its showing state also tells the inventory callback that the user asked for a purchase (see
	 * onQueryInventoryFinished).
	 */
	private ProgressDialog dialog;

	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_screen);

		ActionBar actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(getResources().getString(R.string.settingTopText));

		prefs = getSharedPreferences("STU",MODE_PRIVATE);
		dialog = new ProgressDialog(this);
		dialog.setMessage("Please wait...");

		SettingsFragment settingsFrag = new SettingsFragment();
		getFragmentManager().beginTransaction().replace(R.id.settingsFragContainer, settingsFrag,"settings").commit();

		// This list is the product list that onIabSetupFinished passes to queryInventoryAsync.
		STU_Constants.inappProductsList.add("com.bigbangpartners.sizethatup.buypremium");

		// The helper is created even for premium users, so launchYYPurchase and onActivityResult
		// always have one until onDestroy.
		mIabHelper = new IabHelper(this,STU_Constants.getIabBase64Key());
		mIabHelper.enableDebugLogging(true,"IN APP BILLING Yakety Yak");
		if(!prefs.getBoolean("isPremiumUser", false)){
			setIab();
		}

	}

	/**
	 * Does nothing while offline. An IllegalStateException from startSetup is taken to mean setup
	 * already ran, so it goes straight to the purchase flow; a second exception from that launch
	 * only shows a retry toast.
	 */
	private void setIab(){
		if(isConnectedToInternet()){
			try{
				mIabHelper.startSetup(this);
			}catch(java.lang.IllegalStateException illegalStateException){
				Log.d(TAG,"Caught the Iab alredy set up exception");
				try{
					mIabHelper.launchPurchaseFlow(SettingsScreen.this,"com.bigbangpartners.sizethatup.buypremium",999,listener, "");
				}catch(IllegalStateException e){
					Toast.makeText(this,"Please retry in a few seconds.", Toast.LENGTH_SHORT).show();

				}
			}
		}
	}


	/**
	 * @return - boolean variable indicating whether there's an active network connection or not
	 */
	public boolean isConnectedToInternet(){
		ConnectivityManager connec = (ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connec.getActiveNetworkInfo();
		// A null active network (no network at all) and a present but unconnected network both
		// return false.
		if (activeNetInfo != null && activeNetInfo.isConnected()) {
			return true;
		}
		else{
			return false;
		}
	}


	public void onDestroy() {
		super.onDestroy();
		if (mIabHelper != null){
			// Nulling the helper afterwards makes launchYYPurchase and onActivityResult skip their
			// billing work.
			mIabHelper.dispose();
		}
		mIabHelper = null;
	}

	/**
	 * Loads R.xml.settings and keeps exactly one of the premium entry or the export entry. The
	 * static fields let the activity's static updatePrice call reach the premium preference.
	 */
	public static class SettingsFragment extends PreferenceFragment {

		private PreferenceScreen mainPrefScreen;
		Preference prefExportShoeSizes;
		private Preference premiumBtnPref;
		private static PremiumPreference preiumUserPref;
		private static Activity activity;
		OnPurchasePremiumListener mCallback;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			addPreferencesFromResource(R.xml.settings);
			mainPrefScreen = getPreferenceScreen();

			// Holds a fixed price until updatePrice replaces it with the store price.
			STU_Constants.buyPremiumText = getResources().getString(R.string.buyPremimumText) + " - $0.99";
			preiumUserPref = (PremiumPreference)mainPrefScreen.findPreference("key_premium");

			//make the export shoe sizes text color as grey
			prefExportShoeSizes = (Preference)findPreference("export_shoe_sizes_onoff");
			// The title is wrapped in a font tag so it renders grey.
			prefExportShoeSizes.setTitle(Html.fromHtml("<font  color='#797360'>"+ prefExportShoeSizes.getTitle() + "</font>"));

			boolean isPremiumUser = prefs.getBoolean("isPremiumUser", false);
			// Premium users lose the buy entry and other users lose the export entry.
			// removePremiumPref and addExportPref later flip this state after a purchase.
			if(isPremiumUser)
				mainPrefScreen.removePreference(preiumUserPref);
			else
				mainPrefScreen.removePreference(prefExportShoeSizes);

			activity = getActivity();
		}// End of onCreate

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

			super.onCreateView(inflater,container, savedInstanceState);

			View rootView = super.onCreateView(inflater,container, savedInstanceState);
			// Colours the list view created by PreferenceFragment.
			rootView.setBackgroundColor(getResources().getColor(R.color.stu_yellow));

			return rootView;
		}// End of onCreateView

		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			// This makes sure that the container activity has implemented
			// the callback interface. If not, it throws an exception
			try {
				// A host activity that does not implement the interface fails here with a message
				// naming it.
				mCallback = (OnPurchasePremiumListener)activity;
			} catch (ClassCastException e) {
				throw new ClassCastException(activity.toString()
						+ " must implement OnPurchasePremiumListener");
			}
		}// End of onAttach

		@Override
		public void onDestroy() {
			super.onDestroy();
			// Released so the statics keep no closed screen alive.
			preiumUserPref = null;
			activity = null;
		}// End of onDestroy

		/**
		 * Reads both statics, so it relies on onCreate having run and onDestroy not yet having
		 * run. The text is only updated once PremiumPreference has a text view. Example: if the
		 * resource is "Buy Premium" and the price is "$1.49", the text becomes "Buy Premium
		 * $1.49", and it is also stored in STU_Constants.buyPremiumText.
		 */
		public static void updatePrice(SkuDetails premiumDetails) {

			if(preiumUserPref.getPremiumTextView()!=null){
				STU_Constants.buyPremiumText =   activity.getResources().getString(R.string.buyPremimumText) + " " + premiumDetails.getPrice();
				preiumUserPref.getPremiumTextView().setText(STU_Constants.buyPremiumText);
			}
		}// End of updatePrice

		public void removePremiumPref(){
			mainPrefScreen.removePreference(preiumUserPref);
		}// End of removePremiumPref

		public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
			super.onPreferenceTreeClick(preferenceScreen, preference);

			// Only "key_premium" (compared ignoring case) forwards to the activity. Both branches
			// return false.
			if(preference.getKey().equalsIgnoreCase("key_premium"))
				mCallback.onPurchasePreium();
			else
				return false;

			return false;
		}// End of onPreferenceTreeClick

		public void addExportPref() {
			mainPrefScreen.addPreference(prefExportShoeSizes);
		}//End of addExportPref
	}// End of SettingsFragment

	private IabHelper mIabHelper;


	public void onIabSetupFinished(IabResult result) {

		Log.d(TAG, "Setup finished.");

		// Each failure response code gets its own message in an error dialog, and then the method
		// returns without querying. On success, the setup flag is set and the inventory is queried
		// with product details for the product list.
		if (!result.isSuccess()) {
			if(result.getResponse() == 3){
				complain("Sorry,Billing API version is not supported for the type requested");
				Log.e(TAG, "Problem setting up in-app billing: " + result);
			}else if(result.getResponse() == 2){
				complain("Please check the network connectivity and try again!");
				Log.e(TAG, "Problem setting up in-app billing: " + result);
			}else if(result.getResponse() == 4){
				complain("Sorry, the requested item is not available");
				Log.e(TAG, "Problem setting up in-app billing: " + result);
			}else{
				complain("Problem setting up in-app billing, please use the updated play store app.");
				Log.e(TAG, "Problem setting up in-app billing: " + result);
			}
			return;
		}else{
			isIabSetUpSuccessful = true;
			mIabHelper.queryInventoryAsync(true,STU_Constants.inappProductsList,mGotInventoryListener);
		}
	}//End of onIabSetupFinished

	// Listener that's called when we finish querying the items and subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

			// Set before the failure check, so a failed query still counts as finished for
			// launchYYPurchase.
			isQueryInventoryFinished = true;
			if (result.isFailure()) {
				setWaitScreen(false);
				Log.e(TAG, "Failed to query inventory: " + result);
				return;
			}else{
				Log.d(TAG, "Query inventory was successful.");
				// Kept so the purchase listener can read the price after a successful purchase.
				premiumPurchaseDetails = inventory.getSkuDetails("com.bigbangpartners.sizethatup.buypremium");
				SettingsFragment.updatePrice(premiumPurchaseDetails);
				boolean isPurched = inventory.hasPurchase("com.bigbangpartners.sizethatup.buypremium");
				System.out.println("Is premium before: "+isPurched);
				// An owned purchase dismisses the wait dialog and is consumed. Neither path here
				// writes isPremiumUser.
				if(inventory.hasPurchase("com.bigbangpartners.sizethatup.buypremium")){
					Log.d(TAG, "Inventory queried User is already a premium user !!");
					setWaitScreen(false);
					mIabHelper.consumeAsync(inventory.getPurchase("com.bigbangpartners.sizethatup.buypremium"), new IabHelper.OnConsumeFinishedListener(){
						@Override
						public void onConsumeFinished(Purchase purchase,IabResult result) {
							if (result.isFailure()) {
								Log.e(TAG, "Failed to consume inventory: " + result);
								return;
							}else{
								Log.d(TAG, "Consume was successful.");
								setWaitScreen(false);
							}
						}
					});

				}
				else{
					// The dialog is showing only when the setup came from launchYYPurchase. The
					// automatic setup from onCreate therefore never opens the purchase flow.
					if(dialog.isShowing()){
						setWaitScreen(false);
						mIabHelper.launchPurchaseFlow(SettingsScreen.this,"com.bigbangpartners.sizethatup.buypremium",999,listener, "");
					}
				}

				List<String> sku = new ArrayList<String>();
				sku.add("com.bigbangpartners.sizethatup.buypremium");
				String premiumPrice =inventory.getSkuDetails("com.bigbangpartners.sizethatup.buypremium").getPrice();
				Log.d(TAG, "Premium price :" + premiumPrice);
			}
		}

	};

	// Callback m/ the purchase flow is complete
	IabHelper.OnIabPurchaseFinishedListener listener = new IabHelper.OnIabPurchaseFinishedListener() {

		public void onIabPurchaseFinished(IabResult result, Purchase purchase){

			Log.d(TAG, "Entered Purchase finished: " + result + ", purchase: " + purchase);

			if (result.isFailure()) {
				Log.d(TAG, "Purchase Failure: " + result + ", purchase: " + purchase);

				//If the purchase error is due to a case where the same user that is setup as an account in play store is already a premium user
				if(result.getResponse() == 7){
					new Handler().post(new Runnable(){
						public void run() {
							Toast.makeText(SettingsScreen.this.getApplicationContext(),"The user that's setup in google play app is already a premium user!!",Toast.LENGTH_SHORT).show();
						}
					});
				}
			}else{

				Log.d(TAG, "Purchase Successfull: " + result + ", purchase: " + purchase);
				// Persists the premium flag and swaps the preferences in the visible fragment.
				updateUI();
				// The details exist only if the inventory query succeeded. The first three
				// characters of the price string are dropped here.
				if(premiumPurchaseDetails != null){
					Log.d(TAG, "Gas Price is " + premiumPurchaseDetails.getPrice().substring(3));
					Log.d(TAG, "Gas Price is " + premiumPurchaseDetails.getSku());
					Log.d(TAG, "Gas Price is " + premiumPurchaseDetails.getTitle());
				}

				if(premiumPurchaseDetails != null){
					String trimmedPrice = premiumPurchaseDetails.getPrice().substring(3);
				}


			}

		}// End of onIabPurchaseFinished
	};//end of listener Callback

	//Launch the YY purchase here
	public void launchYYPurchase() {
		// After onDestroy the helper is null and a click does nothing.
		if(mIabHelper!=null){
			if(isIabSetUpSuccessful && isQueryInventoryFinished){
				try{
					mIabHelper.launchPurchaseFlow(SettingsScreen.this,"com.bigbangpartners.sizethatup.buypremium",999,listener, "");
				}catch(IllegalStateException e){
					Toast.makeText(this,"Please retry in a few seconds.", Toast.LENGTH_SHORT).show();
				}
			}else{
				// The wait dialog stays up across setup and the inventory query.
				// onQueryInventoryFinished sees it showing and launches the flow itself.
				setWaitScreen(true);
				setIab();

			}
		}
	}// End of launchYYPurchase

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		if(mIabHelper != null){
			if(requestCode ==  1001){
				Log.d(TAG, "onActivityResultcalled");
			}
			// Pass on the activity result to the helper for handling
			Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
			// The helper must see the result first so the purchase flow it launched can finish and
			// call listener. Results it does not recognise fall through to the superclass.
			if (!mIabHelper.handleActivityResult(requestCode, resultCode, data)) {
				// not handled, so handle it ourselves (here's where you'd
				// perform any handling of activity results not related to in-app
				// billing...
				super.onActivityResult(requestCode, resultCode, data);
			}
			else {
				Log.d(TAG, "onActivityResult handled by IABUtil.");
			}
		}
	}

	// Enables or disables the "please wait" screen.
	void setWaitScreen(boolean set) {
		if(set){
			// The show and cancel calls are always on the one dialog created in onCreate.
			dialog.show();
		}else{
			dialog.cancel();
		}
	}

	void complain(String message) {
		Log.e(TAG, "**** STU  Error: " + message);
		// Logs the message, then shows it in a dialog prefixed with "Error: ".
		alert("Error: " + message);
	}

	void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage(message);
		// A null listener means OK just closes the dialog.
		bld.setNeutralButton("OK", null);
		Log.d(TAG, "Showing alert dialog: " + message);
		bld.create().show();
	}//End of alert

	protected void updateUI() {

		SharedPreferences.Editor prefNewRegId = prefs.edit();
		prefNewRegId.putBoolean("isPremiumUser", true);
		// commit writes synchronously, so a fragment created afterwards already reads the new
		// flag.
		prefNewRegId.commit();
		STU_Constants.bIsPremium  = true;
		removePremiumUserPref();

	}// End of updateUI

	protected void removePremiumUserPref(){

		SettingsFragment frag = (SettingsFragment)getFragmentManager().findFragmentByTag("settings");
		if(frag!=null)
		{
			// Only a visible fragment is changed. Any other fragment picks up the premium state
			// from the preferences in its next onCreate.
			if(frag.isVisible()){
				frag.removePremiumPref();
				frag.addExportPref();
			}
		}

	}// End of removePremiumUserPref

	/**
	 * Entry point for the fragment's premium click. When offline it shows the noNetwrk string
	 * instead of starting billing.
	 */
	public void onPurchasePreium() {
		if(isConnectedToInternet()){
			launchYYPurchase();
		}else{
			Toast.makeText(this,getResources().getString(R.string.noNetwrk),Toast.LENGTH_LONG).show();
		}
	}






}// EndOfMain
