// Stand-in for the Google Mobile Ads SDK's NativeContentAdMapper: no ad service exists here; it
// keeps the content ad's assets set on it.
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.formats.NativeAd;

import java.util.List;

public class NativeContentAdMapper extends NativeAdMapper {

	private String headline;
	private String body;
	private List<NativeAd.Image> images;
	private String advertiser;
	private String callToAction;
	private NativeAd.Image logo;

	public final void setHeadline(String headline) {
		this.headline = headline;
	}

	public final String getHeadline() {
		return headline;
	}

	public final void setBody(String body) {
		this.body = body;
	}

	public final String getBody() {
		return body;
	}

	public final void setImages(List<NativeAd.Image> images) {
		this.images = images;
	}

	public final List<NativeAd.Image> getImages() {
		return images;
	}

	public final void setAdvertiser(String advertiser) {
		this.advertiser = advertiser;
	}

	public final String getAdvertiser() {
		return advertiser;
	}

	public final void setCallToAction(String callToAction) {
		this.callToAction = callToAction;
	}

	public final String getCallToAction() {
		return callToAction;
	}

	public final void setLogo(NativeAd.Image logo) {
		this.logo = logo;
	}

	public final NativeAd.Image getLogo() {
		return logo;
	}
}
