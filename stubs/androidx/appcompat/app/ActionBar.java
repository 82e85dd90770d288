// Stand-in for androidx.appcompat's ActionBar: a handle on the window's platform action bar.
package androidx.appcompat.app;

public class ActionBar {
    public final android.app.ActionBar platformBar;

    public ActionBar(android.app.ActionBar platformBar) {
        this.platformBar = platformBar;
    }
}
