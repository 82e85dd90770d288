package app.base;

import android.content.Context;

/**
 * Something that holds a Context and hands it out.
 */
public abstract class ContextProvider {
    public abstract Context getContext();
}
