/*
 * Turns each received broadcast Intent into a ResultParser and passes it, with the Context, to the
 * subclass; because onReceive is final, subclasses only implement handleResult.
 */
package com.huawei.updatesdk.receiver.base;

import broadcast.ResultParser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class ResultReceiver extends BroadcastReceiver {
    public abstract void handleResult(Context context, ResultParser resultParser);

    @Override
    public final void onReceive(Context context, Intent intent) {
        handleResult(context, ResultParser.fromIntent(intent));
    }
}
