package rich;

/**
 * How the app's WebDialogs look. The defaults give the built-in title bar with the first default
 * title and leave the system bars alone.
 */
public class DialogStyle {
    /**
     * 0 leaves the status and navigation bars alone.
     */
    public int statusBarColor = 0;
    public boolean lightStatusBar = false;
    /**
     * -1 is the built-in title bar; any other value is a layout to inflate as the title bar.
     */
    public int layoutId = -1;
    /**
     * This is an index into DialogStrings.titles. WebDialogTest shows that an empty title counts
     * as none.
     */
    public int defaultTitleIndex = 0;
    /**
     * The id name, in the layout, of the view that goes back or dismisses.
     */
    public String titleViewName;
    /**
     * WebView leaves DOM storage off unless this is set, so pages that need localStorage need it
     * true.
     */
    public boolean domStorageEnabled = false;

    public boolean isLightStatusBar() {
        return lightStatusBar;
    }
}
