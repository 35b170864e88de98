/*
 * Turns a loaded Flurry native ad into an AdMob native mapper. Ads with a category asset become
 * app install mappers, and all others become content mappers. Both builders read the same keyed
 * text and image assets. The request options decide whether each image is wrapped with only its
 * URL or with a drawable read through a ContentResolver. A builder throws when the first image is
 * unusable. The mapper passes view tracking to the Flurry ad. On trackView it adds an AdChoices
 * icon to the ad view's last child when that child is a FrameLayout.
 */
package com.google.ads.mediation.flurry.impl;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.flurry.android.ads.FlurryAdNative;
import com.flurry.android.ads.FlurryAdNativeAsset;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.mediation.NativeAdMapper;
import com.google.android.gms.ads.mediation.NativeAppInstallAdMapper;
import com.google.android.gms.ads.mediation.NativeContentAdMapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public final class NativeAdMapperFactory {

	NativeAdMapperFactory () {
		// empty default constructor
	}

	/**
	 * URL-only image: getDrawable returns null and the asset value is parsed as a URI on each
	 * call. This is used when the options ask for image URLs.
	 */
	private static NativeAd.Image toImage ( final FlurryAdNativeAsset asset ) {
		return new NativeAd.Image () {
			@Override
			public Drawable getDrawable () {
				return null;
			}

			@Override
			public Uri getUri () {
				return Uri.parse ( asset.getValue () );
			}

			@Override
			public double getScale () {
				return 1;
			}
		};
	}

	/**
	 * Returns null when the asset has no value or there is no resolver. That null goes into the
	 * image list and fails hasValidImages if it is the first entry.
	 */
	private static NativeAd.Image toLoadableImage ( final FlurryAdNativeAsset asset,
													final ContentResolver resolver ) {
		NativeAd.Image loadedImage = null;
		if ( asset.getValue () != null && resolver != null ) {
			loadedImage = new NativeAd.Image () {
				@Override
				public Drawable getDrawable () {
					// Nothing is cached, so each call opens and decodes the resource again.
					return loadDrawable ( asset.getValue (), resolver );
				}

				@Override
				public Uri getUri () {
					return Uri.parse ( asset.getValue () );
				}

				@Override
				public double getScale () {
					return 1;
				}
			};
		}
		return loadedImage;
	}

	private static final String HEADLINE = "headline";

	private static final String BODY = "summary";

	private static final String ADVERTISER = "source";

	/**
	 * Expected star rating format: x/y where x and y are integers.
	 */
	private static final String STAR_RATING = "appRating";

	private static final double MAX_STAR_RATING = 5d;

	/**
	 * Extra asset. Its value will be set in the app install ad extras.
	 */
	private static final String CATEGORY = "appCategory";

	private static final String CALL_TO_ACTION = "callToAction";

	private static final String IMAGE = "secImage";

	private static final String HQ_IMAGE = "secHqImage";

	private static final String ORIG_IMAGE = "secOrigImg";

	private static final String BRANDING_LOGO = "secHqBrandingLogo";

	/**
	 * Any IllegalStateException thrown by the chosen builder for unusable images reaches the
	 * caller, and no mapper is returned.
	 */
	public static NativeAdMapper createMapper ( final FlurryAdNative fan, final ContentResolver resolver, final NativeAdOptions options ) {
		NativeAdMapper mapper;
		if ( isAppInstallAd ( fan ) ) {
			mapper = createAppInstallMapper ( fan, resolver, options );
		} else {
			mapper = createContentMapper ( fan, resolver, options );
		}

		// App install ads always carry this asset, because it is what isAppInstallAd tests.
		// Content mappers therefore get an empty extras bundle.
		final FlurryAdNativeAsset assetCategory = fan.getAsset ( CATEGORY );
		final Bundle extras = new Bundle ( 2 );
		if ( assetCategory != null ) {
			extras.putString ( "appcategory", assetCategory.getValue () );
		}
		mapper.setExtras ( extras );

		// Both overrides leave click and impression reporting to the mapper, which here goes
		// through the Flurry tracking view set in trackView.
		mapper.setOverrideClickHandling ( true );
		mapper.setOverrideImpressionRecording ( true );

		return mapper;
	}

	/**
	 * Turns "x/y" into a rating on a 0–5 scale. For example, "1/2" gives 0.5 × 5 = 2.5. Returns
	 * null for null text, for text that does not split into exactly two parts such as "4", and for
	 * parts that are not integers such as "4.5/5".
	 */
	private static Double parseStarRating ( final String ratingText ) {
		if ( ratingText != null ) {
			final String[] split = ratingText.split ( "/" );
			if ( split.length == 2 ) {
				try {
					// The integers are widened to float so the division keeps the fraction instead
					// of truncating it.
					final float nominator = Integer.valueOf ( split[ 0 ] );
					final float denominator = Integer.valueOf ( split[ 1 ] );
					final float rating = nominator / denominator;
					return rating * MAX_STAR_RATING;
				} catch ( final NumberFormatException ignored ) {
					// thrown by Integer.valueOf() when no number can be parsed
				}
			}
		}
		return null;
	}

	/**
	 * Only the presence of the category asset decides the ad type; its value is not checked.
	 */
	public static boolean isAppInstallAd ( final FlurryAdNative fan ) {
		return fan.getAsset ( CATEGORY ) != null;
	}

	/**
	 * A 20 dp square, converted with the system display density once at class load. For example, a
	 * density of 2.0 gives 40 px.
	 */
	private static final int ICON_SIZE = ( int ) ( 20 * Resources.getSystem ().getDisplayMetrics ().density );

	/**
	 * With no options, images are loaded as drawables by default.
	 */
	private static boolean shouldLoadImages ( final NativeAdOptions options ) {
		return options == null || !options.shouldReturnUrlsForImageAssets ();
	}

	/**
	 * Only the first image is checked. That is the HQ image when present, otherwise the original.
	 * An empty list or a missing first image fails, which makes both mapper factories throw.
	 */
	private static boolean hasValidImages ( final List<NativeAd.Image> images, final boolean loadImages ) {
		return !images.isEmpty () && images.get ( 0 ) != null && images.get ( 0 ).getUri () != null // this is required
				&& ( !loadImages || images.get ( 0 ).getDrawable () != null ); // this too, if we want to load the images
	}

	/**
	 * Loads a drawable from the resource described by path.
	 */
	private static Drawable loadDrawable ( final String path, final ContentResolver resolver ) {
		Drawable d = null;
		// Try-with-resources closes the stream. An IOException leaves the result null, which makes
		// hasValidImages fail when this is the first image.
		try ( InputStream in = resolver.openInputStream ( Uri.parse ( path ) ) ) {
			d = Drawable.createFromStream ( in, Uri.parse ( path ).toString () );
		} catch ( final IOException ignored ) {
		}
		return d;
	}

	/**
	 * Fields are set in a fixed order, and images are validated before body and rating. When
	 * validation throws, no partial mapper escapes.
	 */
	private static NativeAdMapper createAppInstallMapper ( final FlurryAdNative fan, final ContentResolver resolver, final NativeAdOptions options ) {

		final boolean loadImages = shouldLoadImages ( options );

		final FlurryAdNativeAsset assetHeadline = fan.getAsset ( HEADLINE );
		final FlurryAdNativeAsset assetCallToAction = fan.getAsset ( CALL_TO_ACTION );
		final FlurryAdNativeAsset assetIcon = fan.getAsset ( IMAGE );
		final FlurryAdNativeAsset assetHqIcon = fan.getAsset ( HQ_IMAGE );
		final FlurryAdNativeAsset assetLargeImage = fan.getAsset ( ORIG_IMAGE );
		final FlurryAdNativeAsset assetAdChoicesImage = fan.getAsset ( BRANDING_LOGO );

		final NativeAppInstallAdMapper mapper = new NativeAppInstallAdMapper () {

			// This field holds the icon from the latest trackView so untrackView removes that same
			// view. Before any trackView it is null, and removal is skipped.
			private ImageView icon;

			@Override
			public void trackView ( final View v ) {
				fan.setTrackingView ( v );

				// the AdChoices icon goes into the view's last child if that is a FrameLayout
				icon = new ImageView ( v.getContext () );
				addIconToView ( v, icon, assetAdChoicesImage, options );
			}

			@Override
			public void untrackView ( final View v ) {
				fan.removeTrackingView ();

				removeIconFromView ( v, icon );
			}
		};

		if ( assetHeadline != null ) {
			mapper.setHeadline ( assetHeadline.getValue () );
		}

		if ( assetCallToAction != null ) {
			mapper.setCallToAction ( assetCallToAction.getValue () );
		}

		if ( assetIcon != null ) {
			if ( loadImages ) {
				mapper.setIcon ( toLoadableImage ( assetIcon, resolver ) );
			} else {
				mapper.setIcon ( toImage ( assetIcon ) );
			}
		}

		// Order matters: the HQ image goes first when present, so hasValidImages checks it and not
		// the original.
		final List<NativeAd.Image> images = new ArrayList<> ( 2 );
		if ( assetHqIcon != null ) {
			if ( loadImages ) {
				images.add ( toLoadableImage ( assetHqIcon, resolver ) );
			} else {
				images.add ( toImage ( assetHqIcon ) );
			}
		}
		if ( assetLargeImage != null ) {
			if ( loadImages ) {
				images.add ( toLoadableImage ( assetLargeImage, resolver ) );
			} else {
				images.add ( toImage ( assetLargeImage ) );
			}
		}
		// When loadImages is true, this check calls getDrawable. The first image is then read from
		// the resolver here, while the mapper is being built.
		if ( !hasValidImages ( images, loadImages ) ) {
			throw new IllegalStateException ( "Flurry image assets could not be loaded" );
		}

		mapper.setImages ( images );

		final FlurryAdNativeAsset assetBody = fan.getAsset ( BODY );
		if ( assetBody != null ) {
			mapper.setBody ( assetBody.getValue () );
		}

		final FlurryAdNativeAsset assetStarRating = fan.getAsset ( STAR_RATING );
		if ( assetStarRating != null ) {
			final Double rating = parseStarRating ( assetStarRating.getValue () );
			if ( rating != null ) {
				mapper.setStarRating ( rating );
			}
		}

		return mapper;
	}

	/**
	 * getChildAt returns null for an empty group, so the instanceof test simply fails and nothing
	 * is removed.
	 */
	private static void removeIconFromView ( final View view, final ImageView icon ) {
		if ( view instanceof ViewGroup ) {
			final ViewGroup parent = ( ViewGroup ) view;
			final View lastChild = parent.getChildAt ( parent.getChildCount () - 1 );
			if ( lastChild instanceof FrameLayout ) {
				if ( icon != null ) {
					( ( FrameLayout ) lastChild ).removeView ( icon );
				}
			}
		}
	}

	/**
	 * Does nothing unless the view is a ViewGroup whose last child is a FrameLayout. The icon is
	 * placed on top of that child, and the logo is loaded only if the ad has one.
	 */
	@SuppressLint("RtlHardcoded")
	static void addIconToView ( final View view, final ImageView icon, final FlurryAdNativeAsset assetAdChoicesImage, final NativeAdOptions options ) {
		if ( view instanceof ViewGroup ) {
			final ViewGroup parent = ( ViewGroup ) view;
			final View lastChild = parent.getChildAt ( parent.getChildCount () - 1 );
			if ( lastChild instanceof FrameLayout ) {
				if ( assetAdChoicesImage != null ) {
					assetAdChoicesImage.loadAssetIntoView ( icon );
				}
				( ( ViewGroup ) lastChild ).addView ( icon );
				final FrameLayout.LayoutParams params = ( FrameLayout . LayoutParams ) icon.getLayoutParams ();
				// Changing params after addView takes effect only after a new layout, hence the
				// requestLayout call further down.
				params.height = params.width = ICON_SIZE;
				if ( options != null ) {
					// Any unrecognised placement value, and null options, fall back to the
					// top-right corner.
					switch ( options.getAdChoicesPlacement () ) {
						case NativeAdOptions.ADCHOICES_TOP_RIGHT:
							params.gravity = Gravity.RIGHT | Gravity.TOP;
							break;
						case NativeAdOptions.ADCHOICES_TOP_LEFT:
							params.gravity = Gravity.LEFT | Gravity.TOP;
							break;
						case NativeAdOptions.ADCHOICES_BOTTOM_LEFT:
							params.gravity = Gravity.LEFT | Gravity.BOTTOM;
							break;
						case NativeAdOptions.ADCHOICES_BOTTOM_RIGHT:
							params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
							break;
						default:
							params.gravity = Gravity.RIGHT | Gravity.TOP;
					}
				} else {
					params.gravity = Gravity.RIGHT | Gravity.TOP;
				}
				parent.requestLayout ();
			}
		}
	}

	/**
	 * Built like the app install mapper, but the IMAGE asset becomes the logo here instead of the
	 * icon. Advertiser, call to action and logo are set only after image validation passes.
	 */
	private static NativeAdMapper createContentMapper ( final FlurryAdNative fan, final ContentResolver resolver, final NativeAdOptions options ) {

		final boolean loadImages = shouldLoadImages ( options );

		final FlurryAdNativeAsset assetHeadline = fan.getAsset ( HEADLINE );
		final FlurryAdNativeAsset assetBody = fan.getAsset ( BODY );
		final FlurryAdNativeAsset assetHqIcon = fan.getAsset ( HQ_IMAGE );
		final FlurryAdNativeAsset assetLargeImage = fan.getAsset ( ORIG_IMAGE );
		final FlurryAdNativeAsset assetAdChoicesImage = fan.getAsset ( BRANDING_LOGO );

		final NativeContentAdMapper mapper = new NativeContentAdMapper () {

			private ImageView icon;

			@Override
			public void trackView ( final View v ) {
				fan.setTrackingView ( v );

				// the AdChoices icon goes into the view's last child if that is a FrameLayout
				icon = new ImageView ( v.getContext () );
				addIconToView ( v, icon, assetAdChoicesImage, options );
			}

			@Override
			public void untrackView ( final View v ) {
				fan.removeTrackingView ();

				removeIconFromView ( v, icon );
			}
		};

		if ( assetHeadline != null ) {
			mapper.setHeadline ( assetHeadline.getValue () );
		}

		if ( assetBody != null ) {
			mapper.setBody ( assetBody.getValue () );
		}

		// As in the app install builder, the HQ image is added first so that validation looks at
		// it when present.
		final List<NativeAd.Image> images = new ArrayList<> ( 2 );
		if ( assetHqIcon != null ) {
			if ( loadImages ) {
				images.add ( toLoadableImage ( assetHqIcon, resolver ) );
			} else {
				images.add ( toImage ( assetHqIcon ) );
			}
		}
		if ( assetLargeImage != null ) {
			if ( loadImages ) {
				images.add ( toLoadableImage ( assetLargeImage, resolver ) );
			} else {
				images.add ( toImage ( assetLargeImage ) );
			}
		}
		if ( !hasValidImages ( images, loadImages ) ) {
			throw new IllegalStateException ( "Flurry image assets could not be loaded" );
		}

		mapper.setImages ( images );

		final FlurryAdNativeAsset assetAdvertiser = fan.getAsset ( ADVERTISER );
		if ( assetAdvertiser != null ) {
			mapper.setAdvertiser ( assetAdvertiser.getValue () );
		}

		final FlurryAdNativeAsset assetCallToAction = fan.getAsset ( CALL_TO_ACTION );
		if ( assetCallToAction != null ) {
			mapper.setCallToAction ( assetCallToAction.getValue () );
		}

		// This is the same asset the app install mapper uses as its icon. It is wrapped the same
		// way, depending on loadImages.
		final FlurryAdNativeAsset assetIcon = fan.getAsset ( IMAGE );
		if ( assetIcon != null ) {
			if ( loadImages ) {
				mapper.setLogo ( toLoadableImage ( assetIcon, resolver ) );
			} else {
				mapper.setLogo ( toImage ( assetIcon ) );
			}
		}

		return mapper;
	}
}
