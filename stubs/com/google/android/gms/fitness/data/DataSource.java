// Stand-in for Google Fit's DataSource: who wrote the data (app package and stream) and of which
// type.
package com.google.android.gms.fitness.data;

public class DataSource {
    public static final int TYPE_DERIVED = 1;

    private DataType dataType;
    private String streamName = "";
    private String appPackageName;

    public DataType getDataType() {
        return dataType;
    }

    public String getStreamName() {
        return streamName;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public static class Builder {
        private final DataSource source = new DataSource();

        public Builder setDataType(DataType dataType) {
            source.dataType = dataType;
            return this;
        }

        /**
         * Ignored here; the real builder records the type.
         */
        public Builder setType(int type) {
            return this;
        }

        public Builder setStreamName(String streamName) {
            source.streamName = streamName;
            return this;
        }

        public Builder setAppPackageName(String appPackageName) {
            source.appPackageName = appPackageName;
            return this;
        }

        public DataSource build() {
            return source;
        }
    }
}
