package com.LorreMex.DrawNames;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.MAF_LorreMex.DrawNames.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Owns the banner ad, the interstitial ad and the paid app reminder. The reminder time, first-run
 * flag and interstitial counter persist in the default shared preferences.
 */
public class AdsManager {

	Context context = null;
	private AdView adView = null;
	TextView adContainer = null;
	private AdRequest adRequest = null;
	InterstitialAd interstitialAd = null;
	static final String logTag=AdsManager.class.getSimpleName();

	private int interstitialCount = 0;
	public final String nextReminderTimeKey="NextPaidAppReminderTime";
	public final String interstitialCountKey="interStitialCount";
	public final String firstRunKey="firstTimeAppRun";
	boolean firstTimeRun=true;
	private final int interstitialLimit=2; // interstitial is shown once the counter exceeds this value
	
	/** AdsManager constructor that sets all required variables
	 *  
	 * @param contextIn - pass this in
	 * @param adViewIn - AdView that will load the ad
	 * @param adContainerIn - text view behind the AdView
	 */
	public AdsManager(Context contextIn, AdView adViewIn, TextView adContainerIn) {
		this.context = contextIn;   // set the context
		this.adView = adViewIn;     // this is the actual adview that will load the ad
		this.adContainer = adContainerIn;  // this is the text view behind the ad

		// load ad if ads are enabled in the settings
		if (context.getString(R.string.show_ads).equals("true")) {
			if (adRequest == null) {
				adRequest = new AdRequest.Builder()
				.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
				.addTestDevice("6A19D0C5B64F6554B2DF8EF412B905B5")
				.addTestDevice("53514CD91D3EA6E38EEF79F58A15A5A6")
				.addTestDevice("C27667B41B0EEC71109CDE91476956E3")
				.addTestDevice("DB5DA35CDA2A179A63A9165D287ED919")
				.build();
			}
			// adView is the Admob class instance
			adView.loadAd(adRequest);
			adView.setVisibility(View.VISIBLE); // unhide if hidden
		}
		else {
			// With ads disabled the banner is hidden and destroyed without loading any request.
			adView.setVisibility(View.GONE); // ads are disabled
			adRequest = null;
			adView.destroy();
		}
	}

	/** pause ad so it doesn't show while we are not looking at it
	 * 
	 */
	public final void pauseAd() {
		if (adView != null ){
			adView.pause();
		}
	}

	/** resume ad so it shows on screen
	 * 
	 */
	public final void resumeAd() {
		if (adView != null ){
			adView.resume();
		}
	}

	/** destroy ad to free resources

	 */
	public final  void destroyAd() {
		if (adView != null ){
			adView.destroy();
		}
	}

	/** Show paid app reminder, at most once every 10 days

	 */
	public final void showPaidAppReminder() {

		// has the reminder time been reached?
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Read the time once so that the check and the stored next time use the same instant.
		long currentTimeMillis = System.currentTimeMillis();
		// Cached here so the dialog listeners can read the value that was current when the
		// reminder appeared.
		this.firstTimeRun=prefs.getBoolean(firstRunKey, true);
		long nextReminderTime=prefs.getLong(nextReminderTimeKey, 0);
		// 0 is the default for a key never stored, so the first call always shows the reminder.
		if (nextReminderTime==0||currentTimeMillis >= nextReminderTime) {

			// SET SHOW AGAIN TIME TO 10 DAYS FROM NOW
			SharedPreferences.Editor edPrefs = prefs.edit();

			// 10 * 24 * 60 * 60 * 1000 = 864,000,000 ms. This fits in an int, so the int
			// arithmetic does not overflow before it widens to long.
			long reminderInterval = 10 * 24 * 60 * 60 * 1000;

			// The next time is stored before the dialog opens, so the 10 days apply whether the
			// user answers or not.
			edPrefs.putLong(nextReminderTimeKey, (currentTimeMillis + reminderInterval));
			edPrefs.commit();

			// ** user must hit yes/no to close dialog **

			// ask user if they want to save money
			new AlertDialog.Builder(this.context)
			.setTitle(R.string.reminder)
			.setMessage(context.getString(R.string.reminder_pro))
			.setIcon(android.R.drawable.ic_dialog_alert)


			// user hits yes, show them the app
			.setPositiveButton(R.string.yes, new ReminderYesListener(this))

			// user hits no
			.setNegativeButton(R.string.no, new ReminderNoListener(this)).show();
		} // reminder can't be shown yet - been less than 10 days since last showing
	}
	
	/** incrementInterstitialCount - keep track of how many times user runs a drawing, switch screens, etc - whatever counter we want
	 * 
	 */
	public final void incrementInterstitialCount() {

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// An unset counter reads as 1, the same value reset stores. From 1, the first increment
		// gives 2 (no interstitial) and the second gives 3 (shown).
		interstitialCount = prefs.getInt(interstitialCountKey,1);
		interstitialCount++; // increment
		SharedPreferences.Editor edPrefs = prefs.edit();
		edPrefs.putInt(interstitialCountKey,interstitialCount);
		edPrefs.commit();  		
	}
	
	/** resetInterstitialCount - reset interstitial counter when interstitial is shown
	 * 
	 */
	public final void resetInterstitialCount() {

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Reset to 1 rather than 0 so that a reset and a fresh install both need two increments to
		// pass the limit of 2.
		interstitialCount = 1; // reset
		SharedPreferences.Editor edPrefs = prefs.edit();
		edPrefs.putInt(interstitialCountKey,interstitialCount);
		edPrefs.commit();  		
	}
	
	/** boolean result if we should show interstitial ad now
	 * 
	 * @return true when the counter exceeds the limit
	 */
	public final boolean shouldShowInterstitial() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		interstitialCount = prefs.getInt(interstitialCountKey,1);
		// With a limit of 2 this is true only for counts of 3 or more.
		return (interstitialCount>interstitialLimit) ? true : false;
	}

	/** loadInterstitial - load an interstitial ad and show it once it has loaded
	 * 
	 */
	public final void loadInterstitial() {
		// Both resource strings must equal "true" exactly. The comparison is case-sensitive.
		if (context.getString(R.string.show_ads).equals("true") && context.getString(R.string.show_interstitial).equals("true")) {
			// Each call creates a new interstitial and replaces the previous field value.
			this.interstitialAd = new InterstitialAd(context);
			this.interstitialAd.setAdUnitId(context.getString(R.string.admob_interstitial_publisher_id));
			AdRequest adRequest = new AdRequest.Builder()
			.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
			.addTestDevice("6A19D0C5B64F6554B2DF8EF412B905B5")
			.addTestDevice("53514CD91D3EA6E38EEF79F58A15A5A6")
			.addTestDevice("C27667B41B0EEC71109CDE91476956E3")
			.addTestDevice("DB5DA35CDA2A179A63A9165D287ED919")
			.build();
			this.interstitialAd.loadAd(adRequest);
			// The container stays visible while loading. The listener hides it on failure or 200
			// ms after the ad shows.
			if (this.adContainer != null) {
				this.adContainer.setVisibility(View.VISIBLE); // unhide if hidden 
			}

			// add listener to react when ad is loaded and ready
			interstitialAd.setAdListener(new InterstitialAdListener(this));
			}
		}
}
