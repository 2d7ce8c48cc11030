/*
 * Unity player activity that passes its destruction and its activity results on to at most one
 * registered listener. onDestroy notifies the listener before the superclass tears down, and
 * onActivityResult passes on the request and result codes but not the returned Intent.
 */
package jp.co.belralor.library.fitness;

import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

public class FitnessActivity extends UnityPlayerActivity {

    /**
     * Null until setListener is called; while it is null, both events reach no one.
     */
    private FitnessActivityListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    public interface FitnessActivityListener {
        /**
         * onActivityResult のときに呼び出す
         *
         * @param requestCode
         * @param resultCode
         */
        public void onActivityResult(int requestCode, int resultCode);

        /**
         * onDestroy のときに呼び出す
         */
        public void onDestroy();
    }


    /**
     * Replaces any earlier listener; passing null stops the forwarding.
     */
    public void setListener(FitnessActivityListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDestroy() {
        if (listener != null) {
            listener.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (listener != null) {
            listener.onActivityResult(requestCode, resultCode);
        }
    }
}
