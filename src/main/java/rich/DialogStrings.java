package rich;

/**
 * The titles a WebDialog shows when it is given none, picked by DialogStyle.defaultTitleIndex.
 */
public class DialogStrings {
    /**
     * Only indexes 0 and 1 exist, so DialogStyle.defaultTitleIndex must stay within them.
     */
    public static final String[] titles = {"User Agreement", "Privacy Policy"};
}
