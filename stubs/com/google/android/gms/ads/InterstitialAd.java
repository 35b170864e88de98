// Stand-in for the Google Mobile Ads SDK's InterstitialAd: no ad service exists here, so every
// load answers, later and on the main thread as a network load would, that no ad was had.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {

	private String adUnitId;
	private AdListener adListener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.adListener = listener;
	}

	/**
	 * Skips the SDK's check, which throws IllegalStateException when no ad unit ID was set.
	 */
	public void loadAd(AdRequest request) {
		// The listener is read when the answer arrives: callers may set it after loadAd.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (adListener != null) {
					adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
				}
			}
		});
	}

	public void show() {
		// no ad is ever loaded, so there is nothing to show
	}
}
