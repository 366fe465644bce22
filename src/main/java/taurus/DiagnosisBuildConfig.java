/*
 * Build constants for a diagnosis module: its application id, a release build type and debugging
 * off.
 */
package taurus;

public final class DiagnosisBuildConfig {

    public static final String APPLICATION_ID = "com.alibaba.netspeed.alinetworkdiagnosis";

    public static final boolean DEBUG = false;

    public static final String BUILD_TYPE = "release";

}
