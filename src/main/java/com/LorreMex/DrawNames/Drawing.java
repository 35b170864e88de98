/*
 * Holds a drawing's title id, name and DrawingType, all set once by the constructor and read as
 * package fields.
 */
package com.LorreMex.DrawNames;

import com.LorreMex.DrawNames.DBAdapter.DrawingType;

final class Drawing {
	public Drawing(long titleId, String title, DrawingType type) {
		
		super();

		this.drawingId = titleId;
		this.drawingName = title;
		this.drawingType = type;
	}
	
	long	drawingId;
	String	drawingName;
	DrawingType drawingType;
}
