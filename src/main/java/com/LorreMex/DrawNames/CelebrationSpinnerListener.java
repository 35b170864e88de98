/*
 * Saves the celebration spinner's selected position to DrawNamesPreferences under
 * PreferenceCelebrationPosition each time an item is picked. It writes through the context held by
 * BackgroundSelector.
 */
package com.LorreMex.DrawNames;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

/***
 * OnCelebrationSelectedListener for Celebration spinner
 *
 */
public final class CelebrationSpinnerListener implements
		AdapterView.OnItemSelectedListener {
	
	final BackgroundSelector selector;

	public CelebrationSpinnerListener(BackgroundSelector selector) {
		this.selector = selector;
	}

	public final void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
		SharedPreferences userPrefs = selector.context.getSharedPreferences("DrawNamesPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor userPreferencesEditor = userPrefs.edit();
		userPreferencesEditor.putInt("PreferenceCelebrationPosition", position);
		// commit writes synchronously, so the value is stored before this call returns. Clearing
		// the selection leaves the stored position unchanged.
		userPreferencesEditor.commit();
	}

	public final void onNothingSelected(AdapterView<?> parent) {
		// Do nothing.
		
	}

}
