/*
 * Takes link details from the launching intent, applies a theme, copies the message to the
 * clipboard and opens the Facebook SDK share dialog with the link, title and an optional
 * description. onCreate fills the string fields the share content is built from and creates the
 * callback manager; onActivityResult hands each returned result to that manager and then closes
 * the activity.
 */
package com.RalriNor.ShareDataSocial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.RalriNor.theme.ThemePrefs;
import com.facebook.CallbackManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

/********************************************************
 * ShareOnFacebook
 * Shares the given link to facebook with a ShareDialog
 *****************************************************/
public class ShareOnFacebook extends Activity {
	Context context;
	/**
	 * These defaults are replaced in onCreate, and getStringExtra yields null for any missing
	 * extra.
	 */
	String url = "";
	String name = "";
	String message = "";
	String description = "";
	String appName = "";

	CallbackManager callbackManager;
	ShareDialog shareDialog;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// callbackManager is set in onCreate, which always runs before any result arrives.
		callbackManager.onActivityResult(requestCode, resultCode, data);
		finish();
	}
	
    @Override
    protected void onCreate(Bundle icicle) {
		context = this;
	    if (getIntent() != null) {
			url = getIntent().getStringExtra("facebookURL");
			name = getIntent().getStringExtra("facebookName");
			message = getIntent().getStringExtra("facebookMessage");
			description = getIntent().getStringExtra("facebookDescription");
	        appName = getIntent().getStringExtra("appName");
			// The picture extra is only checked for presence; when present a long toast shows, and
			// the picture is not added to the shared content.
			if (getIntent().getStringExtra("facebookPicture") != null) {
				Toast.makeText(this, StringIds.stringToast, Toast.LENGTH_LONG).show();
			}
			// -1 marks a missing extra and skips setTheme; a saved preference applied below wins
			// because it is set later.
			int theme = getIntent().getIntExtra("Application Theme", -1);
			if (theme != -1) context.setTheme(theme);
		}
		int resTheme = ThemePrefs.getSavedTheme(context, -1);
	    if (resTheme != -1) {
			context.setTheme(resTheme);
		}
	    super.onCreate(icicle);
	    setContentView(LayoutIds.layoutFacebook);
	        
	    // Put message on clipboard
	    ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
		// A null or empty message leaves the clipboard unchanged.
		if (clipboard != null && !TextUtils.isEmpty(message)) {
			clipboard.setText(message);
    	}
	    
	    callbackManager = CallbackManager.Factory.create();
    	shareDialog = new ShareDialog(this);
    	// The dialog opens only when the SDK reports it can show link content; otherwise the
    	// activity just shows its layout.
    	if (ShareDialog.canShow(ShareLinkContent.class)) {
    		ShareLinkContent content;
    		// A null description or a single space counts as absent, so the content then carries
    		// only the title and URL.
    		if (description != null && !description.equals(" ")) {
    			content = new ShareLinkContent.Builder()
        			.setContentTitle(appName)
			        .setContentUrl(Uri.parse(url))
			        .setContentDescription(description)
        			.build();
    		} else {
    			content = new ShareLinkContent.Builder()
        			.setContentTitle(appName)
			        .setContentUrl(Uri.parse(url))
        			.build();
    		}
        	shareDialog.show(content);
  	    }
    }
}
