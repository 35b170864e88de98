/*
 * Runs a names drawing for one saved title, loaded through the intent extra "TitleName". onCreate
 * reads preferences, pixel sizes and views, then loadDrawingData builds the eligible entries,
 * their ticket total, the draws left in each prize round and the earlier winners. Every draw comes
 * from the Draw button, a hat tap, a shake or the Draw All loop, and goes through drawName.
 * drawName picks a ticket at random, weighted by ticket count, saves a DrawnEntry, shrinks
 * eligibility and starts the hat, paper and name animation. onAnimationEnd then appends lastResult
 * to the result list and re-enables input. A one-shot layout listener measures the hat and paper
 * so the stars, flare and confetti origin can be placed.
 */
package com.LorreMex.DrawNames;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.res.ResourcesCompat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.LorreMex.DrawNames.DBAdapter.DrawingType;
import com.MAF_LorreMex.DrawNames.R;
import com.RalriNor.ShareDataSocial.ShareDataSocial;
import com.github.jinatonic.confetti.ConfettiManager;
import com.github.jinatonic.confetti.ConfettiSource;
import com.github.jinatonic.confetti.ConfettoGenerator;
import com.github.jinatonic.confetti.Utils;
import com.github.jinatonic.confetti.confetto.BitmapConfetto;
import com.github.jinatonic.confetti.confetto.Confetto;
import com.github.jinatonic.confetti.confetto.ShimmeringConfetto;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Implements ShakeListener so the ShakeDetector can call onShake, and AnimationListener so the
 * start and end of the name fade-in can lock input and commit the drawn result.
 */
public class PerformDrawing extends ListActivity implements ShakeListener, Animation.AnimationListener
{
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // The layout must be inflated before any findViewById below, or every lookup returns null.
        setContentView(R.layout.performdrawing);
        
        //Load any saved background
        backgroundManager = BackgroundManager.getInstance();
        // Applies the saved background to the root layout, which only exists once setContentView
        // has run.
        BackgroundManager.applyBackground(this, this.findViewById(R.id.mainLayout));
    
        // save the context
        context = PerformDrawing.this;
        
        // save some values from resources
        Resources resources = getResources();
        // These pixel sizes are read once and used only by the confetti helpers. Each min/max pair
        // feeds Random.nextInt(max - min), so every max must be strictly greater than its min or
        // nextInt throws.
        slowVelocity = resources.getDimensionPixelOffset(R.dimen.default_velocity_slow);
        normalVelocity = resources.getDimensionPixelOffset(R.dimen.default_velocity_normal);
        fastVelocity = resources.getDimensionPixelOffset(R.dimen.default_velocity_fast);
        // randomConfettiSize draws from confettiSizeDefault up to but excluding confettiSizeBig,
        // so the big size has to exceed the default one.
        confettiSizeDefault = resources.getDimensionPixelOffset(R.dimen.confetti_size_default);
        confettiSizeBig = resources.getDimensionPixelOffset(R.dimen.confetti_size_big);
        fastVelocityMin = resources.getDimensionPixelOffset(R.dimen.confetti_fast_velocity_min);
        fastVelocityMax = resources.getDimensionPixelOffset(R.dimen.confetti_fast_velocity_max);
        normalVelocityMin = resources.getDimensionPixelOffset(R.dimen.confetti_normal_velocity_min);
        normalVelocityMax = resources.getDimensionPixelOffset(R.dimen.confetti_normal_velocity_max);
        slowVelocityMin = resources.getDimensionPixelOffset(R.dimen.confetti_slow_velocity_min);
        slowVelocityMax = resources.getDimensionPixelOffset(R.dimen.confetti_slow_velocity_max);
        
    	// The handler posts the delayed star glows; scheduleStarGlows clears it each time so only
    	// the most recent pair of glows is pending.
    	handler = new Handler();
    	// A single private preferences file holds the shake position, celebration mode,
    	// result-list visibility and first-run flag read below.
    	prefs = getSharedPreferences(prefsName, MODE_PRIVATE);
    	
		// get saved drawing preferences
    	int shakePosition = prefs.getInt(shakePositionKey, 2);
    	// Read by drawName: 0 fires confetti on every shown draw, 1 only when the draw used a
    	// prize round, 2 on a 50/50 coin flip, and any other value never.
    	celebrationPosition = prefs.getInt(celebrationPositionKey, 0);
    	// Defaults to showing the result list; the menu toggle writes this flag back.
    	showResultList = prefs.getBoolean(resultListKey, true);
    	// Defaults to true, so the first time a drawing runs out of tickets a congratulation is
    	// shown instead of the plain warning, and then the flag is persisted as false.
    	firstRun = prefs.getBoolean(firstRunKey, true);
    	
    	// The shake position read just above defaults to 2 when unset. The detector is only
    	// started in onResume and stopped in onPause, onStop and onDestroy, so shakes are only
    	// heard while the activity is in front.
    	shakeDetector = new ShakeDetector(shakePosition);
    	
        paperImage = (ImageView) findViewById(R.id.ivPaper);
        hatImage = (ImageView) findViewById(R.id.ivHat);
        nameView = (TextView) findViewById(R.id.current_name);

        // The content root is used only as a Context for loading the hat, paper and name
        // animations.
        contentView = findViewById(android.R.id.content);
        drawButton = (Button) findViewById(R.id.button_pd_Draw);
        drawAllButton = (Button) findViewById(R.id.button_pd_DrawAll);
        hatLayout = (RelativeLayout) findViewById(R.id.rlHat);
        // listView and resultList, assigned later, both look up android.R.id.list, so they point
        // at the same ListView.
        listView = (ListView) findViewById(android.R.id.list);
        listHeader = (LinearLayout) findViewById(R.id.ll_list_header);
                        
        star1Image = (ImageView) findViewById(R.id.ivPaper1);
        star2Image = (ImageView) findViewById(R.id.ivPaper2);
        hatFlare = (ImageView) findViewById(R.id.ivExplode1);
        
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        
        // resize to show stars and flares
        addLayoutListener();
        
        // setup ad banner and/or interstitial
        AdView adview = (AdView) findViewById(R.id.adView);
      
        TextView tvLoading = (TextView)findViewById(R.id.tvLoading);
        
        // The ad manager takes the banner and a loading label; the menu handlers later use it to
        // count actions and decide when an interstitial appears.
        adManager = new AdsManager(this, adview, tvLoading);
        
        // Show paid app reminder and increment interstitial ad counter
        adManager.showPaidAppReminder();
        // Opening this screen counts toward the interstitial threshold just as clearing and
        // sharing do.
        adManager.incrementInterstitialCount();
               
		// Open database connection
	    if (database != null)
	    {
	    	database.close();
	    }
	    
        // The adapter opened here is used for every read and write in this activity and is closed
        // in onDestroy.
        database = new DBAdapter(this);
        database.open();
  
    	// Each of the three checks below shows a toast and ends the activity if the extras, the
    	// title name or the stored title is missing.
    	Bundle extras = getIntent().getExtras();

    	// check if calling activity gave a title
    	if (extras == null)
    	{
    		Toast.makeText(getBaseContext(),
    				R.string.warning_pass_title,
    				Toast.LENGTH_LONG).show();

    		// finish only schedules the activity to close, so the return is what stops onCreate
    		// from going on with null data.
    		finish();
    		return;
    	}
 
    	String passedTitleName = extras.getString("TitleName");
    	if (passedTitleName == null)
    	{
    		Log.e(TAG, "Error - Cannot perform drawing because there is no title");
    		Toast.makeText(getBaseContext(),
    				R.string.warning_no_title,
    				Toast.LENGTH_LONG).show();

    		finish();
    		return;
    	}

    	// Looks the title up by its name; a null result means no stored drawing matches the passed
    	// name.
    	drawingTitle = database.getTitleByName(passedTitleName);
    	if (drawingTitle == null)
    	{
    		Log.e(TAG, "Error - Readtitle fails for title=" + passedTitleName);
    		Toast.makeText(getBaseContext(),
    				getString(R.string.error_readtitle_fails) + passedTitleName,
    				Toast.LENGTH_LONG).show();

    		finish();
    		return;
    	}

    	// Load title data
    	loadDrawingData();
    	
    	// Initialize result list
    	resultList = (ListView) findViewById(android.R.id.list);
    	// The adapter is built on the results list loaded above; later draws add to that list and
    	// call notifyDataSetChanged to redraw it.
    	resultAdapter = new DrawResultAdapter(this, context, results);
    	resultList.setAdapter(resultAdapter);

    	// if it's a random drawing, then disable the DrawAll button
    	if (drawingTitle.drawingType == DBAdapter.DrawingType.Random)
    	{
  		   	// A random drawing never removes tickets, so a draw-all loop could never end; the
  		   	// button is disabled here, and its click handler also warns.
  		   	drawAllButton.setEnabled(false);
    	}
    	
