// Stand-in for a utility library's throwable helper (blankj utilcode, not served as a jar): a
// throwable's full stack trace as text, causes included.
package com.blankj.utilcode.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class ThrowableUtils {

    public static String getFullStackTrace(Throwable throwable) {
        StringWriter text = new StringWriter();
        throwable.printStackTrace(new PrintWriter(text, true));
        return text.toString();
    }
}
