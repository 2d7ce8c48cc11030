/*
 * Exercises FitnessManager's connection flow and both step-count reads against the in-memory Play
 * services and Fit history. setUp builds a fresh activity with Play services installed, inits the
 * manager with it, and routes the activity's results and destruction to the manager. No Google
 * account exists until signIn adds one, so connectService either connects at once or starts a
 * sign-in screen. Counts arrive in the counts queue through the manager's listener, which also
 * notes the thread that delivered them.
 */
package jp.co.belralor.library.fitness;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The history is shared by all tests: each test reads a day of its own. */
@RunWith(RobolectricTestRunner.class)
public class FitnessManagerTest {
    private static final long HOUR = TimeUnit.HOURS.toMillis(1);
    private static final String GMS = "com.google.android.gms";

    private final FitnessManager manager = FitnessManager.getInstance();
    private final LinkedBlockingQueue<Integer> counts = new LinkedBlockingQueue<>();
    /**
     * Set before the count is queued, so a test that reads it after taking that count sees the
     * thread of that delivery.
     */
    private volatile boolean onMainThread;
    private ActivityController<FitnessActivity> controller;
    private FitnessActivity activity;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(FitnessActivity.class).setup();
        activity = controller.get();
        PackageInfo gms = new PackageInfo();
        gms.packageName = GMS;
        // Without this package the availability check fails, and connectService only logs "not
        // connect".
        shadowOf(activity.getPackageManager()).installPackage(gms);
        manager.init(activity, "FitnessObject");
        manager.setStepCountListener(stepCount -> {
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            counts.add(stepCount);
        });
        // Without this forwarding, the sign-in result never reaches manager.activityResult, and
        // destroying the activity cancels no task.
        activity.setListener(new FitnessActivity.FitnessActivityListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode) {
                manager.activityResult(requestCode, resultCode);
            }

