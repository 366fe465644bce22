/*
 * Holds the integer identifier for the app-name string in a nested class; private constructors
 * keep both classes from being instantiated.
 */
package taurus;

// ============================================================
// 生成的资源类 
// ============================================================

public final class AppResources14 {
    private AppResources14() {
    }

    public static final class AppStringIds {
        public static final int app_name = 2131821444;

        private AppStringIds() {
        }
    }
}
