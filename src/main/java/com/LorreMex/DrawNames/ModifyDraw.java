/*
 * Lists the titles of saved drawings from DBAdapter and acts on one title through a menu. A tap on
 * a row opens the context menu, just as a long press does. Both that menu and the options menu
 * send the chosen action and a row id to handleMenuAction. handleMenuAction stores the id in
 * selectedId, where the confirmation dialogs and the share step read it later. The database is
 * opened in onCreate and closed in onDestroy. Deleting a title reloads the list with a fresh
 * cursor.
 */
package com.LorreMex.DrawNames;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.MAF_LorreMex.DrawNames.R;
import com.RalriNor.ShareDataSocial.ShareDataSocial;
import com.google.android.gms.ads.AdView;

public class ModifyDraw extends ListActivity {
    private static final String LOG_TAG = ModifyDraw.class.getSimpleName();
    Context context;
    BackgroundManager appState;

    AdsManager adHelper;

    /**
     * The dialog click handlers read this field when the button is tapped, not when the dialog is
     * shown.
     */
    long selectedId = 0;

    DBAdapter database = null;

    /**
     * Rebinds the list to a new cursor each time it runs. SimpleCursorAdapter needs an "_id"
     * column in that cursor, and the rows' ids come from that column.
     */
    final void loadDrawings() {
        // The desired columns to be bound
        String[] columns = new String[]{"title"};

        // the XML defined views which the data will be bound to
        int[] to = new int[]{R.id.text1};

        // create the cursor adapter using the previous arrays
        Cursor cursor = database.getTitleCursor();
        // Add this activity to manage the cursor
        startManagingCursor(cursor);
        // Each row shows the "title" column in the text1 view of the row layout.
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.modifydraw_row, cursor, columns, to);
        setListAdapter(adapter);

