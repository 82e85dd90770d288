/*
 * Holds an ordered, mutable array of raw resource ids; callers pick one by index.
 */
package app.photo;

public class ResourceIds {
    public static int[] BACKGROUND_IDS = {R.raw.o1, R.raw.o, R.raw.o2, R.raw.o3, R.raw.o4, R.raw.o5};
}
