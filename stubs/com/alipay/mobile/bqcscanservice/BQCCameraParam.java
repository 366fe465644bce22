/*
 * Stand-in for BQCCameraParam of the Alipay scan service (outside code that no registry serves): camera/engine
 * parameters; MaEngineType says which code families the code engine looks for.
 */
package com.alipay.mobile.bqcscanservice;

public class BQCCameraParam {
    public enum MaEngineType {
        ALL,
        QRCODE,
        BAR
    }
}
