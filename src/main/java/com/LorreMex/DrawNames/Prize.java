package com.LorreMex.DrawNames;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.MAF_LorreMex.DrawNames.R;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Prize chooser.
 */
public class Prize extends ListActivity {
	// Public Variables
	ArrayList<SelectedNameRecord>	prizes;			// This array will contain the prizes.
	/**
	 * List index of the entry picked from the context menu; the delete confirmation and the edit
	 * result both read it later.
	 */
	int 							selectedPosition;	// Stores the selected prize on long key press.
	ListView						listView;
	PrizeAdapter					adapter;			// This is our adapter to handle the prize view.
	Context 						context;			// Context.
	BackgroundManager				helper;
	
	private static final String TAG = Prize.class.getSimpleName();
	
	// For the table interaction.
	private DBAdapter 				dbAdapter		= null;
	
	// Ads.
	AdsManager			adLoader;

	/**
	 * Manage return values.
	 * @param requestCode
	 * @param resultCode
	 * @param intent
	 */
	@Override
	public void onActivityResult (int requestCode, int resultCode, Intent intent) {
		// Request code 2 serves both creating and editing through PrizeCreateEdit; the is-edit
		// extra tells the two apart.
		if (requestCode == 2 && resultCode == RESULT_OK) {
			// Read return values.
			String 		temporalPrize 					= intent.getStringExtra(getString(R.string.extras_create_prize_name));
			String 		temporalPrizeN 					= intent.getStringExtra(getString(R.string.extras_create_prize_n_prizes));
			boolean 	editPrize	 					= intent.getBooleanExtra(getString(R.string.extras_create_prize_is_edit), false);
			
			// A result with an empty name or count changes nothing, but the list is still
			// refreshed.
			if (temporalPrize!=null && temporalPrize.length()>0 && temporalPrizeN!=null && temporalPrizeN.length()>0){
				// Edit overwrites the selected entry in place; the count comes back as a decimal
				// string.
				if (editPrize){
					prizes.get(selectedPosition).prizeName 								= temporalPrize;
					prizes.get(selectedPosition).count 										= Integer.parseInt(temporalPrizeN);
				}else{
					// New prizes arrive as two newline-separated lists paired by position, e.g.
					// "Car\nBike\n" and "1\n3\n" give Car with 1 and Bike with 3.
					StringTokenizer 	tokenizedNames		= new StringTokenizer(temporalPrize, "\n");
					StringTokenizer 	tokenizedNumber		= new StringTokenizer(temporalPrizeN, "\n");
					int 			totalNames			= tokenizedNames.countTokens();
					// If the two lists differ in length, the whole batch is dropped.
					if (totalNames!=tokenizedNumber.countTokens()){
						Toast 			toast				= Toast.makeText(getBaseContext(), R.string.chooser_error_unknown, Toast.LENGTH_LONG);
						toast.show();
						return;
					}
					for (int i=0; i<totalNames; i++){
						SelectedNameRecord prizeRecord = new SelectedNameRecord(-1L, -1L, Integer.parseInt(tokenizedNumber.nextToken()), tokenizedNames.nextToken());
						prizes.add(prizeRecord);
					}
				}
			}
			
			// Rebind to reflect the changes.
			adapter.notifyDataSetChanged();									// Manually notify that your data has changed.
		}
	}
	
