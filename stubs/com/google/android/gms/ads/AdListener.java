// Stand-in for the Google Mobile Ads SDK's AdListener: no ad service exists here; the ad
// stand-ins call it back the way the SDK does, with empty default bodies.
package com.google.android.gms.ads;

/**
 * The SDK's listener has more callbacks.
 */
public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
