/*
 * Chains flags so each takes enabledFlag's value, false; only activeFlag can be reassigned later.
 */
package app.photo;

public class FlagConstants {
    public static final Boolean enabledFlag = false;
    public static final Boolean debugFlag = enabledFlag;
    public static final Boolean defaultFlag = debugFlag;
    public static final Boolean fallbackFlag = defaultFlag;
    public static Boolean activeFlag = defaultFlag;
}
