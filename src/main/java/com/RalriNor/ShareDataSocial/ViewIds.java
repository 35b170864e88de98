/*
 * Holds integer resource ids of the share button and the list row's label and icon views.
 */
package com.RalriNor.ShareDataSocial;

public final class ViewIds {
	public static final int buttonShare = 0x7f08003c;
	public static final int imageIcon = 0x7f0800ee;
	public static final int textLabel = 0x7f0800fe;
}
