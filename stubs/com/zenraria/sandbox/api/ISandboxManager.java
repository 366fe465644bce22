/*
 * Stand-in for the EMM sandbox SDK, a device-management engine that no registry serves: the sandbox manager that switches device functions off.
 */
package com.zenraria.sandbox.api;

public interface ISandboxManager {
    void setCameraDisable(boolean disable);

    void setBluetoothDisable(boolean disable);

    void setClipboardDisable(boolean disable);

    void setMicrophoneDisable(boolean disable);

    void setScreenDisable(boolean disable);
}
