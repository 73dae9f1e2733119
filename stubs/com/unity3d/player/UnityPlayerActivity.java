// Stand-in for Unity's UnityPlayerActivity, the host engine's class: the game supplies the real one.
// An Activity that makes itself UnityPlayer.currentActivity when created.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike Unity's activity, this creates no player view; it only records itself.
        UnityPlayer.currentActivity = this;
    }
}
