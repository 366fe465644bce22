/*
 * Decides once whether the runtime works with DingTalk or standalone, caching the answer in sMode.
 */
package com.alibaba.lightapp.runtime.module.manager;

public class ModuleConfig {

    public enum Mode {
        DINGTALK,        // 依赖钉钉,默认模式
        DEFAULT_MODULE   //不依赖钉钉
    }

    private static Mode sMode = null;

    public static Mode getMode() {
        if (sMode == null) {
            try {
                // The marker class being present selects DEFAULT_MODULE; ClassNotFoundException
                // selects DINGTALK.
                Class cls = java.lang.Class.forName("com.alibaba.lightapp.module.DEFAULT_MODULE");
                if (cls != null) {
                    sMode = Mode.DEFAULT_MODULE;
                } else if (cls == null) {
                    sMode = Mode.DINGTALK;
                }
            } catch (ClassNotFoundException e) {
                sMode = Mode.DINGTALK;
            }

        }
        return sMode == null ? Mode.DINGTALK : sMode;
    }

    public static void setMode(Mode mode) {
        // Only takes effect before the first getMode call, because getMode always fills sMode;
        // later calls are ignored.
        if (sMode == null) {
            sMode = mode;
        }
    }


}
