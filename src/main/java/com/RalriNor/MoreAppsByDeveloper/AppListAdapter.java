/*
 * Binds parallel lists of app titles, descriptions, icon ids and store URLs to RecyclerView rows.
 * Index i of every list describes the same app, so all five must have the same length;
 * getItemCount counts only the titles list. Each bound row stores its position as the tag on both
 * buttons. The click listeners read that tag back and open the matching URL with an ACTION_VIEW
 * intent through the stored context.
 */
package com.RalriNor.MoreAppsByDeveloper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public final class AppListAdapter extends RecyclerView.Adapter<AppViewHolder> {

	Context context;
	ArrayList<String> titles; 		// R.string.
	ArrayList<String> descriptions;	// R.string.
	ArrayList<Integer> iconIds;		// R.drawable.ic_
	ArrayList<String> openUrls;
	ArrayList<String> proUrls;


	public AppListAdapter(Context context, ArrayList<String> titles, ArrayList<String> descriptions, ArrayList<Integer> iconIds, ArrayList<String> openUrls, ArrayList<String> proUrls) {

		this.context = context;
		this.titles = titles;
		this.descriptions = descriptions;
		this.iconIds = iconIds;
		this.openUrls = openUrls;
		this.proUrls = proUrls;
	}

	@Override
	public final AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View itemView = LayoutInflater.from(parent.getContext()).inflate(MoreAppsLayoutIds.itemLayout, parent, false);
		return new AppViewHolder(itemView);
	}

	@Override
	public final int getItemCount() {
		return titles.size();
	}

	@Override
	public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
	}

	@Override
	public final void onBindViewHolder(AppViewHolder holder, final int position) {

		holder.titleView.setText(titles.get(position));
		holder.descriptionView.setText(descriptions.get(position));
		holder.iconView.setImageResource(iconIds.get(position));

		// The listeners read the position back from the clicked view's tag, so the value they use
		// is the one from the holder's latest bind.
		holder.openButton.setTag(position);
		holder.proButton.setTag(position);

		// An empty pro URL hides the button. Because holders are recycled between rows, the else
		// branch must restore visibility for rows that do have one.
		if (proUrls.get(position).equals("")) {
			holder.proButton.setVisibility(View.GONE);
		} else {
			holder.proButton.setVisibility(View.VISIBLE);
		}

		holder.openButton.setOnClickListener(new View.OnClickListener() {
			public final void onClick(View v) {

				// Get the position (tag) of which link they want to open
				int position = (int) v.getTag();

				Intent openIntent = new Intent(Intent.ACTION_VIEW);
				openIntent.setData(Uri.parse(openUrls.get(position)));
				context.startActivity(openIntent);
			}
		});

		holder.proButton.setOnClickListener(new View.OnClickListener() {
			public final void onClick(View v) {

				// Get the position (tag) of which link they want to open
				int position = (int) v.getTag();

				// Checks again so an empty pro URL never starts an intent, even if the button were
				// visible.
				if (!proUrls.get(position).equals("")) {
					Intent openIntent = new Intent(Intent.ACTION_VIEW);
					openIntent.setData(Uri.parse(proUrls.get(position)));
					context.startActivity(openIntent);
				}
			}
		});
	}
}
