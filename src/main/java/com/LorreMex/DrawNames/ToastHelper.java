/*
 * Keeps one static instance that holds a context and the last toast shown, so each showMessage
 * cancels the previous toast before showing a long one; until initialize has been called,
 * showMessage does nothing.
 */
package com.LorreMex.DrawNames;

import android.content.Context;
import android.widget.Toast;

public final class ToastHelper 
{
	private static ToastHelper instance = null; 

	private Context	context;
	private Toast toast;

	/**
	 * Constructor
	 * @param context	The context used to show the toasts
	 */
	private ToastHelper(Context context)
	{
		this.context = context;
	}
	
	public static void initialize(Context context)
	{
		instance = new ToastHelper(context);
	}
	
	public static void showMessage(String message)
	{
		if (instance != null)
		{
			if (instance.toast != null)
				instance.toast.cancel();

			instance.toast = Toast.makeText(instance.context, message, Toast.LENGTH_LONG);

			instance.toast.show();
		}
	}
}
