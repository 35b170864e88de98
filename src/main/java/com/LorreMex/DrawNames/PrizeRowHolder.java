/*
 * Caches a prize row's name and count TextViews for PrizeAdapter.
 */
package com.LorreMex.DrawNames;

import android.widget.TextView;

final class PrizeRowHolder {
	TextView prizeText = null;
	TextView countText = null;

	final PrizeAdapter owner;
	PrizeRowHolder(PrizeAdapter adapter) {
		this.owner=adapter;
	}

}
