// Stand-in for the Google Mobile Ads SDK's NativeAppInstallAdMapper: no ad service exists here; it
// keeps the app install ad's assets set on it.
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.formats.NativeAd;

import java.util.List;

/**
 * The SDK's mapper also holds price and store, which are not kept here.
 */
public class NativeAppInstallAdMapper extends NativeAdMapper {

	private String headline;
	private String callToAction;
	private NativeAd.Image icon;
	private List<NativeAd.Image> images;
	private String body;
	private Double starRating;

	public final void setHeadline(String headline) {
		this.headline = headline;
	}

	public final String getHeadline() {
		return headline;
	}

	public final void setCallToAction(String callToAction) {
		this.callToAction = callToAction;
	}

	public final String getCallToAction() {
		return callToAction;
	}

	public final void setIcon(NativeAd.Image icon) {
		this.icon = icon;
	}

	public final NativeAd.Image getIcon() {
		return icon;
	}

	public final void setImages(List<NativeAd.Image> images) {
		this.images = images;
	}

	public final List<NativeAd.Image> getImages() {
		return images;
	}

	public final void setBody(String body) {
		this.body = body;
	}

	public final String getBody() {
		return body;
	}

	public final void setStarRating(double starRating) {
		this.starRating = starRating;
	}

	/** null until a rating is set */
	public final Double getStarRating() {
		return starRating;
	}
}
