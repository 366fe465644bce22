/*
 * Helpers of the mini-app permission configuration: the MD5 digest (lower-case hex of the UTF-8
 * bytes) with which a downloaded or bundled configuration is checked, and an app's API permission file
 * (JSON, or its UTF-8 bytes as the package holds it) read into a MiniappApiPermissionInfo.
 */
package com.alibaba.lightapp.runtime.miniapp.permission;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

import taurus.MD5Util;

public class MiniappPermissionUtil {

    /** "" for null text. */
    public static String md5(String text) {
        return text == null ? "" : MD5Util.md5(text);
    }

    public static MiniappApiPermissionInfo jsonToInfo(String key, JSONObject data) {
        return new MiniappApiPermissionInfo(data);
    }

    /** Null when the bytes are not a JSON object. */
    public static MiniappApiPermissionInfo byteToInfo(String key, byte[] buffer) {
        if (buffer == null || buffer.length == 0) {
            return null;
        }
        try {
            JSONObject data = JSONObject.parseObject(new String(buffer, StandardCharsets.UTF_8));
            return data == null ? null : new MiniappApiPermissionInfo(data);
        } catch (Exception e) {
            return null;
        }
    }
}
