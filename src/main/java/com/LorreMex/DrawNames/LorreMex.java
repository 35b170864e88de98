/*
 * Main menu screen: it paints the shared background, sets up the banner ad through AdsManager,
 * places three animated stars around the hat image, and opens the other screens from two buttons
 * and the options menu. The background picker is started with request code 1, and onActivityResult
 * repaints the background when that picker returns OK. The pause, resume and destroy callbacks
 * pass the ad lifecycle on to adHelper. Each resume may also load an interstitial.
 */
package com.LorreMex.DrawNames;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MAF_LorreMex.DrawNames.R;
import com.RalriNor.Feedback.FeedbackActivity;
import com.RalriNor.MoreAppsByDeveloper.MoreAppsByDeveloperActivity;
import com.google.android.gms.ads.AdView;

public class LorreMex extends Activity {
  Context context;
  BackgroundManager appState;
  ImageView hatImage;
  boolean firstRun = true;

  AdsManager adHelper;

  /**
   * Called when the activity receives back the intent.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Request code 1 is the one used to start BackgroundSelector in onOptionsItemSelected. The
    // background is reapplied only when the picker returns RESULT_OK, so a cancelled pick leaves
    // the current one in place.
    if (requestCode == 1) {
      if (resultCode == RESULT_OK) {
        BackgroundManager.applyBackground(context, findViewById(R.id.mainLayout));
      }
    }
  }

  /**
   * Called when the activity is first created.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.main);
    context = this;

    appState = BackgroundManager.getInstance();
    // Set the background
    BackgroundManager.applyBackground(context, findViewById(R.id.mainLayout));

    AdView adView = (AdView) this.findViewById(R.id.adView);
    TextView loadingTextView = (TextView) this.findViewById(R.id.tvLoading);
    // adHelper is assigned here, and each lifecycle method checks it for null before using it.
    adHelper = new AdsManager(this, adView, loadingTextView);
    adHelper.showPaidAppReminder();

    hatImage = (ImageView) findViewById(R.id.ivHat);

    // add animation to the stars placed around the hat once the layout is known
    hatImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        // View sizes and positions are zero until layout has run, which is why this code waits for
        // a global layout pass.
        int hatWidth = hatImage.getWidth();
        int hatHeight = hatImage.getHeight();
        int offsetX = 0;
        int offsetY = 0;
        int imageSize;

        int hatLeft = hatImage.getLeft();
        int hatTop = hatImage.getTop();

        // A square with side imageSize, the shorter side of the hat view, is centred along the
        // longer side. Example: a hat 200 wide, 300 tall at top 50 gives imageSize 200 and offsetY
        // 50+150-100 = 100, while offsetX stays 0. A wide hat instead sets offsetX and leaves
        // offsetY at 0.
        if (hatWidth < hatHeight) {
          imageSize = hatWidth;
          offsetY = (hatTop + (hatHeight / 2)) - (hatWidth / 2);
        } else {
          imageSize = hatHeight;
          offsetX = (hatLeft + (hatWidth / 2)) - (hatHeight / 2);
        }

        ImageView iv2 = (ImageView) findViewById(R.id.ivStar2);
        iv2.setBackgroundResource(R.drawable.star2_animation);
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) iv2.getLayoutParams();
        // Each margin is a target point, given as a fraction of the square, minus the star's
        // current centre. This star aims at (0.77, 0.83). Example: imageSize 200, offsetX 0, a
        // star at left 10 and width 20 gives a left margin of 0+154-20 = 134.
        params2.setMargins((offsetX + (int) (imageSize * 0.77f) - (iv2.getLeft() + (iv2.getWidth() / 2))),
            (offsetY + (int) (imageSize * 0.83f) - (iv2.getTop() + (iv2.getHeight() / 2))), 0, 0);
        iv2.setLayoutParams(params2);
        iv2.setVisibility(View.VISIBLE);
        // Get the background, which has been compiled to an AnimationDrawable
        // object. Start the animation.
        AnimationDrawable frameAnimation2 = (AnimationDrawable) iv2.getBackground();
        // The cast only works if the background resource is a frame animation list. Otherwise it
        // throws ClassCastException.
        frameAnimation2.start();

        ImageView iv3 = (ImageView) findViewById(R.id.ivStar3);
        iv3.setBackgroundResource(R.drawable.star3_animation);
        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) iv3.getLayoutParams();
        // Target point for this star is (0.85, 0.1) of the square.
        params3.setMargins((offsetX + (int) (imageSize * 0.85f) - (iv3.getLeft() + (iv3.getWidth() / 2))),
            (offsetY + (int) (imageSize * 0.1f) - (iv3.getTop() + (iv3.getHeight() / 2))), 0, 0);
        iv3.setLayoutParams(params3);
        iv3.setVisibility(View.VISIBLE);
        // Get the background, which has been compiled to an AnimationDrawable
        // object. Start the animation.
        AnimationDrawable frameAnimation3 = (AnimationDrawable) iv3.getBackground();
        frameAnimation3.start();

        ImageView iv4 = (ImageView) findViewById(R.id.ivStar4);
        iv4.setBackgroundResource(R.drawable.star1_animation);
        RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) iv4.getLayoutParams();
        // Target point for this star is (0.05, 0.42) of the square.
        params4.setMargins((offsetX + (int) (imageSize * 0.05f) - (iv4.getLeft() + (iv4.getWidth() / 2))),
            (offsetY + (int) (imageSize * 0.42f) - (iv4.getTop() + (iv4.getHeight() / 2))), 0, 0);
        iv4.setLayoutParams(params4);
        iv4.setVisibility(View.VISIBLE);
        // Get the background, which has been compiled to an AnimationDrawable
        // object. Start the animation.
        AnimationDrawable frameAnimation4 = (AnimationDrawable) iv4.getBackground();
        frameAnimation4.start();

        // Remove only the current listener
        hatImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
      }
    });

    // Opens the screen for creating a new drawing.
    final Button create = (Button) findViewById(R.id.buttonCreate);
    create.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(v.getContext(), CreateDrawNew.class);
        startActivity(intent);
      }
    });

    // Opens the list of saved drawings.
    final Button modify = (Button) findViewById(R.id.buttonModify);
    modify.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(v.getContext(), ModifyDraw.class);
        startActivity(intent);
      }
    });

  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.optionmenumain, menu);
    return true;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (adHelper != null) {
      adHelper.destroyAd();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.menu_data) {
      startActivity(new Intent(this, DataActivity.class));
      return true;
    } else if (item.getItemId() == R.id.menu_feedback) {
      startActivity(new Intent(this, FeedbackActivity.class));
      return true;
    } else if (item.getItemId() == R.id.menu_changebackground) {
      // Request code 1 here must match the check in onActivityResult, or the new background is not
      // repainted on return.
      startActivityForResult(new Intent(this, BackgroundSelector.class), 1);
      return true;
    } else if (item.getItemId() == R.id.menu_moreappsbydeveloper) {
      Intent moreApps = new Intent(this, MoreAppsByDeveloperActivity.class);
      moreApps.putExtra("Application Store", getString(R.string.app_store));
      startActivity(moreApps);
      return true;
    } else if (item.getItemId() == R.id.menu_rateme) {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      // The app_store string decides the link. "Amazon", with any letter case, builds an Amazon
      // web link. Any other value builds a market: URI. Both links end with this app's package
      // name.
      if (getString(R.string.app_store).equalsIgnoreCase("Amazon")) {
        intent.setData(Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + this.getPackageName()));
      } else {
        intent.setData(Uri.parse("market://details?id=" + this.getPackageName()));
      }
      startActivity(intent);
      return true;
    } else if (item.getItemId() == R.id.menu_upgrade_pro) {
      // Despite its name, this variable holds a full URL read from resources. That URL is parsed
      // directly as the intent data.
      String packageName;
      if (getString(R.string.app_store).equalsIgnoreCase("Amazon")) {
        packageName = context.getString(R.string.url_amazon_pro);
      } else {
        packageName = context.getString(R.string.url_android_pro);
      }
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setData(Uri.parse(packageName));
      startActivity(intent);
      return true;
    } else if (item.getItemId() == R.id.menu_exit) {
      finish();
      return true;
    }
    // Menu ids not handled above go to the default handling.
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onPause() {
    super.onPause();
    if (adHelper != null) {
      adHelper.pauseAd();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (adHelper != null) {
      adHelper.resumeAd();
      // When the helper reports an interstitial is due, one is loaded and the helper's counter is
      // reset right after.
      if (adHelper.shouldShowInterstitial()) {
        adHelper.loadInterstitial();
        adHelper.resetInterstitialCount();
      }
    }
  }

}
