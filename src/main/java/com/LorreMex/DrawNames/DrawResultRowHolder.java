/*
 * Caches a drawing result row's place, time, name and prize TextViews in the row's tag.
 */
package com.LorreMex.DrawNames;

import android.widget.TextView;

final class DrawResultRowHolder {

	TextView placeText = null;
	TextView dateText = null;
	TextView nameText = null;
	TextView prizeText = null;
	final DrawResultAdapter owner;

	DrawResultRowHolder(DrawResultAdapter adapter) {
		this.owner=adapter;
	}
}
