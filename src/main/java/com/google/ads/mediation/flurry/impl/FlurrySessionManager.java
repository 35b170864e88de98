/*
 * Keeps one shared object that starts the Flurry agent with an API key while no agent session is
 * active. Below Android 4.0 it also opens and closes per-context sessions by hand. A weak map
 * records those contexts, so endSession closes only them and they can still be garbage-collected.
 */
package com.google.ads.mediation.flurry.impl;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.flurry.android.FlurryAgent;

import java.util.WeakHashMap;

public final class FlurrySessionManager {

	private static FlurrySessionManager instance;

	private final WeakHashMap<Context, Boolean> contextSessions = new WeakHashMap<>();

	private FlurrySessionManager () {
		// Runs only on the first getInstance call, so the origin is added to the agent once per
		// process.
		FlurryAgent.addOrigin ( "Flurry_DFP_Android", "6.8.0.r1" );
	}

	public static synchronized FlurrySessionManager getInstance () {
		if ( instance == null ) {
			instance = new FlurrySessionManager ();
		}

		return instance;
	}

	public synchronized void startSession ( final Context ctx, final String apiKey ) {
		if ( !TextUtils.isEmpty ( apiKey ) ) {
			if ( !FlurryAgent.isSessionActive () ) {
				final FlurryAgent.Builder builder = new FlurryAgent.Builder ()
						.withLogEnabled ( loggingEnabled );
				if ( loggingEnabled ) {
					builder.withLogLevel ( Log.DEBUG );
				}
				builder.build ( ctx, apiKey );

				// Manual sessions are opened only below API 14, and the map check keeps a context
				// from getting a second onStartSession.
				if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH && contextSessions.get ( ctx ) == null ) {
					contextSessions.put ( ctx, true );
					FlurryAgent.onStartSession ( ctx );
				}
			}
		}
	}

	public synchronized void endSession ( final Context ctx ) {
		if ( ctx != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH ) {
			if ( contextSessions.get ( ctx ) != null ) {
				contextSessions.remove ( ctx );
				FlurryAgent.onEndSession ( ctx );
			}
		}
	}

	/**
	 * startSession reads this, so it must be set before that call to change the agent's logging.
	 */
	private boolean loggingEnabled;

	public synchronized void setLoggingEnabled ( final boolean enabled ) {
		this.loggingEnabled = enabled;
	}
}
