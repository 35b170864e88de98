package com.RalriNor.theme;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/********************************************************
 * ThemePrefs
 * Grabs the preferences_my_theme_new 
 * from shared preferences
 * to dynamically set the theme.
 *****************************************************/
public final class ThemePrefs {
    
    public static int getSavedTheme(Context mContext, int theme) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
		int savedTheme = sp.getInt("preferences_my_theme_new", theme);
		return savedTheme;
    }

}
