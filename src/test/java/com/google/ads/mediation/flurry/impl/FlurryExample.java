/*
 * Runs NativeAdMapperFactory as a mediation adapter would and prints each resulting mapper. A
 * Flurry session is started through FlurrySessionManager, and an 8×8 PNG is served from a content
 * URI by the shadow content resolver. One native ad is then mapped twice: without appCategory it
 * becomes a content ad, and once appCategory is set, an app install ad. The session is ended last.
 */
package com.google.ads.mediation.flurry.impl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;

import com.flurry.android.FlurryAgent;
import com.flurry.android.ads.FlurryAdNative;
import com.google.android.gms.ads.mediation.NativeAdMapper;
import com.google.android.gms.ads.mediation.NativeAppInstallAdMapper;
import com.google.android.gms.ads.mediation.NativeContentAdMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * The example: runs the Flurry mediation helpers as an ad mediation adapter would, and prints what
 * each mapper holds. Run with: mvn -q test -Dtest=FlurryExample
 */
@RunWith(RobolectricTestRunner.class)
public class FlurryExample {
    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        FlurrySessionManager.getInstance().startSession(app, "example-api-key");
        System.out.println("Flurry session active: " + FlurryAgent.isSessionActive());

        ContentResolver resolver = app.getContentResolver();
        Uri image = Uri.parse("content://example.images/hq.png");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] bytes = png.toByteArray();
        // A supplier hands out a fresh stream on every open, so the second mapping can read the
        // whole image again after the first consumed one.
        shadowOf(resolver).registerInputStreamSupplier(image, () -> new ByteArrayInputStream(bytes));

        FlurryAdNative ad = new FlurryAdNative();
        ad.setAsset("headline", "Draw names from a hat");
        ad.setAsset("summary", "Raffles, prizes and secret santas");
        ad.setAsset("secHqImage", image.toString());
        // The rating is scaled to five stars (3/4 gives 3.75 in the factory test), so 4/5 prints
        // 4.0 for the app install ad.
        ad.setAsset("appRating", "4/5");
        // With null options the factory reads the image through the resolver, which is why the PNG
        // is registered; an unreadable image would throw IllegalStateException.
        print(NativeAdMapperFactory.createMapper(ad, resolver, null));

        ad.setAsset("appCategory", "Entertainment");
        print(NativeAdMapperFactory.createMapper(ad, resolver, null));

        FlurrySessionManager.getInstance().endSession(app);
    }

    /**
     * Anything that is not an app install mapper is cast to a content mapper; get(0) relies on
     * mapping throwing rather than returning without an image.
     */
    private static void print(NativeAdMapper mapper) {
        if (mapper instanceof NativeAppInstallAdMapper) {
            NativeAppInstallAdMapper m = (NativeAppInstallAdMapper) mapper;
            System.out.println("App install ad: headline=" + m.getHeadline() + ", body=" + m.getBody()
                    + ", star rating=" + m.getStarRating() + ", image=" + m.getImages().get(0).getUri()
                    + " (drawable " + (m.getImages().get(0).getDrawable() != null) + ")");
        } else {
            NativeContentAdMapper m = (NativeContentAdMapper) mapper;
            System.out.println("Content ad: headline=" + m.getHeadline() + ", body=" + m.getBody()
                    + ", image=" + m.getImages().get(0).getUri()
                    + " (drawable " + (m.getImages().get(0).getDrawable() != null) + ")");
        }
        System.out.println("  extras=" + mapper.getExtras() + ", override clicks="
                + mapper.getOverrideClickHandling() + ", override impressions="
                + mapper.getOverrideImpressionRecording());
    }
}
