/*
 * Keeps a fixed list of background drawables and a parallel table of colors, and stores the chosen
 * background as an index in the private DrawNamesPreferences file under DrawNameBackgroundIndex.
 * saveIndex writes that index, and getSavedIndex, applyBackground and getBackgroundColor read it
 * back. The index is the shared state that ties the two arrays together. getInstance hands out a
 * lazily built instance that holds no state of its own.
 */
package com.LorreMex.DrawNames;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.View;

import com.MAF_LorreMex.DrawNames.R;

/** manage number and location of different backgrounds
 * 
 *
 */
public final class BackgroundManager  {
	private static BackgroundManager instance = null;
	
	private BackgroundManager() {
		// Defeat instantiation.
	}
	
	/**
	 * Position in this array is the saved index, and backgroundColors is read with the same index,
	 * so both keep the same order and length of 11 entries.
	 */
	public static final Integer[] backgroundResIds = new Integer[] {
		R.drawable.menubackground, R.drawable.widgetbackground1, R.drawable.widgetbackground2, R.drawable.widgetbackground3,
		R.drawable.widgetbackground4, R.drawable.widgetbackground5, R.drawable.widgetbackground6, R.drawable.widgetbackground7,
		R.drawable.widgetbackground8, R.drawable.widgetbackground9, R.drawable.widgetbackground10
	};
	
	// background colors, one per background image
	public static final int[] backgroundColors = {
		0xFF2ECCFA, // light blue
		0xFF0776A0, // dark teal
		0xFFBF8E30, // gold
		0xFF8F04A8, // purple
		0xFF82B22C, // green
		0xFFFD3F49, // red
		0xFF2CB070, // green
		0xFFE667AF, // pink
		0xFF000000, // black
		0xFF606060, // gray
		0xFF202020 // dark gray
	};
	
	public static int getBackgroundCount() {
		return backgroundResIds.length;
	}
	
	public static int getBackgroundResId(int position) {
		// There is no bounds check here, so a position outside 0 to 10 throws
		// ArrayIndexOutOfBoundsException.
		return backgroundResIds[position];
	}
	
	public static int getSavedIndex(Context context){
		int index = 0;
		SharedPreferences userPrefs = context.getSharedPreferences("DrawNamesPreferences", Context.MODE_PRIVATE);
		index = userPrefs.getInt("DrawNameBackgroundIndex", 0);
		return index;
	}
	
	public static void saveIndex(Context context, int index){
		SharedPreferences userPrefs = context.getSharedPreferences("DrawNamesPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor PerecencesEditor = userPrefs.edit();
		PerecencesEditor.putInt("DrawNameBackgroundIndex", index);
		PerecencesEditor.commit();
	}
	
	public static void applyBackground(Context context, View v) {
		int backgroundIndex = 0;
		SharedPreferences userPrefs = context.getSharedPreferences("DrawNamesPreferences", Context.MODE_PRIVATE);
		backgroundIndex = userPrefs.getInt("DrawNameBackgroundIndex", 0);
		
		Resources r = context.getResources();
		// A stored index outside the array, such as 11 or -1, falls back to 0, which is the menu
		// background.
		if(backgroundIndex < 0 || backgroundIndex >= BackgroundManager.backgroundResIds.length) {
			backgroundIndex = 0;
		}
		v.setBackgroundDrawable(r.getDrawable(BackgroundManager.backgroundResIds[backgroundIndex]));
	}
			
	public static int getBackgroundColor(Context context) {
		// Unlike applyBackground, this uses the saved index as it is, so the index must lie in 0
		// to 10.
		int index = getSavedIndex(context);
		return backgroundColors[index];
	}
	
	public static synchronized BackgroundManager getInstance() {
		if (instance == null) {
			instance = new BackgroundManager();
		}
		return instance;
	}
	
	/**
	 * Refuses cloning, which leaves getInstance as the only source of an instance.
	 */
	@Override
	public final Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException();
	}
}