    	// populate UI elements
    	currentNameView = (TextView) findViewById(R.id.current_name);
    	
    	countView = (TextView) findViewById(R.id.current_drawing_count);
    	ofView = (TextView) findViewById(R.id.current_drawing_of);
    	maxView = (TextView) findViewById(R.id.current_drawing_max);
    	typeView = (TextView) findViewById(R.id.tvDrawingType);
    	// The type label shown here is derived from the drawing type through DrawingType.toLabel.
    	typeView.setText(DrawingType.toLabel(drawingTitle.drawingType));
    	
    	// display appropriate results list
    	updateListVisibility();
        
        // initialize other UI elements
        if (drawingTitle.drawingType == DBAdapter.DrawingType.Random)
        {
        	ofView.setVisibility(View.GONE);
        	maxView.setVisibility(View.GONE);
        }
       	// nextNumber is one past the number of saved results, so this shows how many draws have
       	// been made; three earlier winners give nextNumber 4 and a display of 3.
       	countView.setText(Integer.toString(nextNumber - 1));
    	
    	// The local variable shadows the field but finds the same button, so focus changes apply
    	// to the Draw All button used elsewhere.
    	Button drawAllButton = (Button) findViewById(R.id.button_pd_DrawAll);
    	if (drawingTitle.drawingType == DBAdapter.DrawingType.Random)
    	{
        	ofView.setVisibility(View.GONE);
        	maxView.setVisibility(View.GONE);
        	drawAllButton.setFocusable(false);
    	}
    	else
    	{
    		// The maximum shown is drawCount: the number of names for SingleName or the total
    		// tickets for SingleTicket, both counted before earlier winners are removed.
    		maxView.setText(Integer.toString(drawCount));
    		drawAllButton.setFocusable(true);
    	}

    	
    	// set the title bar
    	setTitle(getString(R.string.drawing_for_) + drawingTitle.drawingName);
        
    	// set listeners
        drawButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // perform button animation
                Animation animation =
                        AnimationUtils.loadAnimation(context, R.anim.shake_draw_button);
                drawButton.startAnimation(animation);
                
