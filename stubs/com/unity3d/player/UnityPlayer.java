// Stand-in for Unity's engine class, which is not served: only the member that the plug-ins use.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}
