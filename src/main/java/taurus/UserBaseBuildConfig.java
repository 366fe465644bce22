/*
 * Build constants for the userbase module: a release, non-debug build, its package name, and
 * shared empty-string and -1 placeholder values.
 */
package taurus;

public final class UserBaseBuildConfig {
   public static final boolean IS_DEBUG = false;
   public static final String PACKAGE_NAME = "com.alibaba.android.dingtalk.userbase";
   @Deprecated
   public static final String LEGACY_PACKAGE_NAME = "com.alibaba.android.dingtalk.userbase";
   public static final String BUILD_TYPE = "release";
   public static final String EMPTY_VALUE = "";
   public static final int INVALID_ID = -1;
   public static final String EMPTY_TAG = "";
}
