/*
 * The app's resource ids (R) under the name ConfigRes, grouped by kind in nested classes; each field
 * is the R field of the same name. No instances.
 */
package taurus;

public final class ConfigRes {

    private ConfigRes() {
    }

    public static final class StringResIds {

        private StringResIds() {
        }

        public static final int enable_gaea_config = R.string.enable_gaea_config;
    }
}
