// Stand-in for the Flurry SDK's FlurryAdNativeAsset: no ad service exists here; an asset holds its
// value (a text or an image's URI) and shows an image asset from that URI.
package com.flurry.android.ads;

import android.net.Uri;
import android.widget.ImageView;

public final class FlurryAdNativeAsset {

	private final String value;

	FlurryAdNativeAsset(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Shows the value's URI directly; downloads nothing.
	 */
	public void loadAssetIntoView(ImageView view) {
		view.setImageURI(Uri.parse(value));
	}
}
