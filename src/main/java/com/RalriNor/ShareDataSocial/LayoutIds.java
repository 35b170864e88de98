/*
 * Holds the integer resource ids of the layouts set or inflated by the share activities and the
 * list adapter.
 */
package com.RalriNor.ShareDataSocial;

public final class LayoutIds {
	public static final int layoutFacebook = 0x7f0a0054;
	public static final int layoutListItem = 0x7f0a0053;
	public static final int layoutMain = 0x7f0a0052;
}
