package com.LorreMex.DrawNames;

/**
 * This is a small class which holds the details of each drawn name, so that the
 * drawn names can be kept in a list.
 */

final class DrawnEntry {

	/**
	 * Constructor
	 */
	DrawnEntry(int rank, long nameId, String name, long prizeId, boolean checked, long time) {

		super();

		this.rank = rank;
		this.nameId  = nameId;
		this.participantName		= name;
		this.prizeId 		= prizeId;
		this.checked 	= checked;
		this.time 		= time;
	}

	private int rank;					// The rank of this entry
	private long nameId;			// The name id of this entry
	private String participantName;		// The name of the person who has been drawn
	private long prizeId;				// Used to look up the prize that was won

	final int getRank()
	{
		return rank;
	}

	/**
	 * Only sets the flag; nothing else is stored.
	 */
	public final void setChecked(boolean checked) {
		this.checked = checked;
	}

	final long getNameId() {
		return nameId;
	}

	public final String getParticipantName() {
		return participantName;
	}

	final long getPrizeId() {
		return prizeId;
	}

	public final boolean isChecked() {
		return checked;
	}

	private boolean checked;			// If this is true, then it has been drawn
	/**
	 * Package-visible and read directly by the share builder. It is passed to new Date, so it
	 * holds epoch milliseconds.
	 */
	long	time;				// This is the date/time that this was drawn (in long format)
}
