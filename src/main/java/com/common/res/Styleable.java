package com.common.res;

/**
 * Theme attributes read with obtainStyledAttributes.
 */
public final class Styleable {
	// Index 0: the background of a grid or gallery item.
	public static final int[] gridItemAttrs = { android.R.attr.galleryItemBackground };
}
