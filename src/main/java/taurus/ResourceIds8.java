/*
 * The app's resource ids (R) under the name ResourceIds8, grouped by kind in nested classes; each field is
 * the R field of the same name. No instances.
 */
package taurus;

public final class ResourceIds8 {

    private ResourceIds8() {
    }

    public static final class string {

        private string() {
        }

        public static final int dingtalk_open_app_key = R.string.dingtalk_open_app_key;
    }
}
