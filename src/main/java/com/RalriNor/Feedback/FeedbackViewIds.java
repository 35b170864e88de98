/*
 * Gives the feedback form's view ids as constants, which sendFeedback passes to findViewById to
 * read each field.
 */
package com.RalriNor.Feedback;

public final class FeedbackViewIds {
	public final static int detailsEditText = R.id.feedback_details_edittext;
	public final static int messageEditText = R.id.message_edittext;
	public final static int includeInfoCheckBox = R.id.include_info_checkbox;
	public final static int categorySpinner = R.id.category_spinner;
}
