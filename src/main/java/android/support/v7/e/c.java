/*
 * Declares eleven int constants holding 0 through 10 and three int arrays with six, six and eleven
 * elements.
 */
package android.support.v7.e;

public final class c {
    /**
     * The values 0 to 10 cover exactly the positions of the eleven-element array c; n, holding 10,
     * sits out of order among them.
     */
    public static final int d = 0;
    public static final int e = 1;
    public static final int n = 10;
    public static final int f = 2;
    public static final int g = 3;
    public static final int h = 4;
    public static final int i = 5;
    public static final int j = 6;
    public static final int k = 7;
    public static final int l = 8;
    public static final int m = 9;
    public static final int[] a = new int[]{2130903194, 2130903195, 2130903196, 2130903197, 2130903198, 2130903199};
    public static final int[] b = new int[]{16844082, 16844083, 16844095, 2130903192, 2130903200, 2130903201};
    public static final int[] c = new int[]{16842948, 16842993, 2130903186, 2130903187, 2130903188, 2130903189, 2130903190, 2130903221, 2130903265, 2130903284, 2130903290};
}
