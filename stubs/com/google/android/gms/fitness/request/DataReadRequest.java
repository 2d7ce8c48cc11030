// Stand-in for Google Fit's DataReadRequest: a time range and either a data type to read or a
// data source to aggregate.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;

import java.util.concurrent.TimeUnit;

public class DataReadRequest {
    private final long startMillis;
    private final long endMillis;
    private final DataType dataType;
    private final DataSource aggregateSource;

    private DataReadRequest(Builder builder) {
        startMillis = builder.startMillis;
        endMillis = builder.endMillis;
        dataType = builder.dataType;
        aggregateSource = builder.aggregateSource;
    }

    public long getStartMillis() {
        return startMillis;
    }

    public long getEndMillis() {
        return endMillis;
    }

    public DataType getDataType() {
        return dataType;
    }

    public DataSource getAggregateSource() {
        return aggregateSource;
    }

    public static class Builder {
        private long startMillis;
        private long endMillis;
        private DataType dataType;
        private DataSource aggregateSource;

        public Builder setTimeRange(long start, long end, TimeUnit unit) {
            startMillis = unit.toMillis(start);
            endMillis = unit.toMillis(end);
            return this;
        }

        public Builder read(DataType dataType) {
            this.dataType = dataType;
            return this;
        }

        public Builder aggregate(DataSource source, DataType outputType) {
            aggregateSource = source;
            dataType = outputType;
            return this;
        }

        public Builder bucketByActivitySegment(int minDuration, TimeUnit unit) {
            return this;
        }

        public DataReadRequest build() {
            return new DataReadRequest(this);
        }
    }
}
