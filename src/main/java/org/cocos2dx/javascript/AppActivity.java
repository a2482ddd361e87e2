/*
 * Starts the game activity and keeps it in the static app. At each creation it gives HotfixPanel a
 * fresh HotfixDownload and runs the forced-update check. The other statics pass script calls on to
 * the channel SDK, the video ad, the build's version and the system. Each one that uses app needs
 * onCreate to have run first.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.albetia.hotfix.HotfixDownload;
import com.albetia.hotfix.HotfixPanel;
import com.albetia.ylqk.tt.BuildConfig;
import com.huosdk.gamesdk.HuoSdk;
import com.huosdk.gamesdk.model.CustomPayParam;
import com.huosdk.gamesdk.model.RoleInfo;
import com.pangolin.ad.VideoAd;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The launcher activity. Its statics are what GameInterface hands the script's calls on to.
 */
public class AppActivity extends Cocos2dxActivity {
    public static AppActivity app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the hotfix check starts; a later onCreate replaces the earlier activity here.
        app = this;
        // The tests wait on this object's versionInfo to know that the startup check has had its
        // answer.
        HotfixPanel.download = new HotfixDownload(this);
        HotfixPanel.CheckForceUpdate();
    }

    public static void sdkInit() {
        HuoSdk.init(app);
    }

    public static void uploadRoleInfo(RoleInfo roleInfo) {
        HuoSdk.setRoleInfo(roleInfo);
    }

    public static void openPay(CustomPayParam param) {
        // The SDK's answer is only logged, as paid:true or paid:false; the caller gets nothing
        // back.
        Log.i("pay", "paid:" + HuoSdk.pay(app, param));
    }

    public static void logout() {
        HuoSdk.logout();
    }

    public static void showAD() {
        VideoAd.show(app);
    }

    public static void quitGame() {
        app.finish();
        // finish only closes the activity; killing the process then ends the whole game at once.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static int appGetVersionCode() {
        return BuildConfig.VERSION_CODE;
    }

    public static String appGetVersionName() {
        return BuildConfig.VERSION_NAME;
    }

    public static void applyUpdate(String url) {
        // The url goes to whatever app handles ACTION_VIEW for it, such as a browser for an https
        // address.
        app.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
