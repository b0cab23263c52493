/*
 * Static helpers for vector math on sensor float arrays: sum, cross product, dot product,
 * Euclidean length and unit-length scaling. sum, norm and normalize accept arrays of any length;
 * cross and dot read only indices 0 to 2.
 */
package com.bravatix.sv.business.lockscreen;

/**
 * 센서 값 배열(벡터) 연산을 위한 유틸리티 클래스
 */
public class SensorFilter {
    /**
     * The private constructor stops instantiation; all members are static.
     */
    private SensorFilter(){};

    public static float sum(float[] array) {
        float retval = (float)0.0;
        for (int i = 0; i < array.length; i++) {
            retval += array[i];
        }
        return retval;
    }

    /**
     * 3D cross product. Example: (1,0,0) × (0,1,0) = (0,0,1). Arrays shorter than 3 throw
     * ArrayIndexOutOfBoundsException.
     */
    public static float[] cross(float[] arrayA, float[] arrayB) {
        float retArray[] = new float[3];
        retArray[0] = arrayA[1] * arrayB[2] - arrayA[2] * arrayB[1];
        retArray[1] = arrayA[2] * arrayB[0] - arrayA[0] * arrayB[2];
        retArray[2] = arrayA[0] * arrayB[1] - arrayA[1] * arrayB[0];
        return retArray;
    }

    // 벡터 크기
    public static float norm(float[] array) {
        // Square root of the sum of squares. For example, (3,4) gives 5, and an empty array gives
        // 0.
        float retval = (float)0.0;
        for (int i = 0; i < array.length; i++) {
            retval += array[i] * array[i];
        }
        return (float)Math.sqrt(retval);
    }

    public static float dot(float[] a, float[] b) {
        // Uses exactly the first three components, whatever the array lengths are.
        float retval = a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
        return retval;
    }

    // 정규화
    public static float[] normalize(float[] a) {
        // Divides each component by norm. (3,4) becomes (0.6,0.8); an all-zero vector divides 0 by
        // 0 and yields NaN components.
        float[] retval = new float[a.length];
        float norm = norm(a);
        for (int i = 0; i < a.length; i++) {
            retval[i] = a[i] / norm;
        }
        return retval;
    }
}
