/*
 * One running mini app that a host screen embeds: the host gives it its start parameters and
 * version, opens a page of it, forwards activity results to it and calls its JS.
 */
package com.alibaba.lightapp.runtime.miniapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;

public interface IMiniAppInstance {

    void updateInstanceStartParams(Bundle startParams);

    void updateInstanceVersion(String version);

    void initPageInstance(Context context, String page, IMiniPageInstanceInitListener listener);

    void sendActivityResult(int requestCode, int resultCode, Intent data);

    void callExternalJS(String module, String method, JSONObject params);
}
