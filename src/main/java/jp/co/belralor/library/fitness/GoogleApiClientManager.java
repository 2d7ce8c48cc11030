/*
 * Makes a Fit connection depend on two device checks: Google Play Services must report SUCCESS,
 * and an active network must be connected. checkStatus runs them in that order and stops at the
 * first failure, so the network state is not queried when Play Services is missing.
 */
package jp.co.belralor.library.fitness;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Checks what connectService needs before it connects the Fit client.
 */
public class GoogleApiClientManager {
    Activity mContext;

    public GoogleApiClientManager(Activity context){
        mContext =context;
    }
    public Boolean checkStatus(){
       if(!isGooglePlayServicesAvailable()){
            return false;
        }else {
            if(!isDeviceOnline()){
                return false;
            }
        }
        return true;
    }
    /** Google Play Services が有効かどうかを返す */
    private boolean isGooglePlayServicesAvailable() {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mContext) == ConnectionResult.SUCCESS;
    }

    /**
     * デバイスがネットワークで接続しているかどうかを返す
     *
     * @return ネットワークに接続している場合 true
     */
    private boolean isDeviceOnline() {
        ConnectivityManager connMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // offline.
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
