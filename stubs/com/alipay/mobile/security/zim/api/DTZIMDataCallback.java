/*
 * Stand-in for DTZIMDataCallback of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.mobile.security.zim.api;

import android.graphics.Bitmap;
import java.util.Map;

public interface DTZIMDataCallback {
    void onAvatarReady(Boolean result, Bitmap bmpImg, String resultCode, Map<String, String> extParams);
}
