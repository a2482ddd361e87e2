package rich;

import android.content.Context;

/**
 * Holds the one DialogStyle that the app's WebDialogs use; a caller changes it through its fields.
 */
public class StyleProvider {
    private static StyleProvider instance;

    private final DialogStyle style = new DialogStyle();

    /**
     * context is not used. Every caller gets the same style, so a field change reaches every later
     * dialog.
     */
    public static synchronized StyleProvider get(Context context) {
        if (instance == null) {
            instance = new StyleProvider();
        }
        return instance;
    }

    public DialogStyle getStyle() {
        return style;
    }
}
