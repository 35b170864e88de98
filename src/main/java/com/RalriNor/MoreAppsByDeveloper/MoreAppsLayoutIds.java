/*
 * Holds the more-apps screen layout and list row layout resource ids.
 */
package com.RalriNor.MoreAppsByDeveloper;

public final class MoreAppsLayoutIds {
    public final static int activityLayout  = R.layout.activity_more_apps;
    public final static int itemLayout  = R.layout.app_listitem;
}
