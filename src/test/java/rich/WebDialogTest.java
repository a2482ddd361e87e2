/*
 * Shows WebDialog in a plain Robolectric activity and checks its title, its loaded url and the
 * view that closes it. It does this with the built-in bar and with a style's layout. The style is
 * one shared instance, so each test's changes are undone afterwards.
 */
package rich;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebDialogTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final DialogStyle style = StyleProvider.get(activity).getStyle();

    @After
    public void resetStyle() {
        // Puts the defaults back, so a later test gets the built-in bar.
        style.layoutId = -1;
        style.titleViewName = null;
    }

    @Test
    public void showsTitleBarOverWebViewAndCloses() {
        // An empty title makes the dialog show the default title, DialogStrings.titles[0] while
        // defaultTitleIndex stays 0.
        WebDialog dialog = new WebDialog(activity, 0, "", "https://example.com/terms");
        dialog.show();

        // The title view is found by the fixed id the dialog gives it.
        assertEquals(DialogStrings.titles[0], ((TextView) dialog.findViewById(1118481)).getText().toString());
        assertEquals("https://example.com/terms", shadowOf(dialog.webView).getLastLoadedUrl());
        dialog.findViewById(2236962).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void styleLayoutViewGoesBackOrDismisses() {
        style.layoutId = android.R.layout.simple_list_item_1;
        style.titleViewName = "android:id/text1";
        WebDialog dialog = new WebDialog(activity, 0, "Help", "https://example.com/help");
        dialog.show();

        assertEquals("Help", ((TextView) dialog.findViewById(1118481)).getText().toString());
        // With a style layout there is no close button.
        assertNull(dialog.findViewById(2236962));
        // The named view in the style's layout acts as back; with no page history it dismisses the
        // dialog.
        dialog.findViewById(android.R.id.text1).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void unknownViewNameStillShowsWebView() {
        style.layoutId = android.R.layout.simple_list_item_1;
        // A name that matches no view must not stop the dialog from showing its page.
        style.titleViewName = "no_such_view";
        WebDialog dialog = new WebDialog(activity, 0, "Help", "https://example.com/help");
        dialog.show();

        assertTrue(dialog.isShowing());
        assertEquals("https://example.com/help", shadowOf(dialog.webView).getLastLoadedUrl());
    }
}
