/*
 * One test checks two things. First, PreInstallCache ranks and keys the items put into it. Second,
 * a ResultReceiver subclass gets each matching broadcast in handleResult as a ResultParser whose
 * intent is the one sent.
 */
package com.huawei.updatesdk.service.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import broadcast.ResultParser;
import com.huawei.updatesdk.receiver.base.ResultReceiver;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import distservice.OnThisMachine;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class PreInstallCacheTest {
    @BeforeClass
    public static void sdkOnThisMachine() throws IOException {
        // A fresh service for this class, pointed at before the application the runner builds asks
        // it for updates.
        OnThisMachine.service();
    }


    @Test
    public void cacheRanksAndPrefixesInstallItemsAndReceiverParsesResults() {
        PreInstallCache cache = new PreInstallCache();
        PreInstallItem maps = new PreInstallItem("Maps", "com.example.maps");
        PreInstallItem notes = new PreInstallItem("Notes", "com.example.notes");
        notes.setType(InstallType.UNINSTALL);
        PreInstallItem unranked = new PreInstallItem("Clock", "com.example.clock");
        unranked.setRank(-1);
        // Ranks follow put order, 1 then 2; an item given rank -1 keeps it.
        cache.put("maps", maps);
        cache.put("notes", notes);
        cache.put("clock", unranked);
        assertEquals(1, maps.getRank());
        assertEquals(2, notes.getRank());
        assertEquals(-1, unranked.getRank());
        // The install-type item is found through getInstallItem by its bare key, while plain get
        // returns null for it; the uninstall-type item is found by plain get.
        assertSame(maps, cache.getInstallItem("maps", PreInstallCache.CacheKeyType.INSTALL_TYPE));
        assertNull(cache.get("maps"));
        assertSame(notes, cache.get("notes"));

        Context context = RuntimeEnvironment.getApplication();
        List<ResultParser> results = new ArrayList<>();
        ResultReceiver receiver = new ResultReceiver() {
            @Override
            public void handleResult(Context c, ResultParser resultParser) {
                results.add(resultParser);
            }
        };
        // Registered unexported and sent to the app's own package, so the broadcast reaches only
        // this receiver.
        context.registerReceiver(receiver, new IntentFilter("com.example.INSTALL_RESULT"), Context.RECEIVER_NOT_EXPORTED);
        context.sendBroadcast(new Intent("com.example.INSTALL_RESULT").setPackage(context.getPackageName()).putExtra("status", 4));
        // Delivery runs on the main looper, so the looper is idled before results are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.example.INSTALL_RESULT", results.get(0).intent.getAction());
        assertEquals(4, results.get(0).intent.getIntExtra("status", -1));
    }
}
