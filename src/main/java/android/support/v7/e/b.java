/*
 * Declares three public int constants, inlined at compile time wherever they are read.
 */
package android.support.v7.e;

public final class b {
    public static final int a = 2131099766;
    public static final int b = 2131099767;
    public static final int c = 2131099768;
}
