/*
 * Checks that FitnessActivity hands each activity result, then its destruction, to a registered
 * listener, and that it also runs with no listener set.
 */
package jp.co.belralor.library.fitness;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FitnessActivityTest {

    @Test
    public void forwardsResultAndDestroyToListener() {
        ActivityController<FitnessActivity> controller = Robolectric.buildActivity(FitnessActivity.class).setup();
        List<String> calls = new ArrayList<>();
        controller.get().setListener(new FitnessActivity.FitnessActivityListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode) {
                calls.add(requestCode + "," + resultCode);
            }

            @Override
            public void onDestroy() {
                calls.add("onDestroy");
            }
        });
        // RESULT_OK is -1, so the listener must record "1,-1"; the destroy must then arrive as a
        // separate, later call.
        controller.get().onActivityResult(1, Activity.RESULT_OK, null);
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList("1,-1", "onDestroy"), calls);
    }

    @Test
    public void goesOnWithoutListener() {
        ActivityController<FitnessActivity> controller = Robolectric.buildActivity(FitnessActivity.class).setup();
        // With no listener set, delivering a result and destroying the activity must not throw.
        controller.get().onActivityResult(1, Activity.RESULT_OK, null);
        controller.pause().stop().destroy();
    }
}
