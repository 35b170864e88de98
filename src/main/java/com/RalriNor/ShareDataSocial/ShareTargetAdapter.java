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
    final ShareDataSocial activity;
    private PackageManager packageManager = null;

    ShareTargetAdapter(ShareDataSocial shareDataSocial, PackageManager packagemanager, List list) {
        super(shareDataSocial, LayoutIds.layoutListItem, list);
        activity = shareDataSocial;
        packageManager = packagemanager;
    }

       @Override
       public final View getView(int position, View viewconvert, ViewGroup viewgroup) {
		if (viewconvert==null)
			viewconvert=activity.getLayoutInflater().inflate(LayoutIds.layoutListItem, viewgroup, false);

		TextView textLabel = (TextView) viewconvert.findViewById(ViewIds.textLabel);
		CharSequence charsequence = getItem(position).loadLabel(packageManager);
		if (charsequence != null) textLabel.setText(charsequence);
		ImageView imageIcon = (ImageView) viewconvert.findViewById(ViewIds.imageIcon);
		if (getItem(position).loadIcon(packageManager) != null)	imageIcon.setImageDrawable(getItem(position).loadIcon(packageManager));
		return(viewconvert);
    }
}
