/*
 * Drives the update check: a worker thread asks the shared static download object whether a forced
 * update is needed and whether hotfix content is pending, and otherwise starts the update. Results
 * go to the script layer as a JSON progress object passed to SystemBridge.SyncUpdateProgress on
 * the GL thread. A network failure opens one non-cancelable dialog on the UI thread, and its
 * button reruns the whole hotfix check. The download field must be assigned before
 * CheckForceUpdate or CheckHotfix runs, because both dereference it without a check. Progress
 * callbacks arrive through onHotfixProgress, which either raises the network dialog or forwards
 * the counters.
 */
package com.albetia.hotfix;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

public class HotfixPanel {
    /**
     * Both check methods share this field, and nothing here assigns it. If it is null,
     * CheckForceUpdate throws on the calling thread and CheckHotfix fails inside its worker's try
     * block.
     */
    public static HotfixDownload download;

    /**
     * StartCheck runs on the caller's thread before the worker starts. The forced-update query
     * runs on the new thread, so the caller is not blocked.
     */
    public static void CheckForceUpdate(){
        download.StartCheck();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    CheckRes res = download.CheckForceUpdate();

                    // A network error takes priority over the flag: the retry dialog is shown and
                    // no forced-update dialog opens.
                    if(res.netError){
                        TipNoNet();
                        return;
                    }

                    if(res.flag)
                        download.OpenForceUpdateDlg();
                }
                catch (Exception e){
                    Log.e("check force update", e.getMessage());
                }
            }
        }).start();
    }

    /**
     * 没网提示对话框
     */
    private static AlertDialog netDlg = null;
    /**
     * Only one retry dialog is shown at a time. netDlg is cleared only by the button, so any call
     * made while the dialog is open returns without effect.
     */
    private static void TipNoNet(){
        // netDlg is only assigned on the UI thread, so the check is made again there: two close
        // calls can both get past this one.
        if(netDlg != null){
            return;
        }

        AppActivity.app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(netDlg != null){
                    return;
                }
                AlertDialog.Builder build = new AlertDialog.Builder(AppActivity.app);
                // setCancelable(false) keeps back and outside touches from closing the dialog, so
                // Reconnect is the only way out.
                build.setMessage("Abnormal network connection, please try again later.")
                        .setPositiveButton("Reconnect", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // This is cleared before retrying, so a failure in the new check
                                // can show the dialog again.
                                netDlg = null;
                                CheckHotfix();
                            }
                        }).setCancelable(false);
                netDlg = build.show();
            }
        });
    }

    /**
     * Starts the check on a new thread and returns 1 at once, before any result is known. Outcomes
     * reach the script layer only through SyncUpdateProgress calls or the network dialog.
     * Decisions are made in this order: network error, then forced update, then whether hotfix
     * content is pending, then the update itself.
     */
    public static int CheckHotfix(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    CheckRes res = download.CheckForceUpdate();
                    if(res.netError){
                        TipNoNet();
                        return;
                    }
                    Log.d("CheckHotfix", "CheckHotfix:11111");
                    if(res.flag){
                        Log.d("CheckHotfix", "CheckHotfix:222222");
                        download.OpenForceUpdateDlg();
                        // After the forced-update dialog opens, the script side gets all-zero
                        // counts with finish false and error false. The method then stops without
                        // checking for hotfix content.
                        AppActivity.app.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject data = new JSONObject();
                                    data.put("totoalSize",0);
                                    data.put("finishSize",0);
                                    data.put("totalFile",0);
                                    data.put("finishFile",0);
                                    data.put("finish",false);
                                    data.put("error",false);
                                    String jsonData = data.toString();
                                    Cocos2dxJavascriptJavaBridge.evalString("SystemBridge.SyncUpdateProgress(" + jsonData + ")");
                                }
                                catch (Exception e){
                                    Log.e("hotfix", e.getMessage());
                                }
                            }
                        });
                        return;
                    }

                    Log.d("CheckHotfix", "CheckHotfix:"+ download.CheckHotfix());
                    // When no hotfix is pending, the message has the same zero counts, but finish
                    // is true.
                    if (!download.CheckHotfix()){
                        AppActivity.app.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject data = new JSONObject();
                                    data.put("totoalSize",0);
                                    data.put("finishSize",0);
                                    data.put("totalFile",0);
                                    data.put("finishFile",0);
                                    data.put("finish",true);
                                    data.put("error",false);
                                    String jsonData = data.toString();
                                    Cocos2dxJavascriptJavaBridge.evalString("SystemBridge.SyncUpdateProgress(" + jsonData + ")");
                                }
                                catch (Exception e){
                                    Log.e("hotfix", e.getMessage());
                                }
                            }
                        });
                        return;
                    }

                    // Update runs on this worker thread. If netVersion is still null afterwards,
                    // the network dialog is raised.
                    download.Update();
                    if(download.netVersion == null){
                        TipNoNet();
                    }
                }
                catch (Exception e){
                    Log.e("check hotfix", e.getMessage());
                }
            }
        }).start();
        return 1;
    }

//更新进度
    public static void onHotfixProgress(final long finishSize, final long totalSize, final int finishFile, final int totalFile, final boolean finish,final boolean error){
        // An error never reaches the script layer; it only raises the network dialog. As a result,
        // the error key sent below is always false.
        if(error){
            TipNoNet();
            return;
        }

        // The keys, including the totoalSize spelling, match the two messages sent from
        // CheckHotfix.
        AppActivity.app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject data = new JSONObject();
                    data.put("totoalSize",totalSize);
                    data.put("finishSize",finishSize);
                    data.put("totalFile",totalFile);
                    data.put("finishFile",finishFile);
                    data.put("finish",finish);
                    data.put("error",error);
                    String jsonData = data.toString();
                    Cocos2dxJavascriptJavaBridge.evalString("SystemBridge.SyncUpdateProgress(" + jsonData + ")");
                }
                catch (Exception e){
                    Log.e("hotfix", e.getMessage());
                }
            }
        });
    }
}
