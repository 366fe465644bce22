/*
 * Keeps one shared holder through which the device manager and strategy manager are handed out:
 * code installs each implementation with its setter, and callers later fetch it from the shared
 * instance. A getter returns null until its setter has run, so installation must come first.
 */
package com.jaltatix.emm.base;

import com.jaltatix.emm.base.iface.IEmmDeviceManager;
import com.jaltatix.emm.base.iface.IEmmStategyManager;

public class EmmModuleManager {

    /**
     * The field is volatile so the double-checked locking in getInstance publishes a fully built
     * instance to other threads.
     */
    private volatile static EmmModuleManager sInstance;
    private IEmmDeviceManager mEmmDeviceManager;
    private IEmmStategyManager mEmmStategyManager;

    private EmmModuleManager() {
    }

    public IEmmDeviceManager getEmmDeviceManager() {
        return mEmmDeviceManager;
    }

    public IEmmStategyManager getEmmStategyManager() {
        return mEmmStategyManager;
    }

    public static EmmModuleManager getInstance() {
        if (null == sInstance) {
            synchronized (EmmModuleManager.class) {
                if (null == sInstance) {
                    sInstance = new EmmModuleManager();
                }
            }
        }
        return sInstance;
    }

    public void setEmmDeviceManager(IEmmDeviceManager emmDeviceManager) {
        this.mEmmDeviceManager = emmDeviceManager;
    }

    public void setEmmStategyManager(IEmmStategyManager emmStategyManager) {
        this.mEmmStategyManager = emmStategyManager;
    }
}
