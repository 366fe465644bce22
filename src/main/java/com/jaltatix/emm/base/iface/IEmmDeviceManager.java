/*
 * Device controls of the EMM SDK: whether the device is rooted, and switches for camera,
 * Bluetooth, microphone, copy/paste, opening third-party apps or files in other apps and
 * screenshots, plus the white list of third-party apps that may still be opened.
 */
package com.jaltatix.emm.base.iface;

import java.util.List;

public interface IEmmDeviceManager {

    boolean isRootDevice();

    void enableCamera(boolean enable);

    boolean isCameraEnable();

    void enableBluetooth(boolean enable);

    boolean isBluetoothEnable();

    void enableMic(boolean enable);

    boolean isMicEnable();

    void enableCopyPaste(boolean enable);

    boolean isCopyPasteEnable();

    void enableOpenThirdApp(boolean enable);

    boolean isOpenThirdAppEnable();

    void enableOpenFileWithOther(boolean enable);

    boolean isOpenFileWithOtherEnable();

    void enableScreenShot(boolean enable);

    boolean isScreenShotEnable();

    boolean setOpenThirdAppWhiteList(List<String> whiteList);

    List<String> getOpenThirdAppWhiteList();
}
