// Stand-in for Google Play services' Status: the outcome of a call, 0 for success.
package com.google.android.gms.common.api;

public class Status {
    public static final int SUCCESS = 0;
    public static final int API_NOT_CONNECTED = 17;

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * The real Status also counts negative codes as success.
     */
    public boolean isSuccess() {
        return statusCode == SUCCESS;
    }
}
