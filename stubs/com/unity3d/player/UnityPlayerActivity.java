// Stand-in for Unity's player activity (the engine is not here): a plain Activity that the game's
// activity extends.
package com.unity3d.player;

import android.app.Activity;

/**
 * Empty here, unlike Unity's player-hosting activity.
 */
public class UnityPlayerActivity extends Activity {
}
