package com.LorreMex.DrawNames;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

final class ReminderNoListener implements
		DialogInterface.OnClickListener {
	
	final AdsManager outerAdMgr;

	ReminderNoListener(AdsManager adMgr) {
		this.outerAdMgr=adMgr;
	}

	/**
	 * Clears only the first-run flag. The next reminder time was already stored when the dialog
	 * opened.
	 */
	public final void onClick(DialogInterface dialog, int which) {
		// just go away, reminder will show every 10 days
		if (outerAdMgr.firstTimeRun) {
			// if they hit NO on first run set it so they wont see this again on first run
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(outerAdMgr.context);
			SharedPreferences.Editor edPrefs = prefs.edit();
			edPrefs.putBoolean(outerAdMgr.firstRunKey,false);
			edPrefs.commit();
		}
	}

}
