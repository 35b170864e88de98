// Stand-in for the Flurry SDK's FlurryAgent: no analytics service exists here; it keeps the
// session flag and sends nothing.
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {

	private static boolean sessionActive;

	private FlurryAgent() {
	}

	/**
	 * Does nothing here, whereas the SDK records the given origin name and version.
	 */
	public static synchronized void addOrigin(String originName, String originVersion) {
	}

	public static synchronized boolean isSessionActive() {
		return sessionActive;
	}

	public static synchronized void onStartSession(Context context) {
		sessionActive = true;
	}

	public static synchronized void onEndSession(Context context) {
		sessionActive = false;
	}

	public static final class Builder {

		public Builder withLogEnabled(boolean logEnabled) {
			return this;
		}

		public Builder withLogLevel(int logLevel) {
			return this;
		}

		/** Initialises the agent, which starts its session (as the SDK does on its own from API 14). */
		public void build(Context context, String apiKey) {
			synchronized (FlurryAgent.class) {
				sessionActive = true;
			}
		}
	}
}
