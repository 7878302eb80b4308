// Stand-in for the Unity engine's player activity of the game com.lqg.jlzdy: the engine is not
// part of this project. Like the engine's, it makes itself UnityPlayer.currentActivity.
package com.lqg.jlzdy;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
