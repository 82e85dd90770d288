/*
 * Wraps Arrays.asList, so the returned fixed-size list is backed by the given array.
 */
package util;

import java.util.Arrays;
import java.util.List;

public class ArrayUtils {
    public static <T> List<T> asList(T[] elements) {
        return Arrays.asList(elements);
    }
}
