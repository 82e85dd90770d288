/*
 * Base activity that makes the status bar transparent on create and, on every resume, checks the
 * app's signing certificate and then requests a token. The certificate is read from the package
 * manager and formatted as colon-separated SHA-1 hex. checkSignVerify strips the colons and
 * compares the result with the value VerifyUtil returns, ending all app processes on a mismatch.
 * requestToken passes the app id and the same colon-free SHA-1 to VerifyUtil. The MD5 form of the
 * certificate appears only in log output.
 */
package com.caldatra.idphoto;

import app.photo.ui.WindowCutoutHelper;

import common.AppIdentity;

import app.photo.DebugLog;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.caldatra.verify.VerifyUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public abstract class ActionBarActivity extends AppCompatActivity {
    public static final String TAG = "ActionBarActivity";
    /**
     * One instance per activity, used by both the verify check and the token request.
     */
    public VerifyUtil verifyUtil = new VerifyUtil();

    /**
     * Kills every process that ActivityManager reports except the current one, then kills the
     * current process last and calls System.exit.
     */
    public void killAllProcesses() {
        for (ActivityManager.RunningAppProcessInfo runningAppProcess : ((ActivityManager) getSystemService("activity")).getRunningAppProcesses()) {
            if (runningAppProcess.pid != Process.myPid()) {
                Process.killProcess(runningAppProcess.pid);
            }
        }
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    /**
     * Returns the first signing certificate's SHA-1 as uppercase hex pairs joined by colons. For
     * example, bytes 0x0A and 0xFF give "0A:FF", and a 20-byte digest gives 59 characters. Returns
     * null when the package or the algorithm is not found.
     */
    public String getSignatureSha1(Context context) {
        try {
            byte[] byteArray = context.getPackageManager().getPackageInfo(context.getPackageName(), 64).signatures[0].toByteArray();
            byte[] digest = MessageDigest.getInstance("SHA1").digest(byteArray);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                String upperCase = Integer.toHexString(digest[i] & 255).toUpperCase(Locale.US);
                // Integer.toHexString drops the leading zero, so a single digit such as "A" for 10
                // is padded to "0A".
                if (upperCase.length() == 1) {
                    sb.append("0");
                }
                sb.append(upperCase);
                sb.append(":");
            }
            String substring = sb.toString();
            // drop the trailing ':'
            return substring.substring(0, substring.length() - 1);
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the MD5 as lowercase hex with no separators: 32 characters for the 16 digest bytes,
     * using the same zero padding as the SHA-1 path. If MD5 is unavailable, the exception comes
     * before any append, so the result is an empty string.
     */
    public final String md5Hex(byte[] bArr) {
        StringBuffer stringBuffer = new StringBuffer();
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(bArr);
            byte[] digest = messageDigest.digest();
            for (int i = 0; i < digest.length; i++) {
                if (Integer.toHexString(digest[i] & 255).length() == 1) {
                    stringBuffer.append("0");
                    stringBuffer.append(Integer.toHexString(digest[i] & 255));
                } else {
                    stringBuffer.append(Integer.toHexString(digest[i] & 255));
                }
            }
            return stringBuffer.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return stringBuffer.toString();
        }
    }

    // Kills the app when the signing certificate does not match the native verify code
    public void checkSignVerify(String str) {
        // Expects the colon-separated form from getSignatureSha1; removing the colons gives the
        // bare 40-character hex that is passed to VerifyUtil.
        String trim = str.replace(":", "").trim();
        DebugLog.log(TAG, "checkSignVerify" + getSignatureMd5() + " aaaaa" + trim + " aaaaa" + this.verifyUtil.getVerifyCodeFromC(this, trim, ""));
        // Anything other than an exact string match, including a difference in letter case, leads
        // to killAllProcesses.
        if (trim.equals(this.verifyUtil.getVerifyCodeFromC(this, trim, ""))) {
            return;
        }
        DebugLog.log(TAG, "checkSignVerify killAppProcess" + getSignatureMd5());
        killAllProcesses();
    }

    /**
     * Used only in log messages here; returns an empty string when the package lookup fails.
     */
    public String getSignatureMd5() {
        try {
            return md5Hex(getPackageManager().getPackageInfo(getPackageName(), 64).signatures[0].toByteArray());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public void requestToken() {
        // Relies on getSignatureSha1 returning a non-null string, since replace is called on its
        // result.
        this.verifyUtil.getTokenFromC(this, AppIdentity.getAppId(this), getSignatureSha1(this).replace(":", "").trim(), "");
    }

    public void setStatusBarTransparent() {
        Window window = getWindow();
        // The translucent flag is cleared and system bar backgrounds are enabled so that the
        // setStatusBarColor call below takes effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // This call replaces the visibility flags set above, leaving LIGHT_STATUS_BAR and
        // LAYOUT_FULLSCREEN. Content draws under a transparent bar with dark icons.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    @Override
    public ActionBar getSupportActionBar() {
        return super.getSupportActionBar();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTransparent();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // let the window extend into the display cutout
            WindowCutoutHelper.setCutoutMode(getWindow().getAttributes(), WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
        }
        // Runs on every resume, before the token request. A mismatch ends the process, so
        // requestToken is not reached in that case.
        checkSignVerify(getSignatureSha1(this));
        requestToken();
    }

    @Override
    public void recreate() {
        super.recreate();
    }
}
