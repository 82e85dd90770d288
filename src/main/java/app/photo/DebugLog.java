/*
 * Holds a debug switch, taken from FlagConstants when the class loads, that gates log.
 */
package app.photo;

public class DebugLog {
    public static boolean enabled = FlagConstants.enabledFlag;

    public static void log(String tag, String message) {
        if (enabled) {
            new StringBuilder().append("").append(message);
        }
    }
}
