/*
 * Device-level stand-in for the AIM engine's settings: keeps the custom header the app gives for
 * the engine's RPCs (the native engine would add it to each request).
 */
package com.alibaba.android.ark;

import java.util.HashMap;

public class AIMSettingService {

    private volatile HashMap<String, String> mRpcCustomHeader = new HashMap<>();

    public void SetRPCCustomHeader(HashMap<String, String> header) {
        mRpcCustomHeader = header == null ? new HashMap<String, String>() : new HashMap<>(header);
    }
}
