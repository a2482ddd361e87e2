package org.cocos2dx.lib;

import android.util.Log;

/**
 * Stand-in for the Cocos2d-x engine's script bridge, which is not rebuilt here: there is no script
 * engine, so each script handed to evalString is logged under TAG for runs and tests to read.
 */
public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "Cocos2dxJavascript";

    /**
     * Cocos2d-x runs the script in its engine instead.
     */
    public static void evalString(String script) {
        Log.i(TAG, script);
    }
}
