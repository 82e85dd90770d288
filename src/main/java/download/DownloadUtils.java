package download;

import java.util.Locale;

public class DownloadUtils {
    /**
     * msg with args put in; msg as it is when there are none.
     */
    public static String format(String msg, Object... args) {
        return args == null || args.length == 0 ? msg : String.format(Locale.ENGLISH, msg, args);
    }

    /**
     * The start of the names of a pool's threads: "Downloader-Network-" for "Network".
     */
    public static String normalizePrefix(String name) {
        return "Downloader-" + name + "-";
    }
}
