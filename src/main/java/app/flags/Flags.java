/*
 * Holds a static default flag value, set to false.
 */
package app.flags;

public class Flags {

    public static final Boolean defaultFlag = false;
}
