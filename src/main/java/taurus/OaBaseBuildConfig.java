/*
 * Build-time constants for this module: debugging off, a release build type and a deprecated alias
 * equal to the package name. The version name and branch are empty and the version code is -1.
 */
package taurus;

/**
 * 此类是构建时的设置配置
 */
public final class OaBaseBuildConfig {
  public static final boolean DEBUG_ENABLED = false;
  /**
   * 包名
   */
  public static final String PACKAGE_NAME = "com.alibaba.dingtalk.oabase";
  /**
   * @deprecated use {@link #PACKAGE_NAME}
   */
  @Deprecated
  public static final String PACKAGE_NAME_DEPRECATED = PACKAGE_NAME;
  /**
   * 构建类型
   */
  public static final String BUILD_TYPE = "release";

  /**
   * 版本名称
   */
  public static final String VERSION_NAME = "";

  /**
   * 版本号
   */
  public static final int VERSION_CODE = -1;

  /**
   * 构建所在的分支
   */
  public static final String GIT_BRANCH = "";

}
