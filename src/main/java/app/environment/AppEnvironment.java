/*
 * Shares one application context across the process: initialize creates the instance only on its
 * first call, and getInstance returns it under the same lock, or null before initialize has run.
 */
package app.environment;

import android.content.Context;
import android.net.ConnectivityManager;

public class AppEnvironment {
  public Context appContext;
  public ConnectivityManager connectivityManager=null;
  public static AppEnvironment instance;
  public static final Object lock = new Object();

  /**
   * Keeps the application-level context, not the caller's, so the shared instance holds no
   * shorter-lived context.
   */
  public AppEnvironment(Context context) { appContext = context.getApplicationContext(); }

  public static AppEnvironment getInstance() {
    synchronized (lock) {
      return instance;
    }
  }

  public static void initialize(Context context) {
    synchronized (lock) {
      if (instance == null) {
        instance = new AppEnvironment(context);
      }
    }
  }

  public Context getAppContext() { return appContext; }


  public String getFilesDirPath() {
    // Falls back to an empty string when there is no context or files directory.
    if (appContext == null || appContext.getFilesDir() == null) return "";
    return appContext.getFilesDir().getAbsolutePath();
  }
}
