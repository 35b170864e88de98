/*
 * A plain mutable holder with no validation: every field is stored as given and stays writable, so
 * values such as the name or tickets can be changed in place.
 */
package com.LorreMex.DrawNames;

/**
 * One entry of a drawing: a tblNames row, or a new entry (ids -1) before it is saved.
 */
final class DrawName {
	DrawName(long participantId, String name, long drawingId, int tickets, int random) {

		super();

		this.participantId = participantId;
		this.name = name;
		this.drawingId = drawingId;
		this.tickets = tickets;
		this.random = random;
	}

	long	participantId;	// tblNames.name_id
	String	name;
	long	drawingId;		// tblNames.title_id
	int		tickets;
	int		random;
}
