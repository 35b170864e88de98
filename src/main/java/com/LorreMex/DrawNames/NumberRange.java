/*
 * Collects a starting number plus either an ending number or a count, and returns the start and
 * the total count to the calling activity. validateInput reads the three text fields, fills the
 * startNumber and totalNumbers fields, and shows a warning dialog on the first failing check. The
 * OK handler calls it first and only reads those fields when it returns true. AdsManager is
 * created in onCreate, then paused, resumed and destroyed with the activity lifecycle.
 */
package com.LorreMex.DrawNames;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.MAF_LorreMex.DrawNames.R;
import com.google.android.gms.ads.AdView;

public class NumberRange extends Activity {
	
	// Data.
	long 				startNumber;
	/**
	 * Count of numbers in the range, taken from the total field or derived from the ending number;
	 * it holds an accepted value only after validateInput returns true.
	 */
	long 				totalNumbers;
	
	// Image.
	BackgroundManager 			helper;
	
	// Ads.
	AdsManager	adLoader;
	
	/**
	 * Validates the input.
	 * @return true if the input is valid.
	 */
	final boolean validateInput(){
		// Warn user if the input is invalid.
		AlertDialog 			dialog = new AlertDialog.Builder(this).create();
		// A single dialog serves every check: each failing branch sets its own message and shows
		// it, and the empty OK listener only dismisses it.
		dialog.setTitle(getString(R.string.number_range));
		dialog.setButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public final void onClick(DialogInterface dialogInterface, int arg1) {}
		});
		
		// Get number choices
		EditText  	startNumberValue 		= (EditText)findViewById(R.id.startnumbervalue);
		String 			startNumberString 		= startNumberValue.getText().toString();
		EditText	endNumberValue 			= (EditText)findViewById(R.id.endnumbervalue);
		String 			endNumberString 		= endNumberValue.getText().toString();
		EditText 	totalNumbersValue 		= (EditText)findViewById(R.id.totalnumbersvalue);
		String 			totalNumbersString		= totalNumbersValue.getText().toString();
		
		// Validate the starting number match method.
		if (TextUtils.isEmpty(startNumberValue.getText())){
			dialog.setMessage(getString(R.string.warning_starting_number));
			dialog.show(); 
			return false;
		}else{
			try{
				startNumber 		= Long.parseLong(startNumberString);				
			}catch (NumberFormatException e){
				dialog.setMessage(getString(R.string.warning_enter_valid_starting_number));
				dialog.show(); 
				return false;
			}
			// Exactly one of ending number and total must be filled in; both empty and both filled
			// are rejected alike.
			if (TextUtils.isEmpty(endNumberValue.getText()) && TextUtils.isEmpty(totalNumbersValue.getText())){
				dialog.setMessage(getString(R.string.warning_enter_value_numbers));
				dialog.show(); 
				return false;
			}else if (!TextUtils.isEmpty(endNumberValue.getText()) && !TextUtils.isEmpty(totalNumbersValue.getText())){
				dialog.setMessage(getString(R.string.error_both_fields));
				dialog.show(); 
				return false;
			}else{
				if (!TextUtils.isEmpty(endNumberValue.getText())){
					try{
						long 	endNumber 		= Long.parseLong(endNumberString);
						// The range is inclusive, so start 5 and end 12 give 8 numbers. An end
						// below the start yields zero or less, which the bounds check below
						// rejects.
						totalNumbers = endNumber-startNumber+1;
					}catch (NumberFormatException e){
						dialog.setMessage(getString(R.string.warning_ending_number));
						dialog.show(); 
						return false;
					}
				}else{
					try{
						// The total is parsed as an int, so a value beyond the int range fails
						// with NumberFormatException even though the field is long.
						totalNumbers	= Integer.parseInt(totalNumbersString);
					}catch (NumberFormatException e){
						dialog.setMessage(getString(R.string.warning_must_enter_valid_number));
						dialog.show(); 
						return false;
					}
				}
				// Accepted totals run from 1 to 200; for example, start 1 and end 250 gives 250
				// and is refused.
				if (totalNumbers <= 0){
					dialog.setMessage(getString(R.string.warning_total_numbers));
					dialog.show(); 
					return false;
				} else if (totalNumbers > 200){
					dialog.setMessage(getString(R.string.warning_total_numbers_200));
					dialog.show(); 
					return false;
				} else{
					return true;
				}
			}
		}
	}
	
	/**
	 * Initialize the intent.
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.numberrange);
		
		helper = BackgroundManager.getInstance();
		BackgroundManager.applyBackground(NumberRange.this,findViewById(R.id.mainLayout));
		
		// Ads.
		AdView mAdView = (AdView) findViewById(R.id.adView);
		adLoader = new AdsManager(this,mAdView, (TextView)findViewById(R.id.tvLoading));
		
		Button okButton = (Button)findViewById(R.id.bOk);
		okButton.setOnClickListener(new View.OnClickListener() {
			public final void onClick(View view) {
				// The extras keys come from string resources, and both values are put as long, so
				// the receiver must read them with the same keys as longs.
				if (validateInput()){
					Intent intent = new Intent();
					intent.putExtra(getString(R.string.extras_start_number), startNumber);
					intent.putExtra(getString(R.string.extras_total_numbers), totalNumbers);
					setResult(RESULT_OK, intent);
					finish();
		        }
			}
		});
		
		Button cancelButton = (Button)findViewById(R.id.bCancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public final void onClick(View view) {
				// Finishing without setResult leaves the caller with the default canceled result.
				finish();
			}
		});
	}
	
	/**
	 * Destroy ad.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adLoader != null){
			adLoader.destroyAd();
		}
	}
	
	/**
	 * Pause ad.
	 */
    @Override
    public void onPause() {
		super.onPause();
    	if (adLoader != null){
    		adLoader.pauseAd();
    	}
    }
    
    /**
     * Resume ad.
     */
    @Override
    public void onResume() {
		super.onResume();
    	if (adLoader != null){
    		adLoader.resumeAd();
    	}
    }
}