        // Set up the animation
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, R.anim.list_layout_controller);
        ListView listView = getListView();
        listView.setLayoutAnimation(controller);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info;
        // If the menu info is not adapter info, the error is logged and false is returned, so the
        // event is not consumed.
        try {
            info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        } catch (ClassCastException e) {
            Log.e("", "Bad menuInfo", e);
            return false;
        }

        int id = item.getItemId();
        // info.id is the row id of the pressed item, which is the database id of the title.
        handleMenuAction(id, info.id);
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.modifydraw);
        appState = BackgroundManager.getInstance();
        // Set the background
        BackgroundManager.applyBackground(this, findViewById(R.id.mainLayout));

        context = this;

        AdView adView = (AdView) this.findViewById(R.id.adView);
        TextView loadingTextView = (TextView) this.findViewById(R.id.tvLoading);
        adHelper = new AdsManager(this, adView, loadingTextView);
        adHelper.showPaidAppReminder();

        if (database != null) {
            database.close();
        }
        database = new DBAdapter(this);
        database.open();

        loadDrawings();
        // Match the list cache color hint to the background
        getListView().setCacheColorHint(BackgroundManager.getBackgroundColor(this));
        // Register the list for context menu events
        registerForContextMenu(getListView());
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        // The context menu and the options menu use the same menu resource, so their item ids all
        // go to handleMenuAction.
        inflater.inflate(R.menu.menumodifydraw, menu);
        // set title for the context menu
        menu.setHeaderTitle(R.string.what_do_you_want_to_do_with_this_title_);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menumodifydraw, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the adapter opened in onCreate.
        database.close();
        if (adHelper != null) {
            adHelper.destroyAd();
        }
    }

    @Override
    protected void onListItemClick(ListView listView, View view, int position, long id) {
        // Turns a plain tap into the same context menu a long press would open.
        super.onListItemClick(listView, view, position, id);
        /* handled in context menu */
        openContextMenu(view);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The options menu acts on the list's keyboard or trackball selection, not on a tapped
        // row.
        handleMenuAction(item.getItemId(), getListView().getSelectedItemId());
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adHelper != null) {
            adHelper.pauseAd();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // With no selection the position is negative, so false is returned and the options menu is
        // not shown.
        return getListView().getSelectedItemPosition() >= 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adHelper != null) {
            adHelper.resumeAd();
            if (adHelper.shouldShowInterstitial()) {
                adHelper.loadInterstitial();
                adHelper.resetInterstitialCount();
            }
        }
    }

    /**
     * Saves the id first, because the share, modify and delete paths read selectedId rather than
     * taking it as a parameter.
     */
    private void handleMenuAction(int item, long id) {
        selectedId = id;
        switch (item) {
            case R.id.menu_share:
                shareDrawing();
                break;
            case R.id.menu_modify:
                modify();
                break;
            case R.id.menu_delete:
                deleteDrawing();
                break;
            case R.id.menu_show:
                Drawing drawing = database.getTitle(selectedId);
                if (drawing == null) {
                    Toast.makeText(getBaseContext(), R.string.error_cannot_get_title_from_db, Toast.LENGTH_LONG).show();
                    break;
                }
                // For drawings that are not Random, the ticket and winner counts are compared, and
                // -1 from either skips the check. Example: 10 tickets and 4 winners shows an
                // in-progress warning, but the display screen still opens.
                if (drawing.drawingType != DBAdapter.DrawingType.Random) {
                    int ticketCount = database.getTicketCount(drawing);
                    int winnerCount = database.getWinnerCount(drawing);
                    if (ticketCount != -1 && winnerCount != -1 && ticketCount != winnerCount) {
                        Log.e(LOG_TAG, getString(R.string.warning_this_drawing_is_still_in_progress));
                        Toast.makeText(context, R.string.warning_this_drawing_is_still_in_progress, Toast.LENGTH_LONG).show();
                    }
                }
                // Go to the display page
                Intent intent = new Intent(this, PerformDrawing.class);
                // PerformDrawing gets the title's name, not its id.
                intent.putExtra("TitleName", database.getTitleName(selectedId));
                startActivity(intent);
                break;
            case R.id.menu_perform_drawing:
                Drawing drawing2 = database.getTitle(selectedId);
                if (drawing2 == null) {
                    Toast.makeText(getBaseContext(), R.string.error_cannot_get_title_from_db, Toast.LENGTH_LONG).show();
                    break;
                }
                if (drawing2.drawingType != DBAdapter.DrawingType.Random) {
                    int ticketCount = database.getTicketCount(drawing2);
                    int winnerCount = database.getWinnerCount(drawing2);
                    // Equal counts, such as 10 and 10, show an "all drawn" warning. Zero winners
                    // is a fresh start with no message. Any other count shows a "resuming" notice.
                    // PerformDrawing opens in every case.
                    if (ticketCount != -1 && winnerCount != -1) {
                        if (ticketCount == winnerCount) {
                            Log.e(LOG_TAG, getString(R.string.warning_all_drawn));
                            Toast.makeText(context, R.string.warning_all_drawn, Toast.LENGTH_LONG).show();
                        } else if (winnerCount != 0) {
                            Log.e(LOG_TAG, getString(R.string.resuming_a_drawing_that_is_in_progress));
                            Toast.makeText(context, R.string.resuming_a_drawing_that_is_in_progress, Toast.LENGTH_LONG).show();
                        }
                    }
                }

                Intent newintent = new Intent(this, PerformDrawing.class);
                newintent.putExtra("TitleName", database.getTitleName(selectedId));
                startActivity(newintent);

                break;
        }
    }

    /**
     * Asks before deleting. OK removes the title and rebuilds the list from a new cursor. Cancel
     * has no listener, so it only closes the dialog.
     */
    private void deleteDrawing() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(R.string.are_you_sure_you_want_to_delete_this_drawing_);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                database.deleteTitle(selectedId);
                loadDrawings();
            }
        });

        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    /**
     * Asks before clearing. OK deletes the stored results of the selected title, then opens
     * CreateDrawNew with that title's id as the long extra "title_id".
     */
    private void modify() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(R.string.clear_last_drawing);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                database.deleteSelectedForTitle(selectedId);
                Intent intent = new Intent(ModifyDraw.this, CreateDrawNew.class);
                intent.putExtra("title_id", selectedId);
                startActivity(intent);
            }
        });

        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    /**
     * Builds the intent for the social share screen. DrawingShareBuilder fills in the data extras
     * for selectedId, then the store link is picked from app_store as in the main menu, along with
     * the description and app name.
     */
    public void shareDrawing() {
        Intent myintent = new Intent(context, ShareDataSocial.class);
        myintent.putExtra("facebookAppId", getString(R.string.facebook_app_id));
        // load the database object into the data extra
        DrawingShareBuilder dataShare = new DrawingShareBuilder(context);
        dataShare.shareDrawing(myintent, selectedId, this);
        if (getString(R.string.app_store).equalsIgnoreCase("Amazon")) {
            myintent.putExtra("facebookURL", getString(R.string.url_amazon));
        } else {
            myintent.putExtra("facebookURL", getString(R.string.url_android));
        }
        myintent.putExtra("facebookDescription", getString(R.string.facebook_available_on));
        myintent.putExtra("appName", getString(R.string.app_name));
        startActivity(myintent);

    }

}
