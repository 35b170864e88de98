/*
 * Exposes the feedback screen's layout resource id as a constant.
 */
package com.RalriNor.Feedback;

public final class FeedbackLayoutIds {
    public final static int feedbackLayout  = R.layout.activity_feedback;
}
