/*
 * Binds each ResolveInfo in the picker list to a row of the list-item layout, showing the app's
 * label and icon loaded through the PackageManager handed in by ShareDataSocial. getView reuses a
 * recycled row when one is given and inflates a new one otherwise. The label set here is the text
 * ShareDataSocial later reads to spot the facebook row.
 */
package com.RalriNor.ShareDataSocial;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/********************************************************
 *
 * ShareTargetAdapter custom adapter
 * Override the method getView
 *  to display the list item text and icon
 *
 *****************************************************/
final class ShareTargetAdapter extends ArrayAdapter<ResolveInfo> {
    /**
     * Used for its layout inflater when a new row must be created.
     */
    final ShareDataSocial activity;
    private PackageManager packageManager = null;

    ShareTargetAdapter(ShareDataSocial shareDataSocial, PackageManager pm, List list) {
        super(shareDataSocial, LayoutIds.layoutListItem, list);
        activity = shareDataSocial;
        packageManager = pm;
    }

       @Override
       public final View getView(int position, View convertView, ViewGroup parent) {
		// Inflating with attachToRoot false lets the ListView attach the row itself.
		if (convertView==null)
			convertView=activity.getLayoutInflater().inflate(LayoutIds.layoutListItem, parent, false);

		TextView textLabel = (TextView) convertView.findViewById(ViewIds.textLabel);
		// Label and icon are loaded on each call, so a recycled row is refilled with the current
		// item's values.
		CharSequence label = getItem(position).loadLabel(packageManager);
		if (label != null) textLabel.setText(label);
		ImageView imageIcon = (ImageView) convertView.findViewById(ViewIds.imageIcon);
		if (getItem(position).loadIcon(packageManager) != null)	imageIcon.setImageDrawable(getItem(position).loadIcon(packageManager));
		return(convertView);
    }
}
