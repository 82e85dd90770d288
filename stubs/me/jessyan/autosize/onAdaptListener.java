// Stand-in for the screen-adaptation library's listener (AndroidAutoSize, not served as a jar).
package me.jessyan.autosize;

import android.app.Activity;

public interface onAdaptListener {
    void onAdaptBefore(Object target, Activity activity);

    void onAdaptAfter(Object target, Activity activity);
}
