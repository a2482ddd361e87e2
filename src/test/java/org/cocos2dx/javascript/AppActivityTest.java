/*
 * Checks what AppActivity's startup does in three cases. A finished download is moved into patch.
 * A test-flagged answer that needs a newer app opens the app address and ends the process. An
 * unreachable service offers a reconnect, which then goes on through the normal download.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Process;

import com.albetia.hotfix.AppTestBase;
import com.albetia.hotfix.HotfixPanel;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

public class AppActivityTest extends AppTestBase {
    @Test
    public void startMovesFinishedDownloadIntoPatch() throws Exception {
        // Seeds a finished download, with the manifest, its file and the downloadOk.dat marker, so
        // that startup only has to move it.
        file("download/src").mkdirs();
        Files.copy(new File("stubs/hotfix-server/sample/testYL/project.manifest").toPath(), file("download/project.manifest").toPath());
        Files.copy(new File("stubs/hotfix-server/sample/testYL/src/settings.js").toPath(), file("download/src/settings.js").toPath());
        Files.write(file("download/downloadOk.dat").toPath(), "1".getBytes());

        AppActivity activity = startApp();
        assertEquals(activity, AppActivity.app);
        assertTrue(file("patch/src/settings.js").exists());
        // The file is moved, not copied: it leaves download.
        assertFalse(file("download/src/settings.js").exists());
        // The local version now comes from the manifest that was moved.
        assertEquals("1.0.1", HotfixPanel.download.localVersion.version);
    }

    @Test
    public void tooOldAppOpensAppUrlAndEnds() {
        // The test flag makes the service answer app version 4.
        AppUtils.setHotfixStatus(RuntimeEnvironment.getApplication(), true);
        AppActivity activity = startApp();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        // The kill may come after the click returns, so it is waited for rather than asserted at
        // once.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowProcess.wasKilled(Process.myPid()));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The address comes from the sample's version answer for the test flag.
        assertEquals("https://example.com/ylqk.apk", intent.getDataString());
    }

    @Test
    public void unreachableServiceOffersReconnect() throws Exception {
        String serviceUrl = System.getProperty("hotfix.serviceUrl");
        // A port bound and then closed at once refuses connections, so the service cannot be
        // reached.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("hotfix.serviceUrl", "http://127.0.0.1:" + closed.getLocalPort() + "/center/version");
        }
        // Built directly rather than through startApp, which would time out waiting for a
        // versionInfo that never comes.
        Robolectric.buildActivity(AppActivity.class).setup();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Reconnect", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        // Reconnect retries through CheckHotfix.
        System.setProperty("hotfix.serviceUrl", serviceUrl);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(waitForFinish().getBoolean("finish"));
        // The retry downloads the full new version, including tips.json.
        assertTrue(file("patch/res/new/tips.json").exists());
    }
}
