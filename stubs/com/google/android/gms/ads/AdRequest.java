// Stand-in for the Google Mobile Ads SDK's AdRequest: no ad service exists here, so a request
// carries nothing; test devices only matter to a real ad server.
package com.google.android.gms.ads;

public final class AdRequest {

	/** The error code a load answers with: no ad was had. */
	public static final int ERROR_CODE_NO_FILL = 3;

	AdRequest() {
	}

	public static final class Builder {

		/**
		 * Ignores the ID; the SDK's builder records it.
		 */
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
