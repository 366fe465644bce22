/*
 * Receives what HpmConfigDataHelper made of a pushed HPM config: the entry host of each app, the
 * whole stored map once it is merged, and the stored entries as a JSON array.
 */
package com.alibaba.lightapp.runtime.hpm;

import java.util.Map;

interface IDataCallback {
    void updateHost(String appId, String entryPoint, HpmInfo hpmInfo);

    void serializeAliYunHostMap(Map<String, HpmInfo> hpmInfos);

    void onResult(String result);
}
