/*
 * The instant patch the patch server offers, parsed from its JSON answer: the patch version, the
 * app version it was made for (baseVersion), where to download it (patchUrl) and its md5, or a
 * rollback order. The v1 answer is the patch object itself; the v2 answer carries it under "data".
 * isSupportRestartProcessIfAppInBackground is set by the manager from its switch.
 */
package com.alibaba.android.dingtalk.instant.data;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class InstantUpdateInfo {
    private long patchVersion;
    private String baseVersion;
    private String patchUrl;
    private String md5;
    private boolean rollback;
    public boolean isSupportRestartProcessIfAppInBackground;

    /** Null for an empty or unreadable answer. */
    public static InstantUpdateInfo parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return fromJson(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    /** Null for an empty or unreadable answer, or one without a "data" object. */
    public static InstantUpdateInfo parseV2(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject data = new JSONObject(json).optJSONObject("data");
            return data == null ? null : fromJson(data);
        } catch (JSONException e) {
            return null;
        }
    }

    private static InstantUpdateInfo fromJson(JSONObject object) {
        InstantUpdateInfo info = new InstantUpdateInfo();
        info.patchVersion = object.optLong("patchVersion");
        info.baseVersion = object.optString("baseVersion", null);
        info.patchUrl = object.optString("patchUrl", null);
        info.md5 = object.optString("md5", null);
        info.rollback = object.optBoolean("rollback");
        return info;
    }

    public long getPatchVersion() {
        return patchVersion;
    }

    public String getBaseVersion() {
        return baseVersion;
    }

    public String getPatchUrl() {
        return patchUrl;
    }

    public String getMd5() {
        return md5;
    }

    public boolean isRollback() {
        return rollback;
    }
}
