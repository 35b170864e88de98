/*
 * Caches one list row's card, title, description, icon and two button views, looked up once by id
 * when the holder is created, so AppListAdapter.onBindViewHolder can set them without searching
 * again.
 */
package com.RalriNor.MoreAppsByDeveloper;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public final class AppViewHolder extends RecyclerView.ViewHolder {
	public CardView cardView;
    public TextView titleView;
    public TextView descriptionView;
	public ImageView iconView;
    public Button openButton;
    public Button proButton;

    /**
     * itemView must come from the row layout that holds all six ids; a missing id leaves that
     * field null.
     */
    public AppViewHolder(View itemView) {
        super(itemView);

		cardView = (CardView) itemView.findViewById(MoreAppsViewIds.cardView);

        titleView = (TextView) itemView.findViewById(MoreAppsViewIds.titleTextView);
        descriptionView = (TextView) itemView.findViewById(MoreAppsViewIds.descriptionTextView);
	    iconView = (ImageView) itemView.findViewById(MoreAppsViewIds.iconImageView);
	    openButton = (Button) itemView.findViewById(MoreAppsViewIds.openButton);
	    proButton = (Button) itemView.findViewById(MoreAppsViewIds.proButton);
    }
}
