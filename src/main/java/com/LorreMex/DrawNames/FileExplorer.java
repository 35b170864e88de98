package com.LorreMex.DrawNames;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.MAF_LorreMex.DrawNames.R;
import com.ipaulpro.afilechooser.FileChooserActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Asks for read access to external storage if needed, then opens a folder chooser. It returns the
 * chosen folder's Uri to its caller as the activity result.
 */
public class FileExplorer extends Activity {
    Context context;
    BackgroundManager appState;
    // a blank array list of selections
    ArrayList<String> selectedPaths = new ArrayList<String>();
    private Boolean hasPermission = true;
    private File rootFolder = new File(Environment.getExternalStorageDirectory() + "");
    private final int permissionRequestCode = 100;

    boolean resultPending = false;

    private void startFileChooser() {
        // start up the afilechooser app to allow user to select a directory
        Intent i = new Intent(context, FileChooserActivity.class);
        i.putExtra("com.ipaulpro.afilechooser.EXTRA_SELECT_FOLDER", true);
        i.putExtra("FileOperation", "RESTORE");
        // 7890 must match the case in onActivityResult.
        startActivityForResult(i, 7890);
    }

    /**
     * Called when the activity receives back the intent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 7890:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // Get the URI of the selected folder
                        Uri uri = data.getData();
                        // The chosen Uri is passed back to the caller without change.
                        setResult(Activity.RESULT_OK, new Intent().setData(uri));
                        resultPending = false;
                        finish();
                        break;

                    case Activity.RESULT_CANCELED:
                        // The user canceled the operation.
                        finish();
                        break;
                }
                break;
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.file_explorer);
        context = this;

        appState = BackgroundManager.getInstance();
        // Set the background
        BackgroundManager.applyBackground(this, findViewById(R.id.mainLayout));

        // Before API 23 (M), storage permission is granted at install time, so the chooser opens
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Explain why the permission is needed unless a rationale is due, then request it
                if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    String explicationMessage = getString(R.string.file_read_permission);
                    new android.app.AlertDialog.Builder(this).setMessage(explicationMessage)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, permissionRequestCode);
                                }
                            }).setNegativeButton("Cancel", null).create().show();
                } else {
                    // Request the permission and then the callback method will take care if it was given, or if it didn't.
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, permissionRequestCode);
                }
            } else {
                startFileChooser();
            }
        } else {
            startFileChooser();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // permissionRequestCode is a constant-initialised final field, which lets it serve as
            // a case label. A denial finishes the activity, so the caller gets RESULT_CANCELED. An
            // empty result only shows a toast and leaves this screen open.
            case permissionRequestCode:
                // If request is cancelled, the result arrays are empty.
                if (grantResults == null || grantResults.length == 0) {
                    // Something went wrong.
                    Toast.makeText(this, R.string.chooser_error_unknown, Toast.LENGTH_LONG).show();
                } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted, open the chooser
                    startFileChooser();
                } else {
                    //Permission was denied, they denied it, either temporarily or permanently.  Nothing I can do here but warn them
                    Toast.makeText(this, R.string.file_warning_per_denied, Toast.LENGTH_LONG).show();
                    finish();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
