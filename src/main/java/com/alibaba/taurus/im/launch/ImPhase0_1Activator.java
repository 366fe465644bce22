/*
 * Loads the sqlite3 and then the aim native libraries, then initializes Bifrost with the app
 * context. A missing library throws UnsatisfiedLinkError and ends the step.
 */
package com.alibaba.taurus.im.launch;

import com.dingtalk.bifrost.Bifrost;

import java.util.Map;

import taurus.AppContext;
import taurus.Plugin2;

/**
 * IM模块渐进式启动：0.1阶段
 */

public class ImPhase0_1Activator extends Plugin2 {

    @Override
    public void start(Map<String, Object> context) {
        // sqlite3 library load
        System.loadLibrary("sqlite3");
        // aim library load
        System.loadLibrary("aim");
        // 初始化Bifrost
        Bifrost.init(AppContext.getContext());
    }

    @Override
    public void lazyInit() {

    }

    @Override
    public void stop() {

    }
}
