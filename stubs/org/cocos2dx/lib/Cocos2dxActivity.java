/*
 * Stand-in for the game engine's activity (Cocos2d-x); the engine itself is not part of this
 * project. It is a plain Activity whose GL thread is the UI thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {

    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
