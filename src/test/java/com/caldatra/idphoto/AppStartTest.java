/*
 * Starts the app under Robolectric and checks what the start leaves behind: the application class,
 * the SDK's ready flag, config values read at start, and the main screen's list of photo types.
 * mainScreenRows builds MainActivity with the choreographer paused and advances the clock so the
 * list lays out. It then reads each row's cells as "name size" text, and AppStart reuses it to
 * print the rows.
 */
package com.caldatra.idphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pgyer.pgyersdk.pgyerenum.Features;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.core.PgyerSdk;
import app.core.SdkConfig;
import distservice.OnThisMachine;

/** The start: the application sets the SDK up from the manifest, the main screen lists the types. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @BeforeClass
    public static void sdkOnThisMachine() throws IOException {
        OnThisMachine.service();
    }

    /** The main screen's rows, each a list of "name size" cells. */
    static List<List<String>> mainScreenRows() {
        // The SDK's jank monitor asks for a frame on every frame; frames come only as the clock moves.
        ShadowChoreographer.setPaused(true);
        // Created, started and made visible but not resumed; the 50 ms idle moves the paused clock
        // far enough for frames to lay out the list.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().start().visible().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // The list's first child is itself a group whose children are the rows, and each row's
        // children are cells that hold type_name and type_size.
        ViewGroup rows = (ViewGroup) main.rvTypes.getChildAt(0);
        List<List<String>> listed = new ArrayList<>();
        for (int r = 0; r < rows.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(r);
            List<String> cells = new ArrayList<>();
            for (int c = 0; c < row.getChildCount(); c++) {
                TextView name = row.getChildAt(c).findViewById(R.id.type_name);
                TextView size = row.getChildAt(c).findViewById(R.id.type_size);
                cells.add(name.getText() + " " + size.getText());
            }
            listed.add(cells);
        }
        return listed;
    }

    @Test
    public void startSetsUpTheSdkAndListsEighteenTypesTwoToARow() {
        // The key and token must equal OnThisMachine's, the frame threshold must be 30 and update
        // checking must be switched on.
        assertTrue(RuntimeEnvironment.getApplication() instanceof PhotoApplication);
        assertTrue(PgyerSdk.ready);
        assertEquals(OnThisMachine.API_KEY, SdkConfig.apiKey);
        assertEquals(OnThisMachine.TOKEN, SdkConfig.frontJsKey);
        assertEquals(30, SdkConfig.fpsThreshold);
        assertTrue(SdkConfig.isFeatureEnabled(Features.CHECK_UPDATE));

        List<List<String>> rows = mainScreenRows();
        // Eighteen types at two to a row make nine rows; row 5, cell 0 is the marriage type that
        // PhotoEditorTest taps.
        assertEquals(9, rows.size());
        for (List<String> row : rows) {
            assertEquals(2, row.size());
        }
        assertEquals("标准一寸照 25mm x 35mm", rows.get(0).get(0));
        assertEquals("结婚登记照 49mm x 35mm", rows.get(5).get(0));
        assertEquals("考研 41 x 54mm", rows.get(8).get(1));
    }
}
