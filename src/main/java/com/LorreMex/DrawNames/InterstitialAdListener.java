package com.LorreMex.DrawNames;

import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;

/**
 * Shows the interstitial as soon as it loads and hides the container behind it. On failure it
 * hides the container and logs the error code.
 */
final class InterstitialAdListener extends AdListener {

	final AdsManager outerAdMgr;

	InterstitialAdListener(AdsManager adMgr) {
		this.outerAdMgr = adMgr;
	}

	@Override
	public final void onAdFailedToLoad(int errorCode) {
		super.onAdFailedToLoad(errorCode);
		Log.e(AdsManager.logTag, "Error - Load of interstitial ad failed, errorcode=" + errorCode);
		
		// hide the box behind the ad if the ad failed to load
		if (this.outerAdMgr.adContainer != null) {
			this.outerAdMgr.adContainer.setVisibility(View.GONE); // hide
		}
	}

	@Override
	public final void onAdLoaded() {
		super.onAdLoaded();

		// show the interstitial ad
		this.outerAdMgr.interstitialAd.show();

		// hide the box behind the ad shortly after the ad is shown
		Handler handler = new Handler(); 
		// new Handler() binds to the looper of the thread calling onAdLoaded, so the hide runs on
		// that thread after 200 ms.
		handler.postDelayed(new HideAdRunnable(this), 200);
	}

}
