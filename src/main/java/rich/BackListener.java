package rich;

import android.view.View;

/**
 * Goes back in the WebDialog's page history, or dismisses it when there is none.
 */
public class BackListener implements View.OnClickListener {
    private final WebDialog dialog;

    public BackListener(WebDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.goBackOrDismiss();
    }
}
