// Stand-in for Google Fit's DataPoint: a step count over a time interval, with the source that
// wrote it.
package com.google.android.gms.fitness.data;

public class DataPoint {
    private final DataSource originalDataSource;
    private final long startMillis;
    private final long endMillis;
    private final int steps;

    public DataPoint(DataSource originalDataSource, long startMillis, long endMillis, int steps) {
        this.originalDataSource = originalDataSource;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        this.steps = steps;
    }

    public DataSource getOriginalDataSource() {
        return originalDataSource;
    }

    public long getStartMillis() {
        return startMillis;
    }

    public long getEndMillis() {
        return endMillis;
    }

    /**
     * The field is ignored: always the step count, unlike the real getValue.
     */
    public Value getValue(Field field) {
        return new Value(steps);
    }
}
