package com.albetia.hotfix;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start (not a test; the plain test run leaves it out): AppActivity under Robolectric against
 * the hotfix server stand-in, then CheckHotfix as the game's script calls it. Prints each
 * SyncUpdateProgress report and each dialog, until the finish report.
 */
public class StartApp extends AppTestBase {
    @Test
    public void start() {
        startApp();
        System.out.println("CheckHotfix() = " + HotfixPanel.CheckHotfix());
        int printed = 0;
        while (true) {
            // This is a copy of printed, because the lambda needs an effectively final value.
            int seen = printed;
            // Waiting stops at a new report or at any dialog.
            waitFor(() -> reports().size() > seen || ShadowAlertDialog.getLatestAlertDialog() != null);
            List<JSONObject> reports = reports();
            for (; printed < reports.size(); printed++) {
                System.out.println("SystemBridge.SyncUpdateProgress(" + reports.get(printed) + ")");
            }
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // A dialog ends the run even when a finish report came in the same pass.
            if (dialog != null) {
                System.out.println("dialog: " + shadowOf(dialog).getMessage());
                return;
            }
            if (reports.get(reports.size() - 1).optBoolean("finish")) {
                // Both folders must exist. list() gives null for a missing folder, and List.of
                // then throws.
                System.out.println("files/patch: " + List.of(file("patch/src").list()) + " " + List.of(file("patch/res/new").list()));
                return;
            }
        }
    }
}
