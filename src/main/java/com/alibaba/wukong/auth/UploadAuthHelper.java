/*
 * What an upload to the secure upload endpoint needs: the JSON argument header that says who
 * uploads (open id, device id and access token of the signed-in user) and what (the file's name and
 * size), and the app's shared OkHttp client that the uploads use.
 */
package com.alibaba.wukong.auth;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

import okhttp3.OkHttpClient;
import taurus.HttpClientHolder;

public final class UploadAuthHelper {
    private UploadAuthHelper() {
    }

    /** Null when the file is missing or nobody is signed in. */
    public static String buildApiArgs(File file) throws JSONException {
        if (file == null || !file.isFile() || !AuthService.getInstance().isLogin()) {
            return null;
        }
        JSONObject args = new JSONObject();
        args.put("openId", AuthService.getInstance().getOpenId());
        args.put("deviceId", AuthService.getInstance().getDeviceId());
        args.put("accessToken", WKAuthProxy.getAccessToken());
        args.put("fileName", file.getName());
        args.put("fileSize", file.length());
        return args.toString();
    }

    public static OkHttpClient getHttpClient() {
        return HttpClientHolder.getInstance().getOkHttpClient();
    }
}
