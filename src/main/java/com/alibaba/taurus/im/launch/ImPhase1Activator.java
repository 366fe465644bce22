/*
 * Runs ImBootstrap.preload before setup. Only when the encryption feature is open does it install
 * AvatarUrlResizer as the image URL resizer; lazyInit and stop do nothing.
 */
package com.alibaba.taurus.im.launch;

import com.alibaba.android.encrypt.OpenEncryptModule;

import java.util.Map;

import taurus.AvatarUrlResizer;
import taurus.Plugin2;
import taurus.ImageUrlResizer;
import taurus.ImBootstrap;

/**
 * IM模块渐进式启动：1阶段
 */

public class ImPhase1Activator extends Plugin2 {

    @Override
    public void start(Map<String, Object> context) {
        ImBootstrap.preload();
        ImBootstrap.setup();
        if(OpenEncryptModule.getInstance().isFeatureOpen()){
            ImageUrlResizer.getInstance().setResizer(AvatarUrlResizer.INSTANCE);
        }
    }

    @Override
    public void lazyInit() {

    }

    @Override
    public void stop() {

    }
}
