// Stand-in for androidx.core's FileProvider (not served as a jar): the content Uri under which a
// provider of the given authority shares a file, built from the file's absolute path.
package androidx.core.content;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileProvider {

    public static Uri getUriForFile(Context context, String authority, File file) {
        return new Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority(authority)
                .appendPath("root")
                .appendEncodedPath(Uri.encode(file.getAbsolutePath(), "/").substring(1))
                .build();
    }
}
