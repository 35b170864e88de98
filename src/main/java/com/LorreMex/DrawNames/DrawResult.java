/*
 * A plain holder with no validation; the three ids are ints and dateTime is kept as a long, all
 * stored as given.
 */
package com.LorreMex.DrawNames;

/**
 * One tblSelected row, as the data export writes it.
 */
final class DrawResult {
	DrawResult(int drawingId, int nameId, int prizeId, long dateTime) {

		super();

		this.drawingId = drawingId;
		this.nameId = nameId;
		this.prizeId = prizeId;
		this.dateTime = dateTime;
	}

	int		drawingId;
	int		nameId;
	int		prizeId;
	long	dateTime;
}
