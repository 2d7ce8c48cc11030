/*
 * Reads step counts from the Google Fit History API and reports each total as an int through a
 * StepCountListener. A lazily created singleton holds the Activity and a static GoogleApiClient.
 * init builds the client, connectService checks the device and connects, and a failed connection
 * may open a resolution whose outcome activityResult uses to retry. Reads run either on a plain
 * thread or in an AsyncTask, and both sum points through getFieldStep, which drops manual entries
 * and sample-app data. init must run first, and the listener must be set before a read completes.
 */
package jp.co.belralor.library.fitness;

import android.app.Activity;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.HistoryApi;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class FitnessManager  implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    private static FitnessManager fitnessManager;
    private Activity mContext;
    /**
     * Static, so the client built by the latest init or connectService call is shared by all reads
     * and callbacks.
     */
    private static GoogleApiClient mApiClient = null;
    /**
     * Format that both Unity entry points parse: two-digit month, day, four-digit year, then
     * 24-hour time, read in the device's default time zone.
     */
    private static final String DATE_PATTERN = "MM/dd/yyyy HH:mm:ss";

    private StepCountListener stepCountListener;
    /**
     * Holds only the task from the most recent getStepCountAsyncTask call, which is the one
     * destroyAsyncTask cancels.
     */
    private StepCountAsyncTask task;

    private Boolean authInProgress = false;
    /**
     * Request code passed to startResolutionForResult and matched in activityResult;
     * activityResult ignores any other code.
     */
    private int REQUEST_OAUTH = 1;
    private int RESULT_CANCELED = Activity.RESULT_CANCELED;
    private int RESULT_OK = Activity.RESULT_OK;
    private String gameObjectName="";

    /**
     * Creates the instance on the first call and returns the same object afterwards, so the state
     * set by init persists across callers.
     */
    public static FitnessManager getInstance() {
        if (fitnessManager == null) {
            fitnessManager = new FitnessManager();
        }
        return fitnessManager;
    }

    private final HistoryApi historyApi = Fitness.HistoryApi;

    /**
     * 初期設定
     * @param context
     * @param gameObjectName
     */
    public void init(Activity context,String gameObjectName) {
        // Must run before connectService or any read, since those use mContext and mApiClient;
        // calling it again builds a new client in place of the old one.
        mContext = context;
        this.gameObjectName = gameObjectName;
        mApiClient = new GoogleApiClient.Builder(mContext).addApi(Fitness.HISTORY_API)
                .addScope(Fitness.SCOPE_ACTIVITY_READ_WRITE)
                .addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
    }

    /**
     * FitnessManager に対するリスナーを設定する<br>
     * onGetStepCount でコールバックが呼ばれる
     * @param stepCountListener
     */
    public void setStepCountListener(StepCountListener stepCountListener) {
        this.stepCountListener = stepCountListener;
    }

    /**
     * Google Api Client の初期設定・接続<br>
     * これを呼び出して成功すれば onConnected が呼ばれる
     */
    public void connectService() {
        // When Play Services is unavailable or the device is offline, the only result is a log
        // line, and no connection callback follows.
        GoogleApiClientManager googleClientManager = new GoogleApiClientManager(mContext);
        if(!googleClientManager.checkStatus()){
            Log.d("GoogleApiClient","not connect");

        }else{
            // An already connected client is reconnected. Otherwise the previous client, which may
            // still be connecting, is disconnected and a fresh client is built and connected.
            if(mApiClient!=null&&mApiClient.isConnected()){
                Log.d("GoogleApiClient","reconnect");
                mApiClient.reconnect();
            }else{
                Log.d("GoogleApiClient","connect");
                mApiClient.disconnect();
                mApiClient = new GoogleApiClient.Builder(mContext).addApi(Fitness.HISTORY_API)
                        .addScope(Fitness.SCOPE_ACTIVITY_READ_WRITE)
                        .addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
                mApiClient.connect();
            }
        }

    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.d("success", "mApiClient connected");

    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Only the two known causes are logged; other values are ignored, and no reconnect is
        // attempted here.
        if (cause == GoogleApiClient.ConnectionCallbacks.CAUSE_NETWORK_LOST) {
            Log.d("lost", "Connection lost.  Cause: Network Lost.");
        } else if (cause == GoogleApiClient.ConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED) {
            Log.d("lost", "Connection lost.  Reason: Service Disconnected");
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // This prevents a second resolution dialog while one is still open. The flag is set only
        // while a resolution runs, and is cleared in activityResult for REQUEST_OAUTH.
        if (!authInProgress) {
            try {
                // Without a resolution, the failure is only logged and the client is left
                // disconnected.
                if(connectionResult.hasResolution()){
                    authInProgress = true;
                    // The outcome arrives in the Activity's onActivityResult with request code
                    // REQUEST_OAUTH and must be passed to activityResult to continue.
                    connectionResult.startResolutionForResult(mContext, REQUEST_OAUTH);
                }else{
                    Log.d("hasResolution", "not");
                }
            } catch (IntentSender.SendIntentException e) {
                authInProgress = false;
                Log.d("startResolution fail", "" + e);
            }
        }else {
            Log.d("GoogleFit", "authInProgress");
        }
        disconnect();
    }


    /**
     * Google Api Client の切断
     */
    private void disconnect() {
        if (mApiClient.isConnected()) {
            mApiClient.disconnect();
        }
    }

    /**
     * Finishes a resolution started in onConnectionFailed. For REQUEST_OAUTH the in-progress flag
     * is cleared whatever the result code is, and on RESULT_OK the client connects unless it is
     * already connecting or connected, which avoids a second connect attempt.
     */
    public void activityResult(int requestCode,int resultCode){
        Log.e("GoogleFit", "requestCode:" + requestCode + "  resultCode:" + resultCode);
        if (requestCode == REQUEST_OAUTH) {
            authInProgress = false;
            if (resultCode == RESULT_OK) {
                if (!mApiClient.isConnecting() && !mApiClient.isConnected()) {
                    mApiClient.connect();
                }
            } else if (resultCode == RESULT_CANCELED) {
                Log.e("GoogleFit", "RESULT_CANCELED");
            }
        }
    }

    /**
     * 指定した期間の歩数を取得する Unity向け<br>
     * onGetStepCount でコールバックが呼ばれる
     *
     * @param strStart Unity で入力された開始日をString型で受け取る
     * @param strEnd   Unity で入力された終了日をString型で受け取る
     */
    public void getStepCountUnity(String strStart, String strEnd) {
        // SimpleDateFormat is lenient by default, so out-of-range fields roll over; for example,
        // month 13 becomes January of the following year.
        Date start = null;
        Date end = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN);
            start = sdf.parse(strStart);
            sdf = new SimpleDateFormat(DATE_PATTERN);
            end = sdf.parse(strEnd);
        } catch (ParseException e) {
            // A failed parse leaves that Date null, and the check below turns that into a log line
            // with no callback.
            Log.e("GoogleFit", e.getMessage());
        }
        if (start == null || end == null) {
            Log.d("fail", "Date is null");
        } else {
            getStepCount(start, end);
        }
    }

    /**
     * 指定した期間の歩数を取得する<br>
     * onGetStepCount でコールバックが呼ばれる
     *
     * @param start 開始日時
     * @param end 終了日時
     */
    public void getStepCount(Date start, Date end) {
        // Equal start and end pass this check, because only a start strictly after end is
        // rejected; a rejected range gives no callback.
        if (start.after(end)) {
            Log.d("fail", "Date setting : " + start + ", " + end);
        } else {
            // Reads step-count deltas over the range in milliseconds, with no aggregation or
            // bucketing set.
            final DataReadRequest readRequest = new DataReadRequest.Builder()
                    .setTimeRange(start.getTime(), end.getTime(), TimeUnit.MILLISECONDS)
                    .read(DataType.TYPE_STEP_COUNT_DELTA)
                    .build();

            // The read runs off the calling thread because await blocks; each call starts a new
            // thread.
            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    // Blocks for up to 10 seconds. The listener is called on this worker thread,
                    // not the main thread, and only when the read succeeds.
                    DataReadResult dataReadResult =
                            historyApi.readData(mApiClient, readRequest).await(10, TimeUnit.SECONDS);
                    if (dataReadResult.getStatus().isSuccess()) {
                        stepCountListener.onGetStepCount(getFieldStep(dataReadResult));
                    }
                }
            });
            thread.start();
        }
    }

    /**
     * 非同期処理で歩数をカウント Unity向け<br>
     * AsyncTask 通知で onGetStepCount でコールバックが呼ばれる
     *
     * @param strStart Unity で入力された開始日をString型で受け取る
     * @param strEnd Unity で入力された終了日をString型で受け取る
     */

    public void getStepCountAsyncTaskUnity(String strStart, String strEnd) {
        Date start = null;
        Date end = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN);
            start = sdf.parse(strStart);
            sdf = new SimpleDateFormat(DATE_PATTERN);
            end = sdf.parse(strEnd);
        } catch (ParseException e) {
            Log.e("GoogleFit", e.getMessage());
        }
        if (start == null || end == null) {
            Log.d("fail", "Date is null");
        } else {
            getStepCountAsyncTask(start, end);
        }
    }

    /**
     * 非同期処理で歩数をカウント<br>
     * AsyncTask 通知で onGetStepCount でコールバックが呼ばれる
     *
     * @param start 開始日時
     * @param end 終了日時
     */
    public void getStepCountAsyncTask(Date start, Date end) {
        // Uses the same range rule as getStepCount: only a start after end is rejected, with a log
        // line and no callback.
        if (start.after(end)) {
            Log.d("fail", "Date setting");
        } else {
            task = new StepCountAsyncTask(start, end);
            // The thread pool lets several tasks read at once, unlike the serial default executor,
            // while the task field keeps only the newest one.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * 歩数を取得し onGetStepCount のコールバックを呼ぶタスク
     */
    private class StepCountAsyncTask extends AsyncTask<Void, Void, Integer> {
        private Date start;
        private Date end;

        StepCountAsyncTask(Date start, Date end) {
            this.start = start;
            this.end = end;
        }

        @Override
        protected Integer doInBackground(Void... params) {

            // Targets the estimated step stream derived by Google Play services rather than any
            // single app's raw data.
            DataSource ESTIMATED_STEP_DELTAS = new DataSource.Builder()
                    .setDataType(DataType.TYPE_STEP_COUNT_DELTA)
                    .setType(DataSource.TYPE_DERIVED)
                    .setStreamName("estimated_steps")
                    .setAppPackageName("com.google.android.gms")
                    .build();

            // Aggregates into activity-segment buckets of at least 1 ms, so getFieldStep walks one
            // bucket per segment in the range.
            final DataReadRequest readRequest = new DataReadRequest.Builder()
                    .aggregate(ESTIMATED_STEP_DELTAS, DataType.TYPE_STEP_COUNT_DELTA)
                    .bucketByActivitySegment(1, TimeUnit.MILLISECONDS)
                    .setTimeRange(start.getTime(), end.getTime(), TimeUnit.MILLISECONDS)
                    .build();
            DataReadResult dataReadResult =
                    historyApi.readData(mApiClient, readRequest).await(10, TimeUnit.SECONDS);
            // Null stands for an unsuccessful status; a successful read with no countable steps
            // returns 0 instead.
            return dataReadResult.getStatus().isSuccess() ? getFieldStep(dataReadResult) : null;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            // Runs on the main thread. It is skipped if the task was cancelled; a failed read
            // gives no callback.
            if (integer != null) {
                stepCountListener.onGetStepCount(integer);
            }
        }
    }

    /**
     * 歩数を取得する
     *
     * @param dataReadResult
     * @return 歩数
     */
    private int getFieldStep(DataReadResult dataReadResult) {
        // Walks every bucket, data set and point, and adds the steps field of each point that
        // passes both filters. For example, points of 100 from a user_input stream, 200 from
        // package com.example.walk and 300 from another app give 300.
        int stepCount = 0;
        for(Bucket bucket : dataReadResult.getBuckets()) {
            for(DataSet dataSet : bucket.getDataSets()) {
                for (DataPoint dp : dataSet.getDataPoints()) {
                    if (!isUserInput(dp) && !isExampleApp(dp)) {
                        stepCount += dp.getValue(Field.FIELD_STEPS).asInt();
                    }
                }
            }
        }
        return stepCount;
    }

    /**
     * ユーザーの入力からのデータかどうかを返す
     *
     * @param dataPoint
     * @return ユーザーの入力からのデータの場合 true
     */
    private Boolean isUserInput(DataPoint dataPoint) {
        // Checks the point's original data source, so the test looks at where the steps were first
        // recorded.
        return dataPoint.getOriginalDataSource().getStreamName().equals("user_input");
    }

    /**
     * サンプルアプリで作成されたデータかどうかを返す
     *
     * @param dataPoint
     * @return サンプルアプリで作成されたデータの場合 true
     */
    private Boolean isExampleApp(DataPoint dataPoint) {
        final String packageName1 = "com.example";
        final String packageName2 = "com.sample";
        // A source with no package name counts as non-sample data, so its steps are kept.
        if (dataPoint.getOriginalDataSource().getAppPackageName() == null) {
            return false;
        } else if (dataPoint.getOriginalDataSource().getAppPackageName().matches(packageName1 + ".*")
                || dataPoint.getOriginalDataSource().getAppPackageName().matches(packageName2 + ".*")) {
            // String.matches must cover the whole name, so appending ".*" makes a prefix test:
            // com.sample.steps matches, but org.com.sample does not.
            return true;
        }
        return false;
    }


    /**
     * 歩数を通知するリスナー
     */
    public interface StepCountListener {
        void onGetStepCount(int stepCount);
    }

    /**
     * 非同期処理で歩数カウントする場合、実行中のタスクをキャンセルする
     */
    public void destroyAsyncTask() {
        // cancel(true) interrupts the background read if it is running, and a cancelled task never
        // reaches onPostExecute.
        if (task != null) {
           task.cancel(true);
        }
    }
}
