/*
 * Stand-in for MaScanCallback of the Alipay scan engine (outside code that no registry serves): the scan
 * engine's result callback for codes (the kind found, the decoded codes, and a hook that may consume the texts
 * before they are delivered).
 */
package com.alipay.mobile.mascanengine;

import com.alipay.mobile.bqcscanservice.BQCScanEngine;

import java.util.List;

public interface MaScanCallback extends BQCScanEngine.EngineCallback {
    void onScanResultType(int codeType, MultiMaScanResult maScanResult);

    void onResultMa(MultiMaScanResult maScanResult);

    /** true when the texts were consumed and onResultMa should not be called. */
    boolean onMaCodeInterceptor(List<String> results);
}
