/*
 * Each constant is a plain string resource id, not text, so the words must be resolved through
 * Resources or Context.getString before use. All of them point at feedback_ strings except
 * appName, which reuses the general app_name string, so the app name in the message follows that
 * resource.
 */
package com.RalriNor.Feedback;

/**
 * String resources that FeedbackActivity puts into the feedback email.
 */
public final class FeedbackStrings
{
	public final static int subjectPrefix = R.string.feedback_subject_prefix;
	public final static int greeting = R.string.feedback_greeting;
	public final static int appUsedLabel = R.string.feedback_app_used_label;
	public final static int appName = R.string.app_name;
	public final static int versionCodeLabel = R.string.feedback_version_code_label;
	public final static int versionNameLabel = R.string.feedback_version_name_label;
	public final static int manufacturerLabel = R.string.feedback_manufacturer_label;
	public final static int modelLabel = R.string.feedback_model_label;
	public final static int productLabel = R.string.feedback_product_label;
	public final static int androidVersionLabel = R.string.feedback_android_version_label;
	public final static int sdkVersionLabel = R.string.feedback_sdk_version_label;
	public final static int includedInfo = R.string.feedback_included_info;
	public final static int chooserTitle = R.string.feedback_chooser_title;
}
