/*
 * What the instant-patch processor needs to know of the app: its context, the running version
 * name and code (a patch is made for one version) and who hears how applying a patch went.
 * Built with PatchConfig.Builder.
 */
package com.alibaba.android.dingtalk.instant;

import android.content.Context;

import com.alibaba.android.dingtalk.instant.listener.OnApplyPatchListener;

public final class PatchConfig {
    private final Context context;
    private final String appVersionName;
    private final int appVersionCode;
    private final OnApplyPatchListener onApplyPatchListener;

    private PatchConfig(Builder builder) {
        this.context = builder.context;
        this.appVersionName = builder.appVersionName;
        this.appVersionCode = builder.appVersionCode;
        this.onApplyPatchListener = builder.onApplyPatchListener;
    }

    public Context getContext() {
        return context;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    /** May be null. */
    public OnApplyPatchListener getOnApplyPatchListener() {
        return onApplyPatchListener;
    }

    public static final class Builder {
        private final Context context;
        private String appVersionName;
        private int appVersionCode;
        private OnApplyPatchListener onApplyPatchListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAppVersionName(String appVersionName) {
            this.appVersionName = appVersionName;
            return this;
        }

        public Builder setAppVersionCode(int appVersionCode) {
            this.appVersionCode = appVersionCode;
            return this;
        }

        public Builder setOnApplyPatchListener(OnApplyPatchListener listener) {
            this.onApplyPatchListener = listener;
            return this;
        }

        public PatchConfig build() {
            return new PatchConfig(this);
        }
    }
}
