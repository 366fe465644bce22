/*
 * The configuration a sonic (ultrasound) client is built with: which engine decodes and plays the
 * acoustic codes. SonicEngine.create and SonicBroadcaster.create pick their implementation from
 * the engine type; TMSONIC is the tmsonic native library (NativeLib).
 */
package com.dingtalk.sonic;

public class EngineConfigure {

    public enum EngineType {
        TMSONIC
    }

    private final EngineType engineType;

    public EngineConfigure(EngineType engineType) {
        this.engineType = engineType;
    }

    public EngineType getEngineType() {
        return engineType;
    }
}
