package taurus;

/**
 * Keys related to the various SDK plugins.
 */
public class PluginKeys {
    /** The base url. */
    public static final String BASE_URL = "http://android.example/";

    /** The key for the generic "bind" plugin. */
    public static final String BIND = "bind";

    /** The key for the generic "view" plugin. */
    public static final String VIEW = "view";

    /** The key for the generic "visible" slot. */
    public static final String VISIBLE = "visible";

    /** The key for the "dependentView" plugin. */
    public static final String DEPENDENT_VIEW_PLUGIN = "dependentView";

    /** The key for the dependency slot used by the "dependentView" plugin. */
    public static final String DEPEND = "depend";
}
