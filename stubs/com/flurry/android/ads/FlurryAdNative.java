// Stand-in for the Flurry SDK's FlurryAdNative (a native ad): no ad service exists here; it holds
// the assets given to it with setAsset (the ad server's part) and the view it tracks.
package com.flurry.android.ads;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

public final class FlurryAdNative {

	private final Map<String, FlurryAdNativeAsset> assets = new HashMap<String, FlurryAdNativeAsset>();
	private View trackingView;

	public void setAsset(String name, String value) {
		assets.put(name, new FlurryAdNativeAsset(value));
	}

	/** null when the ad has no asset of that name */
	public FlurryAdNativeAsset getAsset(String name) {
		return assets.get(name);
	}

	/**
	 * Only stores the view; the SDK also tracks its impressions and clicks.
	 */
	public void setTrackingView(View view) {
		trackingView = view;
	}

	public void removeTrackingView() {
		trackingView = null;
	}
}
