/*
 * Checks that GoogleApiClientManager.checkStatus needs both the Play services package and an
 * active network.
 */
package jp.co.belralor.library.fitness;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoogleApiClientManagerTest {

    @Test
    public void checkStatusNeedsPlayServicesAndNetwork() {
        FitnessActivity activity = Robolectric.buildActivity(FitnessActivity.class).setup().get();
        GoogleApiClientManager manager = new GoogleApiClientManager(activity);
        // Robolectric has no Play services package installed by default.
        assertFalse(manager.checkStatus());

        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(activity.getPackageManager()).installPackage(gms);
        assertTrue(manager.checkStatus());

        // The package is still installed, so the false result here comes from the missing active
        // network alone.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        assertFalse(manager.checkStatus());
    }
}
