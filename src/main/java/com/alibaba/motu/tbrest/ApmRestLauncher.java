/*
 * Registers an APM event listener, once per process, that flushes all cached REST data when APM
 * reports event 1. init never reads the application or the parameters it is given.
 */
package com.alibaba.motu.tbrest;

import android.app.Application;

import com.alibaba.motu.tbrest.rest.RestReqSend;
import com.taobao.application.common.IApmEventListener;

import java.io.Serializable;
import java.util.HashMap;

import taurus.ApmListenerRegistry;

/**
 *
 * 处理 APM-Rest 数据通道相关逻辑
 *
 * 1. 监听 APM-Rest 数据投递逻辑
 *
 */
public class ApmRestLauncher implements Serializable {

    /**
     * Static, so once any instance has run init, later calls on any instance register nothing.
     */
    private static volatile boolean init = false;

    public void init(Application application, HashMap<String, Object> initParams) {
        if (!init) {
            init = true;
            ApmListenerRegistry.registerApmListener(new ApmListener());
        }
    }

    /**
     * APM 数据处理的状态监听，判断何时发送本地数据
     *
     */
    static class ApmListener implements IApmEventListener {
        /**
         * Private, so only the enclosing launcher creates this listener.
         */
        private ApmListener() {}

        @Override
        public void onEvent(int event) {
            // event 1 triggers sending of the cached data
            if (event == 1) {
                RestReqSend.sendAllCacheData();
            }
        }
    }

}
