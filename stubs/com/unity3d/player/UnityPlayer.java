// Stand-in for the Unity engine's player (the engine is not rebuilt here): a plain view, and
// messages to Unity printed on standard output.
package com.unity3d.player;

import android.content.Context;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public UnityPlayer(Context context) {
        super(context);
    }

    /** Unity would call method on gameObject with message; here one line names all three. */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage(" + gameObject + ", " + method + ", \"" + message + "\")");
    }
}
