/*
 * Caches one row's name and ticket TextViews for CreateDrawAdapter.
 */
package com.LorreMex.DrawNames;

import android.widget.TextView;

final class CreateDrawRowHolder {
	TextView nameText = null;
	TextView ticketsText = null;
	final CreateDrawAdapter adapter;

	CreateDrawRowHolder(CreateDrawAdapter adapter) {
		this.adapter=adapter;
	}
}
