package com.caldatra.idphoto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The README's start command (mvn -q test -Dtest=AppStart): Robolectric, the app's host here,
 * creates PhotoApplication and MainActivity (never resumed) against the stand-in distribution
 * service, and this prints what the main screen lists. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends AppStartTest {
    @Test
    @Override
    public void startSetsUpTheSdkAndListsEighteenTypesTwoToARow() {
        for (List<String> row : mainScreenRows()) {
            System.out.println(String.join("    |    ", row));
        }
    }
}
