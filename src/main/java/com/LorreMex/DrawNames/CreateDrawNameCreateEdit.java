/*
 * Form for entering a name with a ticket count, either to edit one entry or to create several in a
 * row. onCreate switches to edit mode whenever the launching intent has extras and pre-fills both
 * fields. OK rejects an empty name or a ticket count that is not a positive number. In edit mode,
 * OK returns the single entry at once. In create mode, a dialog asks whether to continue. Yes
 * keeps adding entries to the two newline-separated accumulators and resets the form. No adds the
 * current entry and returns both accumulators.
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

public class CreateDrawNameCreateEdit extends Activity implements View.OnClickListener {
    Context context;
    /**
     * Newline-terminated names from the create dialog, for example "Ann\nBob\n" after two entries.
     */
    String createdNames = "";
    /**
     * Runs parallel to createdNames, one ticket count per line in the same order.
     */
    String createdTickets = "";
    String name;
    EditText nameEdit;
    int numberOfTickets;
    EditText ticketsEdit;
    /**
     * Decides whether OK returns one entry directly or goes through the create dialog.
     */
    boolean isEditing;
    BackgroundManager helper;
    AdsManager loadingHelper;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bCancel:
                // Nothing entered in this session is returned.
                setResult(RESULT_CANCELED, new Intent());
                finish();
                return;
            case R.id.bOk:
                this.name = this.nameEdit.getText().toString();
                // An empty name keeps the form open with a warning.
                if (this.name == null || this.name.length() == 0) {
                    Toast.makeText(this, R.string.warning_must_enter_name, Toast.LENGTH_LONG).show();
                    return;
                }
                try {
                    // Text that is empty, not a number, or outside int range throws
                    // NumberFormatException, which is handled below with the same warning.
                    this.numberOfTickets = Integer.parseInt(this.ticketsEdit.getText().toString());
                    // Zero and negative counts are rejected.
                    if (this.numberOfTickets <= 0) {
                        Toast.makeText(this, R.string.warning_number_of_tickets, Toast.LENGTH_LONG).show();
                        return;
                    } else if (this.isEditing) {
                        Intent intent = new Intent();
                        intent.putExtra(getString(R.string.extras_create_edit_name), this.name);
                        // The count goes back as a String, not as an int.
                        intent.putExtra(getString(R.string.extras_create_edit_n_tickets), Integer.toString(this.numberOfTickets));
                        intent.putExtra(getString(R.string.extras_create_edit_is_edit), this.isEditing);
                        setResult(RESULT_OK, intent);
                        finish();
                        return;
                    } else {
                        AlertDialog alert = new AlertDialog.Builder(this.context).create();
                        alert.setTitle(getString(R.string.name_entered));
                        alert.setMessage(getString(R.string.name_recorded));
                        alert.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                // Uses the name and count checked by the OK press that opened this
                                // dialog.
                                CreateDrawNameCreateEdit.this.createdNames = CreateDrawNameCreateEdit.this.createdNames + CreateDrawNameCreateEdit.this.name + "\n";
                                CreateDrawNameCreateEdit.this.createdTickets = CreateDrawNameCreateEdit.this.createdTickets + Integer.toString(CreateDrawNameCreateEdit.this.numberOfTickets) + "\n";
                                CreateDrawNameCreateEdit.this.nameEdit.setText("");
                                // Resets the fields to the create-mode starting values: an empty
                                // name and 1 ticket.
                                CreateDrawNameCreateEdit.this.ticketsEdit.setText("1");
                            }
                        });
                        alert.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.no), new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                // The current entry is added before returning, so it is included.
                                // For example, Ann with 2 tickets and then Bob with 1, answered
                                // No, returns "Ann\nBob\n" and "2\n1\n".
                                CreateDrawNameCreateEdit.this.createdNames = CreateDrawNameCreateEdit.this.createdNames + CreateDrawNameCreateEdit.this.name + "\n";
                                CreateDrawNameCreateEdit.this.createdTickets = CreateDrawNameCreateEdit.this.createdTickets + Integer.toString(CreateDrawNameCreateEdit.this.numberOfTickets) + "\n";
                                Intent intent = new Intent();
                                intent.putExtra(CreateDrawNameCreateEdit.this.getString(R.string.extras_create_edit_name), CreateDrawNameCreateEdit.this.createdNames);
                                intent.putExtra(CreateDrawNameCreateEdit.this.getString(R.string.extras_create_edit_n_tickets), CreateDrawNameCreateEdit.this.createdTickets);
                                // Always false on this path, because the dialog only appears
                                // outside edit mode.
                                intent.putExtra(CreateDrawNameCreateEdit.this.getString(R.string.extras_create_edit_is_edit), CreateDrawNameCreateEdit.this.isEditing);
                                CreateDrawNameCreateEdit.this.setResult(RESULT_OK, intent);
                                CreateDrawNameCreateEdit.this.finish();
                            }
                        });
                        alert.show();
                        return;
                    }
                } catch (NumberFormatException e) {
                    Toast.makeText(this, R.string.warning_number_of_tickets, Toast.LENGTH_LONG).show();
                    return;
                }
            // Every path under bOk returns, so control never falls through to here.
            default:
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.createdraw_name_create_edit);
        this.context = this;
        AdView adView = (AdView) findViewById(R.id.adView);
        this.loadingHelper = new AdsManager(this, adView, (TextView) findViewById(R.id.tvLoading));
        this.helper = BackgroundManager.getInstance();
        BackgroundManager.applyBackground(this.context, findViewById(R.id.mainLayout));
        this.nameEdit = (EditText) findViewById(R.id.nameText);
        this.ticketsEdit = (EditText) findViewById(R.id.nTickets);
        Bundle extras = getIntent().getExtras();
        // Any non-null extras switch to edit mode. Bundle.getInt gives 0 for a missing key, which
        // OK then rejects unless the user changes it.
        if (extras != null) {
            this.isEditing = true;
            setTitle(R.string.edit_name);
            this.numberOfTickets = extras.getInt(getString(R.string.extras_create_edit_n_tickets));
            this.name = extras.getString(getString(R.string.extras_create_edit_name));
        } else {
            this.isEditing = false;
            setTitle(R.string.create_name);
            this.numberOfTickets = 1;
            this.name = "";
        }
        this.nameEdit.setText(this.name);
        this.ticketsEdit.setText(Integer.toString(this.numberOfTickets));
        this.context = this;
        // Both buttons are routed through the onClick switch on view id.
        findViewById(R.id.bOk).setOnClickListener(this);
        findViewById(R.id.bCancel).setOnClickListener(this);
    }
}
