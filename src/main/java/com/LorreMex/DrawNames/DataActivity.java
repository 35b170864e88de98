/*
 * Gives the user four storage actions on one screen: export the drawings, names, results and
 * prizes to a CSV file, check that a CSV file parses, back up the database and restore it.
 * onCreate attaches a listener to each button, and each listener opens a dialog that asks for a
 * file name, which must be non-blank and made only of letters, digits, dots, underscores and
 * hyphens. Export writes to the external storage root on a worker thread and joins one section per
 * table from the build methods. Backup and restore go through DBAdapter in the dir_name folder. On
 * Android M and later, the backup and restore buttons first obtain a storage permission, and
 * onRequestPermissionsResult reopens the matching dialog once it is granted.
 */
package com.LorreMex.DrawNames;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.MAF_LorreMex.DrawNames.R;
import com.opencsv.CSVReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements OnCancelListener so the export progress dialog can be handed this activity as its
 * cancel listener.
 */
public class DataActivity extends Activity implements DialogInterface.OnCancelListener
{
    /**
     * Log tag, the class's simple name, shared by every Log.e call in this class.
     */
    final static String TAG = DataActivity.class.getSimpleName();
    /**
     * Set to this in onCreate; the dialogs, toasts and DBAdapter instances are built from it, so
     * none of the dialog methods may run before onCreate.
     */
    Context context;
    /**
     * Picks between the backup and restore paths in the two database button handlers. Each handler
     * assigns it right before testing it, so the backup button always takes the
     * WRITE_EXTERNAL_STORAGE path and the restore button the READ_EXTERNAL_STORAGE path.
     */
    boolean backupMode;
    /**
     * Target of the current export. The click handler assigns it on the UI thread before starting
     * the writer thread, and that thread reads it both to open the FileWriter and for the success
     * message.
     */
    File outputFile = null;
	// constants used to determine if permission was granted
    private final int readRequestCode = 100;
    /**
     * Being final with constant initializers makes both codes compile-time constants, which the
     * switch case labels in onRequestPermissionsResult require; they must differ so an answer can
     * be routed to restore (read) or backup (write).
     */
    private final int writeRequestCode = 101;
    BackgroundManager helper;

    /**
     * Builds the results section: the header resource, then one "drawingId,nameId,prizeId" row per
     * selection, e.g. "3,17,2". Rows are appended directly after the header, with no separator
     * added here, and no selections give the header alone. It returns null after logging and
     * showing a message when the selection list cannot be read.
     */
    final String buildResultsCsv (DBAdapter db)
    {
	    final ArrayList<DrawResult> AL = db.getSelectedList();
		String myCSV = null;
	    if (AL == null)
	    {
			Log.e (TAG, getString (R.string.error_cannot_get_selected_data));
	        showToast (getString (R.string.error_cannot_get_selected_data));
	    }
	    else
	    {
			myCSV = getString(R.string.drawing_results_);
			for (int i = 0; i < AL.size(); i ++)
				myCSV += AL.get(i).drawingId + "," + AL.get(i).nameId + "," + AL.get(i).prizeId + "\n";
	    }
		return myCSV;
	}

