/*
 * Runs the fitness library end to end the way a Unity host would, under Robolectric: it fills one
 * day of step history, connects through the sign-in screen, then reads that day by both read paths
 * and prints the counts. The order of steps matters. Play services must be installed before
 * connectService. The account must be added only after connectService, so that the sign-in screen
 * is started first. The activity listener must be set before the sign-in result is delivered, or
 * manager.activityResult never sees it.
 */
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;

import jp.co.belralor.library.fitness.FitnessActivity;
import jp.co.belralor.library.fitness.FitnessManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the Unity game's part (its C# script) and the device's, under Robolectric:
 * mvn -q -B test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() throws Exception {
        // The device: Play services installed, and steps that the device and apps wrote on one day.
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        // Robolectric has no Play services package by default; without it the availability check
        // gives SERVICE_MISSING and the client never connects.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
        // Local midnight in the default time zone; each point below spans one hour from it.
        long day = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").parse("12/01/2026 00:00:00").getTime();
        long hour = TimeUnit.HOURS.toMillis(1);
        // The walking app's pedometer point holds 1200 steps, and the two Play services
        // estimated_steps points hold 800 + 400 = 1200; going by FitnessManagerTest, the AsyncTask
        // read counts only the latter two.
        Fitness.HistoryApi.insertData(new DataSet(Arrays.asList(
                new DataPoint(source("com.walking.app", "pedometer"), day + 8 * hour, day + 9 * hour, 1200),
                new DataPoint(source("com.google.android.gms", "estimated_steps"), day + 12 * hour, day + 13 * hour, 800),
                new DataPoint(source("com.google.android.gms", "estimated_steps"), day + 17 * hour, day + 18 * hour, 400))));

        // The game's script.
        ActivityController<FitnessActivity> controller = Robolectric.buildActivity(FitnessActivity.class).setup();
        FitnessActivity activity = controller.get();
        FitnessManager manager = FitnessManager.getInstance();
        manager.init(activity, "FitnessObject");
        LinkedBlockingQueue<Integer> counts = new LinkedBlockingQueue<>();
        manager.setStepCountListener(counts::add);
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
        manager.connectService();

        // The user, on the sign-in screen that connectService asked for: adds an account.
        int requestCode = shadowOf(activity).getLastIntentSenderRequest().requestCode;
        shadowOf(AccountManager.get(activity)).addAccount(new Account("walker@gmail.com", "com.google"));
        // Reaches manager.activityResult through the activity's listener, and the manager connects
        // now that an account exists.
        activity.onActivityResult(requestCode, Activity.RESULT_OK, null);

        manager.getStepCountUnity("12/01/2026 00:00:00", "12/01/2026 23:59:59");
        // This read reports from a worker thread, so a plain poll receives it; null is printed if
        // nothing comes within 10 seconds.
        System.out.println("steps (worker thread): " + counts.poll(10, TimeUnit.SECONDS));
        manager.getStepCountAsyncTaskUnity("12/01/2026 00:00:00", "12/01/2026 23:59:59");
        Integer steps = null;
        // The AsyncTask result is delivered on the main looper, which runs here only when idled:
        // up to 1000 rounds of idling, each followed by a 10 ms poll, about 10 seconds in all.
        for (int i = 0; steps == null && i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            steps = counts.poll(10, TimeUnit.MILLISECONDS);
        }
        System.out.println("steps (AsyncTask): " + steps);
        controller.pause().stop().destroy();
    }

    private static DataSource source(String appPackageName, String streamName) {
        return new DataSource.Builder().setDataType(DataType.TYPE_STEP_COUNT_DELTA)
                .setStreamName(streamName).setAppPackageName(appPackageName).build();
    }
}
