/*
 * Keeps one process-wide Android Context holder, built lazily by getInstance, and passes that
 * context to IdentifierProvider to get the trust store path.
 */
package app.context;

import android.content.Context;

import identifier.IdentifierProvider;

public class ContextHolder {


    public Context appContext;
    public static volatile ContextHolder instance;

    public ContextHolder() {}

    /**
     * The context passed on the first call wins; later calls return the same holder and ignore
     * their argument.
     */
    public static ContextHolder getInstance(Context context) {
        if (instance == null) {
            synchronized (ContextHolder.class) {
                if (instance == null) {
                    instance = new ContextHolder(context);
                }
            }
        }

        return instance;
    }

    public String getTrustStorePath() {
        return IdentifierProvider.getTrustStorePath(appContext);
    }

    public ContextHolder(Context context) {
        setContext(context);
    }

    /** Set context */
    public void setContext(Context context) {
        this.appContext = context;
    }
}
