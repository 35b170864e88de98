/*
 * Collects a feedback form and hands it to an email app. onCreate applies a theme passed in the
 * launching intent's extras before inflating the layout. sendFeedback, which takes a View, reads
 * the four form widgets and builds a subject from the chosen category. It builds a body from the
 * message, the app name and version, the device build fields and optional details, then starts a
 * chooser for a plain-text send intent and finishes the activity.
 */
package com.RalriNor.Feedback;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

public class FeedbackActivity extends Activity {
   
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // get the intent that started this Activity
    	Bundle appSettings = getIntent().getExtras();

    	if (appSettings != null)
    	{
    		// Get the setting of the application theme to use (has to be done before setContentView intentionally)
    		setTheme(appSettings.getInt("Application Theme"));
    	}
    	
    	// super.onCreate comes after setTheme so the activity is created with the chosen theme
    	// already applied.
    	super.onCreate(savedInstanceState);
        setContentView(FeedbackLayoutIds.feedbackLayout);
    }

    public void sendFeedback(View view) 
    {
		String detailsString = ((EditText) findViewById(FeedbackViewIds.detailsEditText)).getText().toString();
		String messageString = ((EditText) findViewById(FeedbackViewIds.messageEditText)).getText().toString();
		String categoryString = ((Spinner) findViewById(FeedbackViewIds.categorySpinner)).getSelectedItem().toString();
		boolean includeInfo = ((CheckBox) findViewById(FeedbackViewIds.includeInfoCheckBox)).isChecked();
		
		// ACTION_SEND with text/plain lets any app that accepts shared text handle it; EXTRA_EMAIL
		// pre-fills one fixed recipient.
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("text/plain");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {"feedback@mail.example"});
		// A literal ')' is appended after the category, following the prefix text.
		String subject = getString(FeedbackStrings.subjectPrefix) + categoryString + ")";
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);

		String body = getString(FeedbackStrings.greeting) + messageString + "\n\n";		// Greeting

		body +=	getString(FeedbackStrings.appUsedLabel) + getString(FeedbackStrings.appName) + "\n";	// App being used	
		
		// If the package info cannot be read, both version lines are skipped and only an error is
		// logged; the body carries on with the device details.
		try {
			PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			
			body +=	getString(FeedbackStrings.versionCodeLabel) + pinfo.versionCode + "\n";
			body +=	getString(FeedbackStrings.versionNameLabel) + pinfo.versionName + "\n\n";
		}
		catch (PackageManager.NameNotFoundException e) {
			Log.e(FeedbackActivity.class.getSimpleName(), "Cannot read package information");
		}
		
		body +=	getString(FeedbackStrings.manufacturerLabel) + android.os.Build.MANUFACTURER + "\n";
		body +=	getString(FeedbackStrings.modelLabel) + android.os.Build.MODEL + "\n";
		body +=	getString(FeedbackStrings.productLabel) + android.os.Build.PRODUCT + "\n";
		body +=	getString(FeedbackStrings.androidVersionLabel) + android.os.Build.VERSION.RELEASE + "\n";
		body +=	getString(FeedbackStrings.sdkVersionLabel) + android.os.Build.VERSION.SDK_INT + "\n\n";

		// And then append their message if it is valid
		if (detailsString != null && !TextUtils.isEmpty(detailsString)) {
			// TextUtils.isEmpty also treats null as empty, so details are appended only when
			// non-empty, right after the blank line that ends the device block.
			body += detailsString;
		}
		
		// Include the extra information, if they checked the checkbox
		if (includeInfo) {
			// Only a fixed resource string is added here, after a blank line.
			body += "\n\n" + getString(FeedbackStrings.includedInfo);
		}
		
		// The chooser starts next and the activity finishes right after it, so the form closes
		// whether or not the user picks an app.
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
		
		// Now create the chooser and start the email application
		startActivity(Intent.createChooser(emailIntent, getString(FeedbackStrings.chooserTitle)));
		
		// All set here, bail off
		finish();
	}
}
