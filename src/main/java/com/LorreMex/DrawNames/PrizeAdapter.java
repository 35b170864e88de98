/*
 * Binds a list of SelectedNameRecord entries to prize_row rows that show each prize name and its
 * current count. The list is held by reference, so count changes made elsewhere appear once the
 * view refreshes. Recycled rows reuse the PrizeRowHolder stored in the view's tag.
 */
package com.LorreMex.DrawNames;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.MAF_LorreMex.DrawNames.R;

import java.util.ArrayList;

public final class PrizeAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	ArrayList<SelectedNameRecord> items = new ArrayList<SelectedNameRecord>();
	
	final Prize owner;

	public PrizeAdapter(Prize owner, Context context, ArrayList<SelectedNameRecord> itemsIn) {
		this.owner=owner;
		this.items = itemsIn;
		inflater = LayoutInflater.from(context);
	}

	public final int getCount() {
		return this.items.size();
	}

	public final Object getItem(int position) {
		return items.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {

		PrizeRowHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.prize_row, null);
			holder = new PrizeRowHolder(this);
			holder.prizeText = (TextView) convertView.findViewById(R.id.prizeText);
			holder.countText = (TextView) convertView.findViewById(R.id.nPrizes);
			convertView.setTag(holder);
		} else {
			holder = (PrizeRowHolder) convertView.getTag();
		}

		holder.prizeText.setText(this.items.get(position).prizeName);
		// This shows count, not initialCount, and turns it into text so that setText does not read
		// the int as a resource id.
		holder.countText.setText(Integer.toString(this.items.get(position).count));                

		return convertView;

	}

}
