package com.pangolin.ad;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the video-ad SDK, which is not rebuilt here: it shows no ad and says so.
 */
public class VideoAd {
    public static final String TAG = "VideoAd";

    public static void show(Activity activity) {
        Log.i(TAG, "video ad stand-in: no ad is shown");
    }
}
