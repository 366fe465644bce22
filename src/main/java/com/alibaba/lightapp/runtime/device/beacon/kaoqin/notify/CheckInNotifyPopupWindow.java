/*
 * The check-in reminder popup of the unified remind-dialog style (BleCheckPopupWindowHelper uses it
 * when the notify object asks for it and the gray switch is on). It shows and behaves as the beacon
 * check-in popup it extends.
 */
package com.alibaba.lightapp.runtime.device.beacon.kaoqin.notify;

import android.app.Activity;

public class CheckInNotifyPopupWindow extends BleCheckNotifyPopupWindow {

    public CheckInNotifyPopupWindow(Activity activity) {
        super(activity);
    }
}
