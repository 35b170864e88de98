// Stand-in for the Google Mobile Ads SDK's AdView (the banner): no ad service exists here, so it
// keeps its request and shows nothing (it takes no room unless its layout gives it some).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	private AdRequest request;
	private boolean destroyed;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only keeps the request; the SDK's banner fetches and shows an ad.
	 */
	public void loadAd(AdRequest request) {
		if (!destroyed) {
			this.request = request;
		}
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
		destroyed = true;
		request = null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
	}
}
