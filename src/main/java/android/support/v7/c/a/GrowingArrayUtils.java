/*
 * Appends element at index currentSize and, when the array is full, replaces it with a larger
 * copy. Callers must keep the returned array and track the size themselves. A full 20-slot array
 * at size 20 grows to 40; sizes up to 4 grow to 8.
 */
package android.support.v7.c.a;

import java.util.Arrays;

/**
 * Appends to an array that grows when it is full.
 */
final class GrowingArrayUtils {
    static int[] append(int[] array, int currentSize, int element) {
        if (currentSize + 1 > array.length) {
            array = Arrays.copyOf(array, growSize(currentSize));
        }
        array[currentSize] = element;
        return array;
    }

    static <T> T[] append(T[] array, int currentSize, T element) {
        if (currentSize + 1 > array.length) {
            array = Arrays.copyOf(array, growSize(currentSize));
        }
        array[currentSize] = element;
        return array;
    }

    private static int growSize(int currentSize) {
        return currentSize <= 4 ? 8 : currentSize * 2;
    }
}
