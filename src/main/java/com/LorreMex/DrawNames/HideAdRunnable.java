/*
 * Hides the ad container when run. InterstitialAdListener posts it 200 milliseconds after showing
 * a loaded ad.
 */
package com.LorreMex.DrawNames;

import android.view.View;

final class HideAdRunnable implements Runnable {
	
	final InterstitialAdListener outerListener;
	
	HideAdRunnable(InterstitialAdListener listener) {
		this.outerListener=listener;
	}

	public final void run() { 
	
		if (outerListener.outerAdMgr.adContainer != null) {
			outerListener.outerAdMgr.adContainer.setVisibility(View.GONE); // hide
		}
	}

}
