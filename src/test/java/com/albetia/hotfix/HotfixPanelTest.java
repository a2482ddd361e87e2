/*
 * Runs the hotfix download against the sample server and checks both what ends up in the patch
 * folder and what the progress reports say. The three tests cover a fresh download of a newer
 * version, a run resumed after a cut-off download, and the test flag leading to a forced update.
 * Each test starts the app first, so the startup version answer is in before CheckHotfix is
 * called.
 */
package com.albetia.hotfix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.cocos2dx.javascript.login.GameInterface;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

public class HotfixPanelTest extends AppTestBase {
    private static final String SAMPLE = "stubs/hotfix-server/sample/testYL/";

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void newVersionDownloadsNewAndChangedFilesIntoPatch() throws Exception {
        // The replaced log stream records which thread logs the move into patch.
        // CopyOnWriteArrayList is used because that thread and the test thread both use the list.
        List<Thread> movers = new CopyOnWriteArrayList<>();
        ShadowLog.stream = new PrintStream(new ByteArrayOutputStream()) {
            @Override
            public void println(String line) {
                if (line.contains("copyFilesToPatch ok")) {
                    movers.add(Thread.currentThread());
                }
            }
        };
        startApp();
        // The call returns 1 here, and the download's progress is then followed through the
        // reports.
        assertEquals(1, HotfixPanel.CheckHotfix());

        JSONObject last = waitForFinish();
        List<JSONObject> reports = reports();
        // Two files make 52 bytes in the sample, settings.js and tips.json, and the first report
        // gives the totals before anything is done.
        assertEquals(52, reports.get(0).getLong("totoalSize"));
        assertEquals(2, reports.get(0).getInt("totalFile"));
        assertEquals(0, reports.get(0).getInt("finishFile"));
        assertEquals(2, last.getInt("finishFile"));
        assertEquals(52, last.getLong("finishSize"));
        assertEquals(read(new File(SAMPLE + "src/settings.js")), read(file("patch/src/settings.js")));
        assertEquals(read(new File(SAMPLE + "res/new/tips.json")), read(file("patch/res/new/tips.json")));
        // main.js is not fetched, so it never reaches patch.
        assertFalse(file("patch/src/main.js").exists());
        assertEquals("1.0.1", HotfixPanel.download.localVersion.version);
        // The files are moved into patch off the UI thread.
        ShadowLog.stream = null;
        assertNotSame(Looper.getMainLooper().getThread(), movers.get(0));

        // The same version again: nothing is downloaded, one finished report.
        ShadowLog.clear();
        HotfixPanel.CheckHotfix();
        last = waitForFinish();
        // With nothing to fetch, the first report is already the finish one.
        assertEquals(1, reports().size());
        assertEquals(0, last.getInt("totalFile"));
    }

    @Test
    public void downloadRunAgainKeepsCompleteFiles() throws Exception {
        // What a cut-off run leaves: the new manifest and one complete file (kept, so its content
        // here differs from the server's) and one cut short.
        file("download/src").mkdirs();
        // The download folder is seeded before startApp, so the startup check sees it.
        Files.copy(new File(SAMPLE + "project.manifest").toPath(), file("download/project.manifest").toPath());
        Files.write(file("download/src/settings.js").toPath(), "kept from the run that was cut off!!\n".getBytes(StandardCharsets.UTF_8));
        file("download/res/new").mkdirs();
        Files.write(file("download/res/new/tips.json").toPath(), "{".getBytes(StandardCharsets.UTF_8));
        startApp();
        HotfixPanel.CheckHotfix();

        // Both files count as finished. settings.js keeps its local content, while tips.json, a
        // single byte, is fetched again.
        assertEquals(2, waitForFinish().getInt("finishFile"));
        assertEquals("kept from the run that was cut off!!\n", read(file("patch/src/settings.js")));
        assertEquals(read(new File(SAMPLE + "res/new/tips.json")), read(file("patch/res/new/tips.json")));
    }

    @Test
    public void testFlagAsksTestVersionAndForcedUpdateReportsNothingDone() throws Exception {
        startApp();
        // The flag is set through the script-facing interface and read back the same way.
        GameInterface.setHotfixTest(true);
        assertTrue(GameInterface.isHotfixTest());
        HotfixPanel.CheckHotfix();

        // The service answers platType "test" with an app version above 3.
        waitFor(() -> !reports().isEmpty());
        // A first report of all zeros with finish false: nothing is downloaded when an app update
        // is forced.
        assertEquals("{\"totoalSize\":0,\"finishSize\":0,\"totalFile\":0,\"finishFile\":0,\"finish\":false,\"error\":false}", reports().get(0).toString());
        // The forced update is shown to the user as an alert dialog.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
