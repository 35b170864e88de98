/*
 * Lets the user build or edit a drawing: a title, a list of names with ticket counts, optional
 * prizes and a rule for how wins are calculated, then saves it and starts the drawing screen.
 * onCreate loads an existing drawing from DBAdapter when the intent carries "title_id", binds the
 * shared names list to CreateDrawAdapter and wires the buttons. Entries come back from child
 * activities started with request codes 0 to 5, and onActivityResult appends to or edits names in
 * place and then notifies the adapter, so names must stay the same list object the adapter was
 * built on. The OK button validates the title and names, passes everything to insertDrawing and
 * then launches PerformDrawing.
 */
package com.LorreMex.DrawNames;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.LorreMex.DrawNames.DBAdapter.DrawingType;
import com.MAF_LorreMex.DrawNames.R;
import com.google.android.gms.ads.AdView;
import com.opencsv.CSVReader;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class CreateDrawNew extends ListActivity
{
    /**
     * Log tag, the simple class name, used by the error logs in onContextItemSelected and
     * onCreate.
     */
    private static final String TAG = CreateDrawNew.class.getSimpleName();

    Context context;
    
    ListView listView;
    
    /**
     * Index into names chosen from the context menu; read later by the delete confirmation and by
     * the request code 2 result, so it must still point at the same entry when the edit activity
     * returns.
     */
    int selectedPosition;

    /**
     * Set to 1 in onCreate only when the intent has a "title_id" extra; the OK handler skips the
     * duplicate-title check in edit mode and passes this value to insertDrawing.
     */
    int titleMode = 0; // 0:new, 1:edit
    /**
     * Id of the drawing being edited, copied from the loaded Drawing; for a new drawing it keeps
     * its default of 0 and is still passed to insertDrawing.
     */
    long titleId;
    /**
     * Starts as an unsaved drawing with id -1, an empty name and the SingleName rule; replaced by
     * the database record when editing. The result-options dialog changes its drawingType and the
     * OK handler fills in its name.
     */
    Drawing drawTitle = new Drawing(-1,"", DrawingType.SingleName);
    
    /**
     * Stays null until the Prize activity returns or an edited drawing's prizes are loaded; the
     * prizes button sends pTotal 0 while it is null.
     */
    ArrayList<SelectedNameRecord> prizes;
    
    /**
     * Wraps the names list; each change to names in this class is followed by notifyDataSetChanged
     * so the ListView redraws.
     */
    CreateDrawAdapter nameAdapter;

    /**
     * Holds the warning dialog shown when the number range comes back with a total of zero or
     * less.
     */
    AlertDialog alertDialog;
    /**
     * Opened in onCreate and closed in onDestroy; used to load an edited drawing, check for
     * duplicate titles and save.
     */
    DBAdapter dbAdapter = null;
    
    // Ad related
    AdsManager adManager;
    // Layout & background related
    BackgroundManager uiHelper;    

    // Result options layout
    LinearLayout resultOptionsLayout;
    TextView     resultOptionsText;
    /**
     * Both dialogs are kept in fields so onDestroy can dismiss them if they are still on screen.
     */
    Dialog       resultOptionsDialog;
    Dialog       addItemsDialog;

    // Names in the drawing
    ArrayList<DrawName> names = null;

    // Read names from file using the CSV file format
    // Return- true: no errors, false: errors
    private boolean importNamesFromFile(Uri uri)
    {
        // Starts true and is cleared only by unmounted storage, a read failure or a close failure;
        // bad individual lines only raise a warning and are skipped.
        boolean status = true;

        // Reading is allowed when storage is mounted either read-write or read-only; any other
        // state shows a toast and returns false.
        String storageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(storageState) || 
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(storageState))
        {
            // Always true here, so every field is trimmed before the empty test; for example "
            // Ann  " becomes "Ann" and a line of only spaces counts as empty.
            boolean bTrimSpaces = true;
            InputStream in;
            CSVReader reader = null;
            try
            {
                // Use the content resolver to take into account content providers
                in = this.getContentResolver().openInputStream(uri);
                // Each readNext call on this reader returns the fields of one CSV record, or null
                // at the end of the input.
                reader = new CSVReader(new InputStreamReader(in));
            }
            catch (FileNotFoundException f)
            {
                f.printStackTrace();
                // A missing file returns at once with the uri path in the toast; no reader exists
                // yet, so nothing needs closing.
                Toast.makeText(getBaseContext(), getString(R.string.file_cannot_find_file) + uri.getPath(), Toast.LENGTH_LONG).show();
                return false; 
            }
            String [] nextLine;
            // One-based record number shown in every warning; it advances for skipped and bad
            // records too, so messages point at the record's position in the file.
            int iLineCounter = 1;
            try
            {
                while ((nextLine = reader.readNext()) != null)
                {
                	
                    // A single field is a name with one ticket, built with the same constructor as
                    // the two-field case but with a ticket count of 1.
                    if(nextLine.length == 1) // only name
                    {
                        if(bTrimSpaces)
                        {
                            nextLine[0] = nextLine[0].trim();
                        }                        
                        if(nextLine[0].length() == 0)
                        {
                            ToastHelper.showMessage(getString(R.string.file_warning_empty_line, iLineCounter));
                        }
                        else // Valid line (single name)
                        {
                            names.add(new DrawName(-1, nextLine[0], -1, 1, -1));
                        }
                    }
                    else if(nextLine.length == 2) // name + number of tickets
                    {
                        // Two fields are a name and a ticket count; for example the record "Bob,
                        // 3" adds Bob with 3 tickets after trimming " 3" to "3".
                        if(bTrimSpaces)
                        {
                            nextLine[0] = nextLine[0].trim();
                            nextLine[1] = nextLine[1].trim();
                        }                        
                        // A record with either field empty is reported and skipped without adding
                        // anything.
                        if(nextLine[0].length() == 0 || nextLine[1].length() == 0)
                        {
                            ToastHelper.showMessage(getString(R.string.file_warning_empty_field, iLineCounter));
                        }
                        else 
                        {
                        	try 
                        	{
								// A count that is not an integer, such as "three", throws
								// NumberFormatException; the catch below warns and skips only that
								// record, and reading continues.
								int nTickets = Integer.parseInt(nextLine[1]);
	                            names.add(new DrawName(-1, nextLine[0], -1, nTickets, -1));
							} 
                        	catch (NumberFormatException e) 
                        	{
			                      ToastHelper.showMessage(getString(R.string.file_error_ticket_not_int ,iLineCounter));
							}
                        } 
                    }
                    else
                    {
                        // Records with three or more fields are reported and skipped.
                        ToastHelper.showMessage(getString(R.string.file_error_at_line, iLineCounter));
                    }
                    iLineCounter++;
                }
                // The adapter is notified once, after the last record has been read.
                nameAdapter.notifyDataSetChanged();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                // A read failure reports the record number reached and marks the import as failed;
                // the reader is still closed below.
                ToastHelper.showMessage(getString(R.string.file_error_reading_file_at_line_, iLineCounter));
                status = false;
            }
            try 
            {
                // Close runs after both a full read and a read failure.
                reader.close();
            }
            catch (IOException e) 
            {
                status = false;
                e.printStackTrace(); 
            }                            
        }
        else
        {
            // Storage is not readable, so nothing is imported and false is returned.
            Toast.makeText(getBaseContext(), R.string.file_warning_file_system_not_readable, Toast.LENGTH_LONG).show();
            status = false;
        }       
        // The caller in onActivityResult does not check this value; the user learns of problems
        // only from the toasts.
        return status;
    }    
    
    // Process all intent callbacks (result views) coming from the different chooser needs
    // we broadcast as chooser
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        
        // Request 0 is the contact list: the "ContactList" extra holds names separated by
        // newlines, and each becomes an entry with one ticket. StringTokenizer skips empty tokens,
        // so "Ann\n\nBob" adds two entries.
        if (requestCode == 0 && resultCode == RESULT_OK) // contact list
        {
            String sContactList = data.getStringExtra("ContactList");
            if(sContactList != null && sContactList.length() > 0)
            {
                StringTokenizer st = new StringTokenizer(sContactList, "\n");
                while ( st.hasMoreTokens())
                {
                    String   currentName =  st.nextToken();
                    DrawName drawn		= new DrawName(-1, currentName, -1, 1, -1);
                    names.add(drawn);
                }
                nameAdapter.notifyDataSetChanged();
            }
        }
        else if (requestCode == 1 && resultCode == RESULT_OK) // number range
        {
            // Missing extras default to 0, so an absent total triggers the warning. Otherwise each
            // number from the start is added as text with one ticket; start 5 with total 3 adds
            // "5", "6" and "7".
            long nStartNumber = data.getLongExtra("StartNumber", 0);
            long nTotalNumber = data.getLongExtra("TotalNumbers", 0);
            if(nTotalNumber <= 0)
            {
                alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.setMessage(getString(R.string.warning_must_enter_valid_number));
                alertDialog.show();
            }
            else
            {
                for(long i=nStartNumber; i<nStartNumber+nTotalNumber; i++)
                {
                    DrawName drawn = new DrawName(-1, Long.toString(i), -1, 1, -1);
                    names.add(drawn);
                }
                nameAdapter.notifyDataSetChanged();
            }
        }
        else if (requestCode == 2 && resultCode == RESULT_OK) // create or edit a single entry
        {
            // Request 2 comes from CreateDrawNameCreateEdit; its extra keys are read from string
            // resources and must match what that activity writes. In edit mode the entry at
            // selectedPosition is overwritten in place.
            String sName    = data.getStringExtra(getString(R.string.extras_create_edit_name));
            String sTickets = data.getStringExtra(getString(R.string.extras_create_edit_n_tickets));
            boolean bEdit   = data.getBooleanExtra(getString(R.string.extras_create_edit_is_edit), false);
            if(sName != null && sName.length() >0 && sTickets != null && sTickets.length() > 0)
            {
                if(bEdit)
                {
                    names.get(selectedPosition).name         = sName;
                    names.get(selectedPosition).tickets   = Integer.parseInt(sTickets);
                }
                else
                {
                    // For new entries both extras are newline-separated lists paired by position;
                    // for example names "Ann\nBob" with tickets "2\n1" add Ann with 2 and Bob with
                    // 1. Unequal counts show a toast and return before any change.
                    StringTokenizer  st1 = new StringTokenizer(sName, "\n");
                    StringTokenizer  st2 = new StringTokenizer(sTickets, "\n");
                    if(st1.countTokens() == st2.countTokens())
                    {
                        while ( st1.hasMoreTokens())
                        {
                            // Both tokens are taken before parsing, so a bad ticket count drops
                            // only that pair and the later names stay matched to their counts.
                            try 
                            {
                                String currentName =  st1.nextToken();
                                int nTickets       =  Integer.parseInt(st2.nextToken());
                                DrawName drawn		   = new DrawName(-1, currentName, -1 , nTickets, -1);
                                names.add(drawn);
                            } 
                            catch (NumberFormatException e) 
                            {
                                e.printStackTrace();
                                Toast.makeText(getBaseContext(),R.string.chooser_error_unknown, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    else
                    {
                        Toast.makeText(getBaseContext(),R.string.chooser_error_unknown, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
            }
            // Runs even when the extras were empty, in which case the list is unchanged.
            nameAdapter.notifyDataSetChanged();
        }
        else if (requestCode == 5 && resultCode == RESULT_OK) // multiple entries typed in
        {
            // Request 5 comes from CreateDrawNamesV2 and uses the same paired newline parsing as
            // adding in request 2, but empty or missing extras show a no-names toast.
            String sName    = data.getStringExtra(getString(R.string.extras_create_edit_name));
            String sTickets = data.getStringExtra(getString(R.string.extras_create_edit_n_tickets));
            boolean bEdit   = data.getBooleanExtra(getString(R.string.extras_create_edit_is_edit), false);
            if(sName != null && sName.length() >0 && sTickets != null && sTickets.length() > 0)
            {
                
                    StringTokenizer  st1 = new StringTokenizer(sName, "\n");
                    StringTokenizer  st2 = new StringTokenizer(sTickets, "\n");
                    if(st1.countTokens() == st2.countTokens())
                    {
                        while ( st1.hasMoreTokens())
                        {
                            try 
                            {
                                String currentName =  st1.nextToken();
                                int nTickets       =  Integer.parseInt(st2.nextToken());
                                DrawName drawn		   = new DrawName(-1, currentName, -1 , nTickets, -1);
                                names.add(drawn);
                            } 
                            catch (NumberFormatException e) 
                            {
                                e.printStackTrace();
                                Toast.makeText(getBaseContext(),R.string.chooser_error_unknown, Toast.LENGTH_LONG).show();
                            }
                        }
                        nameAdapter.notifyDataSetChanged();
                    }
                    else
                    {
                        Toast.makeText(getBaseContext(),R.string.chooser_error_unknown, Toast.LENGTH_LONG).show();
                    }
                
            }
            else
            {
                // Either extra missing or empty, so no entries were added.
                Toast.makeText(getBaseContext(),R.string.warning_no_names_found1, Toast.LENGTH_LONG).show();
            }
        }
        else if (requestCode == 3 && resultCode == RESULT_OK) // prizes
        {
            // The Prize activity returns pTotal plus indexed extras "p<i>" for the name and
            // "nP<i>" for the count, the same keys the prizes button sends. The list is rebuilt
            // from scratch, so prizes removed there disappear here; a missing count defaults to 1.
            int pTotal = data.getIntExtra("pTotal", 0);
            if(prizes == null)
            {
                prizes = new ArrayList<SelectedNameRecord>();
            }
            else
            {
                prizes.clear();
            }
            for(int i=0; i<pTotal; i++)
            {
                String sPn = data.getStringExtra("p" + i);
                int nP0 = data.getIntExtra("nP" + i, 1);
                prizes.add(new SelectedNameRecord(Long.valueOf(-1), -1, nP0, sPn));
            }
        }
        else if(requestCode == 4 && resultCode == RESULT_OK) // file
        {
            // Request 4 comes from FileExplorer; a uri with no path or an empty path is rejected,
            // otherwise the CSV import appends to names.
            Uri uri = data.getData();
            if(uri == null || uri.getPath() == null || uri.getPath().length() <= 0)
            {
                Toast.makeText(getBaseContext(), R.string.file_warning_no_file_found, Toast.LENGTH_LONG).show();
            }
            else
            {
                importNamesFromFile(uri);
            }
        }
    }


    // Context menu, for each element in list display delete or edit
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        
        AdapterView.AdapterContextMenuInfo info;
        try
        {
            // Only list-row context menus carry AdapterContextMenuInfo; any other info is logged
            // and the selection is not handled.
            info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        }
        catch (ClassCastException e)
        {
            Log.e(TAG, "Bad menuInfo", e);
            return false;
        }
        
        int id = item.getItemId();
        // The row id reported for the clicked item is used directly as the index into names.
        selectedPosition = (int)info.id;
        if (id == R.id.menu_names_delete)
        {
            // Deleting asks for confirmation first; the entry is removed only in the OK callback,
            // using selectedPosition at that moment.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.warning_delete_name));
            builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    names.remove(selectedPosition);
                    nameAdapter.notifyDataSetChanged();
                }
            });
            builder.setNegativeButton(getString(R.string.cancel), null);
            builder.show();
        }
        else if(id == R.id.menu_names_edit)
        {
            // Editing opens CreateDrawNameCreateEdit prefilled with the entry's name and tickets;
            // its answer arrives as request code 2.
            Intent createNamesEdit = new Intent(this, CreateDrawNameCreateEdit.class);
            createNamesEdit.putExtra(getString(R.string.extras_create_edit_name), names.get(selectedPosition).name);
            createNamesEdit.putExtra(getString(R.string.extras_create_edit_n_tickets), names.get(selectedPosition).tickets);
            startActivityForResult(createNamesEdit, 2);
        }
        // Every item, including ones not matched above, is reported as handled.
        return true;
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.createdraw_new);
        context = this;

        // ToastHelper must be initialized before the file import uses it for line warnings.
        ToastHelper.initialize(context);
        
        uiHelper = BackgroundManager.getInstance();
        BackgroundManager.applyBackground(context, findViewById(R.id.mainLayout));
        
        if(dbAdapter != null)
        {
            dbAdapter.close();
        }
        // This adapter stays open for the activity's life and is closed only in onDestroy.
        dbAdapter = new DBAdapter(this);
        dbAdapter.open();
        
        // Names for the drawing - retrieved from DB when editing
        if(names == null)
        {
            names = new ArrayList<DrawName>();
        }

        
        // Are we editing?
        Bundle extras = getIntent().getExtras();
        if(extras != null)
        {
            // Edit mode needs the "title_id" extra; other extras leave titleMode at 0.
            if ((extras != null) && (getIntent().hasExtra("title_id") == true))
            { 
                titleMode = 1;
                
                // This local shadows the field; the field is set from the loaded drawing's own id
                // below.
                long titleId = extras.getLong("title_id");
                drawTitle = dbAdapter.getTitle(titleId);
                // If the drawing or its names cannot be loaded, the activity shows a toast and
                // finishes, and return stops the rest of the setup.
                if(drawTitle == null)
                {
                    Log.e(TAG, getString(R.string.error_cannot_get_title_from_db));
                    Toast.makeText(getBaseContext(), R.string.error_cannot_get_title_from_db, Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }
                this.titleId = drawTitle.drawingId;
                TextView et = (TextView)findViewById(R.id.titletext);
                et.setText(drawTitle.drawingName);
                // names is replaced before the adapter is created below, so the adapter is built
                // on the loaded list.
                names = dbAdapter.getNamesForTitle(titleId);
                 if(names == null)
                 {
                     Log.e(TAG, "Error - Cannot get names for title=" + titleId);
                     Toast.makeText(getBaseContext(),
                             getString(R.string.error_cannot_get_names_for_the_title) + drawTitle.drawingName, Toast.LENGTH_LONG).show();
                     finish();
                     return;
                 }
                 prizes = dbAdapter.getPrizesForTitle(titleId);
            }
            else
            {
                titleMode = 0;
            }
        }
        
        // Ads are set up only when the current layout contains an adView; otherwise adManager
        // stays null and the lifecycle calls skip it.
        if (findViewById(R.id.adView) != null)
        {
            AdView adView;
            String appId;

            TextView loading;
            adView = (AdView) findViewById(R.id.adView);
            appId = this.getPackageName();
            loading = (TextView) findViewById(R.id.tvLoading);

            adManager = new AdsManager(this, adView, loading);
            
            adManager.showPaidAppReminder();
        }
        // ListActivity needs its list under android.R.id.list.
        listView = (ListView)findViewById(android.R.id.list);
        nameAdapter = new CreateDrawAdapter(this, context, names);
        listView.setAdapter(nameAdapter);
        // Long press and plain tap both open the same delete/edit context menu, the tap through
        // the click listener below.
        registerForContextMenu(listView);
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
            {
                openContextMenu(view);
            }
        });
        
        // Result options for the draw
        resultOptionsLayout = (LinearLayout) findViewById(R.id.llResultOptions);
        resultOptionsText   = (TextView)    findViewById(R.id.tvResultOptions);
        // Indexes 0, 1 and 2 of this array label SingleName, SingleTicket and every other type,
        // matching the radio button order in the dialog.
        final String[] resultArray = getResources().getStringArray(R.array.DrawingShortNameTypeArray);
        if (drawTitle.drawingType == DrawingType.SingleName)
        {
            resultOptionsText.setText(resultArray[0]);
        }
        else if (drawTitle.drawingType == DrawingType.SingleTicket)
        {
            resultOptionsText.setText(resultArray[1]);
        }
        else
        {
            resultOptionsText.setText(resultArray[2]);
        }
        resultOptionsLayout.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View v) 
            {
                // Create dialog
                resultOptionsDialog = new Dialog(context);
                resultOptionsDialog.setTitle("Select how wins are calculated");
                resultOptionsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                resultOptionsDialog.setContentView(R.layout.rg_result_options);
                
                // Populate the options
                String[] array = getResources().getStringArray(R.array.DrawingTypeArray);
                // One radio button is created per DrawingTypeArray entry, so a button's child
                // index is also the code passed to DrawingType.fromCode and the array order must
                // follow those codes.
                RadioGroup myRadioGroup = (RadioGroup) resultOptionsDialog.findViewById(R.id.rgResultOptions);
                // Option(s)
                RadioButton rbTempButton;
                float scale = getResources().getDisplayMetrics().density;
                // Converts 8dp of top padding to pixels, rounded to nearest; at density 2.0 that
                // is 16.5, cast to 16.
                int dpAsPixels = (int) (8*scale + 0.5f);
                for(int i = 0; i < array.length; i++)
                {
                    rbTempButton = new RadioButton(context);
                    rbTempButton.setText(array[i]);
                    rbTempButton.setPadding(0, dpAsPixels, 0, 0);
                    myRadioGroup.addView(rbTempButton);
                }
                // Set the default selection
                if (drawTitle.drawingType == DrawingType.SingleName)
                {
                    ((RadioButton)myRadioGroup.getChildAt(0)).setChecked(true);
                }
                else if (drawTitle.drawingType == DrawingType.SingleTicket)
                {
                    ((RadioButton)myRadioGroup.getChildAt(1)).setChecked(true);
                }
                else
                {
                    ((RadioButton)myRadioGroup.getChildAt(2)).setChecked(true);
                }
                
                // Update the drawing type when a button is selected
                myRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    // The buttons get generated ids, so the checked one is found by scanning the
                    // children and its index becomes the new type. The default button is checked
                    // before this listener is attached, so opening the dialog does not fire it.
                    public void onCheckedChanged(RadioGroup myRadioGroup, int checkedId) 
                    {
                        int nButtonCount = myRadioGroup.getChildCount();
                        RadioButton rb;
                        for(int i = 0; i < nButtonCount; i++)
                        {
                            rb = (RadioButton)myRadioGroup.getChildAt(i);
                            if(rb.getId() == checkedId)
                            {
                                // The index maps straight to a type, for example the second button
                                // gives fromCode(1).
                                drawTitle.drawingType = DrawingType.fromCode(i);
                                final String[] resultArray = getResources().getStringArray(R.array.DrawingShortNameTypeArray);
                                if (drawTitle.drawingType == DrawingType.SingleName)
                                {
                                    resultOptionsText.setText(resultArray[0]);
                                }
                                else if (drawTitle.drawingType == DrawingType.SingleTicket)
                                {
                                    resultOptionsText.setText(resultArray[1]);
                                }
                                else
                                {
                                    resultOptionsText.setText(resultArray[2]);
                                }
                                Toast.makeText(getBaseContext(), 
                                        getString(R.string.game_rules_set_to) + 
                                        resultOptionsText.getText(),
                                        Toast.LENGTH_SHORT).show();
                                // Choosing an option updates the label, confirms it with a toast
                                // and closes the dialog in one step.
                                resultOptionsDialog.dismiss();
                            }
                        }
                    }                    
                });
                
                
                resultOptionsDialog.show();
            }
        });
        
        // Add items button
        ImageButton ibCreateRow = (ImageButton) findViewById(R.id.createName);
        ibCreateRow.setOnClickListener(new View.OnClickListener() 
        {
			
			public void onClick(View arg0) 
			{
		        // The add button itself is spun with the rotate animation before the source menu
		        // appears.
		        ImageView createName = (ImageView) findViewById(R.id.createName);
		        Animation animRotate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_image);
		        createName.startAnimation(animRotate);

		        AlertDialog.Builder builder = new AlertDialog.Builder(context);
		        builder.setTitle(R.string.add_items_to_drawing);
		        builder.setItems(new String[] {
		                getString(R.string.enter_manually_via_keyboard),
		                getString(R.string.select_names_from_contact_list),
		                getString(R.string.enter_numbers),
		                getString(R.string.file_read)
		        }, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		                dialog.dismiss();

		                // The four choices map to request codes 5, 0, 1 and 4; default handles the
		                // last item, reading a file.
		                switch (which) {
		                    case 0: {
		                        Intent createDraw = new Intent(context, CreateDrawNamesV2.class);
		                        startActivityForResult(createDraw, 5);
		                    }
		                        break;
		                    case 1: {
		                        Intent chooseContacts = new Intent(context, ContactList.class);
		                        startActivityForResult(chooseContacts, 0);
		                    }
		                        break;
		                    case 2: {
		                        Intent numberRange = new Intent(context, NumberRange.class);
		                        startActivityForResult(numberRange, 1);
		                    }
		                        break;
		                    default: {
		                        Intent fileExplorer = new Intent(context, FileExplorer.class);
		                        startActivityForResult(fileExplorer, 4);
		                    }
		                        break;
		                }
		            }
		        });

		        addItemsDialog = builder.create();
		        // The animation style must be set on the window before show for it to apply when
		        // the dialog opens.
		        addItemsDialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
		        addItemsDialog.show();
		    }
        });

        // Prizes button
        Button bPrizes = (Button) findViewById(R.id.bPrizes);
        bPrizes.setOnClickListener(new View.OnClickListener()
        {
            
            public void onClick(View v)
            {
            	// The current prizes go out as pTotal plus "p<i>"/"nP<i>" extras, so Prize can
            	// show them and send back the full edited list.
            	Intent intent = new Intent(context, Prize.class);
                
                if(prizes != null)
                {
                    intent.putExtra("pTotal", prizes.size());
                    for(int i=0; i<prizes.size(); i++)
                    {
                        intent.putExtra("p" + i, prizes.get(i).prizeName);
                        intent.putExtra("nP" + i, prizes.get(i).count);
                    }
                }
                else
                {
                    intent.putExtra("pTotal", 0);
                }
                // The reply is handled by the request code 3 branch of onActivityResult.
                startActivityForResult(intent, 3);
            }
        });
        
        // Ok button
        Button bOk = (Button) findViewById(R.id.bOk);
        bOk.setOnClickListener(new View.OnClickListener() 
        {
            // Shows a modal alert whose only OK button just closes it, leaving the user on this
            // screen to correct the input.
            private void showTitleError(String message)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.title_create_drawing);
                builder.setMessage(message)
                       .setCancelable(false)
                       .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() 
                       {
                           public void onClick(DialogInterface dialog, int id) 
                           {
                           }
                      });
                AlertDialog alert = builder.create();
                alert.show();
            }
            
            public void onClick(View view)
            {
                // Get title
                EditText titleText = (EditText) findViewById(R.id.titletext);
                // The title is read from the field at click time, so earlier edits to it need no
                // listener.
                drawTitle.drawingName = titleText.getText().toString();
                
                // Error checking
                if(drawTitle.drawingName == null)
                {
                    showTitleError(getString(R.string.enter_a_title));
                }
                else if(drawTitle.drawingName.length() == 0)
                {
                    showTitleError(getString(R.string.enter_a_title));
                }
                else if(titleMode == 0 && dbAdapter.titleExists(drawTitle.drawingName)) // Already exists in the database
                {
                    // The duplicate-name check runs only for a new drawing, so an edited drawing
                    // can keep its own name.
                    showTitleError(getString(R.string.title_) + " " + drawTitle.drawingName + " " + getString(R.string.file_already_exists));
                }
                else if(names == null)
                {
                    showTitleError(getString(R.string.warning_no_names_found));
                }
                else if(names.size() == 0)
                {
                    showTitleError(getString(R.string.warning_no_names));
                }
                else 
                { 
                    // Save
                    if (!dbAdapter.insertDrawing(titleMode, drawTitle, titleId, names, prizes))
                    {
                        // insertDrawing receives the mode, drawing, titleId, names and prizes; if
                        // it returns false the error is shown and nothing is launched.
                        showTitleError(getString(R.string.error_internal));
                    }
                    else
                    {
	                    // Launch
	                    Intent pIntent = new Intent(view.getContext(), PerformDrawing.class);
	          
	                    // PerformDrawing is told which drawing to run by its title, and finish
	                    // removes this editor from the back stack.
	                    pIntent.putExtra("TitleName", drawTitle.drawingName);
	                    startActivity(pIntent);
	                    finish();
                    }
                }
            }
        });
        
        // Cancel button
        Button bCancel = (Button) findViewById(R.id.bCancel);
        bCancel.setOnClickListener(new View.OnClickListener() 
        {
            public void onClick(View view)
            {
                // Leaves without saving; changes exist only in memory and are discarded.
                finish();
            }
        });
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) 
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        // The menunamesoptions resource supplies the delete and edit items handled in
        // onContextItemSelected.
        inflater.inflate(R.menu.menunamesoptions, menu);
        menu.setHeaderTitle(R.string.what_do_you_want_to_do_with_this_entry_);
    }
   
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // No items are inflated, so there is no options menu content.
        return true;
    }
    
    @Override
    protected void onDestroy() 
    {
        // Releases the ad, closes the database and dismisses any dialog still showing, so no
        // dialog window outlives the activity.
        super.onDestroy();
        if(adManager != null)
        {
            adManager.destroyAd();
        }
        if(dbAdapter != null)
        {
            dbAdapter.close();
        }
        if(resultOptionsDialog != null && resultOptionsDialog.isShowing())
        {
            resultOptionsDialog.dismiss();
        }

        if(addItemsDialog != null && addItemsDialog.isShowing())
        {
            addItemsDialog.dismiss();
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Every options item is reported as handled without any action.
        return true;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if(adManager != null)
        {
            // Ad pause and resume follow the activity's own lifecycle.
            adManager.pauseAd();
        }

    }

    @Override
    public void onResume() 
    { 
        super.onResume(); 
        if(adManager != null)
        {
            adManager.resumeAd();
        }
        
        // Each resume moves focus onto the add button, so the title field does not take focus when
        // the screen appears.
        ImageButton createName = (ImageButton) findViewById(R.id.createName);
        createName.setFocusableInTouchMode(true);
        createName.requestFocus();

    }
}
