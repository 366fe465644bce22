/*
 * Static entry points that forward to the sandbox SDK and the EMM SDK. init and initEnv set up the
 * modules, and getSandboxManager exposes the sandbox manager. setLogFilter plugs a caller's filter
 * into BaseLog.
 */
package com.zenraria;

import android.content.Context;

import com.zenraria.emm.support.log.BaseLog;
import com.zenraria.emmsdk.api.EmmSDK;
import com.zenraria.sandbox.api.ISandboxManager;
import com.zenraria.sandbox.api.SandboxSDK;

import sxsgsdk.ah;

public class SXSecurityGuard {

    /**
     * 获取沙箱管理器
     *
     * @return 沙箱管理器
     */
    public static ISandboxManager getSandboxManager() {
        return SandboxSDK.getSandboxManager();
    }

    /**
     * 获取包装配置
     *
     * @return 配置
     */
    public static String getWrapConfig() {
        return ah.b();
    }

    /**
     * 初始化SDK各模块, 沙箱模块+EMM模块
     *
     * @return 沙箱模块初始化的错误码
     */
    public static int init(Context context) {
        // The sandbox starts before EMM; the EMM init result is not returned, so the returned code
        // reflects the sandbox module alone.
        int result = SandboxSDK.init(context);
        EmmSDK.init(context);
        return result;
    }

    /**
     * 进行环境初始化
     *
     * @return 沙箱模块环境初始化的错误码
     */
    public static int initEnv(Context context) {
        return SandboxSDK.initEnv(context);
    }

    /**
     * 注册一个log过滤器, 传入null则清除过滤器
     */
    public static void setLogFilter(LogFilter logFilter) {
        if (logFilter == null) {
            BaseLog.setLogFilter(null);
        } else {
            // Adapts the public LogFilter to BaseLog's own interface, forwarding every priority,
            // tag and message unchanged.
            BaseLog.setLogFilter(new BaseLog.LogFilter() {
                @Override
                public boolean isLoggable(int priority, String tag, String msg) {
                    return logFilter.isLoggable(priority, tag, msg);
                }
            });
        }
    }

    /**
     * 日志过滤器
     */
    public interface LogFilter {
        /**
         * 判断一条日志是否需要打印
         *
         * @param priority 日志级别
         * @return true表示打印日志, false表示不打印
         */
        boolean isLoggable(int priority, String tag, String msg);
    }
}
