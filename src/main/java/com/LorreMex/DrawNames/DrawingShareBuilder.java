package com.LorreMex.DrawNames;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.LorreMex.DrawNames.DBAdapter.DrawingType;
import com.MAF_LorreMex.DrawNames.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Builds the text of one drawing's results and puts it in a share Intent: the subject only when
 * the title is found, the body text always.
 */
public class DrawingShareBuilder {

	private static final String logTag = DrawingShareBuilder.class.getSimpleName();
	
	Context context;
	DBAdapter dbAdapter;
	ArrayList<SelectedNameRecord> prizes;
	
	/** 
	 * Constructor 
	 * @param context	The context of the caller method
	 */
	public DrawingShareBuilder(Context context) {
		this.context = context;
	}

	/**
	 * Just a little formatting method to turn a Date/Time into a formatted string
	 * The pattern specified, like: "MMM dd yyyy", describes the month, day and year to give back
	 * 
	 * @param time		The date/time to format
	 * @param pattern	The pattern that describes how to reformat the string
	 * @return			The formatted date, or an empty string if the pattern is invalid
	 */
	private static String formatDate(long time, String pattern) {

		// First go and go get the actual full date for this drawing
		Date date = new Date(time);
		
		// SimpleDateFormat throws on an invalid pattern. The empty string returned then lets
		// callers test the length and leave the date out.
		DateFormat dformat = null;
		
		// Now format the date
		try {
			dformat = new SimpleDateFormat(pattern);
		}
		catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		
		return ( dformat.format(date) );
	}

	/**
	 * A linear scan of the list. A null list or no match gives an empty string, so the prize
	 * column shows blanks rather than "null".
	 */
	private static String findPrizeNameById(long prizeId, ArrayList<SelectedNameRecord> prizes) {

		if (prizes != null)
		{
			for (int i = 0; i < prizes.size(); i++)
			{
				if (prizeId == prizes.get(i).prizeId)
				{
					// Return it: the prize they won
					return  prizes.get(i).prizeName;
				}
			}
		}
		
		return "";
	}

	/**
	 * Centres the value, with any odd space going to the right. For example, "ab" in 5 gives 1
	 * space, "ab", then 2 spaces. A null value, or one at least as long as the field, is returned
	 * unchanged, so long names widen the row and are not cut off.
	 */
	private static String padCentered(String value, int length)
	{
	    if (value != null && length > value.length())
	    {
	        StringBuilder s = new StringBuilder(length);
	        
	        for (int i = 0; i < (length - value.length()) / 2; i++)
	        {
	            s.append(' ');
	        }
	        
	        s.append(value);
	        
	        while (s.length() < length)
	        {
	            s.append(' ');
	        }
	        value = s.toString();
	    }
	    return value;
	}

