/*
 * Tests FlurrySessionManager and NativeAdMapperFactory against Flurry native ads. A session needs
 * a non-empty key, and appCategory turns a content ad into an app install ad with a five-star
 * rating and the category in its extras. trackView places an AdChoices icon at the requested
 * corner. An ad whose image is missing or unreadable throws IllegalStateException instead of
 * giving a mapper.
 */
package com.google.ads.mediation.flurry.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.flurry.android.FlurryAgent;
import com.flurry.android.ads.FlurryAdNative;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.mediation.NativeAdMapper;
import com.google.android.gms.ads.mediation.NativeAppInstallAdMapper;
import com.google.android.gms.ads.mediation.NativeContentAdMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;

@RunWith(RobolectricTestRunner.class)
public class NativeAdMapperFactoryTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Image URLs only, with AdChoices at the bottom left; several tests below rely on both.
     */
    private final NativeAdOptions urlsOnly = new NativeAdOptions(true, NativeAdOptions.ADCHOICES_BOTTOM_LEFT);

    /**
     * Takes name/value pairs after a default secHqImage, since mapping needs an image; a later
     * pair of that name replaces it, and an odd count throws ArrayIndexOutOfBoundsException.
     */
    private FlurryAdNative ad(String... assets) {
        FlurryAdNative ad = new FlurryAdNative();
        ad.setAsset("secHqImage", "content://ads/hq.png");
        for (int i = 0; i < assets.length; i += 2) {
            ad.setAsset(assets[i], assets[i + 1]);
        }
        return ad;
    }

    @Test
    public void sessionStartsOnlyWithAKey() {
        FlurrySessionManager.getInstance().startSession(app, "");
        assertFalse(FlurryAgent.isSessionActive());
        FlurrySessionManager.getInstance().startSession(app, "key");
        assertTrue(FlurryAgent.isSessionActive());
    }

    @Test
    public void categoryMakesAnAppInstallAdWithItsStarRating() {
        // No appCategory gives a content mapper: source becomes the advertiser, and its extras
        // stay empty although appRating is given.
        NativeAdMapper content = NativeAdMapperFactory.createMapper(
                ad("headline", "H", "source", "Adv", "appRating", "3/4"), app.getContentResolver(), urlsOnly);
        assertTrue(content instanceof NativeContentAdMapper);
        assertEquals("Adv", ((NativeContentAdMapper) content).getAdvertiser());
        assertTrue(content.getExtras().isEmpty());

        NativeAppInstallAdMapper install = (NativeAppInstallAdMapper) NativeAdMapperFactory.createMapper(
                ad("appCategory", "Games", "appRating", "3/4", "summary", "B"), app.getContentResolver(), urlsOnly);
        // 3/4 scaled to five stars: 3 / 4 × 5 = 3.75.
        assertEquals(3.75, install.getStarRating(), 1e-6);
        assertEquals("B", install.getBody());
        assertEquals("Games", install.getExtras().getString("appcategory"));
        // No stream is registered for hq.png, yet mapping succeeds: with URL-only options the
        // image URI is passed on unopened.
        assertEquals("content://ads/hq.png", install.getImages().get(0).getUri().toString());
        assertTrue(install.getOverrideClickHandling() && install.getOverrideImpressionRecording());

        // A rating that is not two numbers around one slash gives no star rating rather than an
        // exception.
        for (String malformed : new String[] {"4", "a/5", "1/2/3"}) {
            NativeAppInstallAdMapper m = (NativeAppInstallAdMapper) NativeAdMapperFactory.createMapper(
                    ad("appCategory", "Games", "appRating", malformed), app.getContentResolver(), urlsOnly);
            assertNull(malformed, m.getStarRating());
        }
    }

    @Test
    public void adChoicesIconGoesIntoTheLastFrameAtThePlacement() {
        shadowOf(app.getContentResolver()).registerInputStream(
                Uri.parse("content://ads/logo.png"), new ByteArrayInputStream(new byte[0]));
        LinearLayout adView = new LinearLayout(app);
        FrameLayout frame = new FrameLayout(app);
        adView.addView(frame);
        NativeAdMapper mapper = NativeAdMapperFactory.createMapper(
                ad("secHqBrandingLogo", "content://ads/logo.png"), app.getContentResolver(), urlsOnly);
        // trackView adds the icon as the frame's first child with gravity matching
        // ADCHOICES_BOTTOM_LEFT; untrackView takes it out again.
        mapper.trackView(adView);
        ImageView icon = (ImageView) frame.getChildAt(0);
        assertEquals(Gravity.LEFT | Gravity.BOTTOM, ((FrameLayout.LayoutParams) icon.getLayoutParams()).gravity);
        mapper.untrackView(adView);
        assertEquals(0, frame.getChildCount());

        FrameLayout other = new FrameLayout(app);
        LinearLayout otherView = new LinearLayout(app);
        otherView.addView(other);
        // An unknown placement (99) falls back to the top right, and even an ad without
        // secHqBrandingLogo gets an icon.
        NativeAdMapperFactory.createMapper(ad(), app.getContentResolver(), new NativeAdOptions(true, 99)).trackView(otherView);
        assertEquals(Gravity.RIGHT | Gravity.TOP,
                ((FrameLayout.LayoutParams) other.getChildAt(0).getLayoutParams()).gravity);
    }

    @Test
    public void imagesThatCannotBeHadStopTheMapping() {
        FlurryAdNative noImage = new FlurryAdNative();
        noImage.setAsset("headline", "H");
        FlurryAdNative unreadable = ad("appCategory", "Games", "secHqImage", "file:///missing/hq.png");
        for (FlurryAdNative ad : new FlurryAdNative[] {noImage, unreadable}) {
            try {
                // The imageless ad throws even with URL-only options; the unreadable file, with
                // null options, throws when read.
                NativeAdMapperFactory.createMapper(ad, app.getContentResolver(), ad == noImage ? urlsOnly : null);
                fail("mapped an ad without a usable image");
            } catch (IllegalStateException expected) {
            }
        }
    }
}
