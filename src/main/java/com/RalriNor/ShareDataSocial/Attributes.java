/*
 * Declares an empty final class in this package, with no fields or methods.
 */
package com.RalriNor.ShareDataSocial;

public final class Attributes {
}
