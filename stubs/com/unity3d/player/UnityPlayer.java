// Stand-in for Unity's UnityPlayer, the host engine's class: the game supplies the real one.
// Only the members that the plug-in calls.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    // Logs what the game object's method would receive.
    public static void UnitySendMessage(String gameObject, String method, String message) {
        // Only logs; Unity's real method delivers the message to the named game object's method.
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
