/*
 * Each constant is an R.id value. A row layout used by the list must contain views with these ids,
 * or findViewById returns null for any that are missing.
 */
package com.RalriNor.MoreAppsByDeveloper;

/**
 * View ids in each list row that AppViewHolder looks up.
 */
public final class MoreAppsViewIds {
    public final static int cardView  = R.id.card_view;
    public final static int titleTextView  = R.id.app_title;
    public final static int descriptionTextView  = R.id.app_description;
    public final static int iconImageView  = R.id.app_icon;
    public final static int openButton  = R.id.app_open_button;
    public final static int proButton  = R.id.app_pro_button;
}
