/*
 * Stand-in for TinyInit of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.mobile.nebulax.inside;

import android.content.Context;
import java.util.Map;

public class TinyInit {
    public interface OnInitListener {
        void postInit();

        void postInitLazy();
    }

    private Map<String,Object> mCustomProviders;

    public TinyInit setCustomProviders(Map<String,Object> map) {
        mCustomProviders = map;
        return this;
    }

    private String mExtDeviceId;

    public TinyInit setExtDeviceId(String text) {
        mExtDeviceId = text;
        return this;
    }

    private Object mAppCenterPresetProvider;

    public TinyInit setAppCenterPresetProvider(Object value) {
        mAppCenterPresetProvider = value;
        return this;
    }

    private boolean mConfigDelayInit;

    public TinyInit setConfigDelayInit(boolean flag) {
        mConfigDelayInit = flag;
        return this;
    }

    private boolean mAsync;

    public TinyInit setAsync(boolean flag) {
        mAsync = flag;
        return this;
    }

    private OnInitListener mOnInitListener;

    public TinyInit setOnInitListener(OnInitListener onInitListener) {
        mOnInitListener = onInitListener;
        return this;
    }

    private boolean mDelayInitContainer;

    public TinyInit setDelayInitContainer(boolean flag) {
        mDelayInitContainer = flag;
        return this;
    }

    /** Sets the framework up and runs it; there is no framework here, so it stays not initialised. */
    public void setup() {
    }

    /** Sets the framework up for a later setupRun; nothing to set up here. */
    public void setupWithoutRun() {
    }

    private Object mTraceLogger;

    public TinyInit setTraceLogger(Object value) {
        mTraceLogger = value;
        return this;
    }

    public void doPostInit() {
    }

    private static TinyInit sInstance;

    public static synchronized TinyInit getInstance() {
        if (sInstance == null) {
            sInstance = new TinyInit();
        }
        return sInstance;
    }

    public void setupRun() {
    }

    private String mChannelId;

    public TinyInit setChannelId(String text) {
        mChannelId = text;
        return this;
    }

    public TinyInit(Context context) {
    }

    public TinyInit() {
    }
}
