/*
 * Declares four public int constants; being static final, they are inlined at compile time
 * wherever read.
 */
package android.support.v7.b;

public final class b {
    public static final int a = 2131034151;
    public static final int b = 2131034152;
    public static final int c = 2131034153;
    public static final int d = 2131034154;
}
