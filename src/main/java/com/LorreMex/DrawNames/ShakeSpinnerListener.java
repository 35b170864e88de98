/*
 * Saves the shake spinner's selected position to DrawNamesPreferences under
 * PreferenceShakePosition whenever an item is picked, using the BackgroundSelector's context.
 */
package com.LorreMex.DrawNames;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

/***
 * Listener for the shake spinner
 *
 */
public final class ShakeSpinnerListener implements AdapterView.OnItemSelectedListener {
	
	final BackgroundSelector selector;
	
	public ShakeSpinnerListener(BackgroundSelector selector) {
		this.selector = selector;
	}

	public final void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
		SharedPreferences userPrefs = selector.context.getSharedPreferences("DrawNamesPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor userPreferencesEditor = userPrefs.edit();
		userPreferencesEditor.putInt("PreferenceShakePosition", position);
		// The raw position is stored, so reordering the spinner entries changes what a saved value
		// means. Clearing the selection keeps the last value.
		userPreferencesEditor.commit();
	}

	public final void onNothingSelected(AdapterView<?> parent) {
		// Do nothing.
		
	}

}