                // A normal single draw: bAll is false, so the result is animated, may fire
                // confetti and is added to the list in onAnimationEnd.
                drawName(false);
            }
        });
        
        drawAllButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // perform button animation
                Animation animation =
                        AnimationUtils.loadAnimation(context, R.anim.shake_draw_button);
                drawAllButton.startAnimation(animation);
                
                // infinite loop draw-all safeguard
            	if (drawingTitle.drawingType == DBAdapter.DrawingType.Random)
            	{
                	// warn user
                	AlertDialog.Builder builder = new AlertDialog.Builder(PerformDrawing.this);

                	// Random drawings keep every ticket eligible, so drawing all of them would
                	// loop forever; only this warning is shown.
                	builder.setMessage(R.string.warning_random_end);
                    builder.setPositiveButton(R.string.ok, null);
                    builder.show();
            	}
            	else
        		{
            		// if nothing to draw then warn user
                	if (totalTickets <= 0)
                	{
                		// warn user
                    	AlertDialog.Builder builder = new AlertDialog.Builder(PerformDrawing.this);

                    	// With no eligible tickets left, the loop is skipped and the user is told
                    	// everything has been drawn.
                    	builder.setMessage(R.string.warning_all_drawn_start);
                        builder.setPositiveButton(R.string.ok, null);
                        builder.show();
                	}
                	else
                	{
                		// Draw all winners in a loop, keeping the results until the end
                		drawingAll = 1;
                		// Hide name and hat
                		hideNameAndHat();
                		// Keep drawing while tickets remain; the last one is shown like a single draw
                		while (totalTickets > 0)
                		{
                			// Every draw except the last is made with bAll true and lands in the
                			// list at once without animation. Passing false when one ticket is
                			// left makes that last draw animate like a single draw. Example: a
                			// SingleTicket drawing with three tickets calls drawName(true),
                			// drawName(true), then drawName(false). In a SingleName drawing the
                			// last name may hold several tickets, so it is drawn with bAll true
                			// and drawName's empty-list branch animates it instead.
                			drawName(totalTickets != 1);
                		}
                	}
            	}
            }
        });

        hatLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Tapping the hat is another way to make one ordinary draw.
                drawName(false);
            }
        });    
    }
    
    // pick the point from which confetti is released
    private ConfettiPoint createConfettiSource(ViewGroup parent)
    {
    	// nextInt(3) yields 0, 1 or 2, so the bottom-centre origin is chosen one time in three and
    	// the hat origin two times in three.
    	int random = confettiRandom.nextInt(3);
    	
    	if (random==1)
    	{
    		// Bottom centre of the parent view, in that parent's coordinates.
    		return new ConfettiPoint(this, parent.getWidth() / 2, parent.getHeight());
    	}
    	else
    	{
    		// hatDiameter stays at -1 until the layout listener has measured the hat, so confetti
    		// from an unmeasured hat starts at the top-left corner.
    		if (hatDiameter == -1)
    		{
    			return new ConfettiPoint(this, 0, 0);
    		}
    		else
    		{
    			// The measured release point near the top of the hat, in mainLayout coordinates.
    			return new ConfettiPoint(this, confettiX, confettiY);
    		}
    	}
    }

    /**
     * Renders the colour/size bitmaps once; each confetto then reuses one of them at random
     * instead of building a new bitmap.
     */
    private ConfettoGenerator createConfettiFactory(
            int[] colors, int confettiSize)
    {
        // The bitmaps come from the confetti library's helper for the given colours and size;
        // their count bounds the random index below.
        final List<Bitmap> confettiBitmaps = Utils.generateConfettiBitmaps(colors, confettiSize);
        final int bitmapCount = confettiBitmaps.size();
        final ConfettoGenerator confettiFactory = new ConfettoGenerator()
        {
            @Override
            public Confetto generateConfetto(Random random)
            {
                // The Random passed in by the confetti manager chooses the bitmap, uniformly over
                // the list.
                return new BitmapConfetto(confettiBitmaps.get(random.nextInt(bitmapCount)));
            }
        };
        return confettiFactory;
    }

    /**
     * Registers a listener that runs on the next layout pass, when the hat and paper views have
     * real sizes, and removes itself after one run. It is called from onCreate and again after the
     * result list is shown or hidden, because that changes the hat's height.
     */
    private void addLayoutListener()
	{
    	// activate this when the size of the hat becomes known
    	
		hatLayout.getViewTreeObserver().addOnGlobalLayoutListener(
	            new ViewTreeObserver.OnGlobalLayoutListener() {
		       		@Override
	                public void onGlobalLayout() {
	                	
		       			// save the size of the hat holding the logo
	                	if (hatImage != null) 
	                	{
	        				// Screen offsets of the root layout are taken so the hat's screen
	        				// position can be turned into coordinates inside mainLayout, where
	        				// confetti is drawn.
	        				RelativeLayout mainView = (RelativeLayout) findViewById(R.id.mainLayout);
	        				
	        				int[] mainXY = new int[2];
	        				mainView.getLocationOnScreen(mainXY);
	        				int mainLeft = mainXY[0];
	        				int mainTop = mainXY[1];
	        			
	                		int[] xy = new int[2];
	        				RelativeLayout cl = (RelativeLayout) findViewById(R.id.rlHat);
	        				// Screen position of the hat container, used only for the confetti
	        				// release point.
	        				cl.getLocationOnScreen(xy);
	        			
	        				int width = cl.getWidth();
	        				int height = cl.getHeight();
	        				// hatLeft and hatTop start as the container's offset in its parent.
	        				// The branch below shrinks the box to a square of its shorter side and
	        				// centres it. Example: width 400, height 600 gives hatDiameter 400 and
	        				// moves hatTop down by 300 - 200 = 100.
	        				hatLeft = cl.getLeft();
	        				hatTop = cl.getTop();
	        				
	        				int[] paperXY = new int[2];
	        				paperImage.getLocationOnScreen(paperXY);
	        				paperWidth = paperImage.getWidth();
	        				paperHeight = paperImage.getHeight();
	        				
	        				// determine which dimension of the hat is smaller because hat will be round
	        				if (width < height)
	        				{
	        					// save the smaller size
	        					hatDiameter = width;
	        					// center the top on the height
	        					hatTop = hatTop + (height / 2) - (hatDiameter / 2);
	        				}
	        				else
	        				{
	        					// save the smaller size
	        					hatDiameter = height;
	        					// center the left on the width
	        					hatLeft = hatLeft + (width / 2) - (hatDiameter / 2);
	        				}	
	        				
	        				// find point to release confetti
	        				confettiX = xy[0] - mainLeft + hatLeft + (int)(hatDiameter * 0.5);
	        				// The release point sits at the horizontal centre of the hat square
	        				// and 19% of the way down it. Example: hat on screen at (0, 300), root
	        				// at (0, 100), container offset (0, 0), size 400 x 600. hatTop becomes
	        				// 100, confettiX = 0 + 0 + 200 = 200 and confettiY = 200 + 100 + 76 =
	        				// 376.
	        				confettiY = xy[1] - mainTop + hatTop + (int)(hatDiameter * 0.19);
	        				
	        				// save paper bounds for use in animating name
	        				paperLeft = paperImage.getLeft();
	        				paperTop = paperImage.getTop();
	        				// The paper bounds are read again here; the ratio branch below may
	        				// then replace paperLeft and paperTop with a centred box.
	        				paperWidth = paperImage.getWidth();
	        				paperHeight = paperImage.getHeight();
	        				
	        				// save hat image bounds for use in animating name
	        				hatImageLeft = hatImage.getLeft();
	        				// The hat image bounds are kept with the paper bounds; only
	        				// hatImageWidth is used, in the ratio test just below.
	        				hatImageTop = hatImage.getTop();
	        				hatImageWidth = hatImage.getWidth();
	        				hatImageHeight = hatImage.getHeight();
	        				
	        				// compare against the height/width ratio of the shake image
	        				float ratio = (float)paperHeight / (float)hatImageWidth;
	        				// 2.2026432 is 1 / 0.454, so either branch gives a shake box whose
	        				// height is 0.454 of its width. When the paper is at least that tall
	        				// relative to the hat image width, the height is cut to fit the width.
	        				// Otherwise the width is widened from the height.
	        				float desiredRatio = 0.454F;
	        				if (desiredRatio <= ratio)
	        				{
	        					paperLeft = paperImage.getLeft();
	        					// Height is derived from the full paper width, e.g. width 500
	        					// gives 227 pixels.
	        					paperShakeHeight = (int)(paperWidth * desiredRatio);
	        					paperShakeWidth = paperImage.getWidth();
	
	        					// Centres the box vertically in the hat container; container
	        					// height 600 and box height 227 give paperTop 300 - 113 = 187.
	        					paperTop = (height / 2) - (paperShakeHeight / 2);
	        				}
	        				else
	        				{
	        					paperTop = paperImage.getTop();
	        					paperShakeHeight = paperImage.getHeight();
	        					// Width is derived from the paper height, e.g. height 100 gives
	        					// 220 pixels, then centred horizontally below.
	        					paperShakeWidth = (int)(paperHeight * 2.2026432F);
	        					
	        					// Centres the widened box in the container; width 400 and box
	        					// width 220 give paperLeft 200 - 110 = 90.
	        					paperLeft = (width / 2) - (paperShakeWidth / 2);
	        				}
	                	}   
	                	
		       			// setup star image animation
	                	star1Image.setBackgroundResource(R.drawable.star1_animation);
	                	RelativeLayout.LayoutParams star1Params = (RelativeLayout.LayoutParams) star1Image.getLayoutParams();
	                	// Star 1 goes 10% in from the box's left edge, with its top at 5% above
	                	// the box bottom, lifted by star2Image's height.
	                	int star1MarginLeft = (int)(paperLeft + 0.1F * paperShakeWidth);
	                	int star1MarginTop = paperTop + paperShakeHeight - (int)(0.05F * paperShakeHeight) - star2Image.getHeight();
	                	star1Params.setMargins(star1MarginLeft, star1MarginTop, 0, 0);
	                	star1Image.setLayoutParams(star1Params);
	                	
	                	// The AnimationDrawable is only available after setBackgroundResource.
	                	// scheduleStarGlows and hideStars use it, so they depend on this listener
	                	// having run.
	                	star1Animation = (AnimationDrawable) star1Image.getBackground();
	                	
	                	star2Image.setBackgroundResource(R.drawable.star2_animation);
	                	RelativeLayout.LayoutParams star2Params = (RelativeLayout.LayoutParams) star2Image.getLayoutParams();
	                	// Star 2's right edge sits at 95% of the box width and its top 7% down the
	                	// box.
	                	int star2MarginLeft = paperLeft + (int)(paperShakeWidth * 0.95F)-star2Image.getWidth();
	                	int star2MarginTop = paperTop + (int)(0.07F * paperShakeHeight);
	                	star2Params.setMargins(star2MarginLeft, star2MarginTop, 0, 0);
	                	star2Image.setLayoutParams(star2Params);
	                	
	                	star2Animation = (AnimationDrawable) star2Image.getBackground();
	        	        
	                	// setup hat flare animation
	                	hatFlare.setBackgroundResource(R.drawable.hat_flare_animation);
	                	// Kept for showHatAnimation and onAnimationEnd, which start and stop the
	                	// flare.
	                	hatFlareAnimation = (AnimationDrawable) hatFlare.getBackground();
	                	RelativeLayout.LayoutParams hatParams = (RelativeLayout.LayoutParams) hatFlare.getLayoutParams();

	                	// The flare's size is measured only on the first layout pass; later
	                	// passes, such as after the result list is toggled, reuse that first size.
	                	if (hatFlareNeedsMeasuring)
	                	{
		                	hatFlareNeedsMeasuring = false;
	                		
		                	hatFlareWidth = hatFlare.getWidth();
		                	hatFlareHeight = hatFlare.getHeight();
	                	}
	                	
	                    // Centres the flare on the hat square's horizontal middle and 21% down
	                    // from its top, just below the confetti point at 19%.
	                    int hatMarginLeft = (hatLeft + (int)(hatDiameter * 0.5F)) - (hatFlareWidth / 2);
	                    int hatMarginTop = (hatTop + (int)(hatDiameter * 0.21F)) - (hatFlareHeight / 2);
	                	hatParams.setMargins(hatMarginLeft, hatMarginTop, 0, 0);
	                	hatFlare.setLayoutParams(hatParams);
	                	
	                	// remove listener
	    				hatLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
	                }
	            });
	}

    /**
     * Each star lights after its own delay of 1000 to 1999 ms. Clearing every pending callback
     * first means a quick second draw cancels the first draw's glows, so no star lights from a
     * stale schedule.
     */
    private void scheduleStarGlows()
    {
        // random delays between activations for two stars
        final int randomStar1Delay = random.nextInt(maxStarDelay - minStarDelay) + minStarDelay;
        final int randomStar2Delay = random.nextInt(maxStarDelay - minStarDelay) + minStarDelay;
        // A null token removes every callback and message on this handler, which only carries star
        // glows.
        handler.removeCallbacksAndMessages(null);

        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // The star is made visible before its frames start; hideStars reverses both.
                star1Image.setVisibility(View.VISIBLE);
                star1Animation.start();
            }
        }, randomStar1Delay);

        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                star2Image.setVisibility(View.VISIBLE);
                star2Animation.start();
            }
        }, randomStar2Delay);
        
        
    }
    
    /**
     * Hides both stars and stops their frame animations; the AnimationDrawables must already
     * exist, so this relies on the layout listener having run.
     */
    private void hideStars()
    {
        star1Image.setVisibility(View.INVISIBLE);
        star2Image.setVisibility(View.INVISIBLE);
        star1Animation.stop();
        star2Animation.stop();
    }
    
    /**
     * Rebuilds all drawing state from the database: the eligible entries, the ticket total and
     * draw count, the prize rounds, and the earlier results, which are replayed to remove what has
     * already been drawn. It is called from onCreate and again after the drawing is cleared.
     */
    final void loadDrawingData()
    {
    	int i = 0;
    	
    	// Get names for title
    	entries = database.getNamesForTitle(drawingTitle.drawingId);
		// When the names cannot be read, the activity is finished and every other field keeps its
		// previous value.
		if (entries == null)
		{
			Log.e(TAG, "Error - Cannot get names for title=" + drawingTitle.drawingName);
			String errMsg = getString(R.string.warning_cannot_get_names);
			Toast.makeText(getBaseContext(),
					errMsg + drawingTitle.drawingName,
					Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		
		// The counters are zeroed before summing, so a reload after clearing starts from a fresh
		// total.
		resetCounter = 0;
		totalTickets = 0;
		
	    // Get total ticket count
	    for (i = 0; i < entries.size(); i++)
	    	totalTickets = totalTickets + entries.get(i).tickets;
	    
	    // infinite loop draw-all safeguard
		if (totalTickets <= 0)
		{
			// No names, or every name with zero tickets, closes the screen. There is no return, so
			// the rest of the method still runs before the activity closes.
			Log.e(TAG, "Error - There aren't any names in this drawing or odds are set to 0");
			Toast.makeText(getBaseContext(),
					R.string.warning_no_names_in_drawing,
					Toast.LENGTH_LONG).show();
	
			finish();
		}

		// save the draw count
		if (drawingTitle.drawingType == DrawingType.SingleName)
		{
			// SingleName draws each name at most once, so the maximum draw count is the number of
			// names.
			drawCount = entries.size();
		}
		else if (drawingTitle.drawingType == DrawingType.SingleTicket)
		{
			// SingleTicket draws each ticket once, so the maximum is the total of all tickets;
			// Random leaves drawCount unchanged.
			drawCount = totalTickets;
		}
	    
	    // Get prize rounds
	    prizeRounds = database.getPrizesForTitle(drawingTitle.drawingId);
    	
    	// Get historical drawn entries if any to start
    	results = database.getWinnersForTitle(drawingTitle.drawingId);
    	// A null result from the database means no earlier winners; the else branch starts the
    	// numbering at 1.
    	if (results!=null)
    	{		
       		// warn when a random drawing has reached the history limit
    		if (drawingTitle.drawingType == DrawingType.Random  && results.size() >= 500)
    		{
    			// The warning fires once the saved history reaches 500 random draws;
    			// onAnimationEnd trims it when it goes above 500.
    			String warning = getString(R.string.warning_random_1);
    			Toast.makeText(getBaseContext(),
    				warning + " 500 " + getString(R.string.warning_random_2),
    				Toast.LENGTH_LONG).show();
    		}
        
    		// Initialize values for a new drawing
    		nextNumber = results.size() + 1;
			
			// This replays saved winners against the fresh name list so that names or tickets
			// already drawn are no longer eligible. It matches on getNameId against
			// participantId. Random drawings replay nothing.
			for (int resultIndex = 0; resultIndex < results.size(); resultIndex++)
			{
				// The inner loop stops at the first entry whose id matches, so each saved result
				// removes at most one name or one ticket; removing inside the loop is only
				// possible because of that break.
				for (int j = 0; j < entries.size(); j++)
				{
					if (results.get(resultIndex).getNameId() == entries.get(j).participantId)
					{
						if (drawingTitle.drawingType == DrawingType.SingleName)
						{
							// remove all these tickets from being eligible
							totalTickets = totalTickets - entries.get(j).tickets;
							// remove this name from being eligible
							entries.remove(j);
						}
						else if (drawingTitle.drawingType == DrawingType.SingleTicket)
						{
			    			// Each earlier SingleTicket win costs one ticket. A name entered with
			    			// 3 tickets and drawn twice stays eligible with 1 ticket; a third win
			    			// removes it.
			    			totalTickets--;
			    			
							// decrement number tickets for this name
							int count = entries.get(j).tickets;
							count--;
							if (count <= 0)
							{
								entries.remove(j);
							}
							else
							{
								entries.get(j).tickets = count;
							}
						}
						
    					// Without this break a second entry with the same participant id could
    					// also be reduced for the same result.
    					break;
					}
				}
			}

			// work out how many draws are still pending in each prize round
			if (prizeRounds!=null)
			{
				// The loop walks the running total of round counts against the number of past
				// results. With counts 3 and 2 and 4 results, the first round's initialCount
				// becomes 0 and the second keeps 5 - 4 = 1. Rounds after the break keep
				// their stored initialCount.
				int limit = 0;
				for (int p = 0; p < prizeRounds.size(); p++)					
				{
					limit = limit + prizeRounds.get(p).count;
					// When the running total equals the result count, the round gets 0 and the
					// loop still stops. With counts 3 and 2 and 3 results, the first round gets 0
					// and the second keeps its stored count.
					if (limit >= results.size())
					{
						// we haven't drawn within this prize round yet
						prizeRounds.get(p).initialCount = limit - results.size();
						// Stopping here leaves later rounds untouched, so their stored
						// initialCount acts as their full number of remaining draws.
						break;
					}
					else
					{
						// we have already drawn the prizes for this round
						prizeRounds.get(p).initialCount = 0;
					}
				}
			}			
    	}
    	else
		{
    		// Initialize values for a new drawing from scratch
        	results = new ArrayList<DrawnEntry>();

    		// No saved winners: numbering starts at 1 and the fresh empty list is what the adapter
    		// will show.
    		nextNumber = 1;
    	}
    }
    
    // return the array index of the first prize round with draws remaining, or -1
    private int findPendingPrizeRound()
    {
    	// prizeRounds may be null when the title has no prizes; then every draw gets prize id -1.
    	if (prizeRounds!=null)
    	{
    		for (int i = 0; i < prizeRounds.size(); i++)
    		{
    			// Rounds are used in list order; a round is only reached once every earlier round
    			// has no draws left.
    			if (prizeRounds.get(i).initialCount > 0)
    			{
    				return i;
    			}
    		}
    	}
    
    	return -1;
    }
    
    private void updateListVisibility()
    {
		// The resource flag selects the orientation branch, because the landscape layout uses a
		// separate panel, ll_list_header1.
		boolean isLandscape = context.getResources().getBoolean(R.bool.isLandscape);
    	
		// handle which view to show
    	if (showResultList)
    	{
    		if (isLandscape)
    		{
    			LinearLayout landscapeResultPanel = (LinearLayout) findViewById(R.id.ll_list_header1);
    			landscapeResultPanel.setVisibility(ListView.VISIBLE);
    		}
    		else
    		{
    			// In portrait the list and its header are shown together and the hat shrinks to a
    			// fixed height to make room.
    			listView.setVisibility(ListView.VISIBLE);
    			listHeader.setVisibility(ListView.VISIBLE);
    			
    			// adjust height of hat
            	ViewGroup.LayoutParams hatParams = hatLayout.getLayoutParams();
            	// The fixed hat height comes from dimens; getDimension returns a float, which is
            	// truncated to whole pixels.
            	hatParams.height = (int)getResources().getDimension(R.dimen.hat_height);
            	hatLayout.setLayoutParams(hatParams);
    		}
    	}
    	else
    	{
    		if (isLandscape)
    		{
    			LinearLayout landscapeResultPanel = (LinearLayout) findViewById(R.id.ll_list_header1);
    			landscapeResultPanel.setVisibility(ListView.GONE);
    		}
    		else
    		{
    			listView.setVisibility(ListView.GONE);
    			listHeader.setVisibility(ListView.GONE);
    			
    			// adjust height of hat
            	ViewGroup.LayoutParams hatParams = hatLayout.getLayoutParams();
            	// With the list hidden, the hat takes the full height of its parent.
            	hatParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            	hatLayout.setLayoutParams(hatParams);
    		}
    	}
    }
    
    private void showHatAnimation()
    {
        // show animation of hat and paper
		hatFlare.setVisibility(View.VISIBLE);
		// The flare animation is created by the layout listener, so a draw must not come before
		// that first layout pass.
		hatFlareAnimation.start();

        // The hat shakes while the paper and name fade in; only the name animation has the
        // listener, so its start and end alone lock and unlock input.
        Animation shakeAnimation = AnimationUtils.loadAnimation(contentView.getContext(), R.anim.shake);
        hatImage.startAnimation(shakeAnimation);

        Animation paperAnimation = AnimationUtils.loadAnimation(contentView.getContext(), R.anim.alpha_new);
        paperImage.startAnimation(paperAnimation);

        Animation nameAnimation = AnimationUtils.loadAnimation(contentView.getContext(), R.anim.alpha_new);
        // This activity is the listener: onAnimationStart disables the buttons and hat, and
        // onAnimationEnd commits lastResult to the list.
        nameAnimation.setAnimationListener(PerformDrawing.this);
        nameView.startAnimation(nameAnimation);

        // The name and paper become visible as their animations begin; hideNameAndHat hides them
        // again before the next draw.
        nameView.setVisibility(View.VISIBLE);
        paperImage.setVisibility(View.VISIBLE);

        // set the timing of the star glows
        scheduleStarGlows();
    }
    
    /**
     * Clears the checked flag on every result before a new draw; in a draw-all run the final entry
     * alone gets setChecked(true).
     */
    private void clearResultFlags()
    {
    	for (int i = 0; i < results.size(); i++)
		{
			results.get(i).setChecked(false);
		}
    }

    /**
     * Picks one of five confetti styles with equal chance. Each style takes a random palette,
     * size, emission duration and emission rate, so no two celebrations look the same. The styles
     * differ in their release point and velocities.
     */
    private void launchConfetti()
    {
        // confettiRandom is kept apart from the random used to pick winners, so effects never
        // consume values from the winner sequence.
        int randomConfetti = confettiRandom.nextInt(5);

        if (randomConfetti == 0)
        {
			ViewGroup mainLayout = (ViewGroup) findViewById(R.id.mainLayout);

			ConfettiPoint confettiPoint = createConfettiSource(mainLayout);
			// Style 0 releases from the point chosen by createConfettiSource, with fixed
			// velocities: 1000 on X, and -1000 and 1000 on Y.
			ConfettiSource confettiSource = new ConfettiSource(confettiPoint.x, confettiPoint.y);

        	int[] colors = randomConfettiColors();
        	int confettiSize = randomConfettiSize();
        	
        	final List<Bitmap> confettiBitmaps = Utils.generateConfettiBitmaps(colors, confettiSize);
		
        	final int bitmapCount = confettiBitmaps.size();
        	
        	ConfettoGenerator confettiFactory = new ConfettoGenerator()
        	{
				@Override
				public Confetto generateConfetto(Random random)
	            {
	                return new BitmapConfetto(confettiBitmaps.get(random.nextInt(bitmapCount)));
	            }
        	};
        	
			// The emission rate comes from randomConfettiDistance, a value from 50 to 299.
			new ConfettiManager(context, confettiFactory, confettiSource, mainLayout)
				.setEmissionDuration(randomConfettiDuration())
	            .setEmissionRate((float) randomConfettiDistance())
	            .setVelocityX(1000f)
	            .setVelocityY(-1000f, 1000f)
	            .setInitialRotation(180, 180)
	            .setRotationalAcceleration(360, 180)
	            .setTargetRotationalVelocity(360)
	            .animate();
        }
        else if (randomConfetti == 1)
        {
			ViewGroup mainLayout = (ViewGroup) findViewById(R.id.mainLayout);

			ConfettiPoint confettiPoint = createConfettiSource(mainLayout);
			ConfettiSource confettiSource = new ConfettiSource(confettiPoint.x, confettiPoint.y);

        	int[] colors = randomConfettiColors();
        	int confettiSize = randomConfettiSize();
        	
        	final List<Bitmap> confettiBitmaps = Utils.generateConfettiBitmaps(colors, confettiSize);
		
        	final int bitmapCount = confettiBitmaps.size();
        	
        	ConfettoGenerator confettiFactory = new ConfettoGenerator()
        	{
				@Override
				public Confetto generateConfetto(Random random)
	            {
	                return new BitmapConfetto(confettiBitmaps.get(random.nextInt(bitmapCount)));
	            }
        	};

        	// Styles 1 and 3 use one fast velocity for both X and the second Y value.
        	float velocity = randomConfettiVelocity();
        	
			new ConfettiManager(context, confettiFactory, confettiSource, mainLayout)
				.setEmissionDuration(randomConfettiDuration())
	            .setEmissionRate((float) randomConfettiDistance())
	            .setVelocityX(velocity)
	            .setVelocityY(0f, velocity)
	            .setInitialRotation(180, 180)
	            .setRotationalAcceleration(360, 180)
	            .setTargetRotationalVelocity(360)
	            .animate();
        }
        else if (randomConfetti == 2)
        {
			ViewGroup mainLayout = (ViewGroup) findViewById(R.id.mainLayout);

			// Style 2 uses a line source along the top edge, raised by one default confetto size
			// so the pieces start off screen and fall in.
			int x = 0, y = -confettiSizeDefault;
			// The source runs from x = 0 to the layout's full width at the same y.
			ConfettiSource confettiSource = new ConfettiSource(x, y, mainLayout.getWidth(), y);

        	int[] colors = randomConfettiColors();
        	int confettiSize = randomConfettiSize();
        	
        	ConfettoGenerator confettiFactory = createConfettiFactory(colors, confettiSize);

			// Style 2 uses the slow X velocity and two Y values, drawn from the normal and slow
			// ranges; each range's max must exceed its min.
			new ConfettiManager(context, confettiFactory, confettiSource, mainLayout)
	            .setVelocityX(slowVelocity)
	            .setVelocityY(normalVelocityMin + confettiRandom.nextInt(normalVelocityMax - normalVelocityMin),
	            		slowVelocityMin + confettiRandom.nextInt(slowVelocityMax - slowVelocityMin))
	            .setInitialRotation(180, 180)
	            .setRotationalAcceleration(360, 180)
	            .setTargetRotationalVelocity(360)
	            .setEmissionDuration(randomConfettiDuration())
	            .setEmissionRate((float) randomConfettiDistance())
	            .animate();
        }
        else if (randomConfetti == 3)
        {
			ViewGroup mainLayout = (ViewGroup) findViewById(R.id.mainLayout);

			ConfettiPoint confettiPoint = createConfettiSource(mainLayout);
			ConfettiSource confettiSource = new ConfettiSource(confettiPoint.x, confettiPoint.y);

        	// Style 3 renders black bitmaps that ShimmeringConfetto tints between the two gold
        	// colours, so the bitmap colour itself does not show.
        	int[] colors = { Color.BLACK };
        	int confettiSize = confettiSizeDefault;
        	
        	final List<Bitmap> confettiBitmaps = Utils.generateConfettiBitmaps(colors, confettiSize);
		
        	final ConfettoGenerator confettiFactory = new ConfettoGenerator()
        	{
				@Override
				public Confetto generateConfetto(Random random)
	            {
					// The gold colours are resolved from resources for each confetto generated,
					// not once per burst.
					int lightGold = ResourcesCompat.getColor(getResources(), R.color.gold_light, null);
		        	int darkGold = ResourcesCompat.getColor(getResources(), R.color.gold_dark, null);

					// Each shimmering piece gets a random bitmap, both gold colours, the value
					// 1000 and the manager's Random.
					return new ShimmeringConfetto(confettiBitmaps.get(random.nextInt(confettiBitmaps.size())),
	                		lightGold, darkGold, 1000, random);
	            }
        	};
        	
        	float velocity = randomConfettiVelocity();

			new ConfettiManager(context, confettiFactory, confettiSource, mainLayout)
				.setEmissionDuration(randomConfettiDuration())
	            .setEmissionRate((float) randomConfettiDistance())
	            .setVelocityX(velocity)
	            .setVelocityY(0f, velocity)
	            .setInitialRotation(180, 180)
	            .setRotationalAcceleration(360, 180)
	            .setTargetRotationalVelocity(360)
	            .animate();
        }
        else
        {
			ViewGroup mainLayout = (ViewGroup) findViewById(R.id.mainLayout);

			ConfettiPoint confettiPoint = createConfettiSource(mainLayout);
			ConfettiSource confettiSource = new ConfettiSource(confettiPoint.x, confettiPoint.y);

        	int[] colors = randomConfettiColors();
        	int confettiSize = randomConfettiSize();
        	
        	// Style 4 uses the shared factory helper, not an inline generator.
        	ConfettoGenerator confettiFactory = createConfettiFactory(colors, confettiSize);

        	// Style 4 uses the fast resource velocity on X, with -fastVelocity and 100 on Y.
        	new ConfettiManager(context, confettiFactory, confettiSource, mainLayout)
	            .setVelocityX(fastVelocity)
	            .setVelocityY(-fastVelocity, 100f)
	            .setInitialRotation(180, 180)
	            .setRotationalAcceleration(360, 180)
	            .setTargetRotationalVelocity(360)
	            .setEmissionDuration(randomConfettiDuration())
	            .setEmissionRate((float) randomConfettiDistance())
	            .animate();
        }
    }

    /**
     * A size from confettiSizeDefault up to but excluding confettiSizeBig.
     */
    private int randomConfettiSize()
    {
        // Example: a default of 10 and a big size of 16 give sizes 10 to 15.
        return confettiSizeDefault + confettiRandom.nextInt(confettiSizeBig - confettiSizeDefault);
    }

    private int randomConfettiDuration()
    {
        // Emission duration from 800 to 1999, since nextInt(1200) tops out at 1199.
        return minFlareDuration + confettiRandom.nextInt(maxFlareDuration - minFlareDuration);
    }

    private int randomConfettiDistance()
    {
        // The emission rate lands between 50 and 299.
        return minConfettiDistance + confettiRandom.nextInt(maxConfettiDistance - minConfettiDistance);
    }

    private float randomConfettiVelocity()
    {
        // A fast velocity from fastVelocityMin up to but excluding fastVelocityMax, returned as a
        // float.
        return fastVelocityMin + confettiRandom.nextInt(fastVelocityMax - fastVelocityMin);
    }

    private int[] randomConfettiColors()
    {
    	
    	// Five palettes, each chosen with equal chance; every call except palette 3 resolves its
    	// colours from resources.
    	int colorSelect = confettiRandom.nextInt(5);
    	
    	if (colorSelect == 0)
    	{
	        return (new int[]{
	                ResourcesCompat.getColor(getResources(), R.color.red, null),
	                ResourcesCompat.getColor(getResources(), R.color.white, null),
	                ResourcesCompat.getColor(getResources(), R.color.blue, null)});
    	}
    	else if (colorSelect == 1)
    	{
    		return (new int[]{
	                ResourcesCompat.getColor(getResources(), R.color.gold_light, null),
	                ResourcesCompat.getColor(getResources(), R.color.gold_dark, null)});
    	}
    	else if (colorSelect == 2)
    	{
    		return (new int[]{
	                ResourcesCompat.getColor(getResources(), R.color.purple, null),
	                ResourcesCompat.getColor(getResources(), R.color.lblue, null),
	                ResourcesCompat.getColor(getResources(), R.color.lgreen, null)});
    	}
    	else if (colorSelect == 3)
    	{
    		// This palette uses the framework's black and white constants, not resource colours.
    		return (new int[]{
	                Color.BLACK,
	                Color.WHITE});
    	}
    	else
    	{
	        return (new int[]{
	                ResourcesCompat.getColor(getResources(), R.color.silver_light, null),
	                ResourcesCompat.getColor(getResources(), R.color.silver_medium, null),
	                ResourcesCompat.getColor(getResources(), R.color.silver_dark, null)});
    	}
    }

    @Override
    public final void onShake()
    {
    	// A shake counts as an ordinary single draw, the same as the Draw button.
    	drawName(false);
    }
    
    /**
     * Draws one winner. bAll true marks a draw-all step: no confetti, and the result goes into the
     * list at once unless it empties the entries. SingleName and SingleTicket remove what was
     * drawn; Random leaves every entry eligible. It reads and changes entries, totalTickets,
     * prizeRounds, nextNumber and lastResult.
     */
    final void drawName(boolean bAll)
	{
    	// if it's a single name or single ticket drawing
    	if (drawingTitle.drawingType == DrawingType.SingleName ||
    		drawingTitle.drawingType == DrawingType.SingleTicket)
    	{
    		// Only draws while tickets remain; otherwise the else branch shows the first-run
    		// congratulation or the all-drawn warning.
    		if (totalTickets > 0)
    		{
    			// reset the select fields on any previously selected entries
    			clearResultFlags();
    			
    			// hide name and hat
    			hideNameAndHat();
    			
    			// Determine random winning ticket for remaining tickets
    			int winningTicket = random.nextInt(totalTickets);
		    	
		    	// Determine winning time of day
		    	long winningTime = System.currentTimeMillis();
		    	
		    	// Loop through remaining list and find entry that is assigned winning ticket number
		    	int ticketCount = 0;
		    	// A prize id of -1 is stored when no prize round has draws left.
		    	long prizeId = -1;
		    	
		         
		    	// Walks the entries, adding up ticket counts until the running total passes the
		    	// winning ticket index, so each entry's chance matches its share of the tickets.
		    	for (int i = 0; i < entries.size(); i++)
		    	{
		    		// Example: tickets 2, 1 and 3 give a total of 6. Winning ticket 2 fails 2 < 2
		    		// on the first entry and passes 2 < 3 on the second, so the second entry wins.
		    		ticketCount = ticketCount + entries.get(i).tickets;
		    		// winningTicket ranges over 0 to totalTickets - 1, which matches the sum of
		    		// the remaining tickets kept up to date below.
		    		if (winningTicket < ticketCount)
		    		{
		    			// found winner
		    			int prizeRoundIndex = findPendingPrizeRound();
		    			// The draw is charged to the first prize round with draws left, and the
		    			// entry takes that round's prize id. Without a pending round, prizeId
		    			// stays -1.
		    			if (prizeRoundIndex != -1)
		    			{
		    				// get the prize id of the prize round
		    				prizeId = prizeRounds.get(prizeRoundIndex).prizeId; 
		    				// decrement initial count in this prize round object
			    			prizeRounds.get(prizeRoundIndex).initialCount = 
			    					prizeRounds.get(prizeRoundIndex).initialCount - 1;
		    			}
		    			
		    			// generate a winning entry
		    			lastResult = new DrawnEntry(nextNumber++, entries.get(i).participantId, entries.get(i).name,
		    					prizeId, !bAll, winningTime);
		    			
		    			// Save the drawn entry to database
		    			if (database.insertWinner(lastResult) == false)
		    			{
		    				// A failed insert only shows a toast; the name is still removed from
		    				// eligibility below, and the entry is still shown and added to the
		    				// list.
		    				Toast.makeText(getBaseContext(),
		    						R.string.error_save,
		    						Toast.LENGTH_LONG).show();
		    			}
		    			else
		    			{
		    				// set confetti celebration
		    				if (!bAll)
		    				{
				    			// Confetti is skipped for bAll steps; for other draws
				    			// celebrationPosition picks always, prize rounds only, or a coin
				    			// flip.
				    			if (celebrationPosition == 0)
				    			{
				                    launchConfetti();
				    			}
				    			else if (celebrationPosition == 1)
				    			{
				    				if (prizeRoundIndex != -1)
				    				{
				                    	launchConfetti();
				    				}
				    			}
				    			else if (celebrationPosition == 2)
				    			{
				        			// This local random shadows the winner field and takes its
				        			// value from confettiRandom; nextInt(2) == 0 gives a 50%
				        			// chance.
				        			int random = confettiRandom.nextInt(2);
				        			if (random == 0)
				        			{
				                    	launchConfetti();
				        			}
				    			}
		    				}
		    			}

		    			// remove an instance of that person because they were drawn
		    			if (drawingTitle.drawingType == DrawingType.SingleName)
		    			{
			    			// remove all these tickets from being eligible
			    			totalTickets = totalTickets - entries.get(i).tickets;
			    			// remove this name from being eligible
			    			entries.remove(i);

		    			}
		    			else
		    			{
			    			// SingleTicket removes one ticket: the total drops by one, and the
			    			// name leaves the list once its own count reaches zero.
			    			totalTickets--;
			    			
							// decrement number tickets for this name
							int count = entries.get(i).tickets;
							// Example: a name with 2 tickets drops to 1 and stays; a name with 1
							// drops to 0 and is removed.
							count--;
							if (count <= 0)
							{
								// Removing index i is safe because the loop ends right after this
								// draw.
								entries.remove(i);
							}
							else
							{
								entries.get(i).tickets = count;
							}
		    			}
		    			
		    			// If we are drawing all the names in one go
		    			if (bAll)
		    			{
		    				// check if no entries left in remaining drawing list
			    			if (entries.size() <= 0)
			    			{
			    				// flag this last entry as the last in list
			    				lastResult.setChecked(true);
			    				// update displayed name in gui
			    		        currentNameView.setText(lastResult.getParticipantName());
			    		        // show the animation of the hat/paper shaking
			    		        showHatAnimation();
			    		        
			    		        // mark process complete
			    		        drawingAll = 0;
			    			}
			    		    else
			    		    {
			    		    	// Add this drawn name to the result list
			    		    	results.add(lastResult);
			    		    	// Mid-run draw-all results skip the animation, so they are added
			    		    	// here rather than in onAnimationEnd.
			    		    	if (resultAdapter != null)
				    	        {
				    	        	resultAdapter.notifyDataSetChanged();
				    	        }
			    		    	
				    	        // Returning here ends the draw with the name and hat still hidden;
				    	        // the Draw All loop calls drawName again.
				    	        return;
			    		    }
		    			}
		    			else
		    			{
		    				// update displayed name in gui
		    				currentNameView.setText(lastResult.getParticipantName());
		    				// show the animation of the hat/paper shaking
		    				showHatAnimation();

		    				// Reached on every animated single draw, so drawingAll is back to 0
		    				// after any shown result.
		    				drawingAll = 0;
		    			}
		    			
		    			break;
		    		}
		    	}
    		}
    		else
    		{
    			// no tickets left to draw
    			if (firstRun)
    			{
    				// The flag is stored at once, so the congratulation appears only on the first
    				// exhausted drawing ever, not once per title.
    				firstRun = false;
    	           	SharedPreferences.Editor editor = prefs.edit();
    				editor.putBoolean(firstRunKey, firstRun);
    				editor.apply();

        			// warn user
                   	AlertDialog.Builder builder = new AlertDialog.Builder(PerformDrawing.this);

                   	// The message joins two resource strings with a newline.
                   	String msg = getString(R.string.first_congrats);
                	msg = msg + "\n" + getString(R.string.first_drawing);
                   	builder.setMessage(msg);
                    builder.setPositiveButton(R.string.ok, null);
                    builder.show();
    			}
    			else if (dialog == null || !dialog.isShowing())
        		{
        			// warn user
                   	AlertDialog.Builder builder = new AlertDialog.Builder(PerformDrawing.this);

                   	// Only one warning dialog is kept in the dialog field; repeated shakes or taps
                   	// while it is open do not stack more.
                   	builder.setMessage(R.string.warning_all_drawn_start);
                    builder.setPositiveButton(R.string.ok, null);
                    // show returns the dialog, which is saved so the isShowing check above can see
                    // it.
                    dialog = builder.show();
        		}
    		}
    	}
    	// if it's a random drawing
    	else
    	{
    		// Reset the select fields on any previously selected entries
			clearResultFlags();
    		
    		// hide name and hat
    		hideNameAndHat();
    		
	    	// Determine random winning ticket for remaining tickets
	    	int winningTicket = random.nextInt(totalTickets);
	    	
	    	// Determine winning time of day
	    	long winningTime = System.currentTimeMillis();
	    	
	    	// Loop through list and find entry that is assigned winning ticket number
	    	int ticketCount = 0;
	    	// Random drawings pick the same way but never remove names or tickets, so totalTickets
	    	// stays fixed. loadDrawingData finishes the activity when the total is zero, which
	    	// keeps nextInt's bound positive here.
	    	long prizeId = -1;
	         
	    	// The same weighted walk as above over the full, unchanged entry list.
	    	for (int i = 0; i < entries.size(); i++)
	    	{
	    		ticketCount = ticketCount + entries.get(i).tickets;
	    		if (winningTicket < ticketCount)
	    		{
	    			// found winner
	    			int prizeRoundIndex = findPendingPrizeRound();
	    			if (prizeRoundIndex != -1)
	    			{
	    				// get the prize id of the prize round
	    				prizeId = prizeRounds.get(prizeRoundIndex).prizeId; 
	    				// decrement initial count in this prize round object
		    			prizeRounds.get(prizeRoundIndex).initialCount = 
		    					prizeRounds.get(prizeRoundIndex).initialCount - 1;
	    			}
	    			
	    			// generate a winning entry
	    			lastResult = new DrawnEntry(nextNumber++, entries.get(i).participantId, entries.get(i).name,
	    					prizeId, true, winningTime);
	    			
					// Each random draw is saved with its checked flag always true; a failed save
					// only shows a toast.
					if (database.insertWinner(lastResult) == false)
	    			{
	    				Toast.makeText(getBaseContext(),
	    						R.string.error_save,
	    						Toast.LENGTH_LONG).show();
	    			}
					else
	    			{
	    				// set confetti celebration
	    				if (!bAll)
	    				{
			    			if (celebrationPosition == 0)
			    			{
			                    launchConfetti();
			    			}
			    			else if (celebrationPosition == 1)
			    			{
			    				if (prizeRoundIndex != -1)
			    				{
			                    	launchConfetti();
			    				}
			    			}
			    			else if (celebrationPosition == 2)
			    			{
					            int random = confettiRandom.nextInt(2);
					            if (random == 0)
					            {
			                    	launchConfetti();
					            }
			    			}
	    				}
	    			}
	    			
	    			// update displayed name in gui
	    	        currentNameView.setText(lastResult.getParticipantName());
	    	        // show the animation of the hat/paper shaking
	    	        showHatAnimation();
	    	    	
	    	    	// Random draws are always animated and added in onAnimationEnd, whatever bAll
	    	    	// says.
	    	    	drawingAll = 0;
	    	    	break;
	    		}
	    	}
    	}
    }
    	
    /**
     * Hides the name and paper and stops the stars; the hat image itself stays visible.
     */
    final void hideNameAndHat()
    {
    	nameView.setVisibility (View.INVISIBLE);
        paperImage.setVisibility (View.INVISIBLE);

        hideStars();
    }

    // this prevents repeated quick clicks
    @Override
    public void onAnimationStart(Animation animation)
    {    
    	// Disabling the inputs while the name animates means no second draw can replace lastResult
    	// before onAnimationEnd adds it to the list.
    	drawButton.setEnabled(false);
    	
    	// Random drawings leave Draw All alone, since onCreate already disabled it.
    	if (drawingTitle.drawingType != DrawingType.Random)
    	{
    		drawAllButton.setEnabled(false);
    	}
    	
		// Tapping the hat is also blocked until the animation ends.
		hatLayout.setEnabled(false);
    }

    // this reenables the button clicking after animation complete
    @Override
    public void onAnimationEnd(Animation animation)
    {
    	// Add this drawn name to the result list
    	results.add(lastResult);
    	// The adapter may be null if onCreate ended early, so it is only refreshed when present.
    	if (resultAdapter != null)
        {
        	resultAdapter.notifyDataSetChanged();
        }
    	
    	// Restarts the star glows, and the flare stops once the name has finished fading in.
    	scheduleStarGlows();
    	// Stopping the flare here ties its length to the name animation.
    	hatFlareAnimation.stop();
    	
    	// handle random list limit
        if (drawingTitle.drawingType == DrawingType.Random && results.size() > 500)
        {
        	// Trim oldest draw from database and results list
        	database.trimSelectedHistory(drawingTitle.drawingId);
        	// The first list element is dropped to match the database trim, keeping both at 500
        	// entries.
        	results.remove(0);
        	
        	// update results list view
        	if (resultAdapter != null)
        	{
    			resultAdapter.notifyDataSetChanged();
    		}
        }
    	
    	// nextNumber was already advanced by drawName, so this shows the total count including
    	// this draw.
    	countView.setText(Integer.toString(nextNumber - 1));
    	
    	drawButton.setEnabled(true);

    	if (drawingTitle.drawingType != DrawingType.Random)
    	{
    		drawAllButton.setEnabled(true);
    	}

    	// This local lookup returns the same container as the hatLayout field, which is re-enabled
    	// here.
    	RelativeLayout hatLayout = (RelativeLayout) findViewById(R.id.rlHat);
    	hatLayout.setEnabled(true);
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
        // nothing to do here
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
    	MenuInflater inflater = getMenuInflater();
		// The inflated menu holds the clear, show/hide list and share items handled below.
		inflater.inflate(R.menu.optionmenuperformdrawing, menu);

	    return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
    	// Unhandled items go to the superclass; handled ones fall through to return true.
    	int itemId = item.getItemId();
    	switch (itemId)
    	{
    		
    	case R.id.menu_cleardrawing:
    		{
    			// show advertisement if non-premium
    			if (adManager != null)
    			{
    				// increment counter
    				adManager.incrementInterstitialCount();
    				
    				// show if appropriate
    				if (adManager.shouldShowInterstitial())
    				{
    					// Clearing counts toward the interstitial threshold, and the counter
    					// resets each time an interstitial is loaded.
    					adManager.loadInterstitial();
    					adManager.resetInterstitialCount();
    				}
    			}
    			
    	    	// Confirm clear all results for this drawing
    	    	AlertDialog.Builder builder = new AlertDialog.Builder(this);

    	    	// Nothing is deleted until the user confirms; cancel only closes the dialog.
    	    	builder.setMessage(R.string.clear_last_drawing);
    	        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
    	        	{
        	        		@Override
        	        		public void onClick(DialogInterface dialog, int id)
        	        		{
        	        			// Clear all names for this drawing
        	        			database.deleteSelectedForTitle(drawingTitle.drawingId);
        	        			// The list is emptied and redrawn before reloading, so the old
        	        			// winners disappear even if loading fails.
        	        			results.clear();
        	        	    	if (resultAdapter != null)
        	        	        {
        	        				resultAdapter.notifyDataSetChanged();
        	        			}

        	        			// Reloading rebuilds the entries, tickets and prize rounds with no
        	        			// winners recorded, so every name is eligible again.
        	        			loadDrawingData();

        	        			// update results list view
        	        	    	if (resultAdapter != null)
        	        	        {
        	        	        	resultAdapter.notifyDataSetChanged();
        	        	    	}
        	        			
        	        		    countView.setText(Integer.toString(nextNumber - 1));
        	        		    // A new adapter is attached because loadDrawingData has assigned
        	        		    // results a new list.
        	        		    resultList.setAdapter(resultAdapter = new DrawResultAdapter(PerformDrawing.this, context, results));
        	        		    
        	        		    // Hides the name, paper and stars from the last draw so the
        	        		    // cleared drawing starts blank.
        	        		    hideNameAndHat();
        	        		}
        	        	}
        	       );
    	        builder.setNegativeButton(R.string.cancel, null);
    	        builder.show();
    		}
        	break;
    	
    	case R.id.menu_show_hide_result_list:
    		{
    			// The new visibility is saved to preferences so it persists across launches.
    			showResultList = !showResultList;

    			SharedPreferences.Editor editor = prefs.edit();
            	editor.putBoolean(resultListKey, showResultList);
            	// apply writes the preference in the background without blocking the menu handler.
            	editor.apply();
    			
    			// reset the hat/paper and flashy things
    			hatFlareAnimation.stop();
    			// The stars and flare are stopped because their positions were worked out for the
    			// old layout; addLayoutListener below measures again.
    			hideStars();
    			
    			// change the title of the show/hide result list item
    	    	invalidateOptionsMenu();
    	    	
    			// Change whether the result list view is shown or not
    			updateListVisibility();
    			
    			// determine bounds of the hat in this new layout
    	        addLayoutListener();
    		}
    		break;

    	case R.id.menu_sharedrawing:
    		{
    			// show advertisement if non-premium
    			if (adManager != null)
    			{
    				// increment counter
    				adManager.incrementInterstitialCount();
    				
    				// show if appropriate
    				if (adManager.shouldShowInterstitial())
    				{
    					adManager.loadInterstitial();
    					adManager.resetInterstitialCount();
    				}
    			}
    			
    			// The share screen gets the app id, the drawing's data filled in by
    			// DrawingShareBuilder, a store URL, a description and the app name.
    			Intent myIntent = new Intent(context, ShareDataSocial.class);
    			myIntent.putExtra("facebookAppId", getString(R.string.facebook_app_id));

    			// The helper adds this drawing's data to the intent before the remaining extras.
    			new DrawingShareBuilder(context).shareDrawing(myIntent, drawingTitle.drawingId, this);
    			
    			// The store URL depends on the app_store resource string; a value of "Amazon", in
    			// any case, picks the Amazon URL.
    			if (getString(R.string.app_store).equalsIgnoreCase("Amazon"))
    				myIntent.putExtra("facebookURL", getString(R.string.url_amazon));
    			else
    				myIntent.putExtra("facebookURL", getString(R.string.url_android));
    			
    			myIntent.putExtra("facebookDescription", getString(R.string.facebook_available_on));
    			myIntent.putExtra("appName", getString(R.string.app_name));
    			
    			// The share activity is launched after all extras are set.
    			startActivity(myIntent);
    		}
    		
    		break;
    	
    	default:
    		return super.onOptionsItemSelected(item);
    	}
		
		return true;
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
    	// The item title shows the action the toggle will take: hide when the list is visible,
    	// show when it is hidden.
    	MenuItem mi = menu.findItem(R.id.menu_show_hide_result_list);
    	
    	// modify result list(hat) navigation utility based on state of app
    	mi.setTitle(showResultList ?
    			getResources().getString(R.string.hide_results) :
    			getResources().getString(R.string.show_results));

    	return super.onPrepareOptionsMenu(menu);
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();

        // The detector may be null if onCreate ended before creating it; it listens only while the
        // activity is resumed.
        if (shakeDetector != null)
        {
        	shakeDetector.start(this, context);
        }
        
        if (adManager != null)
        {
        	// The banner ad is resumed and paused along with the activity.
        	adManager.resumeAd();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        if (shakeDetector != null)
        {
        	// Shake listening stops whenever the activity leaves the foreground.
        	shakeDetector.stop();
        }
        
        if (adManager != null)
        {
        	adManager.pauseAd();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        // Nothing extra is saved; onCreate reloads every drawing value from the database.
        super.onSaveInstanceState(savedInstanceState);
    }
    
    @Override
    protected void onStop()
    {
        super.onStop();

        // The detector is stopped here as well as in onPause.
        if (shakeDetector != null)
        {
        	shakeDetector.stop();
        }
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        
        // shutdown sensors if active
        if (shakeDetector != null)
        {
        	// The detector is stopped again on destroy before the ad and database are released.
        	shakeDetector.stop();
        }
        
        if (adManager != null)
        {
        	adManager.destroyAd();
        }
        if (database != null)
        {
        	// The database connection opened in onCreate is closed here, its last use.
        	database.close();
        }
    }
    
    /**
     * Log tag for error messages from this activity.
     */
    private static final String TAG = PerformDrawing.class.getSimpleName();

    // app surfaces
    Drawing drawingTitle;
    /**
     * Names still eligible to win. Entries are removed or have their tickets reduced as winners
     * are drawn.
     */
    ArrayList<DrawName> entries;
    /**
     * Prize rounds for the title; initialCount is reused as the number of draws still left in each
     * round.
     */
    ArrayList<SelectedNameRecord> prizeRounds;
    /**
     * All winners shown in the list, in the order they were added.
     */
    ArrayList<DrawnEntry> results;
    DBAdapter database = null;

    RelativeLayout hatLayout;
    ImageView paperImage;
    ImageView hatImage;
    
    ImageView star1Image;
    ImageView star2Image;
    ImageView hatFlare;
    
    /**
     * Holds the last all-drawn warning so drawName can avoid opening a second one while it shows.
     */
    AlertDialog dialog;
    
    ListView resultList;
    DrawResultAdapter resultAdapter;
	ListView listView;
	LinearLayout listHeader;

    Button drawButton;
    Button drawAllButton;
    
    TextView nameView;
    TextView currentNameView;
    TextView countView;
    TextView ofView;
    TextView maxView;
    TextView typeView;
     
    RelativeLayout mainLayout;
    
	Context context;
	View contentView;

	// saved for confetti
    int hatLeft;
    int hatTop;
    /**
     * -1 until the layout listener measures the hat; createConfettiSource checks for it.
     */
    int hatDiameter = -1;
    int confettiX;
    int confettiY;
    
    // saved for positioning of stars
    int paperLeft;
    int paperTop;
    int paperWidth;
    int paperHeight;
    
	int hatImageLeft;
	int hatImageTop;
	int hatImageWidth;
	int hatImageHeight;

	int paperShakeWidth;
	int paperShakeHeight;
    
    AnimationDrawable star1Animation;
    AnimationDrawable star2Animation;
    AnimationDrawable hatFlareAnimation;
    
    /**
     * The most recent winner, built in drawName and added to the list in onAnimationEnd or at once
     * during draw-all.
     */
    DrawnEntry lastResult;

    BackgroundManager backgroundManager;

    /**
     * Picks winners; confettiRandom drives only the visual effects.
     */
    Random random = new Random();

    // drawing internal information
    int nextNumber = 1;
    int skipCount = 0;
    /**
     * Set to 1 at the start of a draw-all run and to 0 once a draw is shown.
     */
    int drawingAll = 0;
    int resetCounter = 0;
    /**
     * The sum of tickets of the still-eligible entries; it is the bound for picking the winning
     * ticket.
     */
    int totalTickets;
    /**
     * Maximum number of draws shown next to the count; it is 0 for Random drawings.
     */
    int drawCount;

    // flag for any chances to show initial welcome dialog
    boolean firstRun = false;
    
    // shake parameters
    ShakeDetector shakeDetector;

    // constants
    final String prefsName = "DrawNamesPreferences";
    /**
     * The preference keys and the file name must match wherever else these settings are written.
     */
    final String shakePositionKey = "PreferenceShakePosition";
    final String celebrationPositionKey = "PreferenceCelebrationPosition";
    final String resultListKey = "PreferenceResultList";
    final String firstRunKey = "PreferenceFirst";

    // members
	SharedPreferences prefs;

    /**
     * Celebration mode: 0 always, 1 prize rounds only, 2 random half the time, anything else
     * never.
     */
    int celebrationPosition;
    /**
     * Set to false after the flare is first measured, so later layout passes keep that first size.
     */
    boolean hatFlareNeedsMeasuring = true;
    boolean showResultList;
    
    // ad control
    AdsManager adManager;
    
    /**** Animation members ****/
    
    Handler handler = new Handler();
    /**
     * Separate source for confetti styles, palettes, sizes and origins.
     */
    Random confettiRandom = new Random();

    // star and confetti scheduler parameters 
    private final int minStarDelay = 1000;
    /**
     * The star delay range, in milliseconds, is 1000 to 1999.
     */
    private final int maxStarDelay = 2000;
    private final int minFlareDuration = 800;
    private final int maxFlareDuration = 2000;
    private final int minConfettiDistance = 50;
    private final int maxConfettiDistance = 300;

    /**
     * The flare's measured size, used to centre it on the hat.
     */
    int hatFlareWidth;
    int hatFlareHeight;

    // confetti velocities and sizes read from resources
    int slowVelocity;
    /**
     * Confetti velocities and sizes in pixels, loaded from dimens in onCreate.
     */
    int normalVelocity;
    int fastVelocity;
    int confettiSizeDefault;
    int confettiSizeBig;
    int fastVelocityMin;
    int fastVelocityMax;
    int normalVelocityMin;
    int normalVelocityMax;
    int slowVelocityMin;
    int slowVelocityMax;
}
