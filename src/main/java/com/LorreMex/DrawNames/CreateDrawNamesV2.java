/*
 * Collects up to fifty name entries, each paired with a ticket count, and returns them to the
 * calling activity as a result. onCreate finds the numbered name and ticket fields in the layout
 * and wraps each pair in a NameInputPair kept in rows, which the OK handler later walks in order.
 * The OK handler skips blank names and rejects any ticket count that is not a positive integer.
 * Otherwise it puts two newline-joined strings into the result intent. The ad view follows the
 * activity's pause, resume and destroy callbacks.
 */
package com.LorreMex.DrawNames;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.MAF_LorreMex.DrawNames.R;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class CreateDrawNamesV2 extends Activity {
	
	/**
	 * Must match the count of numbered etName and etNTickets fields in the layout, since ids are
	 * looked up by these numbers and the OK handler requires exactly this many rows.
	 */
	private final int maxEntries = 50;//set the largest number of entries on the menu
	Context context;
	AdsManager adLoader;
	ArrayList<NameInputPair> rows = null;
	
	BackgroundManager helper;

	@SuppressWarnings("rawtypes")
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.createdraw_namesv2);
		context = this;
		ToastHelper.initialize(context);

		helper = BackgroundManager.getInstance();
		BackgroundManager.applyBackground(context, findViewById(R.id.mainLayout));

		if(rows == null){
			rows = new ArrayList<NameInputPair>();
		}
		
		for(int i = 0; i < maxEntries; i++){
			// View ids are resolved by name with a 1-based suffix, so loop index 0 maps to etName1
			// and etNTickets1.
			int idOne = getResources().getIdentifier("etName" + Integer.toString(i+1), "id", getPackageName());
			int idTwo = getResources().getIdentifier("etNTickets" + Integer.toString(i+1), "id", getPackageName());
			rows.add(new NameInputPair(this, (EditText)findViewById(idOne), (EditText)findViewById(idTwo)));
		}
		
		AdView adView = (AdView) findViewById(R.id.adView);
		
		TextView tvLoading = (TextView)findViewById(R.id.tvLoading);
		adLoader = new AdsManager(this, adView, tvLoading);
		
		Button btnOK = (Button)findViewById(R.id.bOk);
		btnOK.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				String stringDrawNames = "";
				String stringNTickets = "";
				int nTickets = 1;
				
				// A row list of any other size makes OK show an error toast and leave the activity
				// open with no result set.
				if(rows != null && rows.size() == maxEntries){//all rows of edit boxes are initialized
					for(int i = 0; i < maxEntries; i++){
						if(rows.get(i).firstEdit != null && rows.get(i).firstEdit != null)//should be always true
						{
							String tempString = rows.get(i).firstEdit.getText().toString();
							// Rows with an empty name are skipped entirely, so their ticket field
							// is never parsed.
							if(tempString != null && tempString.length() > 0)
							{
								try{//checking whether the number of tickets is positive
									if(rows.get(i).secondEdit != null){//should be always true
										// An empty or non-numeric ticket field throws here and
										// takes the catch path, so a named row always needs a
										// number; for the third row, "0" or "" produces a warning
										// that includes 3 and no result.
										nTickets = Integer.parseInt(rows.get(i).secondEdit.getText().toString());
									}else{
										nTickets = 1;
									}
									if(nTickets <= 0){
										Toast.makeText(getBaseContext(),getString(R.string.number_tickets) + (i + 1) +
											 getString(R.string.warning_positive), Toast.LENGTH_LONG).show();
										return;
									}
								}catch(NumberFormatException e){
									e.printStackTrace();
									Toast.makeText(getBaseContext(),getString(R.string.number_tickets) + (i + 1) +
											 getString(R.string.warning_positive), Toast.LENGTH_LONG).show();
									return;
								}
	
								// Names and counts stay aligned by position. For example, Ann with
								// 2 and Bob with 1 give "Ann\nBob\n" and "2\n1\n", each ending in
								// a newline.
								stringDrawNames += tempString + "\n";
								stringNTickets += Integer.toString(nTickets) + "\n";
							}//if length is more then 0
						}//if not null
					}//for - adding all entries
					
					
					Intent intent = new Intent();
					intent.putExtra(getString(R.string.extras_create_edit_name), stringDrawNames);
					intent.putExtra(getString(R.string.extras_create_edit_n_tickets), stringNTickets);
					setResult(RESULT_OK, intent);
					finish();
				}else{
					Toast.makeText(getBaseContext(), getString(R.string.chooser_error_unknown), Toast.LENGTH_LONG).show();
				}
			}
		});

		Button btnCancel = (Button)findViewById(R.id.bCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Finishing without setResult leaves the caller with Android's default
				// RESULT_CANCELED.
				finish();
			}
		});
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where onCreate did not reach the point where the ad
        // manager is created.
        if (adLoader != null) {
        	adLoader.destroyAd();
        }
    }
	@Override
    public void onPause() {
        super.onPause();
        if(adLoader != null){
        	adLoader.pauseAd();
        }
    }
	@Override
    public void onResume() {
        super.onResume();
        if(adLoader != null){
        	adLoader.resumeAd();
        }
    }	
}
