/*
 * Sets how a window's layout may extend into the display cutout area.
 */
package app.photo.ui;

import android.view.WindowManager;

public final class WindowCutoutHelper {
    public static void setCutoutMode(WindowManager.LayoutParams params, int cutoutMode) {
        params.layoutInDisplayCutoutMode = cutoutMode;
    }
}
