/*
 * Stand-in for the game engine's script bridge (Cocos2d-x): there is no script engine here, so
 * each script text is logged under its own tag, showing what the game's script would receive.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

    public static final String TAG = "Cocos2dxJS";

    public static int evalString(String value) {
        Log.i(TAG, value);
        return 0;
    }
}
