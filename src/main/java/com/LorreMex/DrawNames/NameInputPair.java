/*
 * Holds two EditText fields and the CreateDrawNamesV2 instance passed in, so both inputs travel
 * together as one object.
 */
package com.LorreMex.DrawNames;

import android.widget.EditText;

final class NameInputPair {

	EditText firstEdit = null;
	EditText secondEdit = null;
	final CreateDrawNamesV2 outerClass;

	/** NameInputPair - create object to link two EditTexts
	 */
	NameInputPair(CreateDrawNamesV2 crv2, EditText one, EditText two) {
		this.outerClass = crv2;
		this.firstEdit = one;
		this.secondEdit = two;
	}
}
