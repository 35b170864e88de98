/*
 * Binds a list of DrawName entries to createdraw_new_row rows, each showing a name and its ticket
 * count. The list passed in is kept by reference, so changes to it appear once the list view
 * refreshes. Rows are recycled through a CreateDrawRowHolder kept in each view's tag.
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

/** Adapter for CreateDrawNew list of names and tickets
 * 
 *
 */
public final class CreateDrawAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	ArrayList<DrawName> items = new ArrayList<DrawName>();
	
	final CreateDrawNew owner;

	public CreateDrawAdapter(CreateDrawNew owner, Context context, ArrayList<DrawName> itemsIn) {
		this.owner = owner;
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

		CreateDrawRowHolder holder;
		if (convertView == null) {
			// The holder caches both TextViews, so findViewById runs only when a row is first
			// inflated.
			convertView = inflater.inflate(R.layout.createdraw_new_row, null);
			holder = new CreateDrawRowHolder(this);
			holder.nameText = (TextView) convertView.findViewById(R.id.nameText);
			holder.ticketsText = (TextView) convertView.findViewById(R.id.nTickets);
			convertView.setTag(holder);
		} else {
			holder = (CreateDrawRowHolder) convertView.getTag();
		}

		holder.nameText.setText(this.items.get(position).name);
		// tickets is an int and is turned into text so that setText does not treat it as a string
		// resource id.
		holder.ticketsText.setText(Integer.toString(this.items.get(position).tickets));                

		return convertView;

	}

}
