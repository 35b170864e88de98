// Stand-in for the Google Mobile Ads SDK's NativeAdOptions: no ad service exists here; the options
// are made with the values they answer.
package com.google.android.gms.ads.formats;

public final class NativeAdOptions {

	public static final int ADCHOICES_TOP_LEFT = 0;
	public static final int ADCHOICES_TOP_RIGHT = 1;
	public static final int ADCHOICES_BOTTOM_RIGHT = 2;
	public static final int ADCHOICES_BOTTOM_LEFT = 3;

	private final boolean returnUrlsForImageAssets;
	private final int adChoicesPlacement;

	/**
	 * The SDK builds options only through NativeAdOptions.Builder; this public constructor exists
	 * only here.
	 */
	public NativeAdOptions(boolean returnUrlsForImageAssets, int adChoicesPlacement) {
		this.returnUrlsForImageAssets = returnUrlsForImageAssets;
		this.adChoicesPlacement = adChoicesPlacement;
	}

	public boolean shouldReturnUrlsForImageAssets() {
		return returnUrlsForImageAssets;
	}

	public int getAdChoicesPlacement() {
		return adChoicesPlacement;
	}
}
