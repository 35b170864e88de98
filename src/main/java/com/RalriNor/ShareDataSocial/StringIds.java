/*
 * Holds integer resource ids of the strings shown by the Facebook dialog and the toast in the
 * share activities.
 */
package com.RalriNor.ShareDataSocial;

public final class StringIds {
	public static final int stringDialogPositive = 0x7f0c0126;
	public static final int stringFacebookMessage = 0x7f0c0146;
	public static final int stringToast = 0x7f0c0149;
	public static final int stringDialogTitle = 0x7f0c014a;
}