            @Override
            public void onDestroy() {
                manager.destroyAsyncTask();
            }
        });
    }

    private void signIn() {
        shadowOf(AccountManager.get(activity)).addAccount(new Account("walker@gmail.com", "com.google"));
    }

    private void connect() {
        // The account is added first, so the client connects at once and no sign-in screen is
        // started.
        signIn();
        manager.connectService();
    }

    private static boolean connected() {
        // Judges the connection by the manager's log, not by its client.
        return logged("success", "mApiClient connected");
    }

    private static boolean logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.equals(message));
    }

    private static long day(int day) throws Exception {
        // day(2), for example, gives local midnight of 12/02/2026.
        return new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").parse("12/0" + day + "/2026 00:00:00").getTime();
    }

    private static void record(long start, String appPackageName, String streamName, int steps) {
        DataSource source = new DataSource.Builder().setDataType(DataType.TYPE_STEP_COUNT_DELTA)
                .setStreamName(streamName).setAppPackageName(appPackageName).build();
        Fitness.HistoryApi.insertData(new DataSet(Collections.singletonList(
                new DataPoint(source, start, start + HOUR, steps))));
    }

    /** The next count, idling the main looper for AsyncTask results; null when none comes. */
    private Integer nextCount() throws InterruptedException {
        // Up to 50 rounds of idling the main looper, so that AsyncTask results get delivered, each
        // followed by a 10 ms poll: about half a second before giving up with null.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Integer count = counts.poll(10, TimeUnit.MILLISECONDS);
            if (count != null) {
                return count;
            }
        }
        return null;
    }

    @Test
    public void connectServiceWithoutPlayServicesDoesNotConnect() {
        shadowOf(activity.getPackageManager()).removePackage(GMS);
        connect();
        assertTrue(logged("GoogleApiClient", "not connect"));
        assertFalse(connected());
    }

    @Test
    public void connectServiceConnectsThenReconnects() {
        connect();
        assertTrue(connected());
        // A second connectService on a connected client logs "reconnect" instead.
        manager.connectService();
        assertTrue(logged("GoogleApiClient", "reconnect"));
    }

    @Test
    public void signInResolutionConnectsOnResultOk() {
        // A failure that has no resolution comes first; the sign-in screen must still be started
        // below, with request code 1.
        manager.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING, null));
        // No account exists yet: the client fails with SIGN_IN_REQUIRED and a resolution, which
        // the manager starts.
        manager.connectService();
        assertEquals(1, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        assertFalse(connected());
        signIn();
        // RESULT_OK with the same request code makes the manager connect, now that an account
        // exists.
        activity.onActivityResult(1, Activity.RESULT_OK, null);
        assertTrue(connected());
    }

    @Test
    public void cancelledSignInLeavesClientUnconnected() {
        manager.connectService();
        // The first call started sign-in; while it is pending, the second failure only logs
        // "authInProgress".
        manager.connectService();
        assertTrue(logged("GoogleFit", "authInProgress"));
        signIn();
        // Although an account now exists, a cancelled result leaves the client unconnected.
        activity.onActivityResult(1, Activity.RESULT_CANCELED, null);
        assertTrue(logged("GoogleFit", "RESULT_CANCELED"));
        assertFalse(connected());
    }

    @Test
    public void stepCountOnWorkerThreadSkipsUserInputAndSampleApps() throws Exception {
        connect();
        long day = day(2);
        record(day + 8 * HOUR, "com.walking.app", "pedometer", 1000);
        // A point with no package still counts: 1000 + 1 = 1001.
        record(day + 9 * HOUR, null, "pedometer", 1);
        // The user_input, com.example.walker and com.sample.walker points are left out of the
        // expected sum; the point at 25 hours falls on the next day, outside the range.
        record(day + 10 * HOUR, "com.walking.app", "user_input", 10);
        record(day + 11 * HOUR, "com.example.walker", "pedometer", 100);
        record(day + 12 * HOUR, "com.sample.walker", "pedometer", 200);
        record(day + 25 * HOUR, "com.walking.app", "pedometer", 5000);
        manager.getStepCountUnity("12/02/2026 00:00:00", "12/02/2026 23:59:59");
        assertEquals(Integer.valueOf(1001), counts.poll(5, TimeUnit.SECONDS));
        // getStepCountUnity reports off the main thread, so polling the queue needs no looper
        // idling.
        assertFalse(onMainThread);
    }

    @Test
    public void failedReadsBadDatesAndStartAfterEndGiveNoCallback() throws Exception {
        // Not connected yet: both reads fail and nothing is reported.
        manager.getStepCountUnity("12/06/2026 00:00:00", "12/06/2026 23:59:59");
        manager.getStepCountAsyncTaskUnity("12/06/2026 00:00:00", "12/06/2026 23:59:59");
        assertNull(nextCount());
        connect();
        // A date not in MM/dd/yyyy HH:mm:ss form, or a start after the end, gives no callback on
        // either path.
        manager.getStepCountUnity("2026-12-02", "12/02/2026 23:59:59");
        manager.getStepCountUnity("12/03/2026 00:00:00", "12/02/2026 00:00:00");
        manager.getStepCountAsyncTaskUnity("12/02/2026 00:00:00", "12/02/2026 23");
        manager.getStepCountAsyncTaskUnity("12/03/2026 00:00:00", "12/02/2026 00:00:00");
        assertNull(nextCount());
        Date sameTime = new Date(day(6));
        // A zero-length range is not a failure: it reports 0.
        manager.getStepCount(sameTime, sameTime);
        assertEquals(Integer.valueOf(0), nextCount());
    }

    @Test
    public void asyncTaskAggregatesOnlyEstimatedStepsOnMainThread() throws Exception {
        connect();
        long day = day(4);
        // Only Play services' estimated_steps points count: 700 + 50 = 750. The same stream from
        // another app, another Play services stream and a pedometer point are left out.
        record(day + 8 * HOUR, GMS, "estimated_steps", 700);
        record(day + 9 * HOUR, GMS, "estimated_steps", 50);
        record(day + 10 * HOUR, "com.walking.app", "estimated_steps", 10);
        record(day + 11 * HOUR, GMS, "merge_step_deltas", 20);
        record(day + 12 * HOUR, "com.walking.app", "pedometer", 1000);
        manager.getStepCountAsyncTask(new Date(day), new Date(day + 24 * HOUR - 1));
        assertEquals(Integer.valueOf(750), nextCount());
        // The AsyncTask path delivers its count on the main thread.
        assertTrue(onMainThread);
    }

    @Test
    public void destroyCancelsNewestTask() throws Exception {
        connect();
        long day = day(5);
        record(day + 8 * HOUR, GMS, "estimated_steps", 300);
        manager.getStepCountAsyncTask(new Date(day), new Date(day + 24 * HOUR - 1));
        // Two tasks for the same day; destroying the activity runs destroyAsyncTask through the
        // listener before the looper is idled.
        manager.getStepCountAsyncTask(new Date(day), new Date(day + 24 * HOUR - 1));
        controller.pause().stop().destroy();
        // Only one 300 arrives: the first task still reports, and the newest one is cancelled.
        assertEquals(Integer.valueOf(300), nextCount());
        assertNull(nextCount());
    }
}
