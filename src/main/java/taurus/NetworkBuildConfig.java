/*
 * Compile-time constants describing the network module's build. The deprecated
 * LEGACY_NETWORK_PACKAGE holds the same string as NETWORK_PACKAGE.
 */
package taurus;

public final class NetworkBuildConfig {

    public static final boolean DEBUG_ENABLED = false;
    public static final String NETWORK_PACKAGE = "com.alibaba.taurus.network";

    /**
     * @deprecated use {@link #NETWORK_PACKAGE}
     */
    @Deprecated
    public static final String LEGACY_NETWORK_PACKAGE = NETWORK_PACKAGE;
    public static final String BUILD_TYPE = "release";
    public static final String BUILD_FLAVOR = "";
    public static final int NO_VALUE = -1;
    public static final String BUILD_BRANCH = "";
}