	/**
	 * Context menu item handling.
	 * @param item
	 * @return true if the item was handled.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Get the original intent data.
		AdapterView.AdapterContextMenuInfo 	info;
		
		try {
			info 						= (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		} catch (ClassCastException e) {
			Log.e(TAG, "Bad menuInfo", e);
			return false;
		}
	    
	    // Perform requested action.
		int 								id 		= item.getItemId();
		// The menu item's id is used directly as the index into prizes.
		selectedPosition 															= (int) info.id;
	    if (id == R.id.menu_names_delete) {
	    	AlertDialog.Builder	builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.warning_delete_name));
			// The entry is removed only on confirmation, using selectedPosition as it stands then.
			builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public final void onClick(DialogInterface dialog, int which) {
					// Update list.
					prizes.remove(selectedPosition);
					
					// Rebind to reflect the changes.
					adapter.notifyDataSetChanged();									// Manually notify that your data has changed.
		        }
		    });
			builder.setNegativeButton(getString(R.string.cancel), null);
			builder.show();
	    } else if (id == R.id.menu_names_edit) {
	    	// Call the Prize edit form.  
	    	Intent 			intent 			= new Intent(this, PrizeCreateEdit.class);
	    	// The count goes out as an int here but comes back from PrizeCreateEdit as a string.
	    	intent.putExtra(getString(R.string.extras_create_prize_name), prizes.get(selectedPosition).prizeName);
	    	intent.putExtra(getString(R.string.extras_create_prize_n_prizes), prizes.get(selectedPosition).count);
	    	
	    	startActivityForResult(intent,2);
	    }
	    return true;
	}
    
	/**
	 * Create prize.
	 * @param savedInstanceState
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.prize);
        
        context = this;
		helper = BackgroundManager.getInstance();
		BackgroundManager.applyBackground(this.context,findViewById(R.id.mainLayout));
        
        // Open database.
		if (dbAdapter!=null){
			dbAdapter.close();
		}
    	dbAdapter = new DBAdapter(this);
		dbAdapter.open();
	
		// Read the prizes passed in.
		Bundle bundle = this.getIntent().getExtras();
		// Prizes arrive as "pTotal" plus "p<i>" for the name and "nP<i>" for the count; a missing
		// count defaults to 1. The OK button writes the same keys.
		if (bundle!=null){
			int 	 prizesLength 	= bundle.getInt("pTotal", 0);
			prizes 					= new ArrayList<SelectedNameRecord>();
			
			String				prizeName 		= null;
			int 				numberOfPrizesS 	= -1;
			if (prizesLength!=0){
				for (int i=0; i<prizesLength; i++) {
					prizeName				= bundle.getString("p"+i);
					numberOfPrizesS			= bundle.getInt("nP"+i, 1);
					
					SelectedNameRecord	sfR = new SelectedNameRecord(-1L, -1L, numberOfPrizesS, prizeName);
					prizes.add(sfR);
				}
			}
		} else{
			Log.e(TAG,getString(R.string.error_must_pass_title_id_to_prizes));
			Toast.makeText(this.getBaseContext(), R.string.error_must_pass_title_id_to_prizes, Toast.LENGTH_LONG).show();
			finish();
		}
		
		// Ads.
		AdView mAdView = (AdView) findViewById(R.id.adView);
		adLoader = new AdsManager(this,mAdView, (TextView)findViewById(R.id.tvLoading));
	
		// Set up the prize list.
		listView = (ListView)findViewById(android.R.id.list);
		adapter  = new PrizeAdapter(this, this.context, prizes);
		listView.setAdapter(adapter);

		registerForContextMenu(listView);
		// A plain tap opens the same context menu as a long press.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			/**
			 * AdapterView click event.
			 */
			@Override
		    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Display context menu
				openContextMenu(view);
			}
		});
		
		// Create prize button click handling.
		ImageButton createPrize = (ImageButton)findViewById(R.id.createPrize);
		createPrize.setOnClickListener(new View.OnClickListener() {
			/**
			 * When a specific view is clicked, call edit text.
			 */
			@Override
			public final void onClick(View v) {
				ImageView imageView = (ImageView)findViewById(R.id.createPrize);
				Animation animation = AnimationUtils.loadAnimation(Prize.this.getApplicationContext(),R.anim.rotate_image);
				imageView.startAnimation(animation);
				
				// Open the prize creation form.
				Intent intent = new Intent(v.getContext(),PrizeCreateEdit.class);
				startActivityForResult(intent,2);
			}
		});
		
		// OK button click handling.
		Button okButton = (Button)findViewById(R.id.bOk);
		okButton.setOnClickListener(new View.OnClickListener() {
			public final void onClick(View v) {
				Intent			intent 			= new Intent(v.getContext(),PerformDrawing.class);
	    		// Sent back with the same key scheme that onCreate reads.
	    		intent.putExtra("pTotal", prizes.size());
	    		for (int i=0; i<prizes.size();i++) {
	    			intent.putExtra("p"+i, prizes.get(i).prizeName);
	    			intent.putExtra("nP"+i, prizes.get(i).count);
				}
	    		setResult(RESULT_OK, intent);
				finish();
			}
		});

		// Cancel button click handling.
		Button cancelButton = (Button)findViewById(R.id.bCancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public final void onClick(View v) {
				finish();
			}
		});
    }

	/**
	 * Inflates the entry context menu.
	 * @param menu
	 * @param v
	 * @param menuInfo
	 */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    	super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menunamesoptions, menu);
		menu.setHeaderTitle(R.string.what_do_you_want_to_do_with_this_entry_);
		return;
	}
    
	/**
	 * Create options' menu.
	 * @param menu
	 * @return boolean
	 */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true lets the menu show, although no items are added.
		return(true);
	}	

	/**
	 * Destroy ad and close the database.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adLoader != null){
			adLoader.destroyAd();
		}
		if (dbAdapter != null){
			dbAdapter.close();
		}
	}
    
    /**
	 * Options' menu item handling.
	 * @param item
	 * @return boolean
	 */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
		return(true);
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
