/*
 * Hands the menu options a page gave its cspace preview call on to the previewer: the call's
 * arguments are kept on the PreviewParam, for the space module to read the menu entries from.
 */
package taurus;

import org.json.JSONObject;

public final class SpaceMenuHelper {

    private SpaceMenuHelper() {
    }

    public static void applyMenuConfig(PreviewParam previewParam, JSONObject args) {
        if (previewParam != null && args != null) {
            previewParam.setMenuConfig(args);
        }
    }
}
