// Stand-in for Play services' ArrayUtils: contains() really searches the array.
package com.google.android.gms.common.util;

public class ArrayUtils {

    public static boolean contains(int[] array, int value) {
        if (array == null) {
            return false;
        }
        for (int item : array) {
            if (item == value) {
                return true;
            }
        }
        return false;
    }
}