	/**
	 * Shows a long toast on the UI thread, so the export thread can report through it.
	 */
	final void showToast (final String text)
	{
		// runOnUiThread posts the Runnable when called from another thread and runs it at once
		// when already on the UI thread, so the build methods can report errors from either
		// thread.
		runOnUiThread (new Runnable()
		{
			public void run()
			{
				Toast.makeText (DataActivity.this, text, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Prompt shown before a permission request: OK runs onYesClick, and Cancel has a null
	 * listener, so pressing it only dismisses the dialog and no request is made.
	 */
	final void showConfirmDialog(String msg, DialogInterface.OnClickListener onYesClick)
	{
		new AlertDialog.Builder(this)
			.setMessage(msg)
			.setPositiveButton("OK", onYesClick)
			.setNegativeButton("Cancel", null)
			.create()
			.show();
	}

    /**
     * Returns true for both MEDIA_MOUNTED and MEDIA_MOUNTED_READ_ONLY, so restore and the CSV
     * check accept read-only storage, whereas export and backup test for MEDIA_MOUNTED alone.
     */
    public static boolean isExternalStorageReadable()
    {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
            return true;
        return false;
    }

    /**
     * Builds the names section: the names_ header resource, then one row per name of
     * participantId, escaped name, drawingId and random, e.g. 4,<escaped name>,1,37. Only the name
     * goes through CsvUtils.escapeCsv. An empty list gives the header alone; a null list is
     * logged, reported through showToast and makes the method return null.
     */
    final String buildNamesCsv (DBAdapter db)
    {
    	String myCSV = null;
    	ArrayList<DrawName> AL = db.getAllNames();
    	if (AL == null)
		{
    		Log.e (TAG, getString(R.string.error_cannot_get_name_data));
			showToast (getString (R.string.error_cannot_get_name_data));
		}
	    else
	    {
	        myCSV = getString(R.string.names_);
			// Each row ends in "\n", so the next section's header follows directly when the export
			// joins the sections.
			for (int i = 0; i < AL.size(); i++)
				myCSV += AL.get(i).participantId + "," + CsvUtils.escapeCsv (AL.get(i).name) + "," + AL.get(i).drawingId + "," + AL.get(i).random + "\n";
	    }
		return myCSV;
	}

	/**
	 * Checks that path/name opens and that CSVReader can read every row to the end. It returns
	 * false when the file is missing or a read throws IOException, and true after a full pass. Row
	 * contents and column counts are not checked, so an empty file counts as valid.
	 */
	static boolean isValidCsvFile (String path, String name)
	{
		boolean valid = false;
		CSVReader reader;
		try
		{
			// The name is joined with "/" and no extension is added, unlike export, which appends
			// ".csv"; to check an exported file the user must type its full name, e.g. draw_2.csv.
			reader = new CSVReader (new FileReader (path + "/" + name));
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			return  valid;
		}
		try
		{
			// read through every row to make sure the file parses
			while (reader.readNext() != null)
			{
			}
			// close and valid = true are reached only after the loop ends without an exception.
			reader.close();
			valid = true;
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return valid;
	}

    /**
     * Builds the prizes section with rows of id, drawingId, escaped description and quantity. Only
     * the description is escaped, and no prizes give the header alone. It returns null when the
     * prizes cannot be read.
     */
    final String buildPrizesCsv (DBAdapter db)
    {
	    final ArrayList<SelectedNameRecord> AL = db.getAllPrizes();
		String myCSV = null;
	    if (AL == null)
	    {
			Log.e (TAG, getString (R.string.error_cannot_get_prize_data));
	        showToast (getString (R.string.error_cannot_get_prize_data));
	    }
	    else
	    {
			myCSV = getString(R.string.prizes_);
			for (int i = 0; i < AL.size(); i ++)
				myCSV += AL.get(i).prizeId + "," + AL.get(i).titleId + "," + CsvUtils.escapeCsv(AL.get(i).prizeName) + "," + AL.get(i).count + "\n";
	    }
		return myCSV;
	}

	/**
	 * Backup flow: asks for a file name and copies the database into the dir_name folder on
	 * external storage through DBAdapter.backupDatabase. It is reached from the backup button when
	 * write permission is already held, or from onRequestPermissionsResult after it is granted.
	 */
	final void showSaveDialog()
	{
        AlertDialog builder = new AlertDialog.Builder (context).create();
        builder.setTitle (getString (R.string.file_save));
        builder.setMessage(getString(R.string.file_enter_name));

        final EditText input = new EditText (context);
        // Adds 15 units of spacing left and right of the input field and none above or below.
        builder.setView(input, 15, 0, 15, 0);

        builder.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                String value = input.getText().toString();
                // Rejects empty and whitespace-only input. The pattern below is matched against
                // the untrimmed text, so a name with spaces inside or around it, such as "my
                // backup", is rejected as well.
                if (value != null && value.trim().length() != 0)
                {
                    // Allows only ASCII letters, digits, dot, underscore and hyphen, so the name
                    // cannot contain a path separator; "*" would accept an empty string, but blank
                    // input was already refused above.
                    Pattern pattern = Pattern.compile ("^[a-zA-Z0-9._-]*$");
                    Matcher matcher = pattern.matcher (value);
                    boolean isMatch = matcher.matches();
                    if (isMatch)
                    {
                        // Backup writes a file, so it needs MEDIA_MOUNTED; read-only storage leads
                        // to the error toast.
                        if (!Environment.MEDIA_MOUNTED.equals (Environment.getExternalStorageState()))
                        {
                            Toast.makeText (context, R.string.file_error_file_location, Toast.LENGTH_LONG).show();
                        }
                        else
                        {
                            File directory = new File (Environment.getExternalStorageDirectory(), getString(R.string.dir_name));
                            // mkdirs is tried only when the folder is missing, and the error
                            // branch runs only if creating it fails.
                            if (!directory.exists() && !directory.mkdirs())
                            {
                                Log.e (TAG, getString (R.string.file_warning_file_directory));
                                Toast.makeText (DataActivity.this, R.string.file_warning_file_directory, Toast.LENGTH_LONG).show();
                            }
                            else
                            {
                                DBAdapter theSqlConn = new DBAdapter (context);
                                theSqlConn.open();
                                // The name is used as typed, with no extension added, e.g.
                                // "drawnames.db" becomes <storage root>/<dir_name>/drawnames.db.
                                File file = new File (directory, value.trim());
                                // backupDatabase is a static call that reports success as a
                                // boolean: true shows the absolute path in a dialog, false shows a
                                // toast.
                                if (DBAdapter.backupDatabase (context, file))
                                {
                                    AlertDialog builder1 = new AlertDialog.Builder(context).create();
                                    builder1.setTitle(getString(R.string.file_error_backup_db));
                                    builder1.setMessage(getString(R.string.file_backup_success) + file.getAbsolutePath());
                                    builder1.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener()
                                    {
                                        public void onClick(DialogInterface dialog, int id)
                                        {
                                        }
                                    });
                                    builder1.show();
                                }
                                else
                                    Toast.makeText(context, R.string.file_error_backup, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    else
                        Toast.makeText (DataActivity.this, R.string.file_warning_file_characters,Toast.LENGTH_LONG).show();
                }
                else
                    Toast.makeText (DataActivity.this, R.string.file_warning_specify_file,Toast.LENGTH_LONG).show();
            }
        });
        builder.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
            }
        });
        builder.show();
	}

	/**
	 * Restore flow in two steps: a warning that current data will be deleted, then, only after OK,
	 * a file-name prompt. The file is looked for in the same dir_name folder that showSaveDialog
	 * writes to and is passed to restoreDatabase on an opened DBAdapter.
	 */
	final void showRestoreDialog()
	{
        AlertDialog builder = new AlertDialog.Builder (context).create();
        builder.setTitle (getString (R.string.file_restore_db));
        // This first dialog only warns; the file prompt is built inside its OK handler, so Cancel
        // here leaves the database untouched.
        builder.setMessage(getString (R.string.warning_this_operation_will_delete_all_of_the_data_currently_in_the_database_are_you_sure_you_want_to_continue_));
        builder.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener()
		{
            public void onClick(DialogInterface dialog, int id)
            {
                AlertDialog builder = new AlertDialog.Builder(context).create();
                builder.setTitle(getString(R.string.file_restore_db));
                builder.setMessage(getString(R.string.file_enter_name));
                final EditText input = new EditText(context);
                builder.setView(input, 15, 0, 15, 0);
                builder.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        String value = input.getText().toString();
                        // Same name rules as backup: non-blank, with only letters, digits, dot,
                        // underscore and hyphen.
                        if (value != null && value.trim().length() != 0)
                        {
                            Pattern pattern = Pattern.compile("^[a-zA-Z0-9._-]*$");
                            Matcher matcher = pattern.matcher(value);
                            boolean isMatch = matcher.matches();
                            if (isMatch)
                            {
                                // Restore only reads, so read-only storage is enough here.
                                if (isExternalStorageReadable())
                                {
                                    File directory = new File (Environment.getExternalStorageDirectory(), getString(R.string.dir_name));
                                    // Uses the same folder test as backup, so the folder is
                                    // created when it is missing.
                                    if (!directory.exists() && !directory.mkdirs())
                                    {
                                        Log.e (TAG, getString (R.string.file_warning_file_directory));
                                        Toast.makeText (DataActivity.this, R.string.file_warning_file_directory, Toast.LENGTH_LONG).show();
                                    }
                                    else
                                    {
                                        DBAdapter theSqlConn = new DBAdapter (context);
                                        theSqlConn.open();
                                        // No extension is added, so the name must match the one
                                        // given at backup.
                                        File file = new File (directory, value.trim());
                                        // Unlike backupDatabase this is an instance call on the
                                        // opened connection; its boolean picks the completion or
                                        // failure toast.
                                        if (theSqlConn.restoreDatabase(context, file))
                                            Toast.makeText(context, R.string.file_restore_complete, Toast.LENGTH_LONG).show();
                                        else
                                            Toast.makeText(context, R.string.file_error_restore_failed, Toast.LENGTH_LONG).show();
                                    }
                                }
                                else
                                    Toast.makeText(DataActivity.this, getString(R.string.file_warning_readable), Toast.LENGTH_LONG).show();
                            }
                            else
                                Toast.makeText(DataActivity.this, R.string.file_warning_file_characters, Toast.LENGTH_LONG).show();
                        }
                        else
                            Toast.makeText(DataActivity.this, R.string.file_warning_specify_file, Toast.LENGTH_LONG).show();
                    }
				});
                builder.setButton (AlertDialog.BUTTON_NEGATIVE, getString (R.string.cancel), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                    }
				});
				builder.show();
            }
        });
        builder.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
			{
            }
        });
        builder.show();
	}

    /**
     * Cancelling the export progress dialog, which is cancelable, ends the whole screen. finish()
     * only ends the activity; the export thread holds its own reference to the dialog and carries
     * on.
     */
    @Override
    public void onCancel (DialogInterface dialog)
    {
        finish();
    }

	/**
	 * Sets the layout, stores this as context, applies the background through BackgroundManager
	 * and gives each of the four buttons a click listener; all file and database work happens
	 * later in those listeners and the dialogs they open.
	 */
	@Override
	public void onCreate (Bundle savedInstanceState)
	{
		super.onCreate (savedInstanceState);
		setContentView (R.layout.data_activity);
		context = this;
        helper = BackgroundManager.getInstance ();
        BackgroundManager.applyBackground (context, findViewById (R.id.mainLayout));
		// Export button: prompts for a name, then writes all four sections to <name>.csv in the
		// external storage root on a worker thread.
		Button bt = (Button) findViewById (R.id.bExportDrawings);
		bt.setOnClickListener (new OnClickListener()
		{
			public void onClick (View v)
            {
                AlertDialog builder = new AlertDialog.Builder (context).create();
                builder.setTitle (getString (R.string.file_save));
                builder.setMessage (getString (R.string.file_enter_name));
                final EditText input = new EditText (context);
                builder.setView (input, 15, 0, 15, 0);
                builder.setButton (AlertDialog.BUTTON_POSITIVE, getString (R.string.ok), new DialogInterface.OnClickListener()
                {
                    public void onClick (DialogInterface dialog, int id)
                    {
                        String value = input.getText().toString();
                        if (value != null && value.trim().length() != 0)
                        {
                            Pattern pattern = Pattern.compile ("^[a-zA-Z0-9._-]*$");
                            Matcher matcher = pattern.matcher (value);
                            boolean isMatch = matcher.matches();
                            if (isMatch)
                            {
                                // The trim changes nothing for a name that passed the pattern,
                                // since spaces are not allowed.
                                String fileName = value.trim();
                                // Export writes a file, so only MEDIA_MOUNTED is accepted.
                                if (!Environment.MEDIA_MOUNTED.equals (Environment.getExternalStorageState()))
                                {
                                    Toast.makeText (context, R.string.file_error_file_location, Toast.LENGTH_LONG).show();
                                }
                                else
                                {
                                    // Export writes straight into the storage root, not into the
                                    // dir_name folder used by backup and restore.
                                    File rootForApp = Environment.getExternalStorageDirectory();
                                    if (!rootForApp.exists() && !rootForApp.mkdirs())
                                    {
                                        Log.e (TAG, getString (R.string.file_warning_file_directory));
                                        Toast.makeText (DataActivity.this, R.string.file_warning_file_directory, Toast.LENGTH_LONG).show();
                                    }
                                    else
                                    {
                                        try
										{
											// ".csv" is always appended, so "draw_2" becomes
											// draw_2.csv and "draw.csv" becomes draw.csv.csv.
											outputFile = new File (rootForApp, fileName + ".csv");
										}
										catch (NullPointerException e2)
										{
                                            // if for some reason we throw a null pointer exception,
                                            // report it and give up
                                            e2.printStackTrace();
                                            Log.e(TAG, getString(R.string.file_warning_file_location));
											Toast.makeText(DataActivity.this, R.string.file_warning_file_location, Toast.LENGTH_LONG).show();
											return;
										}
                                        // An existing file is never overwritten; the user has to
                                        // pick another name.
                                        if (outputFile.exists())
                                        {
                                            Log.e (TAG, getString (R.string.file_name) + " " + outputFile + " " + getString (R.string.file_already_exists));
                                            Toast.makeText (DataActivity.this, getString (R.string.file_name) + " " + outputFile + " " + getString (R.string.file_already_exists), Toast.LENGTH_LONG).show();
                                        }
                                        else
                                        {
                                            // Shown before the thread starts and dismissed by that
                                            // thread when it ends.
                                            final ProgressDialog progressDialog = ProgressDialog.show (context,
                                                    getString (R.string.please_wait_),
                                                    getString (R.string.file_saving),
                                                    false);
											// Cancelable so Back can leave the wait; cancelling
											// calls onCancel, which finishes the activity.
											progressDialog.setCancelable(true);
											progressDialog.setOnCancelListener(DataActivity.this);
                                            // Database reads and file writing run off the UI
                                            // thread; messages go back through showToast, which
                                            // posts them to the UI thread.
                                            new Thread (new Runnable()
                                            {
                                                public void run()
                                                {
                                                    try
                                                    {
                                                        try
                                                        {
                                                            // FileWriter creates or truncates the file before
                                                            // any data is read. If the drawings cannot be read,
                                                            // an empty file is left under this name, and the
                                                            // exists check above will then refuse a new export
                                                            // with the same name.
                                                            FileWriter Out = new FileWriter (outputFile);
                                                            try
                                                            {
                                                                // Each export opens its own DBAdapter on this worker
                                                                // thread.
                                                                DBAdapter theSqlConn = new DBAdapter(context);
                                                                theSqlConn.open(); // open our sqlite db
                                                                String myCSV = null;
                                                                // Read the drawings to write from the database
                                                                ArrayList<Drawing> AL = theSqlConn.getAllTitles();
                                                                // Drawing rows are id, escaped name and the type
                                                                // code from DBAdapter.DrawingType.toCode, e.g.
                                                                // 2,<escaped name>,<type code>.
                                                                if (AL == null)
                                                                {
                                                                    Log.e (TAG, getString (R.string.error_cannot_get_title_data));
                                                                    showToast (getString (R.string.error_cannot_get_title_data));
                                                                }
                                                                else
                                                                {
                                                                    myCSV = getString (R.string.drawings_);
                                                                    for (int i = 0; i < AL.size(); i++)
                                                                        myCSV += AL.get (i).drawingId + "," + CsvUtils.escapeCsv (AL.get (i).drawingName) + "," + DBAdapter.DrawingType.toCode (AL.get (i).drawingType)+ "\n";
                                                                }
                                                                // Sections are joined in the fixed order drawings,
                                                                // names, results, prizes. If the drawings list could
                                                                // not be read, exportText is null, the other three
                                                                // build methods are never called and nothing is
                                                                // written to the file.
                                                                String exportText = myCSV == null ? null : myCSV + buildNamesCsv (theSqlConn) + buildResultsCsv (theSqlConn) + buildPrizesCsv (theSqlConn);
                                                                if (exportText != null)
                                                                    Out.write (exportText);
                                                            }
                                                            catch (IOException | RuntimeException e1)
                                                            {
                                                                // An IOException or RuntimeException while reading
                                                                // or writing closes the file, reports failure and
                                                                // returns. The return skips the dismiss at the end
                                                                // of run, so the dialog is dismissed here.
                                                                e1.printStackTrace();
                                                                Log.e (TAG, "Error - Cannot create file writer to write file");
                                                                showToast (getString (R.string.file_error_cant_write));
                                                                Out.flush(); // finish up writing
                                                                Out.close();
                                                                progressDialog.dismiss();
                                                                return;
                                                            }
                                                            // Reached only when nothing was thrown; the success
                                                            // message includes the full output path.
                                                            Out.flush(); // finish up writing
                                                            Out.close();
                                                            showToast (getString (R.string.file_succeeded_saving) + outputFile);
                                                        }
                                                        catch (IOException e)
                                                        {
                                                                 e.printStackTrace();
                                                                 showToast (getString (R.string.file_error_cant_write));
                                                        }
                                                    }
                                                    catch (Exception e)
                                                    {
                                                        e.printStackTrace();
                                                        showToast (getString (R.string.file_error_cant_write));
                                                    }
                                                    // Every Exception path except the early return in
                                                    // the inner catch reaches this dismiss, and that
                                                    // return dismisses the dialog before it leaves.
                                                    progressDialog.dismiss();
                                                }
                                            }).start();
                                        }
                                    }
                                }
                            }
                            else
                                Toast.makeText (DataActivity.this, R.string.file_warning_file_characters, Toast.LENGTH_LONG).show();
                        }
                        else
                            Toast.makeText (DataActivity.this, R.string.file_warning_specify_file, Toast.LENGTH_LONG).show();
                    }
                });
                builder.setButton (AlertDialog.BUTTON_NEGATIVE, getString (R.string.cancel), new DialogInterface.OnClickListener()
                {
                    public void onClick (DialogInterface dialog, int id)
                    {
                    }
                });
                builder.show();
            }
        });
		// Import button: asks for a file name in the external storage root and only reports,
		// through isValidCsvFile, whether it parses as CSV; nothing is loaded into the database
		// here.
		bt = (Button) findViewById (R.id.bImportDrawings);
		bt.setOnClickListener (new OnClickListener()
		{
			public void onClick (View v)
            {
                AlertDialog builder = new AlertDialog.Builder (context).create();
                builder.setTitle (getString (R.string.file_restore_drawing));
                builder.setMessage (getString (R.string.file_enter_name));
                final EditText input = new EditText (context);
                builder.setView (input, 15, 0, 15, 0);
                builder.setButton (AlertDialog.BUTTON_POSITIVE, getString (R.string.ok), new DialogInterface.OnClickListener()
                {
                    public void onClick (DialogInterface dialog, int id)
                    {
                        String value = input.getText().toString();
                        if (value != null && value.trim().length() != 0)
                        {
                            Pattern pattern = Pattern.compile ("^[a-zA-Z0-9._-]*$");
                            Matcher matcher = pattern.matcher (value);
                            boolean isMatch = matcher.matches();
                            if (isMatch)
                            {
                                if (isExternalStorageReadable())
                                {
                                    File rootForApp = Environment.getExternalStorageDirectory();
                                    // Passing the untrimmed value gives the same text as trimming
                                    // it, since the pattern forbids spaces.
                                    Toast.makeText (DataActivity.this, isValidCsvFile(rootForApp.getAbsolutePath(), value) ? R.string.file_csv_valid : R.string.file_csv_invalid, Toast.LENGTH_LONG).show();
                                }
                                else
                                    Toast.makeText (DataActivity.this, R.string.file_warning_mount, Toast.LENGTH_LONG).show();
                            }
                            else
                                Toast.makeText(DataActivity.this, R.string.file_warning_file_characters, Toast.LENGTH_LONG).show();
                        }
                        else
                            Toast.makeText(DataActivity.this, R.string.file_warning_specify_file, Toast.LENGTH_LONG).show();
                    }
                });
                builder.setButton (AlertDialog.BUTTON_NEGATIVE, getString (R.string.cancel), new DialogInterface.OnClickListener()
                {
                    public void onClick (DialogInterface dialog, int id)
                    {
                    }
                });
                builder.show();
            }
        });
		// Backup button: sets backupMode to true and then tests it, so the write-permission path
		// ending in showSaveDialog runs.
		bt = (Button) findViewById (R.id.bBackupDB);
		bt.setOnClickListener (new OnClickListener()
		{
			public void onClick (View v)
            {
                backupMode = true;
                if (backupMode)
                {
					// check for storage permission required for this operation
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
					{
						// Without the permission, showConfirmDialog explains it first when
						// shouldShowRequestPermissionRationale returns false, and asks for it only
						// on OK; when it returns true the request is made at once. Either way the
						// save dialog opens later from onRequestPermissionsResult, not here.
						if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
						{
							if (!shouldShowRequestPermissionRationale (Manifest.permission.WRITE_EXTERNAL_STORAGE))
							{
								showConfirmDialog(getString (R.string.file_warning_backup_permission), new DialogInterface.OnClickListener()
								{
										@TargetApi(Build.VERSION_CODES.M)
										@Override
										public void onClick(DialogInterface dialog, int which) {
											requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, writeRequestCode);
										}
									}
								);
							}
							else
							{
								requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, writeRequestCode);
							}
						}
						else
						{
							// Permission already held, so the backup prompt opens directly.
							showSaveDialog();
						}
					}
					else
					{
						// Before Android M storage access is granted at install time, so no
						// runtime request is needed.
						showSaveDialog();
					}
                }
                else
                {
					// check for storage permission required for this operation
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
					{
						if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
						{
							if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE))
							{
								showConfirmDialog(getString(R.string.file_restore_permission), new DialogInterface.OnClickListener()
									{
										@TargetApi(Build.VERSION_CODES.M)
										@Override
										public void onClick(DialogInterface dialog, int which) {
											requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, readRequestCode);
										}
									}
								);
							}
							else
							{
								requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, readRequestCode);
							}
						}
						else
						{
							showRestoreDialog();
						}
					}
					else
					{
						showRestoreDialog();
					}
                }
            }
        });
		// Restore button: sets backupMode to false and then tests it, so the read-permission path
		// ending in showRestoreDialog runs.
		bt = (Button) findViewById (R.id.bRestoreDB);
		bt.setOnClickListener (new OnClickListener()
		{
            public void onClick (View v)
			{
                backupMode = false;
                if (backupMode)
                {
					// check for storage permission required for this operation
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
					{
						if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
						{
							if (!shouldShowRequestPermissionRationale (Manifest.permission.WRITE_EXTERNAL_STORAGE))
							{
								showConfirmDialog(getString (R.string.file_warning_backup_permission), new DialogInterface.OnClickListener()
									{
										@TargetApi(Build.VERSION_CODES.M)
										@Override
										public void onClick(DialogInterface dialog, int which) {
											requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, writeRequestCode);
										}
									}
								);
							}
							else
							{
								requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, writeRequestCode);
							}
						}
						else
						{
							showSaveDialog();
						}
					}
					else
                    {
						showSaveDialog();
					}
                }
                else
                {
					// check for storage permission required for this operation
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
					{
						// Same steps as the backup button, but with READ_EXTERNAL_STORAGE, the
						// file_restore_permission text and readRequestCode.
						if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
						{
							if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE))
							{
								showConfirmDialog(getString(R.string.file_restore_permission), new DialogInterface.OnClickListener()
									{
									@TargetApi(Build.VERSION_CODES.M)
									@Override
									public void onClick(DialogInterface dialog, int which) {
									requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, readRequestCode);
									}
									}
								);
							}
							else
							{
								requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, readRequestCode);
							}
						}
						else
						{
							showRestoreDialog();
						}
					}
					else
					{
						// Below Android M the warning and then the file prompt open directly.
						showRestoreDialog();
					}
                }
            }
        });
	}

	/**
	 * Sends the answer on by request code: readRequestCode reopens the restore flow,
	 * writeRequestCode the backup flow, and any other code goes to the superclass. Each request
	 * asks for one permission, so only grantResults[0] is checked. A null or empty array gets the
	 * unknown-error toast, not the denial toast.
	 */
	@Override
	public void onRequestPermissionsResult (int requestCode, String[] permissions, int[] grantResults)
	{
		switch (requestCode)
		{
			case readRequestCode:
			{
				// If request is cancelled, the result arrays are empty.
				if (grantResults != null && grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					// permission was granted, show the restore dialog
					showRestoreDialog();
				}
				else if (grantResults != null && grantResults.length != 0)
				{
					// permission denied
					Toast.makeText (this, R.string.file_warning_restore_permission_denied, Toast.LENGTH_LONG).show();
				}
				else
				{
					// other unknown problem
					Toast.makeText(this, R.string.chooser_error_unknown, Toast.LENGTH_LONG).show();
				}
				break;
			}
			case writeRequestCode:
			{
				// If request is cancelled, the result arrays are empty.
				if (grantResults != null && grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					// permission was granted, show the save dialog
					showSaveDialog();
				}
				else if (grantResults != null && grantResults.length != 0)
				{
					// permission denied
					Toast.makeText (this, R.string.file_permission_denied, Toast.LENGTH_LONG).show();
				}
				else
				{
					// other unknown problem
					Toast.makeText(this, R.string.chooser_error_unknown, Toast.LENGTH_LONG).show();
				}
				break;
			}
			default:
			{
				super.onRequestPermissionsResult (requestCode, permissions, grantResults);
			}
		}
	}
}
