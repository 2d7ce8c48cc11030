// Stand-in for Google Play services' PendingResult: the stand-in's results are ready at once.
package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    /**
     * Timeout ignored; the real await blocks.
     */
    public R await(long time, TimeUnit unit) {
        return result;
    }
}