	/**
	 * Fills the given intent with the drawing results so they can be shared externally
	 * @param shareIntent		The intent that receives the subject and text
	 * @param selectedTitleId	The id of the drawing title to share
	 * @param context			The context used to read strings and the database
	 */
	public final void shareDrawing(Intent shareIntent, long selectedTitleId, Context context) {
		
		// If the title name cannot be found, only the intro text is sent and no subject is set.
		String subject = "";
		String body = "";

		String appNameStr = context.getString(R.string.share_app_name);  

		body = context.getString(R.string.results_of_drawing_names_from_a_hat);
		
		// Now pull up the full drawing results that we wish to share...
		dbAdapter = new DBAdapter(context);
				
		dbAdapter.open();
		
	    // Get a list of the prizes and associated record details.
		prizes = dbAdapter.getPrizesForTitle(selectedTitleId);
		
	    // And get the title of the drawing
		String selectedTitle = dbAdapter.getTitleName(selectedTitleId);

		if (selectedTitle != null)
		{
			// Get the drawing type for this title
			Drawing title = dbAdapter.getTitleByName(selectedTitle);

			// Returns before either extra is put on the intent.
			if (title == null)
			{
				Log.e(logTag, context.getString(R.string.warning_cannot_get_title) + selectedTitle);

				Toast.makeText(this.context, context.getString(R.string.warning_cannot_get_title) + selectedTitle, Toast.LENGTH_LONG).show();

				dbAdapter.close();
				return;
			}

			// For a regular drawing, warn if not all of the tickets have been drawn yet;
			// a "Random" drawing gets no such warning

			if (title.drawingType != DrawingType.Random)
			{
		    	int totalNumberOfTicketsToDraw = dbAdapter.getTicketCount(title);
		    	int numberTicketsThatHaveBeenDrawn = dbAdapter.getWinnerCount(title);
		
		    	// A count of -1 means unknown. The warning appears only when both counts are known
		    	// and differ, and the share still goes ahead.
		    	if (totalNumberOfTicketsToDraw != -1 && numberTicketsThatHaveBeenDrawn != -1 && totalNumberOfTicketsToDraw != numberTicketsThatHaveBeenDrawn)
				{
		    		Log.e(logTag, context.getString(R.string.warning_this_drawing_is_still_in_progress));
					
					Toast.makeText(this.context, R.string.warning_this_drawing_is_still_in_progress, Toast.LENGTH_LONG).show();
				}	    		
			}

			// We should have a valid title object... so set that as the subject of the message
			subject = appNameStr + context.getString(R.string.warning_for_drawing) + selectedTitle + "'";
			body = body + context.getString(R.string.warning_for_drawing) + selectedTitle + "'\n\n";
			
			// Get the list of the winners drawn so far for this title
			ArrayList<DrawnEntry> winners = new ArrayList<>();

		    // This replaces the empty list made above. If it is null, the date, status and table
		    // are all skipped.
		    winners = dbAdapter.getWinnersForTitle(title.drawingId);

			if (winners != null)
			{
				if (winners.size() > 0)
				{
					// Only the date of the first winner is used for the whole drawing
					String dateString = formatDate(winners.get(0).time, "MMM dd yyyy");
					
					// Do we have a date?
					if (dateString.length() > 0)
					{
						// Add the date to the results
						body = body + context.getString(R.string.date) + ": " + dateString + "\n\n";
					}
				}
				
				// A Random drawing has no fixed ticket total, so only the number drawn so far is
				// reported.
				if (title.drawingType == DrawingType.Random)
				{
					// Tell the user if the drawing is still in progress
					body = body + DrawingType.toLabel(title.drawingType) + "\n" + context.getString(R.string.warning_in_progress) + context.getString(R.string.number_drawn_) + winners.size() + "\n\n";
				}
				else
				{
					body = body + DrawingType.toLabel(title.drawingType) + "\n"; 

					// Now determine how many total tickets/entries there are.  If the 
					// number of winners == the number of tickets, then this probably means
					// the drawing is completed.
					int totalNumberOfTicketsToDraw = dbAdapter.getTicketCount(title);
					
					// Make sure this is a valid value
					if (totalNumberOfTicketsToDraw != -1)
					{
						// Only display if the drawing is completed if current progress is the same as the total number available
						if (winners.size() == totalNumberOfTicketsToDraw)
						{
							// Add a value indicating if the drawing is complete or in progress to the description
							body = body + context.getString(R.string.drawing_complete);
						}
						else
						{
							// Add a value indicating if the drawing is complete or in progress to the description
							body = body + context.getString(R.string.warning_in_progress) + winners.size() + context.getString(R.string._of_) + totalNumberOfTicketsToDraw+")";  
						}
					}
				}
				
				body = body + "\n\n";
	
				// The column positions for display 
				body = body + padCentered(context.getString(R.string.order), 10) + " " + padCentered(context.getString(R.string.time), 15) + " " + padCentered(context.getString(R.string.name), 40) + " " + padCentered(context.getString(R.string.prize), 20);
				body = body + "\n";
				
				// The order column is 1-based (i + 1).
				for (int i = 0; i < winners.size(); i++)
				{
					// Get the prize id of the drawn entry
					long prizeId = winners.get(i).getPrizeId();

					// Pull out the details of this winner
					String prizeName = findPrizeNameById(prizeId, prizes);

					// Now need to convert long into displayable time...
					String timeString = formatDate(winners.get(i).time, "h:mm:ss a");
					
					body = body + String.format("%s %s %s %s\n",
							padCentered(Integer.toString(i + 1), 10),						// Order 
							padCentered(timeString, 15),									// This is the time that the name was drawn
							padCentered(winners.get(i).getParticipantName(), 40),			// The name that was drawn
							padCentered(prizeName, 20)										// The prize that was won
					);
				}
			}

			shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		}

		dbAdapter.close();
		shareIntent.putExtra(Intent.EXTRA_TEXT, body);
	}
}
