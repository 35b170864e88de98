/*
 * Declares one public int constant, inlined at compile time wherever it is read.
 */
package android.support.v7.b;

public final class c {
    public static final int a = 2131099723;
}
