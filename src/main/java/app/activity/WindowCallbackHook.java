/*
 * Replaces the launch activity window's Window.Callback with a WindowCallbackWrapper around the
 * original by reflection on the window's mCallback field. The window and activity stay in static
 * fields until clear runs when that activity is destroyed. A reflection failure is printed, and
 * the callback is left as it was.
 */
package app.activity;

import android.app.Activity;
import android.view.Window;

import java.lang.reflect.Field;

import app.util.PgyerLogger;
import app.window.WindowCallbackWrapper;

public class WindowCallbackHook {

    public static Window currentWindow;
    public static Activity currentActivity;

    public static void clear() {
        try {
            currentWindow = null;
            currentActivity = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void hookWindowCallback(Activity activity) {
        currentActivity = activity;
        try {
            currentWindow = (Window) Activity.class.getDeclaredMethod("getWindow").invoke(currentActivity);
            PgyerLogger.logError("mListenerInfo-->>", currentWindow.toString());
            // 获取原始的mCallback
            Class<?> windowClazz = Class.forName("android.view.Window");
            Field callbackField = windowClazz.getDeclaredField("mCallback");
            callbackField.setAccessible(true);
            // The installed callback is read before replacement and handed to the wrapper, so the
            // wrapper receives whatever callback was in place.
            Window.Callback originalCallback = (Window.Callback) callbackField.get(currentWindow);
            // 创建新的Callback
            WindowCallbackWrapper newCallback = new WindowCallbackWrapper(originalCallback);
            // 设置新的Callback
            callbackField.set(currentWindow, newCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
