/*
 * Records device-restriction switches that callers set and read back, and passes most of them on
 * to the SXSecurityGuard sandbox manager as inverted disable flags. Every setter stores its flag
 * first, so the getters always report the last requested value and not the sandbox's own state.
 * Camera and microphone stop before reaching the sandbox until EmmSDK is initialised. Bluetooth,
 * clipboard and screenshot only skip the sandbox when it returns null. The third-app and
 * open-with-other flags and the URL whitelist are stored here only.
 */
package com.jaltatix.emm;

import com.jaltatix.emm.base.iface.IEmmDeviceManager;
import com.jaltatix.emm.log.EmmLogUtils;
import com.jaltatix.emm.sdk.EmmSDK;
import com.zenraria.SXSecurityGuard;

import java.util.ArrayList;
import java.util.List;

public class EmmDeviceManager implements IEmmDeviceManager {

    public final static String TAG = EmmDeviceManager.class.getSimpleName();

    /**
     * Every switch starts as true, meaning allowed, until its setter runs.
     */
    public boolean cameraEnabled = true;
    public boolean micEnabled = true;
    public boolean bluetoothEnabled = true;
    public boolean copyPasteEnabled = true;
    public boolean openThirdAppEnabled = true;
    public boolean openFileWithOtherEnabled = true;
    public boolean screenShotEnabled = true;
    /**
     * Holds the built-in scheme prefixes plus caller entries; only setOpenThirdAppWhiteList
     * rebuilds it.
     */
    public List<String> openThirdAppWhiteList = new ArrayList<>();

    @Override
    public boolean isRootDevice() {
        return RootDetector.isDeviceRooted();
    }

    @Override
    public void enableCamera(boolean enable) {
        // Stored before the init check, so calling this before EmmSDK is ready still changes
        // isCameraEnable but leaves the sandbox untouched; the flag is not pushed again when init
        // later finishes.
        cameraEnabled = enable;
        if (!EmmSDK.isInit()) {
            EmmLogUtils.i(TAG, "enableCamera sdk isNot init");
            return;
        }
        if (null!=SXSecurityGuard.getSandboxManager()) {
            // The sandbox takes a disable flag, so enable=true is sent as false.
            SXSecurityGuard.getSandboxManager().setCameraDisable(!enable);
        }
    }

    @Override
    public boolean isCameraEnable() {
        EmmLogUtils.e("EmmSDK","EmmMdmManager camera enable : " + cameraEnabled);
        return cameraEnabled;
    }

    @Override
    public void enableBluetooth(boolean enable) {
        // Unlike camera and mic there is no EmmSDK.isInit guard here, so the sandbox is updated
        // whenever its manager is not null.
        bluetoothEnabled = enable;
        EmmLogUtils.i(TAG, "enableBluetooth:" + enable);
        if (null!=SXSecurityGuard.getSandboxManager()) {
            SXSecurityGuard.getSandboxManager().setBluetoothDisable(!enable);
        }
    }


    @Override
    public boolean isBluetoothEnable() {
        EmmLogUtils.e("EmmSDK","EmmMdmManager mic enable : " + bluetoothEnabled);
        return bluetoothEnabled;
    }

    @Override
    public void enableMic(boolean enable) {
        micEnabled = enable;
        EmmLogUtils.i(TAG, "enableMic:" + enable);
        // Same order as enableCamera: the log line and stored flag come first, and the sandbox is
        // only reached after init.
        if (!EmmSDK.isInit()) {
            EmmLogUtils.i(TAG, "enableMic sdk isNot init");
            return;
        }
        if (null!=SXSecurityGuard.getSandboxManager()) {
            SXSecurityGuard.getSandboxManager().setMicrophoneDisable(!enable);
        }
    }

    @Override
    public boolean isMicEnable() {
        EmmLogUtils.e("EmmSDK","EmmMdmManager mic enable : " + micEnabled);

        return micEnabled;
    }

    @Override
    public void enableCopyPaste(boolean enable) {
        copyPasteEnabled = enable;
        EmmLogUtils.i(TAG, "enableCopyPaste:" + enable);
        // Enabling copy/paste clears the sandbox's clipboard-disable flag, and disabling it sets
        // that flag.
        if (null!=SXSecurityGuard.getSandboxManager()) {
            SXSecurityGuard.getSandboxManager().setClipboardDisable(!enable);
        }
    }

    @Override
    public boolean isCopyPasteEnable() {
        return copyPasteEnabled;
    }

    @Override
    public void enableOpenThirdApp(boolean enable) {
        // Only recorded; no sandbox call is made for this switch.
        openThirdAppEnabled = enable;
        EmmLogUtils.i(TAG, "enableOpenThirdApp:" + enable);
    }

    @Override
    public boolean isOpenThirdAppEnable() {
        return openThirdAppEnabled;
    }

    @Override
    public void enableOpenFileWithOther(boolean enable) {
        // Only recorded, like enableOpenThirdApp.
        openFileWithOtherEnabled = enable;
        EmmLogUtils.i(TAG, "enableOpenFileWithOther:" + enable);
    }

    @Override
    public boolean isOpenFileWithOtherEnable() {
        return openFileWithOtherEnabled;
    }

    @Override
    public void enableScreenShot(boolean enable) {
        screenShotEnabled = enable;
        EmmLogUtils.i(TAG, "enableScreenShot:" + enable);
        if (null!=SXSecurityGuard.getSandboxManager()) {
            SXSecurityGuard.getSandboxManager().setScreenDisable(!enable);
        }
    }

    @Override
    public boolean isScreenShotEnable() {
        return screenShotEnabled;
    }

    @Override
    public boolean setOpenThirdAppWhiteList(List<String> whiteList) {
        // The field is public and may have been set to null, so the list is recreated rather than
        // cleared in that case.
        if (null == openThirdAppWhiteList) {
            openThirdAppWhiteList = new ArrayList<>();
        } else {
            openThirdAppWhiteList.clear();
        }
        // The seven fixed schemes are always added first, so null or empty input gives 7 entries
        // and ["weixin:"] gives 8; duplicates are kept as given.
        openThirdAppWhiteList.add("tel:");
        openThirdAppWhiteList.add("sms:");
        openThirdAppWhiteList.add("smsto:");
        openThirdAppWhiteList.add("mms:");
        openThirdAppWhiteList.add("mailto:");
        openThirdAppWhiteList.add("market:");
        openThirdAppWhiteList.add("geo:");
        if (null != whiteList && whiteList.size() > 0) {
            openThirdAppWhiteList.addAll(whiteList);
        }
        EmmLogUtils.i(TAG,"setOpenThirdAppWhiteList:" + openThirdAppWhiteList.toString() + " mWhiteList size:" + openThirdAppWhiteList.size());
        // Always reports success.
        return true;
    }

    @Override
    public List<String> getOpenThirdAppWhiteList() {
        // Returns the live list rather than a copy, so a caller that changes it changes the
        // whitelist.
        return openThirdAppWhiteList;
    }

}
