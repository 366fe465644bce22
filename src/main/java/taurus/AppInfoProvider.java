/*
 * Reports the version, package id and name of a related app, plus whether it is installed;
 * getAppVersion and isInstalled need a Context.
 */
package taurus;

import android.content.Context;

/**
 * 提供应用相关信息的查询
 */
public interface AppInfoProvider {

    /**
     * 获取相关应用的版本
     *
     * @return 应用版本
     */
    String getAppVersion(Context context);

    /**
     * 获取相关应用的包名
     *
     * @return 包名
     */
    String getAppId();

    /**
     * 获取相关应用的名字
     */
    String getAppName();

    boolean isInstalled(Context context);
}
