// Stand-in for Google Fit's History API (no Fit server here): the history is held in memory and
// filled through insertData, as the device and other apps would write it.
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public class HistoryApi {
    private final List<DataPoint> history = new CopyOnWriteArrayList<>();

    /**
     * No client here; the real insertData takes a GoogleApiClient and returns a PendingResult.
     */
    public void insertData(DataSet dataSet) {
        history.addAll(dataSet.getDataPoints());
    }

    public PendingResult<DataReadResult> readData(GoogleApiClient client, DataReadRequest request) {
        List<Bucket> buckets = new ArrayList<>();
        boolean connected = client.isConnected();
        if (connected) {
            List<DataPoint> points = new ArrayList<>();
            for (DataPoint point : history) {
                if (point.getStartMillis() >= request.getStartMillis()
                        && point.getEndMillis() <= request.getEndMillis()
                        && matches(point.getOriginalDataSource(), request)) {
                    points.add(point);
                }
            }
            // Raw matching points go into one bucket, whatever bucketing was asked for; the real
            // API buckets as requested and sums points for aggregate reads.
            buckets.add(new Bucket(Collections.singletonList(new DataSet(points))));
        }
        return new PendingResult<>(new DataReadResult(buckets,
                new Status(connected ? Status.SUCCESS : Status.API_NOT_CONNECTED)));
    }

    private boolean matches(DataSource source, DataReadRequest request) {
        DataSource wanted = request.getAggregateSource();
        if (wanted == null) {
            return source.getDataType() == request.getDataType();
        }
        return source.getDataType() == wanted.getDataType()
                && Objects.equals(source.getStreamName(), wanted.getStreamName())
                && Objects.equals(source.getAppPackageName(), wanted.getAppPackageName());
    }
}
