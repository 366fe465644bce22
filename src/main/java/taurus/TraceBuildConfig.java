/*
 * Compile-time constants. javac inlines static final primitives and strings into the code that
 * uses them, so changing a value requires recompiling that code.
 */
package taurus;

public final class TraceBuildConfig {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.alibaba.android.rtlocationtraceinterface";
    @Deprecated
    public static final String LEGACY_PACKAGE_NAME = "com.alibaba.android.rtlocationtraceinterface";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = -1;
    public static final String VERSION_NAME = "";
}
