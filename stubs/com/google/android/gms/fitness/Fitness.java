// Stand-in for Google Fit's entry point: the History API and what a client asks for to use it.
package com.google.android.gms.fitness;

public class Fitness {
    public static final HistoryApi HistoryApi = new HistoryApi();
    /**
     * The real ones are Api and Scope objects.
     */
    public static final String HISTORY_API = "Fitness.HISTORY_API";
    public static final String SCOPE_ACTIVITY_READ_WRITE =
            "https://www.googleapis.com/auth/fitness.activity.write";
}
