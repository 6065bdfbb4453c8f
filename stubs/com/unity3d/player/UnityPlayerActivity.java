// Stand-in for the Unity engine's activity (the engine is not rebuilt here): an Activity that
// holds the player its subclass sets.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {

    /**
     * Left null here, while Unity's own activity creates and shows its player in onCreate.
     */
    protected UnityPlayer mUnityPlayer;
}
