/*
 * Holds SDK build constants. All of them are compile-time constants that callers inline, so a
 * change takes effect only after the callers are recompiled.
 */
package taurus;

public final class SdkConstants {
    /**
     * Because this is a constant false, code guarded by if (DEBUG) can be left out by the
     * compiler.
     */
    public static final boolean DEBUG = false;

    public static final String PACKAGE_NAME = "com.alibaba.dingtalk.dingtalkframework.impl";

    /**
     * @deprecated Use {@link #PACKAGE_NAME}.
     */
    @Deprecated
    public static final String LEGACY_PACKAGE_NAME = PACKAGE_NAME;

    public static final String BUILD_TYPE = "release";

    public static final String DEFAULT_TAG = "";

    public static final int INVALID_ID = -1;

    public static final String DEFAULT_NAME = "";
}
