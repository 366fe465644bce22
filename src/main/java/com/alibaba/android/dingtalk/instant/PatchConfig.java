/*
 * What the instant-patch processor needs to know of the app: its context, the running version
 * name (a patch is made for one version) and who hears how applying a patch went.
 * Built with PatchConfig.Builder, which also takes the version code; no processor reads it.
 */
package com.alibaba.android.dingtalk.instant;

import android.content.Context;

import com.alibaba.android.dingtalk.instant.listener.OnApplyPatchListener;

public final class PatchConfig {
    private final Context context;
    private final String appVersionName;
    private final OnApplyPatchListener onApplyPatchListener;

    private PatchConfig(Builder builder) {
        this.context = builder.context;
        this.appVersionName = builder.appVersionName;
        this.onApplyPatchListener = builder.onApplyPatchListener;
    }

    public Context getContext() {
        return context;
    }

    public String getAppVersionName() {
        return appVersionName;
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
