// Stand-in for Google Fit's DataType: the kinds of fitness data.
package com.google.android.gms.fitness.data;

public class DataType {
    public static final DataType TYPE_STEP_COUNT_DELTA = new DataType();
}
