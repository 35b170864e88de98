// Stand-in for the Google Mobile Ads SDK's NativeAdMapper: no ad service exists here; a mapper
// keeps what is set on it, and trackView/untrackView are left to subclasses.
package com.google.android.gms.ads.mediation;

import android.os.Bundle;
import android.view.View;

public abstract class NativeAdMapper {

	private Bundle extras = new Bundle();
	private boolean overrideClickHandling;
	private boolean overrideImpressionRecording;

	public final void setExtras(Bundle extras) {
		this.extras = extras;
	}

	public final Bundle getExtras() {
		return extras;
	}

	public final void setOverrideClickHandling(boolean overrideClickHandling) {
		this.overrideClickHandling = overrideClickHandling;
	}

	public final boolean getOverrideClickHandling() {
		return overrideClickHandling;
	}

	public final void setOverrideImpressionRecording(boolean overrideImpressionRecording) {
		this.overrideImpressionRecording = overrideImpressionRecording;
	}

	public final boolean getOverrideImpressionRecording() {
		return overrideImpressionRecording;
	}

	public void trackView(View view) {
	}

	public void untrackView(View view) {
	}
}
