package identifier;

import android.content.Context;

import java.io.File;

public class IdentifierProvider {
    /** The key store file, in the app's files folder, that the store's certificates can be put in. */
    public static final String TRUST_STORE_FILE = "store_truststore.bks";

    /**
     * The path of the app's own trust store when it holds one, else "" (the system's authorities
     * are trusted then).
     */
    public static String getTrustStorePath(Context context) {
        if (context == null || context.getFilesDir() == null) {
            return "";
        }
        File file = new File(context.getFilesDir(), TRUST_STORE_FILE);
        return file.isFile() ? file.getAbsolutePath() : "";
    }
}
