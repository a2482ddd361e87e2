/*
 * Click listener that dismisses the WebDialog it was built with.
 */
package rich;

import android.view.View;

/**
 * Dismisses the WebDialog.
 */
public class CloseListener implements View.OnClickListener {
    private final WebDialog dialog;

    public CloseListener(WebDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
