package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Stand-in for the Cocos2d-x engine's activity, which is not rebuilt here: there is no GL thread,
 * so runOnGLThread runs the task on the UI thread.
 */
public class Cocos2dxActivity extends Activity {
    public void runOnGLThread(Runnable runnable) {
        // Unlike this stub, Cocos2d-x queues the task on its GL thread.
        runOnUiThread(runnable);
    }
}
