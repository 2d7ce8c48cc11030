// Stand-in for Google Fit's Field: a named value of a data point (steps is the only one here).
package com.google.android.gms.fitness.data;

public class Field {
    public static final Field FIELD_STEPS = new Field();
}
