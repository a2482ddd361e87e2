/*
 * Shared Robolectric setup for the hotfix tests. Each test gets its own local server on the sample
 * folder, and the service address is passed through the hotfix.serviceUrl property before any test
 * starts the app. startApp waits for the first version answer, and waitFor drives the main looper
 * while it polls. reports reads the progress reports back out of the script bridge's log.
 */
package com.albetia.hotfix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the hotfix server stand-in with the sample folder and points hotfix.serviceUrl at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HotfixServer.start(new File("stubs/hotfix-server/sample"));
        // The server binds port 0, so the port it really got is read back from its address.
        System.setProperty("hotfix.serviceUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/center/version");
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server without waiting for open exchanges to finish.
        server.stop(0);
    }

    /** Starts AppActivity and waits until its startup check has had the service's answer. */
    protected static AppActivity startApp() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The answer comes back later, so the test polls until versionInfo is no longer null.
        waitFor(() -> HotfixPanel.download.versionInfo != null);
        return activity;
    }

    protected static void waitFor(BooleanSupplier done) {
        // Gives up after 20 seconds of wall-clock time.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Under Robolectric, work posted to the main thread runs only when its looper is
            // idled, so each round runs it.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The SyncUpdateProgress reports that the script has been handed so far. */
    protected static List<JSONObject> reports() {
        List<JSONObject> reports = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
            try {
                // Takes the text between the first ( and the last ), so a message like
                // SystemBridge.SyncUpdateProgress({...}) yields its JSON argument. A message in
                // any other form fails the test.
                reports.add(new JSONObject(item.msg.substring(item.msg.indexOf('(') + 1, item.msg.lastIndexOf(')'))));
            } catch (Exception e) {
                throw new AssertionError(item.msg, e);
            }
        }
        return reports;
    }

    protected static JSONObject waitForFinish() {
        // Finished when the latest report has finish true; earlier reports carry false.
        waitFor(() -> !reports().isEmpty() && reports().get(reports().size() - 1).optBoolean("finish"));
        return reports().get(reports().size() - 1);
    }

    protected static File file(String path) {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), path);
    }
}
