/*
 * Lists every activity that accepts a plain-text ACTION_SEND, sorted by label, and forwards the
 * subject and text from the launching intent to the one the user picks. onCreate copies the extras
 * into fields, applies the theme, fills the list through ShareTargetAdapter and wires a button
 * that copies the text to the clipboard. onListItemClick reads those fields: a row labelled
 * facebook opens a confirmation dialog whose positive button starts ShareOnFacebook with the
 * Facebook extras, while any other row launches that app's activity directly. Both paths then
 * finish this activity.
 */
package com.RalriNor.ShareDataSocial;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.RalriNor.theme.ThemePrefs;

import java.util.Collections;
import java.util.List;

/********************************************************
 * ShareDataSocial
 * 
 * Creates a list of apps that can be sent data using the Intent SEND action
 * 
 * When choosing the facebook app, a dialog window offers to share
 *   through ShareOnFacebook instead.
 * 
 * ShareDataSocial is themeable:
 * the theme resource id is passed in the "Application Theme" extra.
 * *****************************************************/

public class ShareDataSocial extends ListActivity {
	/**
	 * Built in onCreate; onListItemClick reads a row's ResolveInfo from it by position.
	 */
	ShareTargetAdapter adapter = null;
	/**
	 * These three default to empty strings when the intent has no extras, while facebookUrl and
	 * facebookPicture stay null.
	 */
	String subject = "";
	String shareText = "";
	String facebookAppId = "";
	String facebookUrl;
	String facebookPicture;
	/**
	 * Row last tapped; the dialog listener runs after onListItemClick returns, so it takes its
	 * context from this field.
	 */
	View clickedView;
	/**
	 * Theme resource id from the extras, 0 when there are none; also passed to ThemePrefs as the
	 * fallback when no theme is saved.
	 */
	int theme;
	Context context;
	
	
    @Override
    public void onCreate(Bundle icicle) {
		context = this;
	    Bundle extras = getIntent().getExtras();
	    if (extras != null) {
		    facebookAppId = extras.getString("facebookAppId");
		    subject = extras.getString(Intent.EXTRA_SUBJECT);
			shareText = extras.getString(Intent.EXTRA_TEXT);
			facebookUrl = extras.getString("facebookURL");
			facebookPicture = extras.getString("facebookPicture");
			theme = extras.getInt("Application Theme");
			// Applied before super.onCreate and setContentView so the views inflated next pick up
			// the theme.
			context.setTheme(theme);
	    }
        super.onCreate(icicle);
        setContentView(LayoutIds.layoutMain);
        
        PackageManager pm=getPackageManager();
        Intent mainIntent=new Intent(Intent.ACTION_SEND);
        mainIntent.setType("text/plain");
        // Flags 0 asks for no extra match filtering, so every activity declaring a text/plain SEND
        // filter is returned.
        List<ResolveInfo> launchables=pm.queryIntentActivities(mainIntent, 0);
        for (ResolveInfo rInfo : launchables) { }
        // Sorts the list in place by each activity's loaded label, so the adapter shows rows
        // alphabetically.
        Collections.sort(launchables, new ResolveInfo.DisplayNameComparator(pm));
        
        adapter=new ShareTargetAdapter(this, pm, launchables);

        setListAdapter(adapter);
        
        Button buttonShare = (Button) this.findViewById(ViewIds.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public final void onClick(View v) {
	            ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
	            // If the clipboard service is unavailable the button does nothing.
	            if (clipboard != null) {
	            	clipboard.setText(shareText);	
	            }
	            
	        }
        });
    }
    
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        clickedView = v;
        TextView appName = (TextView) v.findViewById(ViewIds.textLabel);
        String appNameText = appName.getText().toString();
        // The label is the text ShareTargetAdapter put in this row, so any app labelled facebook
        // in any case, such as Facebook or FACEBOOK, takes the dialog path.
        if (appNameText.equalsIgnoreCase("facebook")) {
        	new AlertDialog.Builder(this)
	        .setTitle(StringIds.stringDialogTitle)
	        .setMessage(getString(StringIds.stringFacebookMessage))
	        .setIcon(android.R.drawable.ic_dialog_alert)
	        .setPositiveButton(getString(StringIds.stringDialogPositive), new DialogInterface.OnClickListener() {

				@Override
				public final void onClick(DialogInterface dialog, int which) {
		       		Intent sendIntent2 = new Intent(clickedView.getContext(), ShareOnFacebook.class);
		    		// ThemePrefs returns the theme saved in default shared preferences, or this
		    		// activity's theme when none is saved.
		    		sendIntent2.putExtra("Application Theme", ThemePrefs.getSavedTheme(context, theme));
		    		sendIntent2.putExtra("facebookAppId", facebookAppId);
		    		// The subject becomes the Facebook name and the share text the message;
		    		// description and appName come straight from the launching intent.
		    		sendIntent2.putExtra("facebookName", subject);
		        	sendIntent2.putExtra("facebookMessage", shareText);
		        	sendIntent2.putExtra("facebookURL", facebookUrl);
		        	sendIntent2.putExtra("facebookPicture", facebookPicture);
		        	sendIntent2.putExtra("facebookDescription", getIntent().getStringExtra("facebookDescription"));
		        	sendIntent2.putExtra("appName", getIntent().getStringExtra("appName"));
		       		ShareDataSocial.this.startActivity(sendIntent2);
		       		// Finishing here means Back from the share screen does not return to this
		       		// picker.
		       		finish();
				}
	        }).show();
        } else {
        	ResolveInfo ri=adapter.getItem(position);
        	// A null item means nothing is launched and the picker stays open.
        	if (ri != null) {
	        	ActivityInfo activity = ri.activityInfo;
	        	// Naming the exact package and class sends the intent only to the chosen activity,
	        	// with no system chooser.
	        	ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
	        	Intent i=new Intent(Intent.ACTION_SEND);
	        	i.setType("text/plain");
	        	i.putExtra(Intent.EXTRA_SUBJECT, subject);
	        	i.putExtra(Intent.EXTRA_TEXT, shareText);
	        	i.addCategory(Intent.CATEGORY_LAUNCHER);
	        	// The flags start the target in its own task rather than on top of this picker's
	        	// task.
	        	i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
	        	
	        	i.setComponent(name);
	        	startActivity(i);
	        	finish();
        	}
        }
    }
}
