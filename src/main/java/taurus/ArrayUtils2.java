/*
 * Array helpers: the last element of an array, null for a null or empty one.
 */
package taurus;

public class ArrayUtils2 {

    public static Object last(Object[] array) {
        return array == null || array.length == 0 ? null : array[array.length - 1];
    }
}
