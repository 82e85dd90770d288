// Stand-in for androidx.multidex's MultiDex (not served as a jar). The app's minimum SDK is 21,
// where the runtime (ART) loads every dex file of the package itself, so there is nothing to
// install: the library does nothing there either.
package androidx.multidex;

import android.content.Context;
import android.util.Log;

public final class MultiDex {

    public static void install(Context context) {
        Log.i("MultiDex", "secondary dex files are loaded by the runtime for " + context.getPackageName());
    }
}
