// Stand-in for the Flurry SDK's FlurryAgent: no analytics service exists here; it keeps the
// origins, the log settings and the session flag, and sends nothing.
package com.flurry.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class FlurryAgent {

	private static final Map<String, String> origins = new HashMap<String, String>();
	private static String apiKey;
	private static boolean logEnabled;
	private static int logLevel;
	private static boolean sessionActive;

	private FlurryAgent() {
	}

	public static synchronized void addOrigin(String originName, String originVersion) {
		origins.put(originName, originVersion);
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

		private boolean logEnabled;
		private int logLevel;

		public Builder withLogEnabled(boolean logEnabled) {
			this.logEnabled = logEnabled;
			return this;
		}

		public Builder withLogLevel(int logLevel) {
			this.logLevel = logLevel;
			return this;
		}

		/** Initialises the agent, which starts its session (as the SDK does on its own from API 14). */
		public void build(Context context, String apiKey) {
			synchronized (FlurryAgent.class) {
				FlurryAgent.apiKey = apiKey;
				FlurryAgent.logEnabled = logEnabled;
				FlurryAgent.logLevel = logLevel;
				sessionActive = true;
			}
		}
	}
}
