/*
 * Handles the Yes button of the paid-app reminder. On a first run it stores firstRunKey as false
 * in the default shared preferences. It then opens the paid app's store page chosen by the
 * app_store string.
 */
package com.LorreMex.DrawNames;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.MAF_LorreMex.DrawNames.R;

final class ReminderYesListener implements
		DialogInterface.OnClickListener {

	
	final AdsManager outerAdMgr;

	ReminderYesListener(AdsManager adMgr) {
		this.outerAdMgr=adMgr;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		String appLink="";
		if (outerAdMgr.firstTimeRun) {
			// if they hit YES on first run set it so they wont see this again on first run
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(outerAdMgr.context);
			SharedPreferences.Editor edPrefs = prefs.edit();
			edPrefs.putBoolean(outerAdMgr.firstRunKey,false);
			edPrefs.commit();
		}
		// show market page
		if (outerAdMgr.context.getString(R.string.app_store).equalsIgnoreCase("Amazon")) {  
			appLink = outerAdMgr.context.getString(R.string.url_amazon_pro);
		}
		else { //google play
			appLink = outerAdMgr.context.getString(R.string.url_android_pro);
		}
		Intent myWeblink = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(appLink));
		outerAdMgr.context.startActivity(myWeblink);
	}

}
