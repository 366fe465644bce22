/*
 * The steps of the instant-patch workflow that a processor carries out for InstantPatchManager:
 * apply the patch already installed, check and install a downloaded one, roll back or clear. The
 * base keeps the installed patch's version and app version in the "instant_patch" preferences, so
 * hasPatched and verify need no patch engine.
 */
package com.alibaba.android.dingtalk.instant.processor;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.instant.PatchConfig;
import com.alibaba.android.dingtalk.instant.data.InstantUpdateInfo;

public abstract class BaseHotPatchProcessor {
    private static final String PREFS_NAME = "instant_patch";
    private static final String KEY_PATCH_VERSION = "instant_patch_version";
    private static final String KEY_BASE_VERSION = "instant_patch_base_version";

    protected final PatchConfig patchConfig;

    protected BaseHotPatchProcessor(PatchConfig patchConfig) {
        this.patchConfig = patchConfig;
    }

    /** Applies the patch installed earlier, if any. */
    public abstract void apply();

    /** Removes every installed patch. */
    public abstract void clear();

    /** Undoes the installed patch on the server's order; true when none is left applied. */
    public abstract boolean rollback(InstantUpdateInfo info);

    /** Installs the downloaded patch file and reports the outcome to the config's listener. */
    public abstract void handlePatches(String patchPath, InstantUpdateInfo info);

    /** True when this patch version is the one installed for the running app version. */
    public boolean hasPatched(InstantUpdateInfo info) {
        if (info == null) {
            return false;
        }
        SharedPreferences prefs = prefs();
        return prefs.getInt(KEY_PATCH_VERSION, 0) == info.getPatchVersion()
                && TextUtils.equals(prefs.getString(KEY_BASE_VERSION, null), patchConfig.getAppVersionName());
    }

    /**
     * A patch can be installed when it names a version, a download url and an md5, and was made for
     * the running app version (or names none).
     */
    public boolean verify(InstantUpdateInfo info) {
        if (info == null || info.getPatchVersion() <= 0
                || TextUtils.isEmpty(info.getPatchUrl()) || TextUtils.isEmpty(info.getMd5())) {
            return false;
        }
        return TextUtils.isEmpty(info.getBaseVersion())
                || TextUtils.equals(info.getBaseVersion(), patchConfig.getAppVersionName());
    }

    protected int getInstalledPatchVersion() {
        return prefs().getInt(KEY_PATCH_VERSION, 0);
    }

    protected void recordInstalled(InstantUpdateInfo info) {
        prefs().edit()
                .putInt(KEY_PATCH_VERSION, (int) info.getPatchVersion())
                .putString(KEY_BASE_VERSION, patchConfig.getAppVersionName())
                .apply();
    }

    protected void forgetInstalled() {
        prefs().edit().remove(KEY_PATCH_VERSION).remove(KEY_BASE_VERSION).apply();
    }

    private SharedPreferences prefs() {
        return patchConfig.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
