/*
 * Holds the app-name string identifier in a nested class with the same value as AppResources14's;
 * private constructors prevent instances of either class.
 */
package taurus;

// ============================================================
// 生成的资源类 (R类) - 供 Java 代码引用
// ============================================================

public final class AppNameResources {
    private AppNameResources() {
    }

    public static final class AppNameIds {
        public static final int app_name = 2131821444;

        private AppNameIds() {
        }
    }
}
