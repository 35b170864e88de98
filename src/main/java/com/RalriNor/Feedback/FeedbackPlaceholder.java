package com.RalriNor.Feedback;

/**
 * An empty final class that declares no members.
 */
public final class FeedbackPlaceholder
{
}
