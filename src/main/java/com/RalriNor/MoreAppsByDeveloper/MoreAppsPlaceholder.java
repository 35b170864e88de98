package com.RalriNor.MoreAppsByDeveloper;

/**
 * An empty final class that declares no members.
 */
public final class MoreAppsPlaceholder {
}
