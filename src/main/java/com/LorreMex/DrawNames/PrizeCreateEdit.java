/*
 * Form for entering one prize name with its count, started by Prize either with extras to edit one
 * entry or without them to create new ones. In edit mode a valid entry is returned at once. In
 * create mode each valid entry triggers a yes/no dialog: yes appends it to the accumulated strings
 * and clears the form, no appends it and returns everything. Names and counts are returned as
 * parallel newline-joined strings, which Prize splits and pairs by position. Cancel returns
 * RESULT_CANCELED, which Prize ignores, so entries accumulated so far are dropped.
 */
package com.LorreMex.DrawNames;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.MAF_LorreMex.DrawNames.R;
import com.google.android.gms.ads.AdView;

/**
 * Class for creating and editing prizes.
 */
public class PrizeCreateEdit extends Activity implements View.OnClickListener{
	// Variables
	EditText 		prizeText;
	EditText 		nPrizesText;
	String 			prizeName;
	int 			numberOfPrizes;
	boolean 		editMode;
	/**
	 * Each entry is followed by a newline and kept in step with accumulatedCounts; after "Car"
	 * with 2 and "Bike" with 1 they hold "Car\nBike\n" and "2\n1\n".
	 */
	String 			accumulatedNames 		= "";
	String 			accumulatedCounts 		= "";
	
	// Image.
	BackgroundManager 			helper;
	
	// Ads.
	AdsManager		adLoader;
	
	Context 		context;
	
	/**
	 * Handles the OK and Cancel buttons.
	 * @param view
	 */
	@Override
	public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.bOk){
        	prizeName 				= prizeText.getText().toString();
        	// An empty name only shows a toast and keeps the form open.
        	if (prizeName==null || prizeName.length()==0 ){
        		Toast.makeText(this, R.string.warning_prize, Toast.LENGTH_LONG).show();
        	} else{
        		try{
        			// Empty or non-numeric text is caught below, and zero or negative counts are
        			// rejected here, so only counts of 1 or more are returned.
        			numberOfPrizes 	= Integer.parseInt(nPrizesText.getText().toString());
        			if (numberOfPrizes<=0){
        				Toast.makeText(this, R.string.warning_number_of_prizes, Toast.LENGTH_LONG).show();
        			}else{
		        		// If editing a prize, immediately exit.
        				if (editMode){
		        			Intent 	intent = new Intent();
		        			intent.putExtra(getString(R.string.extras_create_prize_name), prizeName);
		        			// The count is sent as a string so that edit and create results share
		        			// one format; Prize parses it back with Integer.parseInt.
		        			intent.putExtra(getString(R.string.extras_create_prize_n_prizes), Integer.toString(numberOfPrizes));
		        			// The true flag tells Prize to overwrite the entry at its selected
		        			// position rather than append new records.
		        			intent.putExtra(getString(R.string.extras_create_prize_is_edit), editMode);
		        			setResult(RESULT_OK, intent);
		            		finish();
		        		// Otherwise, add and either continue or close Activity.
		        		}else{
		        			// The dialog uses the context field, which onCreate sets to this
		        			// activity.
		        			AlertDialog dialog = new AlertDialog.Builder(context).create();
		        			dialog.setTitle(getString(R.string.prize_entered));
		        			dialog.setMessage(getString(R.string.prize_recorded));
		        			dialog.setButton(DialogInterface.BUTTON_POSITIVE,getString(R.string.yes),new DialogInterface.OnClickListener() {
								@Override
								public final void onClick(DialogInterface dialog, int which) {
									// Both buttons first append the current entry, so the prize
									// just entered is kept whichever answer is chosen.
									accumulatedNames 							= accumulatedNames + prizeName+"\n";
						        	accumulatedCounts 							= accumulatedCounts + Integer.toString(numberOfPrizes)+"\n";
						        	// Clear the form for the next prize.
									prizeText.setText("");
						        	// The count resets to 1, the same default a new form starts
						        	// with.
						        	nPrizesText.setText("1");
								}
						    });
		        			dialog.setButton(DialogInterface.BUTTON_NEGATIVE,getString(R.string.no),new DialogInterface.OnClickListener() {
								@Override
								public final void onClick(DialogInterface dialog, int which) {
									accumulatedNames 							= accumulatedNames + prizeName+"\n";
						        	accumulatedCounts 							= accumulatedCounts + Integer.toString(numberOfPrizes)+"\n";
						        	// Return all entered prizes.
					        		Intent 	intent = new Intent();
					        		// The result holds every accumulated entry, including those
					        		// confirmed earlier with yes.
					        		intent.putExtra(getString(R.string.extras_create_prize_name), accumulatedNames);
					        		intent.putExtra(getString(R.string.extras_create_prize_n_prizes), accumulatedCounts);
					        		intent.putExtra(getString(R.string.extras_create_prize_is_edit), editMode);
					        		setResult(RESULT_OK, intent);
					            	finish();
								}
						    });
		        			dialog.show();
		        		}
        			}
        		}catch (NumberFormatException e){
        			Toast.makeText(this, R.string.warning_number_of_prizes, Toast.LENGTH_LONG).show();
        		}
        	}
        } else if (id == R.id.bCancel) {
    		Intent 	intent = new Intent();
    		setResult(RESULT_CANCELED, intent);
        	finish();
        }
	}
	
	/**
	 * Creates view and handles click listeners.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prize_create_edit);
		
		context 		= this;
		
		// Ads.
		AdView mAdView = (AdView) findViewById(R.id.adView);
		adLoader = new AdsManager(this,mAdView, (TextView)findViewById(R.id.tvLoading));
		
		helper 								= BackgroundManager.getInstance();
		BackgroundManager.applyBackground(context,findViewById(R.id.mainLayout));
		
		prizeText 							= (EditText)findViewById(R.id.prizeText);
		nPrizesText 						= (EditText)findViewById(R.id.nPrizes);
		Bundle extras 						= getIntent().getExtras();
		
		// Check if this is an edit form or a new prize form.
		if (extras!=null){
			// Any extras at all switch to edit mode; Prize passes the selected name and count when
			// editing.
			editMode 										= true;
			setTitle(R.string.edit_name);
			// The count is read with getInt, which gives 0 if the key is missing, so such a form
			// would open with 0 and fail validation until changed.
			numberOfPrizes 									= extras.getInt(getString(R.string.extras_create_prize_n_prizes));
			prizeName 										= extras.getString(getString(R.string.extras_create_prize_name));
		}else{
			editMode 										= false;
			setTitle(R.string.create_prize);
			numberOfPrizes 									= 1;
			prizeName 										= "";
		}
		// Update text boxes.
		prizeText.setText(prizeName);
		nPrizesText.setText(Integer.toString(numberOfPrizes));
		
		context = this;
		findViewById(R.id.bOk).setOnClickListener(this);
		findViewById(R.id.bCancel).setOnClickListener(this);
	}
}
