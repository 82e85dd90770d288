/*
 * Checks one package for a newer version on an AsyncTask. doInBackground builds the request, posts
 * its JSON and parses the answer into an UpgradeResponse; onPostExecute then hands the resulting
 * Intent to the callback on the main thread. Every failure is caught and recorded in the response,
 * so the callback always gets an Intent, and toIntent alone decides its status.
 */
package checkupdate;

import com.huawei.updatesdk.response.result.ResponseBean;

import common.BaseRequest;

import update.request.UpgradeRequest;
import update.request.UpgradeResponse;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.ConnectException;
import java.util.Collections;

/**
 * Sends one UpgradeRequest for the request's package to the store server (BaseRequest.serverUrl)
 * and answers the callback with an Intent whose "status" is one of the values below.
 */
public class CheckUpdateTask extends AsyncTask<Void, Void, Intent> {
    /** The store has a newer version: the "upgradeInfo" extra holds its ApkUpgradeInfo. */
    public static final int STATUS_UPGRADE = 3;
    /** The package is up to date. */
    public static final int STATUS_NO_UPGRADE = 4;
    /** The check failed: the "failcause" extra names the ResponseBean.ErrorCause. */
    public static final int STATUS_FAILED = 5;

    public final Context context;
    public final Request request;
    public final UpdateCallback callback;
    public boolean autoCheck;

    public CheckUpdateTask(Context context, Request request, UpdateCallback callback) {
        // The application context is kept so the task does not hold an activity while the request
        // runs in the background.
        this.context = context.getApplicationContext();
        this.request = request;
        this.callback = callback;
    }

    public void setAutoCheck(boolean autoCheck) {
        this.autoCheck = autoCheck;
    }

    @Override
    protected Intent doInBackground(Void... voids) {
        UpgradeResponse response = new UpgradeResponse();
        // setResponseCode(0) is reached only when posting and parsing have both succeeded; every
        // catch branch skips it.
        try {
            UpgradeRequest upgradeRequest = buildUpgradeRequest();
            String answer = upgradeRequest.httpClient.post(BaseRequest.serverUrl, upgradeRequest.toJson().toString());
            response.fromJson(new JSONObject(answer));
            response.setResponseCode(0);
        } catch (ConnectException e) {
            fail(response, ResponseBean.ErrorCause.CONNECT_EXCEPTION, e);
        } catch (IOException e) {
            fail(response, ResponseBean.ErrorCause.IO_EXCEPTION, e);
        } catch (JSONException e) {
            fail(response, ResponseBean.ErrorCause.JSON_ERROR, e);
        } catch (Exception e) {
            fail(response, ResponseBean.ErrorCause.UNKNOWN_EXCEPTION, e);
        }
        return toIntent(response);
    }

    @Override
    protected void onPostExecute(Intent intent) {
        callback.onUpdateInfo(intent);
    }

    /**
     * An installed package is sent as it is installed; one that isn't goes as
     * UpgradeRequest.forPackage's placeholder.
     */
    public UpgradeRequest buildUpgradeRequest() {
        // A null or an empty package name both fall back to the app's own package.
        String packageName = TextUtils.isEmpty(request.getPackageName()) ? context.getPackageName() : request.getPackageName();
        try {
            // GET_SIGNATURES makes the PackageInfo carry the package's signatures along with its
            // version.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            return UpgradeRequest.buildFromPackages(Collections.singletonList(packageInfo));
        } catch (PackageManager.NameNotFoundException e) {
            return UpgradeRequest.forPackage(packageName);
        }
    }

    public static void fail(ResponseBean response, ResponseBean.ErrorCause cause, Exception e) {
        response.setErrCause(cause);
        // toString gives the exception's class name followed by its message, which becomes the
        // error message.
        response.setErrMsg(e.toString());
    }

    public static Intent toIntent(UpgradeResponse response) {
        Intent intent = new Intent();
        // A non-zero rtnCode from the server counts as failure just as a local error does. With
        // two upgradeInfos only the first is sent; ApkUpgradeInfo is Serializable, which lets it
        // travel as an extra.
        if (response.getResponseCode() != 0 || response.getRtnCode() != 0) {
            intent.putExtra("status", STATUS_FAILED);
            intent.putExtra("failcause", response.getErrCause().name());
        } else if (response.upgradeInfos == null || response.upgradeInfos.isEmpty()) {
            intent.putExtra("status", STATUS_NO_UPGRADE);
        } else {
            intent.putExtra("status", STATUS_UPGRADE);
            intent.putExtra("upgradeInfo", response.upgradeInfos.get(0));
        }
        return intent;
    }
}
