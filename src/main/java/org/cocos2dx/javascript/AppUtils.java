/*
 * Reads and writes one boolean, the hotfix test flag, in the app's default SharedPreferences; it
 * reads false until set.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Keeps the hotfix test flag in the app's SharedPreferences.
 */
public class AppUtils {
    private static final String HOTFIX_TEST = "hotfixTest";

    public static boolean getHotfixStatus(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(HOTFIX_TEST, false);
    }

    public static void setHotfixStatus(Context context, boolean isHotfix) {
        // apply writes to disk in the background, but a get right after already sees the new
        // value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(HOTFIX_TEST, isHotfix).apply();
    }
}
