// Stand-in for the maker's native signature verifier (its native library is not to be had). It
// confirms no signature: getVerifyCodeFromC answers null, which equals no certificate digest, so
// ActionBarActivity's signature check stays in force. The token request reaches no one.
package com.caldatra.verify;

import android.content.Context;

public class VerifyUtil {

    public String getVerifyCodeFromC(Context context, String signature, String extra) {
        return null;
    }

    public String getTokenFromC(Context context, String appId, String signature, String extra) {
        return null;
    }
}
