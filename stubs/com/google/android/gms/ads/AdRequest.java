// Stand-in for the Google Mobile Ads SDK's AdRequest: no ad service exists here; a request only
// holds the test devices it was built with.
package com.google.android.gms.ads;

import java.util.HashSet;
import java.util.Set;

public final class AdRequest {

	/** The error code a load answers with: no ad was had. */
	public static final int ERROR_CODE_NO_FILL = 3;

	private final Set<String> testDevices;

	AdRequest(Builder builder) {
		this.testDevices = new HashSet<String>(builder.testDevices);
	}

	public static final class Builder {

		final Set<String> testDevices = new HashSet<String>();

		public Builder addTestDevice(String deviceId) {
			testDevices.add(deviceId);
			return this;
		}

		public AdRequest build() {
			return new AdRequest(this);
		}
	}
}
