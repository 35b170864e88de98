/*
 * Shows the device's visible contacts in a multiple-choice list and returns the checked names to
 * the caller. From Android M on, onCreate first checks READ_CONTACTS. If it is missing, onCreate
 * either shows an explanatory dialog or requests it directly, and onRequestPermissionsResult
 * builds the list once the permission is granted. populateContactList sets the layout, applies the
 * background, fills contactNames from the contacts provider and wires the OK and Cancel buttons.
 * OK returns all checked names in the "ContactList" extra, joined with newlines.
 */
package com.LorreMex.DrawNames;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.MAF_LorreMex.DrawNames.R;

import java.util.ArrayList;

public class ContactList extends Activity {
    BackgroundManager helper;
    ListView contactListView;
    /**
     * Filled in query order; list positions index straight into it because the adapter shows this
     * same list.
     */
    ArrayList<String> contactNames = new ArrayList<>();
    /**
     * Ties the permission request to its answer in onRequestPermissionsResult.
     */
    private final int permissionRequestCode = 200;

    /**
     * The layout is only set here, so nothing is shown while the permission answer is pending.
     */
    private void populateContactList() {
        setContentView(R.layout.contactlist);
        this.helper = BackgroundManager.getInstance();
        BackgroundManager.applyBackground(this, findViewById(R.id.mainLayout));
        // A null projection returns all columns. Only contacts in a visible group are kept, sorted
        // by display name.
        Cursor c = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, "in_visible_group = '1'", null, "display_name");
        if (c != null) {
            if (c.moveToFirst()) {
                int nameColumn = c.getColumnIndex("display_name");
                do {
                    String name = c.getString(nameColumn);
                    // Contacts with a null or empty display name are skipped and never reach the
                    // list.
                    if (name != null && name.length() != 0) {
                        this.contactNames.add(name);
                    }
                } while (c.moveToNext());
            }
            c.close();
        } else {
            Toast.makeText(getApplicationContext(), R.string.warning_read_contacts, Toast.LENGTH_SHORT).show();
        }
        this.contactListView = (ListView) findViewById(R.id.ContactList);
        // With no names, the ListView gets no adapter and shows nothing.
        if (!(this.contactNames == null || this.contactNames.isEmpty())) {
            this.contactListView.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_multiple_choice, this.contactNames));
        }
        // CHOICE_MODE_MULTIPLE keeps the checked positions read by the OK button.
        this.contactListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        this.contactListView.setCacheColorHint(BackgroundManager.getBackgroundColor(this));
        ((Button) findViewById(R.id.bOk)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Maps positions to booleans. A position that was checked and then unchecked stays
                // in the map with false, so the valueAt test drops it.
                SparseBooleanArray checked = ContactList.this.contactListView.getCheckedItemPositions();
                String allNames = "";
                for (int i = 0; i < checked.size(); i++) {
                    if (checked.valueAt(i)) {
                        // For example, checking positions 0 and 2 of ["Ann", "Bob", "Cy"] gives
                        // "Ann\nCy\n".
                        allNames = allNames + ContactList.this.contactNames.get(checked.keyAt(i)) + "\n";
                    }
                }
                Intent intent = new Intent();
                // With nothing checked, an empty string is returned.
                intent.putExtra("ContactList", allNames);
                ContactList.this.setResult(RESULT_OK, intent);
                ContactList.this.finish();
            }
        });
        ((Button) findViewById(R.id.bCancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // With no setResult, the caller receives RESULT_CANCELED.
                ContactList.this.finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Below M, the permission is granted at install, so the list is built at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission("android.permission.READ_CONTACTS") != PackageManager.PERMISSION_GRANTED) {
                // The rationale flag is false both before the first request and after the user has
                // blocked further prompts, and both cases get the dialog.
                if (!shouldShowRequestPermissionRationale("android.permission.READ_CONTACTS")) {
                    DialogInterface.OnClickListener onPositiveListener = new DialogInterface.OnClickListener() {
                        @Override
                        @TargetApi(Build.VERSION_CODES.M)
                        public final void onClick(DialogInterface dialog, int which) {
                            // Answers arrive in onRequestPermissionsResult under request code 200.
                            ContactList.this.requestPermissions(new String[]{"android.permission.READ_CONTACTS"}, ContactList.this.permissionRequestCode);
                        }
                    };
                    DialogInterface.OnClickListener onNegativeListener = new DialogInterface.OnClickListener() {
                        @Override
                        @TargetApi(Build.VERSION_CODES.M)
                        public final void onClick(DialogInterface dialog, int which) {
                            Toast.makeText(ContactList.this.getApplicationContext(), "Cannot display contacts without this permission", Toast.LENGTH_LONG).show();
                            ContactList.this.finish();
                        }
                    };
                    new AlertDialog.Builder(this).setMessage("Contacts requires the read contacts permission. It appears that this has been turned off in Android. To turn on permission, go to Android application manager, select this application, and then turn on contact permission.").setPositiveButton("OK", onPositiveListener).setNegativeButton("Cancel", onNegativeListener).create().show();
                } else {
                    requestPermissions(new String[]{"android.permission.READ_CONTACTS"}, this.permissionRequestCode);
                }
                // Returning here leaves the list unbuilt until the permission result comes back.
                return;
            }
            populateContactList();
            return;
        }
        populateContactList();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Allowed as a case label because a final field with a constant initializer is a
            // compile-time constant.
            case permissionRequestCode:
                // An empty result means the request was interrupted; the activity stays open with
                // no layout set.
                if (grantResults == null || grantResults.length == 0) {
                    Toast.makeText(this, R.string.chooser_error_unknown, Toast.LENGTH_LONG).show();
                    return;
                } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    populateContactList();
                    return;
                } else {
                    Toast.makeText(this, "Permission denied, cannot display contacts without this permission.", Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }
}
