// Stand-in for Google Fit's DataReadRequest: a time range and either a data type to read or a
// data source to aggregate.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;

import java.util.concurrent.TimeUnit;

public class DataReadRequest {
    private long startMillis;
    private long endMillis;
    private DataType dataType;
    private DataSource aggregateSource;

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
        private final DataReadRequest request = new DataReadRequest();

        public Builder setTimeRange(long start, long end, TimeUnit unit) {
            request.startMillis = unit.toMillis(start);
            request.endMillis = unit.toMillis(end);
            return this;
        }

        public Builder read(DataType dataType) {
            request.dataType = dataType;
            return this;
        }

        public Builder aggregate(DataSource source, DataType outputType) {
            request.aggregateSource = source;
            request.dataType = outputType;
            return this;
        }

        /**
         * Ignored here; the real builder stores the bucketing.
         */
        public Builder bucketByActivitySegment(int minDuration, TimeUnit unit) {
            return this;
        }

        /**
         * No checks here; the real build() rejects an invalid time range.
         */
        public DataReadRequest build() {
            return request;
        }
    }
}
