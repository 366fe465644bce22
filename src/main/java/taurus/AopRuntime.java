/*
 * The runtime of the security AOP hooks: tells whether this is a release build (SecAopBuildConfig)
 * and defines AopCallbackBase, the switches, logging and formatting that a host hands to the hooks
 * (DefaultAopCallback is the plain one).
 */
package taurus;

import android.content.Context;
import android.net.Uri;

public final class AopRuntime {

    private AopRuntime() {
    }

    /** True for a release build: hook errors are then swallowed instead of rethrown. */
    public static boolean isReleaseBuild() {
        return !SecAopBuildConfig.DEBUG && "release".equals(SecAopBuildConfig.BUILD_TYPE);
    }

    public abstract static class AopCallbackBase {

        public abstract boolean isEnabled();

        public abstract boolean isReportEnabled();

        public abstract boolean isLogEnabled();

        public abstract String getContextInfo(Context context);

        public abstract boolean isBypassed(String key);

        public abstract String getValue(String name);

        public abstract boolean isDebugMode();

        public abstract boolean isCheckEnabled();

        public abstract String describeThrowable(Throwable aopStack, String dingTag);

        public abstract String joinArgs(Object... objects);

        public abstract String getUriInfo(Uri uri);

        public abstract String getExtraInfo();
    }
}
