package android.support.v7.c.a;

import java.util.Arrays;

/**
 * Appends to an array that grows when it is full.
 */
final class d {
    static int[] a(int[] array, int currentSize, int element) {
        if (currentSize + 1 > array.length) {
            array = Arrays.copyOf(array, b(currentSize));
        }
        array[currentSize] = element;
        return array;
    }

    static <T> T[] a(T[] array, int currentSize, T element) {
        if (currentSize + 1 > array.length) {
            array = Arrays.copyOf(array, b(currentSize));
        }
        array[currentSize] = element;
        return array;
    }

    private static int b(int currentSize) {
        return currentSize <= 4 ? 8 : currentSize * 2;
    }
}
