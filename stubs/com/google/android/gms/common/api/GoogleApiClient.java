// Stand-in for Google Play services' GoogleApiClient (no Play services app or sign-in server here):
// connect() reads the device's state, Play services installed and a Google account present, and
// calls back at once.
package com.google.android.gms.common.api;

import android.accounts.AccountManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class GoogleApiClient {
    private final Context context;
    private ConnectionCallbacks connectionCallbacks;
    private OnConnectionFailedListener failedListener;
    private volatile boolean connected;

    private GoogleApiClient(Context context) {
        this.context = context;
    }

    /**
     * Calls back inside connect(), on the caller's thread, and again on every call. The real
     * client connects in the background, calls back on the main looper, and does nothing when
     * already connected or connecting.
     */
    public void connect() {
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)
                != ConnectionResult.SUCCESS) {
            failedListener.onConnectionFailed(
                    new ConnectionResult(ConnectionResult.SERVICE_MISSING, null));
        } else if (AccountManager.get(context).getAccountsByType("com.google").length == 0) {
            PendingIntent signIn = PendingIntent.getActivity(context, 0,
                    new Intent(Settings.ACTION_ADD_ACCOUNT), PendingIntent.FLAG_IMMUTABLE);
            failedListener.onConnectionFailed(
                    new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, signIn));
        } else {
            connected = true;
            connectionCallbacks.onConnected(null);
        }
    }

    public void disconnect() {
        connected = false;
    }

    public void reconnect() {
        disconnect();
        connect();
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Always false here, unlike the real client while a connection is under way.
     */
    public boolean isConnecting() {
        return false;
    }

    public static class Builder {
        private final GoogleApiClient client;

        public Builder(Context context) {
            client = new GoogleApiClient(context);
        }

        public Builder addApi(String api) {
            return this;
        }

        public Builder addScope(String scope) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            client.connectionCallbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            client.failedListener = listener;
            return this;
        }

        public GoogleApiClient build() {
            return client;
        }
    }

    public interface ConnectionCallbacks {
        int CAUSE_SERVICE_DISCONNECTED = 1;
        int CAUSE_NETWORK_LOST = 2;

        void onConnected(Bundle bundle);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
